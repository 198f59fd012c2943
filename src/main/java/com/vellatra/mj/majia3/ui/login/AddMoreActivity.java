/*
 * Collects supplementary profile details (an ID card number, education, job category and two
 * yes/no answers) and submits them with the user's name and mobile in a signed POST. The answers
 * live in fields (card, play, educationIndex, jobIndex) that the radio groups and choice dialogs
 * update. init seeds these fields from the share_data preferences when an earlier submission was
 * saved, and then switches the screen into edit mode. Once the ID number passes either
 * RegularUtils check, commit sends the form; on a ret of "1" it writes every answer back under the
 * same preference keys and closes. onDestroy broadcasts name and mobile whenever a registration
 * flag is set.
 */
package com.vellatra.mj.majia3.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellatra.mj.majia3.R;
import com.vellatra.mj.majia3.db.UserInfo;
import com.vellatra.mj.majia3.okhttp.OkHttpUtils;
import com.vellatra.mj.majia3.okhttp.callback.JSONCallBack;
import com.vellatra.mj.majia3.utils.MD5;
import com.vellatra.mj.majia3.utils.RegularUtils;
import com.vellatra.mj.majia3.utils.SPUtil;
import com.vellatra.mj.majia3.utils.SimulateDialog;
import com.vellatra.mj.majia3.utils.ToastUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:AddMoreActivity
 */
public class AddMoreActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText editText;
    private SimulateDialog dialog;
    private TextView tvEducation, tvJob;
    /**
     * The yes/no answers are kept and sent as the strings 是 and 否; both default to 是 to match the
     * radio buttons checked in init. name and mobile are set only when UserInfo has stored data.
     */
    private String card = "是", play = "是", mobile, name;
    /**
     * Positions in getEducation and getJob; the defaults 2 and 1 select 本科 and 上班人群.
     */
    private int educationIndex = 2, jobIndex = 1;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_more);
        // From Lollipop the layout extends under a transparent status bar; from Marshmallow the
        // status bar icons are also drawn dark to suit the white header, while Lollipop gets
        // LAYOUT_STABLE instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) :
                    (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        init();
    }

    private void init() {
        ImageView ivBack;
        RelativeLayout rlHeader;
        TextView tvTitle, tvRight, tvName;
        RadioGroup rgCard, rgPlay;
        RadioButton rbYesCard, rbNoCard, rbYesplay, rbNoplay;
        Button btnSave;
        ivBack = findViewById(R.id.ivHeader_Back);
        rlHeader = findViewById(R.id.rlHeader);
        tvTitle = findViewById(R.id.tvHeader_Title);
        tvRight = findViewById(R.id.tvHeader_Right);
        tvName = findViewById(R.id.tvMore_name);
        tvEducation = findViewById(R.id.tvMore_education);
        tvJob = findViewById(R.id.tvMore_job);
        rgCard = findViewById(R.id.rgMore_card);
        rgPlay = findViewById(R.id.rgMore_p);
        rbYesCard = findViewById(R.id.rbMore_yes);
        rbNoCard = findViewById(R.id.rbMore_no);
        rbYesplay = findViewById(R.id.rbMore_y);
        rbNoplay = findViewById(R.id.rbMore_n);
        btnSave = findViewById(R.id.btnMore);
        editText = findViewById(R.id.etMore_card);
        // The same preferences file that commit's success path writes, so the more_* keys carry
        // answers between visits.
        sp = getSharedPreferences("share_data", Context.MODE_PRIVATE);

        // Restyles the shared header for this screen: a white bar, a black title, grey skip text
        // on the right, and back hidden until edit mode.
        rlHeader.setBackgroundColor(Color.WHITE);
        tvTitle.setText("完善信息");
        tvTitle.setTextColor(Color.BLACK);
        tvRight.setText("跳过");
        ivBack.setVisibility(View.INVISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(Color.parseColor("#cccccc"));
        // Yes is checked first and is overturned below only when the saved answer is exactly 否, so
        // a missing saved value falls back to yes.
        rbYesCard.setChecked(true);
        rbYesplay.setChecked(true);
        // more_isDataAdd is written only after a successful submit; when it is true the button
        // reads 修改, skip is hidden and back is shown.
        boolean isDataAdd = sp.getBoolean("more_isDataAdd", false);
        if (isDataAdd) {
            btnSave.setText("修改");
            tvRight.setVisibility(View.GONE);
            ivBack.setVisibility(View.VISIBLE);
            editText.setText(sp.getString("more_idCard", ""));
            educationIndex = sp.getInt("more_education", 2);
            jobIndex = sp.getInt("more_job", 1);
            // Saved indexes are used directly as array positions; for example, a stored 3 shows
            // 研究生.
            tvEducation.setText(getEducation()[educationIndex]);
            tvJob.setText(getJob()[jobIndex]);
            if (sp.getString("more_card", "").equals("否")) {
                rbNoCard.setChecked(true);
                rbYesCard.setChecked(false);
                card = "否";
            }
            if (sp.getString("more_play", "").equals("否")) {
                rbNoplay.setChecked(true);
                rbYesplay.setChecked(false);
                play = "否";
            }
        }

        UserInfo userInfo = new UserInfo(this);
        if (userInfo.hasData()) {
            name = userInfo.getUser().getName();
            mobile = userInfo.getUser().getMobile();
            tvName.setText(name);
        }

        // The listeners are attached after the initial setChecked calls, so restoring saved
        // answers does not fire them; that is why card and play are assigned directly above.
        rgCard.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbMore_yes:
                        card = "是";
                        break;
                    case R.id.rbMore_no:
                        card = "否";
                        break;
                    default:
                        break;
                }
            }
        });
        rgPlay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbMore_y:
                        play = "是";
                        break;
                    case R.id.rbMore_n:
                        play = "否";
                        break;
                    default:
                        break;
                }
            }
        });
        tvRight.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvEducation.setOnClickListener(this);
        tvJob.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The flag defaults to false. While it is true, the broadcast fires on every destroy,
        // including after skip or back, not only after a save.
        boolean isRegister = (boolean) SPUtil.get(this, "is_add_more_register", false);
        if (isRegister) {
            // Receivers of the "Address" action get mobile and name, tagged with a type of
            // AddMore.
            Intent intent = new Intent("Address");
            intent.putExtra("mobile", mobile);
            intent.putExtra("name", name);
            intent.putExtra("type", "AddMore");
            sendBroadcast(intent);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and skip both just close the screen without saving anything.
            case R.id.ivHeader_Back:
                finish();
                break;
            case R.id.tvHeader_Right:
                finish();
                break;
            case R.id.tvMore_education:
                showEducation();
                break;
            case R.id.tvMore_job:
                showJob();
                break;
            case R.id.btnMore:
                // The text must pass at least one of the two ID-card checks; otherwise only a
                // toast is shown and nothing is sent.
                if (!RegularUtils.isIDCard18(editText.getText().toString()) && !RegularUtils.isIDCard15(editText.getText().toString())) {
                    Toast.makeText(this, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
                } else {
                    commit();
                }
                break;
            default:
                break;
        }
    }

    private void showEducation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("教育程度");
        // The one-element array lets the anonymous listeners change a pending choice;
        // educationIndex changes only on 确认, so 取消 or dismissing the dialog keeps the old value.
        final int[] choice = {educationIndex};
        builder.setSingleChoiceItems(getEducation(), educationIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                choice[0] = which;
            }
        });
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                educationIndex = choice[0];
                tvEducation.setText(getEducation()[educationIndex]);
            }
        });
        builder.show();
    }

    private void showJob() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("职业类别");
        // Uses the same pending-choice pattern as showEducation, so jobIndex changes only on 确认.
        final int[] choice = {jobIndex};
        builder.setSingleChoiceItems(getJob(), jobIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                choice[0] = which;
            }
        });
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                jobIndex = choice[0];
                tvJob.setText(getJob()[jobIndex]);
            }
        });
        builder.show();
    }

    /**
     * Returns a new array on each call; the order matters because preferences store positions, not
     * labels.
     */
    public static CharSequence[] getEducation() {
        return new CharSequence[]{"高中", "大专", "本科", "研究生", "博士生", "其他"};
    }

    public static CharSequence[] getJob() {
        // As with education, a saved jobIndex is a position in this list, so reordering it changes
        // what earlier saves display.
        return new CharSequence[]{"学生党", "上班人群", "自主创业", "自由职业"};
    }

    private void commit() {
        Map<String, String> map = new LinkedHashMap<>();
        // The server receives the labels, while the local save keeps the indexes.
        String education = getEducation()[educationIndex].toString();
        String job = getJob()[jobIndex].toString();
        // final so the success callback saves exactly the ID number that was sent, even if the
        // field is edited while the request runs.
        final String idCard = editText.getText().toString();
        // The hash input order is card, job, education, mobile, name, idCard, play, then a fixed
        // suffix; this order differs from the map below, and changing it changes the sign.
        String sign = MD5.stringToMD5(card + job + education + mobile + name + idCard + play + "SIGN_SALT");
        map.put("card", card);
        map.put("career", job);
        map.put("degree", education);
        map.put("mobile", mobile);
        map.put("name", name);
        map.put("ucard", idCard);
        map.put("wx", play);
        map.put("sign", sign);
        map.put("action", "ModifyInfoNew");

        // One loading dialog is created lazily and reused across submits.
        if (dialog == null) {
            dialog = new SimulateDialog(this);
        }
        dialog.showLoading();
        OkHttpUtils
                .post()
                .url("https://api.example/api/GetInfo.aspx?")
                .params(map)
                .tag(this)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure nothing is saved and the form stays open for
                        // another try.
                        ToastUtil.showInfo(R.string.NetWork_Error);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            // Only ret "1" saves and closes; any other reply shows the server's
                            // msg and keeps the form open.
                            if (response.getString("ret").equals("1")) {
                                ToastUtil.showInfo(AddMoreActivity.this, response.getString("msg"));
                                // Stores indexes and raw answers under the keys init reads, plus
                                // name and mobile; apply writes in the background, so finish does
                                // not wait for the disk.
                                editor = sp.edit();
                                editor.putBoolean("more_isDataAdd", true);
                                editor.putString("more_idCard", idCard);
                                editor.putInt("more_education", educationIndex);
                                editor.putInt("more_job", jobIndex);
                                editor.putString("more_card", card);
                                editor.putString("more_play", play);
                                editor.putString("more_name", name);
                                editor.putString("more_mobile", mobile);
                                editor.apply();
                                finish();
                            } else {
                                ToastUtil.showInfo(AddMoreActivity.this, response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Hides the loading dialog shown before the request, whatever the outcome.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }
}
