/*
 * A progress dialog with the fixed loading message that the back key cannot cancel.
 */
package com.vellatra.mj.majia3.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的对话框
 */
public class SimulateDialog extends ProgressDialog {

    public SimulateDialog(Context context) {
        super(context);
        setMessage("加载中...");
        // Only dismiss() closes it, so every path that shows it must also close it.
        setCancelable(false);
    }

    public void showLoading() {
        show();
    }
}
