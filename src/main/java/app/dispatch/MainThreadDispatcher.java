/*
 * Posts callback results to a Looper's thread, with the shared instance using the main looper;
 * dispatch fills a pooled or new task and posts it, and the task returns itself to the pool after
 * running.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import delivery.Callback;
import delivery.Dispatcher;

import java.util.ArrayDeque;
import java.util.Deque;

public class MainThreadDispatcher extends Handler implements Dispatcher {

    private static MainThreadDispatcher instance;

    // Finished tasks kept for reuse
    private final Deque<PostedTask> pool = new ArrayDeque<>();

    public MainThreadDispatcher(Looper looper) {
        super(looper);
    }

    public static synchronized Dispatcher getInstance() {
        if (instance == null) {
            instance = new MainThreadDispatcher(Looper.getMainLooper());
        }
        return instance;
    }

    @Override
    public <T> void dispatch(@NonNull Callback<T> callback, @NonNull T value) {
        PostedTask task;
        // The pool is shared between dispatch callers and run on the looper thread, so each access
        // locks it.
        synchronized (pool) {
            task = pool.poll();
        }
        if (task == null)
            task = new PostedTask();

        //noinspection unchecked
        task.callback = (Callback<Object>) callback;
        task.value = value;

        post(task);
    }

    class PostedTask implements Runnable {
        Callback<Object> callback;
        Object value;

        @Override
        public void run() {
            callback.onResult(value);
            // Fields are cleared before pooling so a reused task holds no earlier callback or
            // value.
            callback = null;
            value = null;
            synchronized (pool) {
                // Caps the pool at twenty tasks; any task finishing beyond that is simply not
                // kept.
                if (pool.size() < 20)
                    pool.add(this);
            }
        }
    }
}
