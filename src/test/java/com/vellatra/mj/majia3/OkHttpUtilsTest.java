/*
 * Checks which JSONCallBack hooks the app's OkHttpUtils post helper fires, and in what order, in
 * three cases: an answered call, a call to a server that was shut down, and a call whose tag is
 * cancelled right after posting. Each hook appends a label to events, and each test compares that
 * list once settle() returns.
 */
package com.vellatra.mj.majia3;

import static org.junit.Assert.assertEquals;

import com.vellatra.mj.majia3.okhttp.OkHttpUtils;
import com.vellatra.mj.majia3.okhttp.callback.JSONCallBack;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class OkHttpUtilsTest extends AppTestBase {
    /**
     * The hooks fill this list in the order they fire, and each test compares the whole list, so
     * both the order and the count of the hooks matter.
     */
    private final List<String> events = new ArrayList<>();

    private void post(Object tag) {
        OkHttpUtils.post().url("http://api.example/api/GetProduct.aspx?")
                .params(Collections.singletonMap("action", "GetKindOtherProductList")).tag(tag).build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        events.add("error");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        events.add("response " + response.optString("ret") + " " + response.optString("msg"));
                    }

                    @Override
                    public void onAfter(int id) {
                        events.add("after");
                    }
                });
    }

    @Test
    public void answerReachesOnResponseThenOnAfter() throws Exception {
        post(this);
        settle();
        // The form sends no app parameter, so the expected text is a JSON failure answer with ret
        // 0 and msg missing app. Even so, it arrives through onResponse, not onError.
        assertEquals(List.of("response 0 missing app", "after"), events);
    }

    @Test
    public void failedCallReachesOnErrorThenOnAfter() throws Exception {
        // The server is shut down before posting, so the call fails and onError runs in place of
        // onResponse; onAfter is still expected to follow it.
        server.shutdown();
        post(this);
        settle();
        assertEquals(List.of("error", "after"), events);
    }

    @Test
    public void cancelledTagDeliversNothing() throws Exception {
        post(this);
        OkHttpUtils.getInstance().cancelTag(this);
        settle();
        // Cancelling by the same tag straight after posting must stop every hook from firing,
        // onAfter included.
        assertEquals(List.of(), events);
    }
}
