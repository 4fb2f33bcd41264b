/*
 * Holds a single OkHttpClient with default settings, created lazily and shared across the process
 * by every request in AppRepository.
 */
package app.data;

import okhttp3.OkHttpClient;

public class NetworkClient {

    /**
     * volatile lets the unlocked first check safely see a fully built instance.
     */
    private static volatile NetworkClient instance;

    private static final Object lock = new Object();

    private OkHttpClient client;

    private NetworkClient() {
        client = new OkHttpClient.Builder().build();
    }

    public static NetworkClient getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (lock) {
            if (instance == null) {
                instance = new NetworkClient();
            }
        }

        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
