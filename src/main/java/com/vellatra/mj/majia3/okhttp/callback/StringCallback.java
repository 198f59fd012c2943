/*
 * Reads the whole body into a String on the worker thread; RequestCall closes the response
 * afterwards.
 */
package com.vellatra.mj.majia3.okhttp.callback;

import okhttp3.Response;

/** Callback that hands over the response body as a String. */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
