/*
 * Creates a CardFragment whose arguments carry type, bank, an isBank flag and a title;
 * CardFragment reads type and bank for the request and shows the title above the list.
 */
package com.vellatra.mj.majia3.ui.main;

import android.os.Bundle;

/**
 * 按类型和银行找信用卡
 */
public class BankClassifyFragment extends CardFragment {

    public static BankClassifyFragment newInstance(int type, int bank, boolean isBank, String title) {
        BankClassifyFragment fragment = new BankClassifyFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("bank", bank);
        args.putBoolean("isBank", isBank);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }
}
