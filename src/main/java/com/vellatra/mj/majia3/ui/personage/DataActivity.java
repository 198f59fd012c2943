/*
 * Hosts PersonageFragment as the whole content view. The fragment is added only on first creation,
 * because after a configuration change the fragment manager restores the existing one; the
 * savedInstanceState check prevents a duplicate.
 */
package com.vellatra.mj.majia3.ui.personage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 个人资料
 */
public class DataActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonageFragment()).commit();
        }
    }
}
