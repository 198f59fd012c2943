/*
 * A vlayout delegate adapter that always shows exactly one padded, black TextView holding the
 * category string it was built with. The layout helper passed in is returned unchanged, so the
 * caller decides where the row is placed. The view holder is an anonymous RecyclerView.ViewHolder
 * wrapping that TextView, and binding only sets its text.
 */
package com.vellatra.mj.majia3.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

/**
 * 贷款分类的标题
 */
public class LoanHeaderAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private final LayoutHelper layoutHelper;
    private final Context context;
    private final String kind;

    public LoanHeaderAdapter(LayoutHelper layoutHelper, Context context, String kind) {
        this.layoutHelper = layoutHelper;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // Padding is given in raw pixels, not dp, so the visible gap changes with screen density.
        textView.setPadding(30, 30, 30, 30);
        textView.setTextColor(Color.BLACK);
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(kind);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getItemCount() {
        // One row whatever the kind string holds, including null.
        return 1;
    }
}
