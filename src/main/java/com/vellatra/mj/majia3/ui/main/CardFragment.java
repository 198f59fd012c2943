/*
 * Fragment that loads a list of cards with a form POST, shows them through Main2Adapter, and opens
 * an item's link in WebActivity on tap. The filters come from the arguments: type and bank go into
 * the request and default to 0 when absent, and a non-null title is shown above the list. The
 * request is tagged with the fragment, and onDestroy cancels it through OkHttpUtils so a late
 * response does not reach the callbacks.
 */
package com.vellatra.mj.majia3.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellatra.mj.majia3.R;
import com.vellatra.mj.majia3.adapter.Main2Adapter;
import com.vellatra.mj.majia3.interfaces.OnItemClickListener;
import com.vellatra.mj.majia3.interfaces.RecyclerViewClickListener2;
import com.vellatra.mj.majia3.model.Banner;
import com.vellatra.mj.majia3.okhttp.OkHttpUtils;
import com.vellatra.mj.majia3.okhttp.callback.JSONCallBack;
import com.vellatra.mj.majia3.ui.WebActivity;
import com.vellatra.mj.majia3.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 找信用卡
 */
public class CardFragment extends Fragment {

    private List<Banner> list = new ArrayList<>();
    private Main2Adapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card, container, false);
        // Missing arguments become an empty bundle, so getInt returns 0 and getString returns null
        // below.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        TextView tvTitle = view.findViewById(R.id.tvCard_title);
        // Without a title, the title view keeps the visibility set in the layout.
        if (args.getString("title") != null) {
            tvTitle.setText(args.getString("title"));
            tvTitle.setVisibility(View.VISIBLE);
        }
        RecyclerView recyclerView = view.findViewById(R.id.rvCard);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new Main2Adapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
        // The click position comes from the adapter, so it indexes the same list the adapter is
        // showing.
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener2(getActivity(), recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", list.get(position).getUrlStr());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        getCardList(args.getInt("type"), args.getInt("bank"));
        return view;
    }

    private void getCardList(int type, int bank) {
        // LinkedHashMap keeps the order type, bank, action in the posted form.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", String.valueOf(type));
        params.put("bank", String.valueOf(bank));
        params.put("action", "GetCardList");
        // The parameters travel in the POST body; the trailing question mark in the url is sent as
        // it is.
        OkHttpUtils.post().url("https://api.loanhub.example/apppost/Api/GetCard.aspx?").params(params).tag(this).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures, HTTP errors and JSON parse errors all land here, and the rows
                // already shown stay.
                ToastUtil.showInfo(R.string.NetWork_Error);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // Only a ret of "1" updates the list; any other value, or a missing ret, leaves
                // the rows unchanged without a message.
                if (response.optString("ret").equals("1")) {
                    // picInfoList holds a JSON text that Gson parses into Banner objects; a
                    // missing or empty value yields null, hence the check below.
                    list = new Gson().fromJson(response.optString("picInfoList"), new TypeToken<List<Banner>>() {
                    }.getType());
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // The field and the adapter switch to the same new list, so click lookups stay
                    // in line with the rows shown.
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels tracked calls tagged with this fragment; a result already queued for delivery is
        // dropped because deliver checks isCanceled.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
