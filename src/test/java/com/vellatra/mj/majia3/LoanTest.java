/*
 * Tests the loan tab's list against the mock server. It covers the normal grid with a header row
 * per kind and an answer that has no list. It also covers a reload started by a pull-down gesture,
 * and a failed load that shows an error and retries on tap. Each test opens the tab from a fresh
 * launch and settles before checking.
 */
package com.vellatra.mj.majia3;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vellatra.mj.majia3.okhttp.OkHttpUtils;
import com.vellatra.mj.majia3.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import api.ApiServer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class LoanTest extends AppTestBase {

    private static MainActivity openLoanTab() throws InterruptedException {
        MainActivity activity = launch();
        activity.findViewById(R.id.lyMain_loan).performClick();
        settle();
        return activity;
    }

    /**
     * A header row is a TextView itself. Product rows hold their title in tvItem_title.
     */
    private static String rowText(MainActivity activity, int position) {
        View row = ((RecyclerView) activity.findViewById(R.id.rlLoan)).getLayoutManager().findViewByPosition(position);
        return ((TextView) (row instanceof TextView ? row : row.findViewById(R.id.tvItem_title))).getText().toString();
    }

    @Test
    public void gridHasAHeaderPerKind() throws Exception {
        MainActivity activity = openLoanTab();
        // Seven rows: a header at 0, products 1–3, a header at 4 and products 5–6.
        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.rlLoan)).getAdapter().getItemCount());
        assertEquals("热门贷款", rowText(activity, 0));
        assertEquals("极速贷", rowText(activity, 1));
        assertEquals("大额分期", rowText(activity, 4));
    }

    @Test
    public void answerWithoutTheListShowsNoRows() throws Exception {
        // Every request now gets only ret 1. The tab must show no rows and still hide its progress
        // bar.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"ret\":\"1\"}");
            }
        });
        MainActivity activity = openLoanTab();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rlLoan)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoan).getVisibility());
    }

    @Test
    public void pullDownReloads() throws Exception {
        MainActivity activity = openLoanTab();
        // Discards the requests from opening the tab, so only the reload is left.
        posted();
        View layout = activity.findViewById(R.id.svLoan);
        long now = SystemClock.uptimeMillis();
        // All events share one time stamp and x = 100. Only y changes: down at 50, moves to 100
        // and 600, up at 600.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            // If the move to 100 starts the drag, the pull is measured from 100. The move to 600
            // gives dy 500, and half of that, capped at twice the header height, reaches the
            // header height, so the release refreshes.
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 100, step[1], 0));
        }
        settle();
        // Exactly one request is expected, so the gesture must not reload twice.
        assertEquals(List.of("GetKindOtherProductList"), posted());
    }

    @Test
    public void failedLoadShowsErrorAndTapRetries() throws Exception {
        // With the server down before launch, the first load fails.
        server.shutdown();
        MainActivity activity = openLoanTab();
        assertEquals(activity.getString(R.string.NetWork_Error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoan).getVisibility());
        // A fresh server and client replace the old ones. The after-hook then shuts this new
        // server down.
        server = ApiServer.start();
        OkHttpUtils.initClient(ApiServer.client(server));
        activity.findViewById(R.id.flLoan_error).performClick();
        // Checked before settle: the tap shows progress at once, before the retry answers.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pbLoan).getVisibility());
        settle();
        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.rlLoan)).getAdapter().getItemCount());
    }
}
