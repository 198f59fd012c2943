/*
 * Shows short toasts, resolving string resources through the application instance.
 */
package com.vellatra.mj.majia3.utils;

import android.content.Context;
import android.widget.Toast;

import com.vellatra.mj.majia3.MyApp;

public class ToastUtil {

    public static void showInfo(int resId) {
        // The application context lets callers without an activity use this. MyApp.getInstance()
        // must already be set.
        showInfo(MyApp.getInstance(), MyApp.getInstance().getString(resId));
    }

    public static void showInfo(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
