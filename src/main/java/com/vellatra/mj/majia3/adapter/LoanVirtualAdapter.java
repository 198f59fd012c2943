/*
 * A vlayout delegate adapter that renders the products of one loan category with the item_main
 * layout and the view holder nested in Main2Adapter. Each row shows the product's name and
 * picture. Tapping a row opens WebActivity with the product's urlStr under the "url" extra. The
 * row count comes from the constructor's count, not from the list, so the caller must keep count
 * no larger than the list size.
 */
package com.vellatra.mj.majia3.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.vellatra.mj.majia3.R;
import com.vellatra.mj.majia3.model.Product;
import com.vellatra.mj.majia3.ui.WebActivity;

import java.util.List;

/**
 * 贷款分类下的产品
 */
public class LoanVirtualAdapter extends DelegateAdapter.Adapter<Main2Adapter.ViewHolder> {

    private final LayoutHelper layoutHelper;
    private final Context context;
    private final List<Product> list;
    /**
     * Number of rows shown; with a list of 10 and count 3, rows 0 to 2 are bound.
     */
    private final int count;

    public LoanVirtualAdapter(LayoutHelper layoutHelper, Context context, List<Product> list, int count) {
        this.layoutHelper = layoutHelper;
        this.context = context;
        this.list = list;
        this.count = count;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public Main2Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Main2Adapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main, parent, false));
    }

    @Override
    public void onBindViewHolder(Main2Adapter.ViewHolder holder, int position) {
        // Declared final so the click listener created below can capture the product bound at this
        // position.
        final Product product = list.get(position);
        holder.bind(context, product.getName(), product.getPic());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", product.getUrlStr());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
