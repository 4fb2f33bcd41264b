package app.audio;

/**
 * Audio routing rules of calls.
 */
public class AudioHelper {

    /**
     * Whether a call switches the audio to the phone's call mode; calls always do.
     */
    public static boolean shouldUseCallMode() {
        return true;
    }
}
