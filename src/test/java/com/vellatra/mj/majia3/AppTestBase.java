/*
 * Shared setup for the app tests. Before each test it starts a mock API server and points
 * OkHttpUtils at a client for it, so every request the app makes goes there. After each test it
 * shuts that server down. settle lets real-thread network calls finish and runs what they post to
 * the main looper. The helpers seed a logged-in user or a finished profile into preferences,
 * launch MainActivity, read back which actions were posted and tap list rows.
 */
package com.vellatra.mj.majia3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.vellatra.mj.majia3.db.UserInfo;
import com.vellatra.mj.majia3.model.User;
import com.vellatra.mj.majia3.okhttp.OkHttpUtils;
import com.vellatra.mj.majia3.ui.MainActivity;
import com.vellatra.mj.majia3.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiServer;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Runs each test against a fresh API replacement and lets the app's requests finish. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Protected so a test can replace it. The after-hook shuts down whichever server the field
     * holds at the end.
     */
    protected MockWebServer server;

    @Before
    public void startServer() throws Exception {
        // This must come before any activity is built, so the app's first requests already use the
        // mock client.
        server = ApiServer.start();
        OkHttpUtils.initClient(ApiServer.client(server));
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Runs the main looper until no request is in flight and nothing is queued. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Running queued main-thread work first lets callbacks from finished calls start any
            // follow-up requests before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            // A real sleep gives OkHttp's background threads time to complete.
            Thread.sleep(10);
        }
    }

    /**
     * setup() runs create, start and resume with the package's own launcher intent. The cast
     * requires that launcher to be MainActivity.
     */
    protected static MainActivity launch() throws InterruptedException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** The actions the app posted to the replacement so far. */
    protected List<String> posted() throws InterruptedException {
        List<String> actions = new ArrayList<>();
        // Each poll waits 10 ms, and the first empty poll ends the loop.
        for (RecordedRequest request; (request = server.takeRequest(10, TimeUnit.MILLISECONDS)) != null; ) {
            // The regex keeps only the action value: "a=1&action=GetUrl&b=2" gives "GetUrl". A
            // body without action= is kept whole.
            actions.add(request.getBody().readUtf8().replaceAll(".*action=(\\w+).*", "$1"));
        }
        return actions;
    }

    /**
     * Stores the user record and the mobile in share_data. The tests treat this as being logged
     * in.
     */
    protected static void login() {
        new UserInfo(RuntimeEnvironment.getApplication()).saveUser(new User("张三", "13800000000"));
        SPUtil.put(RuntimeEnvironment.getApplication(), "Login_mobile", "13800000000");
    }

    /**
     * commit writes at once, so an activity built next reads these values. The ID card matches the
     * 18-digit pattern.
     */
    protected static void completeProfile() {
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0).edit().putBoolean("more_isDataAdd", true)
                .putString("more_idCard", "110101199003074514").putString("more_name", "张三").putString("more_mobile", "13800000000").commit();
    }

    /**
     * Pops the next intent started anywhere in the app, or returns null when none was started.
     */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A tap on the row at position, as a finger gives it. */
    protected static void tapRow(RecyclerView list, int position) throws InterruptedException {
        View row = list.getLayoutManager().findViewByPosition(position);
        // Row edges are in the list's coordinates, which is what dispatchTouchEvent on the list
        // expects.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share one down time, and the up comes 50 ms after it, so the list reads them
        // as a single short tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }
}
