/*
 * A plain RecyclerView adapter that shows Banner items, each as the item_main layout with a title
 * and a picture that Glide loads. Its nested ViewHolder looks up the two views once and exposes
 * bind, which LoanVirtualAdapter also uses for products. setList only swaps the reference, so the
 * caller must call notifyDataSetChanged afterwards, as CardFragment does.
 */
package com.vellatra.mj.majia3.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatra.mj.majia3.R;
import com.vellatra.mj.majia3.model.Banner;

import java.util.List;

/**
 * 首页和信用卡列表
 */
public class Main2Adapter extends RecyclerView.Adapter<Main2Adapter.ViewHolder> {

    private final Context context;
    private List<Banner> list;

    public Main2Adapter(Context context, List<Banner> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<Banner> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(context, list.get(position).getTitle(), list.get(position).getPic());
    }

    @Override
    public int getItemCount() {
        // The count is read straight from the list, so callers pass an empty list rather than
        // null.
        return list.size();
    }

    /**
     * Package-visible so LoanVirtualAdapter in the same package can reuse it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPic;
        final TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.ivItem_pic);
            tvTitle = itemView.findViewById(R.id.tvItem_title);
        }

        void bind(Context context, String title, String pic) {
            tvTitle.setText(title);
            // Glide loads asynchronously. A new into call on the same ImageView replaces the
            // earlier request, so a recycled row does not keep a stale image.
            Glide.with(context).load(pic).into(ivPic);
        }
    }
}
