package net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp callback whose results arrive on the main thread, so callers may touch views. The body
 * is read on OkHttp's thread first and handed on buffered: response.body().string() in onSuccess
 * does no network work. A 2xx reply goes to onSuccess, another reply to onErrorResponse, a
 * request that never completed to onFailure; onFinish follows each of them.
 */
public abstract class HttpCallback implements Callback {
    private static Handler mainHandler;

    public abstract void onSuccess(Response response);

    public void onErrorResponse(Response response) {
    }

    /** Sees every reply, before onSuccess or onErrorResponse. */
    public void onResponse(Response response) {
    }

    public abstract void onFailure(Exception e);

    public void onFinish() {
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        post(() -> onFailure(e));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        final Response buffered;
        try (ResponseBody body = response.body()) {
            byte[] bytes = body == null ? new byte[0] : body.bytes();
            buffered = response.newBuilder()
                    .body(ResponseBody.create(body == null ? null : body.contentType(), bytes))
                    .build();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        post(() -> {
            onResponse(buffered);
            if (buffered.isSuccessful()) {
                onSuccess(buffered);
            } else {
                onErrorResponse(buffered);
            }
        });
    }

    private void post(final Runnable delivery) {
        synchronized (HttpCallback.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(() -> {
            try {
                delivery.run();
            } finally {
                onFinish();
            }
        });
    }
}
