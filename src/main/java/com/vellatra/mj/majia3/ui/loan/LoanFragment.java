/*
 * Shows a loan product catalogue: a pull-to-refresh wrapper around a RecyclerView laid out by
 * vlayout, filled from a signed POST request. init sets up the layout manager, one DelegateAdapter
 * and the refresh header, then calls startRefresh so the first load goes through the same
 * onRefresh listener as a user pull. onData sends the request. On a successful reply it rebuilds
 * the shared adapters list as one header section plus one two-column grid section per product
 * kind, then hands the whole list to the DelegateAdapter. Each request is tagged with the fragment
 * so onDestroy can cancel it, and onAfter ends the spinner and the refresh animation.
 */
package com.vellatra.mj.majia3.ui.loan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellatra.mj.majia3.R;
import com.vellatra.mj.majia3.adapter.LoanHeaderAdapter;
import com.vellatra.mj.majia3.adapter.LoanVirtualAdapter;
import com.vellatra.mj.majia3.model.ToLoan;
import com.vellatra.mj.majia3.okhttp.OkHttpUtils;
import com.vellatra.mj.majia3.okhttp.callback.JSONCallBack;
import com.vellatra.mj.majia3.utils.MD5;
import com.vellatra.mj.majia3.utils.ToastUtil;
import com.vellatra.mj.majia3.widget.tkrefreshlayout.RefreshListenerAdapter;
import com.vellatra.mj.majia3.widget.tkrefreshlayout.TwinklingRefreshLayout;
import com.vellatra.mj.majia3.widget.tkrefreshlayout.header.SinaRefreshView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:LoanFragment
 * 贷款页面
 */
public class LoanFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM = "param";
    /**
     * Stays "0" when no arguments Bundle was set; if a Bundle exists without the key, getString
     * replaces it with null.
     */
    private String kind = "0";

    private ProgressBar progressBar;
    private TwinklingRefreshLayout refreshLayout;
    private DelegateAdapter delegateAdapter;
    /**
     * Sections handed to delegateAdapter; each successful load clears and refills this list, so a
     * refresh replaces sections instead of appending to them.
     */
    private List<DelegateAdapter.Adapter> adapters;

    /**
     * Arguments go through setArguments so they survive the framework recreating the fragment
     * through the empty constructor.
     */
    public static LoanFragment newInstance(String param) {
        LoanFragment fragment = new LoanFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The system uses this no-argument constructor when it re-instantiates the fragment, so state
     * must come from the arguments Bundle.
     */
    public LoanFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            kind = getArguments().getString(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_loan, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        FrameLayout flError = view.findViewById(R.id.flLoan_error);
        progressBar = view.findViewById(R.id.pbLoan);
        RecyclerView recyclerView = view.findViewById(R.id.rlLoan);
        refreshLayout = view.findViewById(R.id.svLoan);

        //创建VirtualLayoutManager对象，这个对象相对于原生的LayoutManager来说，是一个布局容器，容器中有布局排列的规则
        //所以，直接看成LayoutManager来认识也无妨。另外，它是继承自LayoutManager的。
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity()); //容器
        recyclerView.setLayoutManager(layoutManager);  //添加布局

        //设置回收池中类型0的最大缓存数为30
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // The pool is attached first and its limit raised afterwards; view type 0 may keep up to
        // 30 detached holders for reuse across sections.
        recyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 30);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // 创建adapter
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        // 添加adapter到view
        recyclerView.setAdapter(delegateAdapter);

        // Created empty here, so onResponse normally finds it non-null; its null check there is a
        // second guard.
        adapters = new LinkedList<>();

        SinaRefreshView headerView = new SinaRefreshView(getActivity());// 这里with的是上下文,不是View
        refreshLayout.setHeaderView(headerView);
        // Load-more is switched off, so in normal use only the pull-down gesture reaches the
        // listener; both callbacks reload the entire list.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // 下拉刷新会调用这里
                onData();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // 上拉加载会调用这里
                onData();
            }
        });
        // Fires onRefresh from code, and that starts the first onData call; without it the list
        // stays empty until the user pulls or taps the error frame.
        refreshLayout.startRefresh();

        flError.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flLoan_error:
                // Shows the spinner before retrying; onAfter hides it again after the request
                // ends.
                progressBar.setVisibility(View.VISIBLE);
                onData();
                break;

            default:
                break;
        }
    }

    private void onData() {
        // The sign is the MD5 of the app name followed by a fixed suffix, so it changes only when
        // the app_name resource changes.
        String sign = MD5.stringToMD5(getString(R.string.app_name) + "SIGN_SALT");
        // LinkedHashMap keeps the fields in insertion order: sign, app, action.
        HashMap<String, String> map = new LinkedHashMap<>();
        map.put("sign", sign);
        map.put("app", getString(R.string.app_name));
        map.put("action", "GetKindOtherProductList");
        //获取贷款

        OkHttpUtils
                .post()
                .url("http://api.example/api/GetProduct.aspx?")
                .params(map)
                .tag(this)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only a toast; the sections already shown stay on screen.
                        ToastUtil.showInfo(R.string.NetWork_Error);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            // Any ret other than "1" leaves the current sections untouched; a
                            // missing ret makes getString throw JSONException, which is printed
                            // and dropped.
                            if (response.getString("ret").equals("1")) {
                                Gson gson = new Gson();
                                // optString gives an empty string when the key is absent, and Gson
                                // parses that to null, which the check below turns into an empty
                                // list, so the screen is cleared.
                                String data = response.optString("productKindInfoList");
                                // The TypeToken subclass captures the generic List<ToLoan> type,
                                // which a plain class literal would lose to erasure.
                                Type type = new TypeToken<List<ToLoan>>() {
                                }.getType();
                                List<ToLoan> toLoanList = gson.fromJson(data, type);
                                if (toLoanList == null) {
                                    toLoanList = new LinkedList<>();
                                }

                                if (adapters == null) {
                                    adapters = new LinkedList<>();
                                }
                                // Clearing before refilling stops repeated refreshes from stacking
                                // duplicate sections.
                                adapters.clear();
                                // Each kind yields two adjacent adapters; for example, 3 kinds
                                // give 6 entries: header, grid, header, grid, header, grid.
                                for (ToLoan toLoan : toLoanList) {
                                    LinearLayoutHelper categoryLayoutHelper = new LinearLayoutHelper();
                                    adapters.add(new LoanHeaderAdapter(categoryLayoutHelper, getActivity(), toLoan.getKind()));

                                    // Two columns, with the item count equal to the kind's product
                                    // list size; 5 products fill three rows, and the last row
                                    // holds one cell.
                                    GridLayoutHelper recommendProductsLayoutHelper = new GridLayoutHelper(2, toLoan.getProductInfoList().size());
                                    recommendProductsLayoutHelper.setHGap(2);
                                    recommendProductsLayoutHelper.setVGap(2);
                                    adapters.add(new LoanVirtualAdapter(recommendProductsLayoutHelper, getActivity(), toLoan.getProductInfoList(), toLoan.getProductInfoList().size()));
                                }

                                // setAdapters swaps in the whole section list at once;
                                // notifyDataSetChanged then redraws every section.
                                delegateAdapter.setAdapters(adapters);  //记得加
                                delegateAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Runs for success and error alike, so both the retry spinner and the pull
                        // animation are ended here.
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.finishRefreshing();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment in onData, so a late reply does not
        // reach the views of a destroyed fragment.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
