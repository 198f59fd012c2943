/*
 * Shows a pull-to-refresh list of product banners loaded from a remote endpoint, and sends each
 * tap either to a web page or to a flow for that product. Taps need a logged-in user. A banner
 * with a link opens WebActivity. The two titled entries check flags stored through SPUtil and then
 * show a maintenance dialog, ask for extra user data, or start the product. The "i贷" path asks for
 * runtime permissions, builds a JSON config from stored location and identity values, and hands it
 * to KeplerAgent. Kepler's exit callback may then post a status log or fetch a recommended
 * product. Every request is tagged with this fragment so onDestroy can cancel them together, and
 * most requests carry an MD5 sign built from the sent values plus a fixed suffix.
 */
package com.vellatra.mj.majia3.ui.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.paem.kepler.api.KeplerAgent;
import com.paem.kepler.api.KeplerCallback;
import com.umeng.analytics.AnalyticsConfig;
import com.vellatra.mj.majia3.Constants;
import com.vellatra.mj.majia3.MyApp;
import com.vellatra.mj.majia3.R;
import com.vellatra.mj.majia3.adapter.Main2Adapter;
import com.vellatra.mj.majia3.interfaces.OnItemClickListener;
import com.vellatra.mj.majia3.interfaces.RecyclerViewClickListener2;
import com.vellatra.mj.majia3.model.Banner;
import com.vellatra.mj.majia3.model.ILoan;
import com.vellatra.mj.majia3.model.ILoan2;
import com.vellatra.mj.majia3.okhttp.OkHttpUtils;
import com.vellatra.mj.majia3.okhttp.callback.JSONCallBack;
import com.vellatra.mj.majia3.okhttp.callback.StringCallback;
import com.vellatra.mj.majia3.ui.MainActivity;
import com.vellatra.mj.majia3.ui.WebActivity;
import com.vellatra.mj.majia3.ui.login.AddMoreActivity;
import com.vellatra.mj.majia3.ui.login.LoginActivity;
import com.vellatra.mj.majia3.utils.LogTest;
import com.vellatra.mj.majia3.utils.MD5;
import com.vellatra.mj.majia3.utils.SPUtil;
import com.vellatra.mj.majia3.utils.SimulateDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so that results forwarded from
 * onRequestPermissionsResult reach this fragment. The granted path resumes through the annotated
 * locationAndContactsTask, not through the callbacks.
 */
public class MainFragment2 extends Fragment implements EasyPermissions.PermissionCallbacks {


    private static final int RC_LOCATION_CONTACTS_PERM = 1524;//需要的权限
    private Main2Adapter adapter;
    /**
     * Backing data for click handling. getMainList replaces it on every successful load and passes
     * the same instance to the adapter, so click positions index the rows shown.
     */
    private List<Banner> list;
    /**
     * Preferences file "Address". It is only read here, and initData uses its Address_* keys as
     * location fallbacks.
     */
    private SharedPreferences sp;
    /**
     * Only ever created empty in initData. Its getters are checked for null before each stored
     * fallback is used.
     */
    private ILoan iLoan;
    /**
     * Set by initData. enterKepler does nothing while it is null, so initData must run first.
     */
    private String jsonILoan;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set in initView by casting the host activity, so this fragment must be hosted by
     * MainActivity or the cast throws ClassCastException.
     */
    MainActivity activity;

    public MainFragment2() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_jie, container, false);
        // initView also starts the first network loads, so requests begin as soon as the view is
        // inflated.
        initView(view);

        return view;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Cancels every request started here with tag(this), which is why each request in this
        // class sets that tag.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    private void initView(View view) {
        activity = (MainActivity) getActivity();
        sp = activity.getSharedPreferences("Address", Context.MODE_PRIVATE);
        RecyclerView listView = view.findViewById(R.id.rvMain);
        refreshLayout = view.findViewById(R.id.swMain);

        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        list = new ArrayList<>();
        adapter = new Main2Adapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 30 to the bottom offset of every row. Rect offsets are raw pixels, not dp,
                // so the visible gap changes with screen density.
                outRect.bottom = 30;
            }
        });

        // Routing order: a user who is not logged in goes to LoginActivity. Next, a banner with a
        // non-empty link opens in WebActivity. Otherwise only the exact titles "i贷" and "中邮" are
        // handled, and any other title does nothing.
        listView.addOnItemTouchListener(new RecyclerViewClickListener2(getActivity(), listView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the touch helper and indexes list, which getMainList
                // keeps identical to the adapter's data.
                Banner banner = list.get(position);
                if (MyApp.getInstance().isLogin()) {
                    // An empty link is what selects the title-based branches below.
                    if (banner.getUrlStr().length() > 0) {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("url", banner.getUrlStr());
                        // applyZhongYou passes the same type "0" extra. The dialogs in showJieText
                        // and showError send no type.
                        intent.putExtra("type", "0");
                        startActivity(intent);
                    } else {
                        if (banner.getTitle().equals("i贷")) {
                            // getState writes Act_state. When it is true, the product is treated
                            // as under maintenance, and the dialog shows the stored Act_title or,
                            // failing that, the built-in text.
                            if ((Boolean) SPUtil.get(getActivity(), "Act_state", false)) {
                                showJieText((String) SPUtil.get(getActivity(), "Act_title", "很抱歉，i贷系统正在维护，现为您推荐其他金融产品，点击前往"));
                            } else {
                                // more_isDataAdd gates both products. Without it the user goes to
                                // AddMoreActivity first, with is_add_more_register reset to false.
                                if ((Boolean) SPUtil.get(getActivity(), "more_isDataAdd", false)) {
                                    // If every permission is already held, this continues straight
                                    // into Kepler. Otherwise EasyPermissions asks for them and
                                    // calls this method again after approval.
                                    locationAndContactsTask();
                                } else {
                                    SPUtil.put(getActivity(), "is_add_more_register", false);
                                    startActivity(new Intent(getActivity(), AddMoreActivity.class));
                                }
                            }
                        } else if (banner.getTitle().equals("中邮")) {
                            if ((Boolean) SPUtil.get(getActivity(), "more_isDataAdd", false)) {
                                applyZhongYou();
                            } else {
                                SPUtil.put(getActivity(), "is_add_more_register", false);
                                startActivity(new Intent(getActivity(), AddMoreActivity.class));
                            }
                        }
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // A swipe reloads only the banner list. getState runs once per view creation.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMainList();
            }
        });

        // The spinner is switched on by hand for the first load, because setRefreshing does not
        // fire onRefresh. getMainList's onAfter switches it off.
        refreshLayout.setRefreshing(true);
        getMainList();
        getState();
    }

    /**
     * 获取经纬度 位置等信息
     */
    private void initData() {
        // Created lazily so the null checks below have an object to read.
        if (iLoan == null) {
            iLoan = new ILoan();
        }

        // Each field prefers the iLoan value. Only when that value is null does it read the stored
        // Address_* value, or the built-in default when the key is absent.
        String lat = iLoan.getLat() == null ? sp.getString("Address_latitude", "31.23788") : iLoan.getLat();
        String lng = iLoan.getLng() == null ? sp.getString("Address_longitude", "121.409117") : iLoan.getLng();
        String city = iLoan.getCity() == null ? sp.getString("Address_Locality", "上海市") : iLoan.getCity();
        // The fallback address joins sub-locality and thoroughfare with no separator between them.
        String address = iLoan.getAddress() == null ? sp.getString("Address_SubLocality", "普陀区") + sp.getString("Address_Thoroughfare", "中山北路") : iLoan.getAddress();
        // These keys are filled by the extra-data step that more_isDataAdd gates. An unset key
        // yields an empty string.
        String mobile = (String) SPUtil.get(getActivity(), "more_mobile", "");
        String name = (String) SPUtil.get(getActivity(), "more_name", "");
        String idNo = (String) SPUtil.get(getActivity(), "more_idCard", "");

        ILoan2 iLoan2 = new ILoan2();
        iLoan2.setLat(lat);
        iLoan2.setLng(lng);
        iLoan2.setCity(city);
        iLoan2.setAddress(address);
        iLoan2.setProName("i贷");
        iLoan2.setTitleBarColor("#f85103");
        iLoan2.setButtonColor("#ec4e04");
        iLoan2.setChannelId("YOUR_CHANNEL_ID");
        iLoan2.setId(idNo);
        iLoan2.setName(name);
        iLoan2.setMobile(mobile);
        // The channel here comes from the Umeng analytics config, while getData reads the
        // UMENG_CHANNEL meta-data through getChannel.
        iLoan2.setChannelUid(AnalyticsConfig.getChannel(getActivity()));
        iLoan2.setSsEnv("prd");
        iLoan2.setPafEnv("prd");

        Gson gson = new Gson();
        // Serialized once per call and kept in jsonILoan, which enterKepler passes to startILoan.
        jsonILoan = gson.toJson(iLoan2);
    }

    /**
     * kepler进入i贷
     */
    private void enterKepler() {
        // Guards against a call before initData has produced the JSON.
        if (jsonILoan != null) {
            KeplerAgent.startILoan(getActivity(), jsonILoan, new KeplerCallback() {
                @Override
                public void onCompleted(Bundle bundle) {
                    // On completion, registers or logs the user in with the backend through
                    // getData type 1.
                    getData(1);
                }

                @Override
                public void onFailure(int i, Bundle bundle) {
                    String errorMsg = bundle.getString("msg");
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onExit(Bundle bundle) {
                    // The exit bundle decides whether a status log is posted or a recommended
                    // product is offered.
                    toExitCallBack(bundle);
                }
            });
        }
    }

    /**
     * 权限回调
     */
    @AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM)
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void locationAndContactsTask() {
        // Every permission in this array must be held before the Kepler flow starts. A partial
        // grant leaves the user at the request.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            initData();
            enterKepler();
        } else {
            // After a grant, EasyPermissions calls this method again through the annotation, and
            // that call takes the first branch.
            EasyPermissions.requestPermissions(this, "需要一些权限", RC_LOCATION_CONTACTS_PERM, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so EasyPermissions can dispatch the callbacks and the
        // @AfterPermissionGranted method. Without this the flow stops after the system dialog.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void getState() {
        // The sign covers only the fixed suffix, because no user values are sent.
        String sign = MD5.stringToMD5("YOUR_SIGN_SALT");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("sign", sign);
        params.put("action", "GetActUrl");

        OkHttpUtils.post().url("https://act.loanhub.example/iLoanApp/m/ajax.aspx?").params(params).tag(this).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTest.showShort("网络出错");
            }

            @Override
            public void onResponse(JSONObject response, int id) {

                try {
                    // Act_state becomes true only when both ret and state equal "1". Any other ret
                    // or state clears it. A JSON error leaves the previously stored value in
                    // place.
                    if (response.getString("ret").equals("1")) {
                        if (response.getString("state").equals("1")) {
                            SPUtil.put(getActivity(), "Act_state", true);
                            // The click handler and showJieText read Act_url and Act_title.
                            SPUtil.put(getActivity(), "Act_url", response.getString("urlStr"));
                            SPUtil.put(getActivity(), "Act_title", response.getString("title"));
                        } else {
                            SPUtil.put(getActivity(), "Act_state", false);
                        }
                    } else {
                        SPUtil.put(getActivity(), "Act_state", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Maintenance dialog. Confirming opens the stored Act_url, or a built-in fallback page when
     * getState never stored one.
     */
    private void showJieText(String text) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage(text);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", (String) SPUtil.get(getActivity(), "Act_url", "http://jx.loanhub.example/m/Index.aspx?src=99"));
                startActivity(intent);
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * A denial does nothing, so the user simply stays on the list.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {


    }

    /**
     * 退出的回调
     */
    private void toExitCallBack(Bundle bundle) {

        // mobile comes from Login_mobile, not the more_mobile key used by initData. Every field
        // defaults to empty so that a failed parse leaves them blank.
        String flag = "", msg = "", node_name = "", mobile = (String) SPUtil.get(getActivity(), "Login_mobile", ""), time = "";


        // An exit bundle without "data" goes straight to offering a recommended product.
        if (bundle.getString("data") != null) {

            JSONObject object = null;
            // Keys are read in order, and a missing key throws and stops the later reads. For
            // example, a missing "msg" leaves msg, node_name and time empty, so the check below
            // skips posting altogether.
            try {
                object = new JSONObject(bundle.getString("data"));
                flag = object.getString("flag");//状态标识
                msg = object.getString("msg");//状态描述
                node_name = object.getString("node_name");//卡片名称
                time = object.getString("time");//状态时间
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!msg.equals("")) {
                 // These two exact messages send the user to a recommended product through
                 // toGetUrl instead of posting a log.
                 if (msg.equals("申请被拒绝或暂时不允许申请！") || msg.equals("该客户不在推广城市")) {
                     toGetUrl();
                 } else {

                     // The sign concatenates flag, mobile, msg, node_name and time, then the
                     // suffix. It must stay in step with the values put into params.
                     String sign = MD5.stringToMD5(flag + mobile + msg + node_name + time + "YOUR_SIGN_SALT");

                     LinkedHashMap<String, String> params = new LinkedHashMap<>();
                     params.put("flag", flag);
                     params.put("msg", msg);
                     params.put("node_name", node_name);
                     params.put("mobile", mobile);
                     params.put("time", time);
                     params.put("action", "GetLog");
                     params.put("sign", sign);

                     OkHttpUtils.post().params(params).url("https://act.loanhub.example/iLoanApp/m/ajax.aspx?").tag(this).build().execute(new StringCallback() {

                         @Override
                         public void onError(Call call, Exception e, int id) {

                         }

                         @Override
                         public void onResponse(String response, int id) {
                             Toast.makeText(getActivity(), "123", Toast.LENGTH_SHORT).show();
                         }
                     });
                 }
            }

        } else {

            toGetUrl();
        }
    }

    /**
     * Asks the server for a recommended product for the logged-in mobile. Only ret "1" shows the
     * dialog; any other result, or an unparsable body, gives no feedback.
     */
    private void toGetUrl() {
        String mobile = (String) SPUtil.get(getActivity(), "Login_mobile", "");
        String sign = MD5.stringToMD5(mobile + "YOUR_SIGN_SALT");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("action", "GetUrl");
        params.put("sign", sign);

        OkHttpUtils.post().params(params).url("https://act.loanhub.example/iLoanApp/m/ajax.aspx?").tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getActivity(), "系统繁忙, 请稍后再试 ! ", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);

                    if (object.getString("ret").equals("1")) {
                        showError(object.getString("msg"), object.getString("url"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 弹出推荐urlStr的dialog
     *
     * @param text
     * @param urlStr
     */
    private void showError(String text, final String urlStr) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("推荐产品");
        dialog.setMessage(text);
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", urlStr);
                startActivity(intent);
            }
        });
        dialog.show();
    }


    /**
     * Reads UMENG_CHANNEL from the application's manifest meta-data. A null context, missing
     * meta-data or a missing key all return null.
     */
    public String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        ApplicationInfo info = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                if (info != null && info.metaData != null) {
                    return info.metaData.getString("UMENG_CHANNEL");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取主数据列表
     */
    private void getMainList() {
        // The app code "mj06" is both sent and part of the sign, so both must change together.
        String sign = MD5.stringToMD5("mj06" + "YOUR_SIGN_SALT");
        LinkedHashMap<String, String> userParams = new LinkedHashMap<>();
        userParams.put("app", "mj06");
        userParams.put("sign", sign);
        userParams.put("action", "GetAPPList");

        OkHttpUtils.post().url("https://act.loanhub.example/iLoanApp/m/ajax.aspx?").params(userParams).tag(this).build().execute(new JSONCallBack() {
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Stops the spinner started in initView or by a swipe.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    if (response.getString("ret").equals("1")) {
                        Gson gson = new Gson();
                        // picInfoList is parsed as a list of Banner. optString returns an empty
                        // string when the key is absent, and Gson returns null for empty input,
                        // hence the empty-list replacement below.
                        list = gson.fromJson(response.optString("picInfoList"), new TypeToken<List<Banner>>() {
                        }.getType());
                        if (list == null) {
                            list = new ArrayList<>();
                        }

                        if (adapter != null) {

                            // The adapter receives the same instance as list, so clicks and rows
                            // agree.
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * i贷 注册登录接口
     */
    public void getData(int type) {
        // These are the values saved by the extra-data step. getData is called with type 1 when
        // Kepler completes.
        String mobile = (String) SPUtil.get(getActivity(), "more_mobile", "");
        String name = (String) SPUtil.get(getActivity(), "more_name", "");
        // Joins the Android ID, manifest channel and app name. For example, "abc", "x" and "App"
        // give "abc—x-App", where the first separator is a different dash character. A null
        // channel becomes the text "null".
        String userId = Constants.getAndroidId(getActivity()) + "—" + getChannel(getActivity()) + "-" + getString(R.string.app_name);
        String sign;
        LinkedHashMap<String, String> userParams = new LinkedHashMap<>();
        // Type 1 registers or logs in and type 2 queries user info. Any other type posts an empty
        // parameter map.
        switch (type) {
            case 1: {
                // Sign order is code, device, name, mobile, userId, then the suffix. The leading
                // literal joins the code and device values sent below.
                sign = MD5.stringToMD5("9297Android" + name + mobile + userId + "YOUR_SIGN_SALT");
                userParams.put("device", "Android");
                userParams.put("mobile", mobile);
                userParams.put("name", name);
                userParams.put("code", "9297");
                userParams.put("userId", userId);
                userParams.put("sign", sign);
                userParams.put("action", "UserLoginOrReg");
            }
            break;

            case 2:
                sign = MD5.stringToMD5(mobile + "YOUR_SIGN_SALT");
                userParams.put("mobile", mobile);
                userParams.put("sign", sign);
                userParams.put("action", "GetUserInfo");
                break;
        }

        OkHttpUtils.post().url("https://act.loanhub.example/iLoanApp/m/ajax.aspx").tag(this).params(userParams).build().execute(new JSONCallBack() {

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogTest.showShort(R.string.NetWork_Error);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
            }
        });
    }

    /**
     * Loading dialog for applyZhongYou, created lazily and reused across calls.
     */
    private SimulateDialog dialog;

    /**
     * 中邮 注册登录接口
     * **/
    private void applyZhongYou() {
        String mobile = (String) SPUtil.get(getActivity(), "more_mobile", "");
        String name = (String) SPUtil.get(getActivity(), "more_name", "");
        String idCard = (String) SPUtil.get(getActivity(), "more_idCard", "");
        // Here userId is the bare Android ID, unlike the composite one built in getData.
        String userId = Constants.getAndroidId(getActivity());
        String src = getString(R.string.app_name);

        // Sign order is idCard, device, mobile, name, src, userId, then the suffix. It must match
        // the values put below.
        String sign = MD5.stringToMD5(idCard + "Android" + mobile + name  + src + userId + "YOUR_SIGN_SALT");

        LinkedHashMap<String, String> userParams = new LinkedHashMap<>();

        userParams.put("sign", sign);
        userParams.put("certno", idCard);
        userParams.put("device", "Android");
        userParams.put("mobile", mobile);
        userParams.put("name", name);
        userParams.put("src", src);
        userParams.put("userId", userId);

        userParams.put("action", "ApplyUser");

        if (dialog == null) {
            dialog = new SimulateDialog(getActivity());
        }
        // Shown before posting and dismissed in onAfter.
        dialog.showLoading();

        // Unlike the other requests in this class, this one posts to a separate apply endpoint.
        OkHttpUtils.post().url("https://api.loanhub.example/apppost/Api/GetApply.aspx?").tag(this).params(userParams).build().execute(new JSONCallBack() {

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                dialog.dismiss();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogTest.showShort("网络出错");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    // Only ret "1" opens the returned url. Other results just close the loading
                    // dialog.
                    if (response.getString("ret").equals("1")) {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("url", response.getString("url"));
                        intent.putExtra("type", "0");
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
