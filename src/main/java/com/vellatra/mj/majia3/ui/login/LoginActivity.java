/*
 * Login screen that validates a name and a mobile number and stores them as the only local user in
 * UserInfo. It also records the mobile in shared preferences and announces the login with an
 * "Address" broadcast of type Register before closing. The back arrow and the login button share
 * one click handler that dispatches on the view id. Input is trimmed before the checks, so a name
 * made only of spaces counts as empty.
 */
package com.vellatra.mj.majia3.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellatra.mj.majia3.R;
import com.vellatra.mj.majia3.db.UserInfo;
import com.vellatra.mj.majia3.model.User;
import com.vellatra.mj.majia3.utils.SPUtil;
import com.vellatra.mj.majia3.utils.ToastUtil;

/**
 * 登录
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etName, etMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ((TextView) findViewById(R.id.tvHeader_Title)).setText("登录");
        etName = findViewById(R.id.etLogin_name);
        etMobile = findViewById(R.id.etLogin_mobile);
        findViewById(R.id.ivHeader_Back).setOnClickListener(this);
        findViewById(R.id.btnLogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            case R.id.btnLogin:
                login(etName.getText().toString().trim(), etMobile.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    private void login(String name, String mobile) {
        if (name.isEmpty()) {
            ToastUtil.showInfo(this, "请输入姓名");
        } else if (!mobile.matches("1\\d{10}")) {
            ToastUtil.showInfo(this, "请输入正确的手机号码");
        } else {
            // saveUser replaces any earlier row, so a second login overwrites the first user.
            new UserInfo(this).saveUser(new User(name, mobile));
            SPUtil.put(this, "Login_mobile", mobile);
            Intent intent = new Intent("Address");
            intent.putExtra("type", "Register");
            // A global broadcast sent before finish; the activity does not wait for any receiver.
            sendBroadcast(intent);
            finish();
        }
    }
}
