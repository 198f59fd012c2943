/*
 * Shows short toasts through ToastUtil, with the application instance as context for text
 * messages.
 */
package com.vellatra.mj.majia3.utils;

import com.vellatra.mj.majia3.MyApp;

public class LogTest {

    public static void showShort(String text) {
        ToastUtil.showInfo(MyApp.getInstance(), text);
    }

    public static void showShort(int resId) {
        ToastUtil.showInfo(resId);
    }
}
