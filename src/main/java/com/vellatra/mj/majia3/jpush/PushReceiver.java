/*
 * Receives a broadcast that carries a push message. Only while MainActivity reports being in the
 * foreground, it re-sends the message, extras and title as a local "Address" broadcast tagged with
 * type jpush. Broadcasts without extras, or those arriving while the activity is not in front, are
 * dropped.
 */
package com.vellatra.mj.majia3.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.vellatra.mj.majia3.ui.MainActivity;

/**
 * 接收推送的自定义消息, 在前台时交给 MainActivity
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null || !MainActivity.isForeground) {
            return;
        }
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // get it. LocationService and LoginActivity send the same action through the global
        // sendBroadcast, which these local receivers do not see.
        Intent msgIntent = new Intent("Address");
        msgIntent.putExtra("type", "jpush");
        msgIntent.putExtra(MainActivity.KEY_MESSAGE, bundle.getString("cn.jpush.android.MESSAGE"));
        msgIntent.putExtra(MainActivity.KEY_EXTRAS, bundle.getString("cn.jpush.android.EXTRA"));
        msgIntent.putExtra(MainActivity.KEY_TITLE, bundle.getString("cn.jpush.android.TITLE"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
    }
}
