package com.calnenor.auction;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calnenor.auction.activity.main.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn -B -q test -Dtest=AppStart): does the host's part under
 * Robolectric. It starts the stub server, launches the app as the launcher does and prints the
 * main screen: its tabs and the auction rows that show, or the empty warning.
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.calnenor.auction");
        MainActivity main = launch(MainActivity.class, launcher);
        final PullToRefreshListView list = main.findViewById(R.id.lv_auction);
        final View warn = main.findViewById(R.id.lly_warn);
        waitFor(() -> warn.getVisibility() == View.VISIBLE || list.getRefreshableView().getAdapter().getCount() > 2);
        int[] tabs = {R.id.tab_auction_textview, R.id.tab_launch_textview, R.id.tab_post_textview, R.id.tab_my_textview};
        StringBuilder screen = new StringBuilder("tabs:");
        for (int tab : tabs) {
            TextView label = main.findViewById(tab);
            screen.append(' ').append(label.getText()).append(label.isSelected() ? "*" : "");
        }
        ListAdapter rows = list.getRefreshableView().getAdapter();
        for (int i = 1; i < rows.getCount() - 1; i++) {
            View row = rows.getView(i, null, list);
            screen.append("\n  ").append(text(row, R.id.tv_title)).append(" | ").append(text(row, R.id.tv_name))
                    .append(" | ").append(text(row, R.id.tv_price_type)).append(text(row, R.id.tv_price))
                    .append(" | ").append(text(row, R.id.tv_deadline));
        }
        System.out.println(warn.getVisibility() == View.VISIBLE ? screen + "\n  暂无数据" : screen);
    }
}
