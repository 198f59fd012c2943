/*
 * Hosts the app's bottom-tab home screen: it switches among four fragments kept in one array by
 * hiding the current one and adding or showing the chosen one, with lastSelectedPosition tracking
 * which index is visible. On resume it may query a product list for the stored user at most once
 * per calendar day, and it shows the first product in a dialog whose tap either opens a web page
 * or reports the choice to the server. A single broadcast receiver, registered both globally and
 * locally, takes location results, registration steps and push messages. Location permissions
 * start a service whose result comes back through that receiver and stops it again.
 */
package com.vellatra.mj.majia3.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.vellatra.mj.majia3.MyApp;
import com.vellatra.mj.majia3.R;
import com.vellatra.mj.majia3.db.UserInfo;
import com.vellatra.mj.majia3.jpush.ExampleUtil;
import android.support.v4.content.LocalBroadcastManager;
import com.vellatra.mj.majia3.model.Product;
import com.vellatra.mj.majia3.model.User;
import com.vellatra.mj.majia3.okhttp.OkHttpUtils;
import com.vellatra.mj.majia3.okhttp.callback.JSONCallBack;
import com.vellatra.mj.majia3.service.LocationService;
import com.vellatra.mj.majia3.ui.loan.LoanFragment;
import com.vellatra.mj.majia3.ui.login.AddMoreActivity;
import com.vellatra.mj.majia3.ui.login.LoginActivity;
import com.vellatra.mj.majia3.ui.main.BankClassifyFragment;
import com.vellatra.mj.majia3.ui.main.CardFragment;
import com.vellatra.mj.majia3.ui.main.MainFragment2;
import com.vellatra.mj.majia3.ui.personage.DataActivity;
import com.vellatra.mj.majia3.ui.personage.PersonageFragment;
import com.vellatra.mj.majia3.utils.LogTest;
import com.vellatra.mj.majia3.utils.MD5;
import com.vellatra.mj.majia3.utils.NotificationHelper;
import com.vellatra.mj.majia3.utils.SPUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页
 */

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Registered in onCreate and unregistered in onDestroy. The null check there only guards the
     * case where onCreate never reached registration.
     */
    private MainBroadcastReceiver mBroadcastReceiver;

    /**
     * 第一次是返回0
     * 在返回键的时候用到的
     */
    private int lastSelectedPosition;
    /**
     * Read from preferences before init() runs, because init() uses it to hide the card tab.
     */
    private boolean isState = false;

    /**
     * Bottom-bar containers; their ids decide the branch taken in onClick.
     */
    private LinearLayout lyMain, lyLoan, lyMy, lyCard;
    private ImageView ivMain, ivLoan, ivMy, ivCard;
    private TextView tvMain, tvLoan, tvMy, tvCard;

    /**
     * 首页
     */
    private MainFragment2 jieFragment;
    /**
     * 贷款
     */
    private LoanFragment loanFragment;
    /**
     * 卡
     */
    private CardFragment cardFragment;
    /**
     * 个人
     */
    private PersonageFragment personageFragment;
    /**
     * Order fixes the tab indices used by changeView and lastSelectedPosition: 0 home, 1 loan, 2
     * card, 3 personal. search(String) and card(int) replace entries 1 and 2 in place.
     */
    private Fragment[] fragments;


    /**
     * Time of the last back press that showed the exit toast, in milliseconds; 0 means the first
     * press always shows the toast.
     */
    private long exitTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // From Lollipop on, layout extends under a transparent status bar. The fragments therefore
        // have to handle their own top inset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        isState = (boolean) SPUtil.get(MainActivity.this, "Main_State", false);
        init();

        // A fresh start adds the home fragment. A restored instance replaces whatever the
        // container holds with the newly created home fragment, because init() always builds new
        // fragment objects. Both login branches do the same.
        if (savedInstanceState == null) {
            lastSelectedPosition = 0;
            onDefault();

        } else {
            if (MyApp.getInstance().isLogin()) {
                getSupportFragmentManager().beginTransaction().replace(R.id.flMain, jieFragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.flMain, jieFragment).commit();
            }
        }
        // 推送广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("Address");
        // The filter carries one action, "Address". Every message handled by MainBroadcastReceiver
        // has to use this action and tell itself apart by its "type" extra.
        filter.setPriority(1000);
        mBroadcastReceiver = new MainBroadcastReceiver();
        registerReceiver(mBroadcastReceiver, filter);
        // The same receiver is registered globally and with LocalBroadcastManager, so senders on
        // either channel reach it. onDestroy must undo both registrations.
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(mBroadcastReceiver, filter);
        locationAndContactsTask();
        bottomUsage();
    }


    /**
     * EasyPermissions calls this method again with the same request code once every listed
     * permission is granted. That is how the location service gets started after the user accepts.
     */
    @AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void locationAndContactsTask() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        // LocationService starts only when all five permissions are held; it reports back through
        // the "service" case of MainBroadcastReceiver.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // 启动LocationService 获取定位
            startService(new Intent(MainActivity.this, LocationService.class));
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要一些权限", RC_LOCATION_CONTACTS_PERM, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can run the @AfterPermissionGranted method for a
        // matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Looks up the four tab views and builds new fragment instances each time it runs. It must run
     * before onDefault and bottomUsage, which use these fields.
     */
    private void init() {
        lyMain = findViewById(R.id.lyMain);
        lyLoan = findViewById(R.id.lyMain_loan);
        lyMy = findViewById(R.id.lyMain_my);
        lyCard = findViewById(R.id.lyMain_news);

        ivMain = findViewById(R.id.ivMain);
        ivLoan = findViewById(R.id.ivMain_loan);
        ivMy = findViewById(R.id.ivMain_my);
        ivCard = findViewById(R.id.ivMain_news);

        tvMain = findViewById(R.id.tvMain);
        tvLoan = findViewById(R.id.tvMain_loan);
        tvMy = findViewById(R.id.tvMain_my);
        tvCard = findViewById(R.id.tvMain_news);


        cardFragment = new CardFragment();
        jieFragment = new MainFragment2();
        personageFragment = new PersonageFragment();
        loanFragment = new LoanFragment();

        // With the flag off, the card tab is gone from the bar, but cardFragment still sits at
        // index 2 of the array.
        if (!isState) {
            // 关闭找信用卡的状态
            lyCard.setVisibility(View.GONE);
        }


        fragments = new Fragment[]{jieFragment, loanFragment, cardFragment, personageFragment};
    }

    private void onDefault() {
        // Uses add rather than replace: on a fresh start the container is empty and index 0 is the
        // visible tab.
        getSupportFragmentManager().beginTransaction().add(R.id.flMain, jieFragment).commit();
    }

    private void bottomUsage() {
        lyMain.setOnClickListener(this);
        lyLoan.setOnClickListener(this);
        lyMy.setOnClickListener(this);
        lyCard.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking is paired with the onPause call.
        MobclickAgent.onResume(this);

        // Static flag visible to other classes: true only between onResume and onPause.
        isForeground = true;

        // Product queries need a saved user. getProductData then limits them to one per day.
        UserInfo userInfo = new UserInfo(MainActivity.this);
        if (userInfo.hasData()) {
            User user = userInfo.getUser();
            // 查询产品
            getProductData(user.getMobile(), user.getName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from both broadcast channels and stops the location service in case its
        // result never arrived.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            stopService(new Intent(MainActivity.this, LocationService.class));
            LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(mBroadcastReceiver);
        }
    }


    @Override
    public void onClick(View v) {
        // Each tab switches the fragment first, then resets all tab styles with defaultView, then
        // highlights the chosen one. Swapping the last two steps would undo the highlight.
        switch (v.getId()) {
            case R.id.lyMain:
                changeView(0);
                defaultView();
                ivMain.setImageResource(R.drawable.home_icon_main_select);
                tvMain.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case R.id.lyMain_loan:
                changeView(1);
                defaultView();
                ivLoan.setImageResource(R.drawable.home_icon_loan_select);
                tvLoan.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case R.id.lyMain_news:
                changeView(2);
                defaultView();
                ivCard.setImageResource(R.drawable.home_icon_card_select);
                tvCard.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            // The personal tab never switches fragments here; it opens a separate screen chosen by
            // login state. Index 3 is shown only through search().
            case R.id.lyMain_my:
                if (MyApp.getInstance().isLogin()) {
                    startActivity(new Intent(MainActivity.this, DataActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * 底部菜单选中个人信息
     */
    public void search() {
        changeView(3);
        defaultView();
        ivMy.setImageResource(R.drawable.home_icon_my_select);
        tvMy.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * 底部菜单选中贷款信息
     */
    public void search(String type) {
        // Puts a new LoanFragment built from type at index 1 before switching, so changeView adds
        // this instance rather than showing the earlier one.
        fragments[1] = LoanFragment.newInstance(type);
        changeView(1);
        defaultView();
        ivLoan.setImageResource(R.drawable.home_icon_loan_select);
        tvLoan.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * 底部菜单选中找卡信息(废弃)
     */
    @Deprecated
    public void card(int type) {
        // Replaces index 2 with a bank list fragment and switches to it. Tab icons are reset but
        // none is highlighted.
        fragments[2] = BankClassifyFragment.newInstance(type, 0, false, "全部银行");
        changeView(2);
        defaultView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. When the personal fragment is added and visible, back returns
        // to home; otherwise it goes through the double-press exit check.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (personageFragment.isAdded()) {
                if (personageFragment.isHidden()) {
                    onFinish();
                } else {
                    showMain();
                }
            } else {
                onFinish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the personal fragment and adds or shows home, then sets the index to 0 so the next
     * changeView hides home rather than index 3.
     */
    public void showMain() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();

        fragmentTransaction.hide(personageFragment);
        if (!jieFragment.isAdded()) {
            fragmentTransaction.add(R.id.flMain, jieFragment);
        } else {
            fragmentTransaction.show(jieFragment);
        }

        fragmentTransaction.commit();
        lastSelectedPosition = 0;
    }

    private void onFinish() {
        // Exiting takes two presses within 2000 ms. First press at t shows the toast and records
        // t. A press at t+1500 finishes the activity, while a press at t+2500 shows the toast
        // again and records the new time.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Resets all four tabs to the normal icon and grey text; callers then highlight one tab.
     */
    private void defaultView() {
        ivMain.setImageResource(R.drawable.home_icon_main_normal);
        ivLoan.setImageResource(R.drawable.home_icon_loan_normal);
        ivCard.setImageResource(R.drawable.home_icon_card_normal);
        ivMy.setImageResource(R.drawable.home_icon_my_normal);
        tvMain.setTextColor(Color.parseColor("#888888"));
        tvLoan.setTextColor(Color.parseColor("#888888"));
        tvCard.setTextColor(Color.parseColor("#888888"));
        tvMy.setTextColor(Color.parseColor("#888888"));
    }

    private void changeView(int desPostion) {
        // Selecting the current tab makes no transaction. Otherwise the fragment at
        // lastSelectedPosition is hidden and the target is added on first use or shown afterwards,
        // so each fragment keeps its state between switches. Example: from 0 to 1 the first time
        // hides home and adds loan; going back to 0 hides loan and shows home.
        if (lastSelectedPosition != desPostion) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();

            fragmentTransaction.hide(fragments[lastSelectedPosition]);
            if (!fragments[desPostion].isAdded()) {
                fragmentTransaction.add(R.id.flMain, fragments[desPostion]);
            } else {
                fragmentTransaction.show(fragments[desPostion]);
            }

            fragmentTransaction.commit();
        }
        lastSelectedPosition = desPostion;
    }

    /**
     * 查询活动数据
     */
    private void getProductData() {

        // The signature is the MD5 of the fixed key alone, sent with the action name.
        String sign = MD5.stringToMD5("YOUR_SIGN_KEY");

        Map<String, String> map = new LinkedHashMap<>();
        map.put("sign", sign);
        map.put("action", "GetActUrl");
        OkHttpUtils
                .post()
                .url("https://act.loan.example/iLoanApp/m/ajax.aspx?")
                .params(map)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogTest.showShort("网络出错");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            if (response.getString("ret").equals("1")) {
                                Intent intent = new Intent(MainActivity.this, WebActivity.class);
                                intent.putExtra("url", response.getString("urlStr"));
                                intent.putExtra("type", 0);
                                SPUtil.put(MainActivity.this, "Act_url", response.getString("urlStr"));
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Guards postProductData against overlapping requests and stacked dialogs. Cleared when a
     * request ends, set again while a dialog is showing, and cleared when that dialog is dismissed
     * or its image is tapped.
     */
    boolean isShow = false;

    /**
     * 查询产品
     *
     * @param mobile 手机号
     */
    private void getProductData(String mobile, String name) {
        // 比较今天时间和上次查询时间 超过一天查询一次
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        // Compares today's "yyyy/MM/dd" string with the stored one; when nothing is stored yet,
        // the default value is compared instead.
        String today = sdf.format(Calendar.getInstance().getTime());
        Object date = SPUtil.get(this, "Product_date", "2018/01/01");
        if (!today.equals(date)) {
            postProductData(mobile, name);
        }
        // Today's date is written whether or not a request was sent or later succeeds. From this
        // path at most one query is attempted per calendar day.
        SPUtil.put(this, "Product_date", sdf.format(Calendar.getInstance().getTime()));
    }

    /**
     * 查询产品列表
     *
     * @param mobile 手机号码
     * @param name   姓名
     */
    private void postProductData(final String mobile, final String name) {
        // Calls made while a request or dialog is pending return without doing anything.
        if (!isShow) {
            isShow = true;


            final String app = getResources().getString(R.string.app_name);
            // Signs the app name plus mobile plus the fixed key with MD5; the server-side check
            // relies on this order of concatenation.
            String sign = MD5.stringToMD5(app + mobile + "YOUR_SIGN_KEY");
            Map<String, String> map = new LinkedHashMap<>();
            try {
                // Each value is passed through URLDecoder with UTF-8. If that throws, the map may
                // lack later entries and is posted anyway.
                map.put("mobile", URLDecoder.decode(mobile, "UTF-8"));
                map.put("app", app);
                map.put("sign", URLDecoder.decode(sign, "UTF-8"));
                map.put("action", URLDecoder.decode("GetProductList", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            OkHttpUtils
                    .post()
                    .url("https://act.loan.example/iLoanApp/m/ajax.aspx?")
                    .params(map)
                    .build()
                    .execute(new JSONCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            isShow = false;
                        }

                        @Override
                        public void onResponse(JSONObject response, int id) {
                            isShow = false;
                            try {
                                if (response.getString("ret").equals("1")) {
                                    Gson gson = new Gson();
                                    // The product list arrives as a JSON string under
                                    // "picInfoList" and is parsed with Gson into Product objects.
                                    // Only the first entry is ever shown.
                                    final List<Product> list = gson.fromJson(response.optString("picInfoList"),
                                            new TypeToken<List<Product>>() {
                                            }.getType());
                                    if (list != null && list.size() >= 1) {

                                        // Builds a dialog from view_product: the close icon
                                        // dismisses it, and dismissal clears isShow so later
                                        // queries can run.
                                        final Dialog dialog = new Dialog(MainActivity.this, R.style.about_dialog);
                                        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.view_product, null);
                                        dialog.setContentView(view);

                                        ImageView ivClose = view.findViewById(R.id.iv_close);
                                        ImageView ivIcon = view.findViewById(R.id.iv_icon);
                                        ivClose.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface d) {
                                                isShow = false;
                                            }
                                        });
                                        // Glide loads with the application context, so the load is
                                        // not bound to this activity's lifecycle.
                                        Glide.with(MyApp.getInstance())
                                                .load(list.get(0).getPic())
                                                .into(ivIcon);

                                        ivIcon.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // A non-empty urlStr opens that page in WebActivity
                                                // with type 0. An empty one sends the choice back
                                                // through submitProduct using the product id.
                                                if (!list.get(0).getUrlStr().isEmpty()) {
                                                    // 区别后台导流

                                                    Intent intent = new Intent(MyApp.getInstance(), WebActivity.class);
                                                    intent.putExtra("url", list.get(0).getUrlStr());
                                                    intent.putExtra("type", 0);
                                                    startActivity(intent);
                                                } else { // 正常数据 区别直接打开

                                                    submitProduct(mobile, name, app, list.get(0).getId());
                                                }
                                                isShow = false;
                                                dialog.dismiss();
                                            }
                                        });

                                        // Set again because onResponse cleared it above; this
                                        // keeps new requests out while the dialog is open.
                                        isShow = true;
                                        dialog.setCancelable(true);
                                        dialog.show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 提交用户点击的产品
     *
     * @param mobile 手机号码
     * @param name   姓名
     * @param app    app名称
     * @param id     产品id
     */
    private void submitProduct(String mobile, String name, String app, String id) {

        // Signs app, id, mobile and name with the fixed key in that order. Only ret "1" produces
        // feedback, a toast of the server's msg; network errors are ignored.
        String sign = MD5.stringToMD5(app + id + mobile + name + "YOUR_SIGN_KEY");
        Map<String, String> map = new LinkedHashMap<>();
        map.put("mobile", mobile);
        map.put("app", app);
        map.put("id", id);
        map.put("name", name);
        map.put("sign", sign);
        map.put("action", "PostProductInfo");


        OkHttpUtils
                .post()
                .url("https://act.loan.example/iLoanApp/m/ajax.aspx?")
                .params(map)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            if (response.getString("ret").equals("1")) {
                                Toast.makeText(MainActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 定位、注册和推送的Broadcast回调
     */
    class MainBroadcastReceiver extends BroadcastReceiver {
        /**
         * Dispatches on the "type" extra; intents without it are dropped before the switch, which
         * would otherwise fail on a null string.
         */
        @Override
        public void onReceive(Context mContext, Intent intent) {
            if (intent.getStringExtra("type") == null) {
                return;
            }
            switch (intent.getStringExtra("type")) {
                case "service":
                    // Expects at least six entries from the location service, in order: admin
                    // area, locality, sub-locality, latitude, longitude, thoroughfare. The first
                    // three are also written under a second set of keys in the same "Address"
                    // file.
                    String[] result = intent.getStringArrayExtra("msg");
                    if (result != null) {
                        SharedPreferences sp = getSharedPreferences("Address", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();

                        editor.putString("AddressArea", result[0]);
                        editor.putString("NowAddress", result[1]);
                        editor.putString("AddressSubLocality", result[2]);

                        editor.putString("Address_AdminArea", result[0]);
                        editor.putString("Address_Locality", result[1]);
                        editor.putString("Address_SubLocality", result[2]);
                        editor.putString("Address_latitude", result[3]);
                        editor.putString("Address_longitude", result[4]);
                        editor.putString("Address_Thoroughfare", result[5]);

                        // apply() writes in the background. Stopping the service after one result
                        // means location is fetched once per start.
                        editor.apply();
                        Intent serviceIntent = new Intent(MainActivity.this, LocationService.class);
                        stopService(serviceIntent);
                    }
                    break;

                case "Register":
                    // 存注册登录状态
                    SPUtil.put(MainActivity.this, "is_add_more_register", true);
                    // 跳转到完善资料页面
                    startActivity(new Intent(MainActivity.this, AddMoreActivity.class));
                    break;

                case "AddMore":
                    // 存注册登录状态
                    SPUtil.put(MainActivity.this, "is_add_more_register", false);
                    // 查询产品
                    postProductData(intent.getStringExtra("mobile"), intent.getStringExtra("name"));
                    break;


                case "jpush":
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    String title = intent.getStringExtra(KEY_TITLE);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }

                    // Posts a notification with the push title, message and all intent extras
                    // under a fixed id.
                    NotificationHelper notificationHelper = new NotificationHelper(MainActivity.this);
                    notificationHelper.notify(4584,
                            notificationHelper.getSecondaryNotification(title, messge, intent.getExtras()));
                    break;
            }
        }
    }


    /**
     * Extra keys read in the "jpush" case of the receiver.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_TITLE = "title";
    /**
     * Set in onResume and onPause so code outside this activity can check whether it is in front.
     */
    public static boolean isForeground = false;
    private static final int RC_LOCATION_CONTACTS_PERM = 1240;
}
