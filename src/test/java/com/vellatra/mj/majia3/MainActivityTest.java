/*
 * Tests MainActivity's screens with the mock server behind it. It covers the bottom bar and home
 * list after launch, and the offer dialog for a stored user. It also covers leaving with two back
 * presses, saving a location fix as an address, and broadcasts after the activity is recreated.
 * The last checks are that a push message becomes a notification, that the search and card views
 * switch, and that back returns home. Most tests launch through AppTestBase and settle after every
 * action that may post a request or a delayed task.
 */
package com.vellatra.mj.majia3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.vellatra.mj.majia3.service.LocationService;
import com.vellatra.mj.majia3.ui.MainActivity;
import com.vellatra.mj.majia3.ui.login.AddMoreActivity;
import com.vellatra.mj.majia3.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launcherOpensHomeListAndBottomBar() throws Exception {
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.rvMain);
        // The home list has four rows, and row 0 is titled i贷. The news tab starts hidden.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("i贷", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvItem_title)).getText().toString());
        assertEquals("贷款", ((TextView) activity.findViewById(R.id.tvMain_loan)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.lyMain_news).getVisibility());
        assertTrue(activity.findViewById(R.id.lyMain_my).isShown());
    }

    @Test
    public void storedUserGetsTheOfferAndItsTapPostsTheProduct() throws Exception {
        // The user is stored before launch, because the offer dialog appears only for a stored
        // user.
        login();
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tapping the dialog's icon must post the product, close the dialog and toast the success
        // text.
        dialog.findViewById(R.id.iv_icon).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(posted().contains("PostProductInfo"));
    }

    @Test
    public void backTwiceFinishes() throws Exception {
        MainActivity activity = launch();
        // Both presses happen with no clock advance between them, so the second counts as quick
        // enough to finish.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locationFixIsSavedAsAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants enough permissions for launch to start LocationService. Phone state and contacts
        // are not granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        launch();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("上海市");
        address.setLocality("上海市");
        address.setSubLocality("静安区");
        address.setThoroughfare("南京西路");
        // Builds the service from the intent the app started, then runs its start command with
        // start id 1.
        LocationService service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1).get();
        // The geocoder's answer is set before the fix arrives, because the fix is what makes the
        // service look up an address.
        shadowOf((Geocoder) ReflectionHelpers.getField(service, "geocoder")).setFromLocation(Collections.singletonList(address));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.2);
        location.setLongitude(121.4);
        // Sends a fix at latitude 31.2, longitude 121.4. The longitude must be stored as the text
        // "121.4".
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        settle();
        assertEquals("静安区", app.getSharedPreferences("Address", 0).getString("Address_SubLocality", null));
        assertEquals("121.4", app.getSharedPreferences("Address", 0).getString("Address_longitude", null));
        // After saving the address, the service must stop itself.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void recreatedActivityStillReceivesTheAppsBroadcasts() throws Exception {
        // recreate() destroys and rebuilds the activity. The broadcast must still reach the new
        // instance.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        settle();
        // An "Address" broadcast with type Register leads to the profile form.
        activity.sendBroadcast(new Intent("Address").putExtra("type", "Register"));
        settle();
        assertEquals(AddMoreActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void pushMessageBecomesNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        launch();
        // Sends a JPush-style message broadcast with the package as its category. It must be shown
        // as a notification with the same text and title.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "额度已提升").putExtra("cn.jpush.android.TITLE", "通知"));
        settle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first notification posted is checked.
        assertEquals("额度已提升", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
        assertEquals("通知", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void searchShowsPersonageAndBackReturnsHome() throws Exception {
        MainActivity activity = launch();
        // search() replaces the home list with the personage view. One back press then restores
        // the list without finishing.
        activity.search();
        settle();
        assertTrue(activity.findViewById(R.id.tvPersonage_name).isShown());
        assertFalse(activity.findViewById(R.id.rvMain).isShown());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(activity.findViewById(R.id.tvPersonage_name).isShown());
        assertTrue(activity.findViewById(R.id.rvMain).isShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cardTabListsAllCards() throws Exception {
        // Main_State is stored as a boolean before launch. The news tab then lists all four cards.
        SPUtil.put(RuntimeEnvironment.getApplication(), "Main_State", true);
        MainActivity activity = launch();
        activity.findViewById(R.id.lyMain_news).performClick();
        settle();
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rvCard)).getAdapter().getItemCount());
    }

    @Test
    public void cardOfTypeListsOnlyThatType() throws Exception {
        MainActivity activity = launch();
        // card(2) lists only that type's two cards, and the card title reads 全部银行.
        activity.card(2);
        settle();
        RecyclerView list = activity.findViewById(R.id.rvCard);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("招商银行取现卡", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvItem_title)).getText().toString());
        assertEquals("全部银行", ((TextView) activity.findViewById(R.id.tvCard_title)).getText().toString());
    }
}
