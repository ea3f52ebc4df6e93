/*
 * Robolectric tests of the main screen and its app-wide behaviour. They cover the start on the
 * auction tab with the server's products, and tab fragments being added once and shown one at a
 * time, also across recreation. They also cover the double back press that exits from main and
 * from login, the update download, and push broadcasts turned into dialogs. tabFragments reads the
 * support fragment manager and dialogMessages reads Robolectric's record of shown dialogs, so the
 * assertions check state rather than drawn output.
 */
package com.calnenor.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.activity.main.MainActivity;
import com.calnenor.auction.base.BaseFragment;
import com.calnenor.auction.mode.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTabsAndTheServersProducts() throws Exception {
        UserInfo seller = login();
        call("POST", "/v3/product/create", seller.getToken(), "category", "1", "code", "350203", "title", "旧相机",
                "content", "九成新", "start_price", "100", "markup", "10", "days", "3", "album", "");
        // Gets the package's launcher intent, the one the system uses to start the app.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.calnenor.auction");
        MainActivity main = launch(MainActivity.class, launcher);
        assertTrue(main.findViewById(R.id.tab_auction_button).isSelected());
        assertFalse(main.findViewById(R.id.tab_my_button).isSelected());
        assertEquals("竞拍", ((TextView) main.findViewById(R.id.tab_auction_textview)).getText().toString());
        final PullToRefreshListView list = main.findViewById(R.id.lv_auction);
        waitFor(() -> list.getRefreshableView().getAdapter() != null && list.getRefreshableView().getAdapter().getCount() > 2);
        // This adapter still counts the header at position 0, so position 1 is the newest product,
        // the one just created.
        TextView title = list.getRefreshableView().getAdapter().getView(1, null, list).findViewById(R.id.tv_title);
        assertEquals("旧相机", title.getText().toString());
    }

    @Test
    public void tabsAddTheirFragmentOnceAndSelectOnlyTheTappedTab() {
        MainActivity main = launch(MainActivity.class, new Intent());
        // The taps revisit the launch tab and end on the auction tab. The tags name the fragment
        // each tab adds.
        int[] tabs = {R.id.tab_launch_layout, R.id.tab_post_layout, R.id.tab_my_layout, R.id.tab_launch_layout, R.id.tab_auction_layout};
        String[] tags = {"two", "three", "four", "two", "one"};
        int[] buttons = {R.id.tab_auction_button, R.id.tab_launch_button, R.id.tab_post_button, R.id.tab_my_button};
        for (int i = 0; i < tabs.length; i++) {
            click(main.findViewById(tabs[i]));
            // One fragment exists from the start, and each first visit adds one: 2 after launch, 3
            // after post, 4 after my, and revisits keep it at 4.
            assertEquals(i < 2 ? i + 2 : 4, tabFragments(main, false).size());
            // Only the tapped tab's fragment is not hidden.
            assertEquals(Arrays.asList(tags[i]), tabFragments(main, true));
            int selected = 0;
            for (int button : buttons) {
                selected += main.findViewById(button).isSelected() ? 1 : 0;
            }
            // Exactly one of the four tab buttons is selected after each tap.
            assertEquals(1, selected);
        }
        assertTrue(main.findViewById(R.id.tab_auction_button).isSelected());

        // recreated on the "my" tab, as after a rotation: the restored fragments stay, 竞拍 alone shows
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get().findViewById(R.id.tab_my_layout));
        MainActivity recreated = controller.recreate().get();
        assertEquals(2, tabFragments(recreated, false).size());
        assertEquals(Arrays.asList("one"), tabFragments(recreated, true));
    }

    /** The tags of the tab fragments added to main, or of those that show. */
    private static List<String> tabFragments(MainActivity main, boolean shownOnly) {
        // Only BaseFragment instances are counted, so other fragments the manager holds are
        // ignored. Hidden fragments are skipped only when shownOnly is set.
        List<String> tags = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && !(shownOnly && fragment.isHidden())) {
                tags.add(fragment.getTag());
            }
        }
        return tags;
    }

    @Test
    public void backTwiceExitsFromMainAndFromLoginAfterLogout() {
        Intent afterLogout = new Intent().putExtra("type", 1);
        for (Activity activity : new Activity[]{launch(MainActivity.class, new Intent()), launch(LoginActivity.class, afterLogout)}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // The first press only toasts and leaves the activity open.
            assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            SecurityManager keep = System.getSecurityManager();
            // This security manager allows everything except System.exit, which it turns into a
            // SecurityException. That lets the second press exit without ending the test JVM.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission permission) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
            try {
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } catch (SecurityException expected) {
                // System.exit was called after finish
            } finally {
                // The previous manager is restored whether or not an exception was thrown, so
                // later tests run without this one.
                System.setSecurityManager(keep);
            }
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void updateCheckDownloadsTheServersBuildButInstallsNoForeignOne() throws Exception {
        File releases = Files.createTempDirectory("releases").toFile();
        // A file of 5000 zero bytes, named after the package, serves as the server's build.
        byte[] build = new byte[5000];
        FileOutputStream out = new FileOutputStream(new File(releases, "com.calnenor.auction.apk"));
        out.write(build);
        out.close();
        server.releases = releases;
        final File update = new File(Environment.getExternalStorageDirectory(), "update.apk");
        // Deleting any earlier file makes the length check below reflect this download only.
        update.delete();
        MainActivity main = launch(MainActivity.class, new Intent());
        // Calling the permission callback with request code 100 and empty arrays is what starts
        // the download in this test.
        main.onRequestPermissionsResult(100, new String[0], new int[0]);
        // Waits until all 5000 bytes are written and the progress dialog has closed.
        waitFor(() -> update.length() == 5000 && !ShadowAlertDialog.getLatestDialog().isShowing());
        // Drains every activity the main screen started and checks that none was an ACTION_VIEW,
        // so no install was opened for this build.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, started.getAction());
        }
    }

    @Test
    public void pushedMessagesShowInADialog() throws Exception {
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.ALERT", "拍品已成交");
        // The opened-notification broadcast makes the app start an activity. Its intent is then
        // used to launch main, which shows the alert text.
        RuntimeEnvironment.getApplication().sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        launch(MainActivity.class, started);
        assertTrue(dialogMessages().contains("拍品已成交"));

        Intent custom = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", "有新的出价");
        // A custom message that arrives while main is running shows in a dialog too.
        RuntimeEnvironment.getApplication().sendBroadcast(custom);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogMessages().contains("有新的出价"));
    }

    private static List<String> dialogMessages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so it is excluded to keep loading dialogs out of
            // the messages.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
            }
        }
        return messages;
    }
}
