package com.calnenor.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.calnenor.auction.activity.main.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTabsAndProducts() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.calnenor.auction");
        final MainActivity main = launch(MainActivity.class, launcher);
        assertTrue(main.findViewById(R.id.tab_auction_button).isSelected());
        assertFalse(main.findViewById(R.id.tab_my_button).isSelected());
        assertEquals("竞拍", ((TextView) main.findViewById(R.id.tab_auction_textview)).getText().toString());
        final PullToRefreshListView list = main.findViewById(R.id.lv_auction);
        waitFor(() -> list.getRefreshableView().getAdapter() != null);
    }
}
