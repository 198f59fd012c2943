/*
 * A centred TextView header whose text follows the refresh state: pull to refresh, release to
 * refresh once the pull reaches the header height, and refreshing.
 */
package com.vellatra.mj.majia3.widget.tkrefreshlayout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** Plain refresh header: a centered text showing the pull state. */
public class SinaRefreshView extends TextView {

    public SinaRefreshView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        reset();
    }

    public void onPullingDown(float fraction) {
        // fraction is offset divided by header height, so 1 or more means a release now would
        // refresh.
        setText(fraction >= 1f ? "释放刷新" : "下拉刷新");
    }

    public void onRefreshing() {
        setText("正在刷新...");
    }

    public void reset() {
        setText("下拉刷新");
    }
}
