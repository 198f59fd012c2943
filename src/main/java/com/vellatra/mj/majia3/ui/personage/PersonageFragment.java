/*
 * Profile fragment that shows the locally stored user and any extra details saved in the
 * share_data preferences. onResume refreshes the views every time the fragment returns to the
 * front, so changes made in LoginActivity or AddMoreActivity appear after coming back. The button
 * sends a logged-out user to LoginActivity. A logged-in user goes to AddMoreActivity after false
 * is stored under is_add_more_register.
 */
package com.vellatra.mj.majia3.ui.personage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vellatra.mj.majia3.MyApp;
import com.vellatra.mj.majia3.R;
import com.vellatra.mj.majia3.db.UserInfo;
import com.vellatra.mj.majia3.model.User;
import com.vellatra.mj.majia3.ui.login.AddMoreActivity;
import com.vellatra.mj.majia3.ui.login.LoginActivity;
import com.vellatra.mj.majia3.utils.SPUtil;

/**
 * 个人信息
 */
public class PersonageFragment extends Fragment {

    private TextView tvName, tvMobile, tvMore;
    private Button btnMore;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personage, container, false);
        tvName = view.findViewById(R.id.tvPersonage_name);
        tvMobile = view.findViewById(R.id.tvPersonage_mobile);
        tvMore = view.findViewById(R.id.tvPersonage_more);
        btnMore = view.findViewById(R.id.btnPersonage_more);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLogin queries the same local user table that onResume reads.
                if (MyApp.getInstance().isLogin()) {
                    SPUtil.put(getActivity(), "is_add_more_register", false);
                    startActivity(new Intent(getActivity(), AddMoreActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfo userInfo = new UserInfo(getActivity());
        // The logged-out state clears the mobile and details and relabels the button, then returns
        // before reading any user.
        if (!userInfo.hasData()) {
            tvName.setText("未登录");
            tvMobile.setText("");
            tvMore.setText("");
            btnMore.setText("登录");
            return;
        }
        User user = userInfo.getUser();
        tvName.setText(user.getName());
        tvMobile.setText(user.getMobile());
        // Reads the extra details from the share_data preferences file in private mode.
        SharedPreferences sp = getActivity().getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // more_isDataAdd decides between showing the saved details and prompting the user to
        // complete them.
        if (sp.getBoolean("more_isDataAdd", false)) {
            // Education and job are stored as indexes into the arrays returned by AddMoreActivity
            // and default to 2 and 1 when unset; for example, a stored more_job of 0 shows the
            // first entry of getJob().
            tvMore.setText("身份证: " + sp.getString("more_idCard", "")
                    + "\n教育程度: " + AddMoreActivity.getEducation()[sp.getInt("more_education", 2)]
                    + "\n职业类别: " + AddMoreActivity.getJob()[sp.getInt("more_job", 1)]
                    + "\n有信用卡: " + sp.getString("more_card", "")
                    + "\n有微信: " + sp.getString("more_play", ""));
            btnMore.setText("修改资料");
        } else {
            tvMore.setText("资料未完善");
            btnMore.setText("完善资料");
        }
    }
}
