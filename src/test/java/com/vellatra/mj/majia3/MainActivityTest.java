package com.vellatra.mj.majia3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellatra.mj.majia3.ui.MainActivity;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launcherOpensHomeListAndBottomBar() {
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.rvMain);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("i贷", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvItem_title)).getText().toString());
        assertEquals("贷款", ((TextView) activity.findViewById(R.id.tvMain_loan)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.lyMain_news).getVisibility());
        assertTrue(activity.findViewById(R.id.lyMain_my).isShown());
    }
}
