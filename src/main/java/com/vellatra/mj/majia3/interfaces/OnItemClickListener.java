/*
 * Callback pair for RecyclerViewClickListener2, receiving the tapped or long-pressed child view
 * and its adapter position.
 */
package com.vellatra.mj.majia3.interfaces;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
