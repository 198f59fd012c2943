/*
 * Reads the whole body as text and parses it as a JSON object; malformed JSON throws, and
 * RequestCall reports that through onError.
 */
package com.vellatra.mj.majia3.okhttp.callback;

import org.json.JSONObject;

import okhttp3.Response;

/** Callback that parses the response body as a JSONObject. */
public abstract class JSONCallBack extends Callback<JSONObject> {
    @Override
    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
        return new JSONObject(response.body().string());
    }
}
