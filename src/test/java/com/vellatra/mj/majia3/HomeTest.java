/*
 * Tests what tapping the home list rows does. The outcome depends on whether a user is stored,
 * whether the profile is complete and whether permissions are granted. Each case seeds preferences
 * and permissions before launch, because launch reads them. Then it taps a row and checks the
 * started intent or the posted actions. The recommended and apply page URLs come from the mock
 * server's answers.
 */
package com.vellatra.mj.majia3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.vellatra.mj.majia3.ui.MainActivity;
import com.vellatra.mj.majia3.ui.WebActivity;
import com.vellatra.mj.majia3.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

public class HomeTest extends AppTestBase {
    /**
     * The permissions granted for the row-0 path. The same array is passed to the permission
     * callback, so order matters: index 0 is the one denied there.
     */
    private static final String[] I_LOAN_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};

    private static Intent tapHomeRow(MainActivity activity, int position) throws InterruptedException {
        // Drains any intent started during launch, so the returned intent comes from the tap
        // alone; null means nothing started.
        nextStarted(activity);
        tapRow((RecyclerView) activity.findViewById(R.id.rvMain), position);
        return nextStarted(activity);
    }

    @Test
    public void loggedOutTapOpensLogin() throws Exception {
        // Row 2 with no stored user leads straight to login.
        Intent intent = tapHomeRow(launch(), 2);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void iLoanPathEndsOnTheRecommendedPage() throws Exception {
        // Granting first means the tap goes ahead without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(I_LOAN_PERMISSIONS);
        login();
        completeProfile();
        MainActivity activity = launch();
        // Row 0 opens no activity by itself. It posts requests and then shows a dialog.
        assertEquals(null, tapHomeRow(activity, 0));
        List<String> actions = posted();
        assertTrue(actions.toString(), actions.contains("UserLoginOrReg") && actions.contains("GetUrl"));
        // The positive button on the latest dialog leads to the recommended page.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent intent = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://act.loan.example/page/recommend.html", intent.getStringExtra("url"));
    }

    @Test
    public void iLoanStartsOnceAndOnlyWhenEveryPermissionIsGranted() throws Exception {
        String[] perms = I_LOAN_PERMISSIONS;
        login();
        completeProfile();
        MainActivity activity = launch();
        tapHomeRow(activity, 0);
        // Discards the requests from the tap, so later checks see only traffic caused by the
        // permission results.
        posted();
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.flMain);
        // Java zero-fills the array, and 0 is PERMISSION_GRANTED. Only index 0 is set to denied.
        int[] results = new int[perms.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        // Called directly with request code 1524 and one permission denied. Nothing may be posted
        // after that.
        home.onRequestPermissionsResult(1524, perms, results);
        settle();
        assertTrue(posted().isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // All results granted this time. Exactly one UserLoginOrReg must follow, not one per
        // callback.
        home.onRequestPermissionsResult(1524, perms, new int[perms.length]);
        settle();
        assertEquals(1, Collections.frequency(posted(), "UserLoginOrReg"));
    }

    @Test
    public void zhongYouPathOpensTheApplyPage() throws Exception {
        login();
        completeProfile();
        // Row 1, with a user and a complete profile, opens the apply page in WebActivity.
        Intent intent = tapHomeRow(launch(), 1);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://act.loan.example/page/apply.html", intent.getStringExtra("url"));
    }
}
