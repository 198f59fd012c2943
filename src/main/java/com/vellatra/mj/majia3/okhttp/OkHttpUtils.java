/*
 * Process-wide holder of the OkHttpClient, a Handler on the main looper, and a registry of calls
 * in flight. RequestCall uses the client to create each call, registers the call here before
 * enqueueing it, and unregisters it on the main thread before delivery. This lets cancelTag cancel
 * every still-tracked call whose request tag equals the given object. post() is the entry point
 * that starts a PostFormBuilder.
 */
package com.vellatra.mj.majia3.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.vellatra.mj.majia3.okhttp.builder.PostFormBuilder;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/** Holds the shared OkHttpClient and the main-thread Handler; entry point for form posts. */
public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private volatile OkHttpClient client;
    private final Handler delivery = new Handler(Looper.getMainLooper());
    /**
     * HashSet is not thread-safe, so every access synchronizes on it. track is called both from
     * the thread running execute and from the main thread.
     */
    private final Set<Call> calls = new HashSet<>();

    private OkHttpUtils(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpUtils getInstance() {
        // Double-checked locking; because the instance field is volatile, the unlocked read sees
        // only a fully constructed object.
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(new OkHttpClient());
                }
            }
        }
        return instance;
    }

    /**
     * Swaps the client of an existing instance instead of rebuilding it, so the delivery handler
     * and the tracked calls survive. Calls created earlier keep using the old client.
     */
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            if (instance == null) {
                instance = new OkHttpUtils(client);
            } else {
                instance.client = client;
            }
        }
        return instance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public Handler getDelivery() {
        return delivery;
    }

    /** Tracks a call until its result is delivered, so that cancelTag reaches it until then. */
    public void track(Call call, boolean pending) {
        synchronized (calls) {
            if (pending) {
                calls.add(call);
            } else {
                calls.remove(call);
            }
        }
    }

    public void cancelTag(Object tag) {
        synchronized (calls) {
            for (Call call : calls) {
                // A null tag never matches, so cancelTag(null) cancels nothing.
                if (tag != null && tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }
}
