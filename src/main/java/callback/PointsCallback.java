package callback;

/**
 * Result of adding credits on the server: onSuccess gets the credits granted; onError(code, msg)
 * a refusal by the server, onError(msg) a failed request ("" when there was no reply).
 */
public interface PointsCallback {
    void onStart();

    void onSuccess(int credits);

    void onError(int code, String msg);

    void onError(String msg);

    void onFinish();
}
