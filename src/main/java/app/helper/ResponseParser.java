package app.helper;

/**
 * Turns a backend reply into JSON text. The backend sends plain JSON, so the text passes through
 * unchanged; null stays null.
 */
public final class ResponseParser {
    private ResponseParser() {
    }

    public static String decode(String response) {
        return response;
    }
}
