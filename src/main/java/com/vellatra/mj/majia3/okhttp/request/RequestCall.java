/*
 * Runs one built Request asynchronously and routes its outcome to a Callback on the main thread.
 * execute calls onBefore on the caller's thread, creates a call from the shared client, registers
 * it with OkHttpUtils and enqueues it. The OkHttp callback parses successful responses on the
 * worker thread and turns non-2xx codes and parse failures into errors. deliver then posts the
 * outcome to the main Handler, where the call is unregistered and skipped if it was canceled.
 */
package com.vellatra.mj.majia3.okhttp.request;

import com.vellatra.mj.majia3.okhttp.OkHttpUtils;
import com.vellatra.mj.majia3.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** A built request; execute() enqueues it and delivers the result on the main thread. */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        callback.onBefore(request, 0);
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        // Registered before enqueue, so a cancelTag issued immediately afterwards already finds
        // the call.
        OkHttpUtils.getInstance().track(call, true);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx response becomes an IOException; for example, a 404 reaches
                        // onError with the message "HTTP 404".
                        deliver(call, callback, new IOException("HTTP " + response.code()), null);
                        return;
                    }
                    deliver(call, callback, null, callback.parseNetworkResponse(response, 0));
                } catch (Exception e) {
                    deliver(call, callback, e, null);
                } finally {
                    // Closing in finally releases the connection whether parsing succeeded, failed
                    // or was skipped.
                    response.close();
                }
            }
        });
    }

    private static <T> void deliver(final Call call, final Callback<T> callback, final Exception e, final T result) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.getInstance().track(call, false);
                // Checked on the main thread after the outcome arrives, so a cancel between
                // completion and delivery still suppresses every callback, including onAfter.
                if (call.isCanceled()) {
                    return;
                }
                if (e != null) {
                    callback.onError(call, e, 0);
                } else {
                    callback.onResponse(result, 0);
                }
                callback.onAfter(0);
            }
        });
    }
}
