/*
 * Tests login and the extra profile form. It fills the views, clicks the buttons and settles. Then
 * it checks the finishing state, the toasts, the posted actions and the values stored in
 * share_data. Some tests seed a stored user or a complete profile first, because the activities
 * read them when created. The test that opens a child activity asserts which class the intent
 * names, then builds that activity itself from the same intent.
 */
package com.vellatra.mj.majia3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.vellatra.mj.majia3.ui.MainActivity;
import com.vellatra.mj.majia3.ui.login.AddMoreActivity;
import com.vellatra.mj.majia3.ui.login.LoginActivity;
import com.vellatra.mj.majia3.ui.personage.DataActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * Fails the test if the intent targets another class, then creates and resumes that activity.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static LoginActivity loginFromMyTab(MainActivity activity, String name, String mobile) {
        // With no stored user, the "my" tab starts LoginActivity.
        activity.findViewById(R.id.lyMain_my).performClick();
        LoginActivity login = open(LoginActivity.class, nextStarted(activity));
        ((EditText) login.findViewById(R.id.etLogin_name)).setText(name);
        ((EditText) login.findViewById(R.id.etLogin_mobile)).setText(mobile);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /**
     * Builds the form with no intent, enters only the ID card and submits. Every other field stays
     * as loaded.
     */
    private static AddMoreActivity commitProfile(String idCard) throws InterruptedException {
        AddMoreActivity more = Robolectric.buildActivity(AddMoreActivity.class).setup().get();
        ((EditText) more.findViewById(R.id.etMore_card)).setText(idCard);
        more.findViewById(R.id.btnMore).performClick();
        settle();
        return more;
    }

    @Test
    public void loginFromMyTabOpensAddMore() throws Exception {
        MainActivity activity = launch();
        // A finishing login activity means the input was accepted.
        assertTrue(loginFromMyTab(activity, "张三", "13800000000").isFinishing());
        settle();
        assertTrue(MyApp.getInstance().isLogin());
        // After login, the app goes on to the extra profile form.
        assertEquals(AddMoreActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void wrongMobileIsRefused() throws Exception {
        // A ten-digit mobile starting with 2 is refused. The activity stays open, and no user is
        // stored.
        assertFalse(loginFromMyTab(launch(), "张三", "2380000000").isFinishing());
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApp.getInstance().isLogin());
    }

    @Test
    public void profileIsCommittedAndSaved() throws Exception {
        login();
        // A check character of X is accepted. The mobile saved later comes from login().
        AddMoreActivity more = commitProfile("11010119900307451X");
        assertTrue(more.isFinishing());
        assertTrue(posted().contains("ModifyInfoNew"));
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0);
        assertTrue(sp.getBoolean("more_isDataAdd", false));
        assertEquals("11010119900307451X", sp.getString("more_idCard", null));
        assertEquals("13800000000", sp.getString("more_mobile", null));
    }

    @Test
    public void savedAnswersAreKeptWhenTheUserChangesNothing() throws Exception {
        login();
        completeProfile();
        // Answers that were already saved before the form opens. Submitting must keep them.
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0).edit()
                .putString("more_card", "否").putString("more_play", "否").commit();
        AddMoreActivity more = Robolectric.buildActivity(AddMoreActivity.class).setup().get();
        for (int view : new int[]{R.id.tvMore_education, R.id.tvMore_job}) {
            more.findViewById(view).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Picks item 0 in each choice dialog and then presses the negative button.
            dialog.getListView().performItemClick(null, 0, 0);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        more.findViewById(R.id.btnMore).performClick();
        settle();
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0);
        assertEquals("否", sp.getString("more_card", null));
        assertEquals("否", sp.getString("more_play", null));
        // The expected stored values after the two dialogs were cancelled: 2 for education and 1
        // for job, read as ints.
        assertEquals(2, sp.getInt("more_education", -1));
        assertEquals(1, sp.getInt("more_job", -1));
    }

    @Test
    public void wrongIdCardIsRefused() throws Exception {
        login();
        // Month 13 is outside 01–12, so the number is refused with a toast and nothing is posted.
        assertFalse(commitProfile("11010119901307451X").isFinishing());
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        assertTrue(posted().isEmpty());
    }

    @Test
    public void myTabShowsTheUsersData() throws Exception {
        login();
        completeProfile();
        MainActivity activity = launch();
        activity.findViewById(R.id.lyMain_my).performClick();
        DataActivity data = open(DataActivity.class, nextStarted(activity));
        assertEquals("张三", ((TextView) data.findViewById(R.id.tvPersonage_name)).getText().toString());
        assertEquals("13800000000", ((TextView) data.findViewById(R.id.tvPersonage_mobile)).getText().toString());
        // Only the first 17 characters are checked, so the test does not depend on the check
        // character.
        assertTrue(((TextView) data.findViewById(R.id.tvPersonage_more)).getText().toString().contains("11010119900307451"));
    }
}
