/*
 * Turns vertical drags on the content into a pull-to-refresh gesture and a pull-up load-more
 * callback. The header sits at child index 0, and its height is always offset. The first other
 * child is the content, and it is moved down by the same offset; setOffset keeps the two in step.
 * Touch handling claims the gesture once a drag starts. onTouchEvent then grows the header and, on
 * release, calls startRefresh, finishRefreshing or the listener. A refresh stays open until the
 * owner calls finishRefreshing, and no new drag can start in the meantime.
 */
package com.vellatra.mj.majia3.widget.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.vellatra.mj.majia3.widget.tkrefreshlayout.header.SinaRefreshView;

/** Pull-down refresh container: a header above one content child (e.g. a RecyclerView). */
public class TwinklingRefreshLayout extends FrameLayout {

    private final int touchSlop;
    /**
     * This is 60 dp in pixels, rounded; at density 2.0 it is 120 px. A pull must reach it to
     * refresh, and the pull is capped at twice this value.
     */
    private final int headerHeight;
    private View header;
    /**
     * May be null, so every callback checks it first.
     */
    private RefreshListenerAdapter listener;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private int dragDir; // 0 none, 1 pulling down, -1 pulling up
    /**
     * Current header height and content shift in px: 0 when closed, headerHeight while refreshing.
     */
    private int offset;
    /**
     * Y of the touch down. It moves to the point where a drag starts, so the pull distance is
     * measured from there.
     */
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
        // Installs the default text header. A later setHeaderView call replaces it.
        setHeaderView(new SinaRefreshView(context));
    }

    public void setHeaderView(View headerView) {
        if (header != null) {
            // Removing the old header first keeps exactly one header, so getContent still finds
            // the content as the only other child.
            removeView(header);
        }
        header = headerView;
        // Index 0 draws the header beneath the content. Its height starts at 0, and setOffset sets
        // it.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Reapplies the current offset, so a header swapped during a refresh opens at the same
        // height.
        setOffset(offset);
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    /**
     * Opens the header to exactly headerHeight and calls onRefresh. A release uses this too, after
     * a pull of up to twice that height.
     */
    public void startRefresh() {
        refreshing = true;
        // Ends any drag, so further moves can't resize the header while refreshing.
        dragDir = 0;
        setOffset(headerHeight);
        if (header instanceof SinaRefreshView) {
            ((SinaRefreshView) header).onRefreshing();
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /**
     * Closes the header and restores its text. The owner calls this after its reload, and a short
     * or cancelled pull uses it to spring back.
     */
    public void finishRefreshing() {
        refreshing = false;
        setOffset(0);
        if (header instanceof SinaRefreshView) {
            ((SinaRefreshView) header).reset();
        }
    }

    /**
     * Returns the first child that is not the header, or null before content is added. Only that
     * one child is moved.
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void setOffset(int px) {
        offset = px;
        // The header's size changes through its layout params, which needs a layout pass. The
        // content only shifts by translation, which needs none.
        header.getLayoutParams().height = px;
        header.requestLayout();
        View content = getContent();
        if (content != null) {
            content.setTranslationY(px);
        }
    }

    // starts a drag once the move passes the slop in a direction the content can't scroll
    private boolean checkDrag(float y) {
        float dy = y - downY;
        View content = getContent();
        // No drag starts during a refresh or without content, which keeps the header at
        // headerHeight until finishRefreshing.
        if (refreshing || content == null) {
            return false;
        } else if (dy > touchSlop && !content.canScrollVertically(-1)) {
            dragDir = 1;
        } else if (dy < -touchSlop && enableLoadmore && !content.canScrollVertically(1)) {
            dragDir = -1;
        } else {
            return false;
        }
        // Measuring from here drops the slop from the pull, so the header grows from 0 rather than
        // jumping.
        downY = y;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down always passes through here first and resets the gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragDir = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragDir == 0) {
            // Returning true takes the gesture from the content. The content gets a cancel, and
            // later events go to onTouchEvent.
            return checkDrag(ev.getY());
        }
        // Keeps claiming every event while a drag is active.
        return dragDir != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Computed before the down branch, so on ACTION_DOWN the value is stale and unused.
        float dy = ev.getY() - downY;
        // This method receives the down only when no child took it, and then it receives the whole
        // gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragDir = 0;
        } else if (action == MotionEvent.ACTION_MOVE && dragDir == 0) {
            // Lets a drag start here too. Without a touch target, intercept is not asked again for
            // later moves.
            checkDrag(ev.getY());
        } else if (action == MotionEvent.ACTION_MOVE && dragDir == 1) {
            // Half the finger travel, clamped to 0..2*headerHeight. With headerHeight 120, dy 300
            // gives offset 150 and fraction 1.25, which shows the release text; dy 500 is capped
            // at 240.
            setOffset((int) Math.min(Math.max(dy / 2, 0), headerHeight * 2));
            if (header instanceof SinaRefreshView) {
                ((SinaRefreshView) header).onPullingDown(offset / (float) headerHeight);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A cancel never refreshes or loads more; it only springs a pull back.
            boolean up = action == MotionEvent.ACTION_UP;
            // Refreshes only when released at or past the full header height. With a header of
            // 120, offset 100 springs back.
            if (dragDir == 1 && up && offset >= headerHeight) {
                startRefresh();
            } else if (dragDir == 1) {
                finishRefreshing();
            } else if (dragDir == -1 && up && -dy >= headerHeight && listener != null) {
                listener.onLoadMore(this);
            }
            dragDir = 0;
        }
        // Always true, so this view keeps getting the rest of a gesture whose down it took.
        return true;
    }
}
