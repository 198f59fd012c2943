// Stand-in (stubs/): the i贷 loan SDK and its servers, which are not served. It only checks the entry JSON.
package com.paem.kepler.api;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/** Checks that the entry JSON carries mobile, name and id, then completes and exits with the data a test set. */
public class KeplerAgent {

    private static String exitData;

    /** Exit data of the next session; null (the default) exits without data. */
    public static void setExitData(String data) {
        exitData = data;
    }

    public static void startILoan(Activity activity, String json, KeplerCallback callback) {
        Bundle result = new Bundle();
        try {
            JSONObject entry = new JSONObject(json);
            for (String key : new String[]{"mobile", "name", "id"}) {
                if (entry.optString(key).isEmpty()) {
                    result.putString("msg", "缺少 " + key);
                    callback.onFailure(1, result);
                    return;
                }
            }
        } catch (JSONException e) {
            result.putString("msg", e.getMessage());
            callback.onFailure(1, result);
            return;
        }
        callback.onCompleted(new Bundle());
        result.putString("data", exitData);
        callback.onExit(result);
    }
}
