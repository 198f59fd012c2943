/*
 * Returns the device's Android ID, read from the system secure settings through the caller's
 * content resolver.
 */
package com.vellatra.mj.majia3;

import android.content.Context;
import android.provider.Settings;

public class Constants {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
