/*
 * Robolectric tests that drive the profile tab of MainActivity against the test server and check
 * both what the screen shows and what the server stored. Each test opens the tab through openMy,
 * taps a view and follows the screen that tap starts with next. Server state is read back through
 * member() or server.feedback. The controller field holds the MainActivity most recently built,
 * and edit and the birthday steps pause and resume it after a sub-screen closes so the profile can
 * reload. openMy must therefore run before edit.
 */
package com.calnenor.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.activity.main.MainActivity;
import com.calnenor.auction.activity.my.MyOrderActivity;
import com.calnenor.auction.base.Session;
import com.calnenor.auction.base.Storage;
import com.calnenor.auction.mode.UserInfo;
import com.calnenor.auction.util.NetworkUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileJobsTest extends AppTest {

    /**
     * Overwritten by each openMy call, so pause and resume act on the MainActivity opened last; in
     * job21 that is the second one.
     */
    private ActivityController<MainActivity> controller;

    /** Starts the app and opens the 我的 tab. */
    private MainActivity openMy() {
        // setup() takes the activity through create, start and resume, so its views can be tapped
        // right away.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        click(controller.get().findViewById(R.id.tab_my_layout));
        return controller.get();
    }

    /**
     * Reads the member record straight from the server, sending the user's token and uuid, so
     * tests can confirm a save reached the server and not just the screen.
     */
    private static JSONObject member(UserInfo user) throws Exception {
        return call("GET", "/v3/member/" + user.getId() + "/info", user.getToken(), "uuid", user.getUuid())
                .getJSONObject("result").getJSONObject("data");
    }

    /** Saves the edit screen opened by tapping id with value, returns to the profile. */
    private void edit(MainActivity main, int id, String value) throws Exception {
        click(main.findViewById(id));
        Activity screen = next(main);
        ((EditText) screen.findViewById(R.id.ed_content)).setText(value);
        click(screen.findViewById(R.id.tv_action));
        // Waits for the edit screen to finish, the sign that its save step completed, before the
        // profile is cycled.
        waitFor(screen::isFinishing);
        // Pausing and resuming the profile activity lets any refresh tied to resume run, as it
        // would when the edit screen closes on a device.
        controller.pause().resume();
    }

    @Test
    public void job21ProfileShowsMemberOrAsksToLogIn() throws Exception {
        MainActivity out = openMy();
        // Before any login, both the nickname and mobile fields show the log-in prompt.
        assertEquals("请先登录", text(out, R.id.tv_nickname));
        assertEquals("请先登录", text(out, R.id.tv_mobile));
        UserInfo user = login();
        // The nickname is changed on the server only after login, so the new value can appear only
        // if the freshly opened profile fetches it.
        call("PUT", "/v3/member/" + user.getId() + "/edit", user.getToken(), "nickname", "服务器昵称");
        MainActivity main = openMy();
        // Polled because the profile loads asynchronously.
        waitFor(() -> text(main, R.id.tv_nickname).equals("服务器昵称"));
        assertEquals(user.getMobile(), text(main, R.id.tv_mobile));
    }

    @Test
    public void job22AvatarIsCroppedAndUploaded() throws Exception {
        UserInfo user = login();
        MainActivity main = openMy();
        click(main.findViewById(R.id.iv_avatar));
        choosePhoto(main, 60, 30);
        // Polls the server until the avatar becomes a URL under the host's uploads path, which
        // proves the cropped photo was uploaded and saved.
        waitFor(() -> member(user).getString("avatar").startsWith(NetworkUtil.HOST + "/uploads/"));
    }

    @Test
    public void job23GenderIsSavedAndShown() throws Exception {
        UserInfo user = login();
        MainActivity main = openMy();
        String[] labels = {"女", "男", "保密"};
        // Index-matched with labels: tapping list item i should show labels[i] and store codes[i].
        // For example, item 0 shows 女 and stores 2. This assumes the dialog lists the options in
        // that order.
        int[] codes = {2, 1, 0};
        for (int i = 0; i < 3; i++) {
            click(main.findViewById(R.id.tv_gender));
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, i, i);
            // Copied into a local variable because the lambda can only capture effectively final
            // values, and i changes on each pass.
            String label = labels[i];
            waitFor(() -> text(main, R.id.tv_gender).equals(label));
            assertEquals(codes[i], member(user).getInt("gender"));
        }
    }

    @Test
    public void job24NicknameSignatureAndBirthday() throws Exception {
        UserInfo user = login();
        MainActivity main = openMy();
        click(main.findViewById(R.id.tv_nickname));
        Activity nick = next(main);
        EditText ed = nick.findViewById(R.id.ed_content);
        // The nickname editor opens prefilled with the current nickname.
        assertEquals(user.getNickname(), ed.getText().toString());
        // A nickname of only a space counts as empty. The toast appears and the screen stays open,
        // so nothing is saved.
        ed.setText(" ");
        click(nick.findViewById(R.id.tv_action));
        assertEquals("请先输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());

        edit(main, R.id.tv_nickname, "新昵称");
        waitFor(() -> text(main, R.id.tv_nickname).equals("新昵称"));
        edit(main, R.id.tv_sign, "我的签名");
        // The signature view is expected to show the text followed by a newline.
        waitFor(() -> text(main, R.id.tv_sign).equals("我的签名\n"));
        assertEquals("新昵称", member(user).getString("nickname"));

        click(main.findViewById(R.id.tv_birth));
        Activity birthday = next(main);
        ((DatePicker) birthday.findViewById(R.id.dp_birthday)).updateDate(1990, 4, 6);
        click(birthday.findViewById(R.id.tv_action));
        waitFor(birthday::isFinishing);
        controller.pause().resume();
        waitFor(() -> text(main, R.id.tv_birth).equals("1990-05-06"));
        click(main.findViewById(R.id.tv_birth));
        // Reopening the picker must preset it to the saved date, so the stored birthday is read
        // back and not reset.
        DatePicker again = next(main).findViewById(R.id.dp_birthday);
        assertEquals(1990, again.getYear());
        assertEquals(4, again.getMonth());
        assertEquals(6, again.getDayOfMonth());
    }

    @Test
    public void job25MobileContactAndFeedback() throws Exception {
        login();
        MainActivity main = openMy();
        click(main.findViewById(R.id.tv_mobile));
        // The mobile number cannot be edited in the app; tapping it only shows this dialog.
        assertEquals("请联系客服更改", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Dismissed so the dialog does not sit over the later taps.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        click(main.findViewById(R.id.ll_contact));
        assertEquals(main.getString(R.string.contact_text), text(next(main), R.id.tv_content));

        click(main.findViewById(R.id.ll_feedback));
        Activity feedback = next(main);
        // The feedback count is recorded first so the test can show that an empty submission
        // stored nothing.
        int stored = server.feedback.size();
        click(feedback.findViewById(R.id.tv_action));
        assertEquals("请先输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, server.feedback.size());
        // nanoTime makes the text unique, so contains() proves this particular submission was
        // stored.
        String content = "反馈" + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.ed_content)).setText(content);
        click(feedback.findViewById(R.id.tv_action));
        waitFor(feedback::isFinishing);
        assertTrue(server.feedback.contains(content));
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job26LoginThenTheChosenPage() throws Exception {
        MainActivity main = openMy();
        // While logged out, tapping orders must start LoginActivity for a result instead of
        // opening the orders screen.
        click(main.findViewById(R.id.ll_order));
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), request.getComponent().getClassName());
        // The test launches the login screen itself with the requested intent, standing in for the
        // system.
        Activity login = launch(LoginActivity.class, request);
        String mobile = newMobile();
        // The second entry of the data array is the verification code, the same entry the login
        // helper in AuctionServerTest extracts.
        String code = call("GET", "/v3/common/verification", null, "mobile", mobile, "type", "login")
                .getJSONObject("result").getJSONArray("data").getString(1);
        ((EditText) login.findViewById(R.id.ed_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.ed_verify)).setText(code);
        click(login.findViewById(R.id.tv_login));
        waitFor(login::isFinishing);
        // Robolectric does not pass results between activities on its own, so the login's result
        // is handed to main by hand. Main should then open MyOrderActivity.
        shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(MyOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job27LogOut() throws Exception {
        login();
        MainActivity main = openMy();
        click(main.findViewById(R.id.iv_set));
        Activity set = next(main);
        click(set.findViewById(R.id.tv_logout));
        confirm();
        assertFalse(Session.get(set).isLoggedIn());
        // Logout must clear the stored user info to an empty string, not just the session.
        assertEquals("", new Storage(RuntimeEnvironment.getApplication()).getUserInfo());
        Intent intent = shadowOf(set).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The restarted login screen gets type 1, and its flags clear the task so the back key
        // cannot return to the profile.
        assertEquals(1, intent.getIntExtra("type", 0));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertTrue(set.isFinishing());
    }

    @Test
    public void staleTokenSaveShowsErrmsgAndAsksLogin() throws Exception {
        UserInfo user = login();
        MainActivity main = openMy();
        // Logs the same member in again through the API, outside the app. The save below is then
        // expected to be refused with the log-in prompt.
        call("POST", "/v3/member/login", null, "mobile", user.getMobile(), "verify",
                call("GET", "/v3/common/verification", null, "mobile", user.getMobile(), "type", "login")
                        .getJSONObject("result").getJSONArray("data").getString(1));
        click(main.findViewById(R.id.tv_nickname));
        Activity nick = next(main);
        ((EditText) nick.findViewById(R.id.ed_content)).setText("别名");
        click(nick.findViewById(R.id.tv_action));
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), shadowOf(nick).getNextStartedActivity().getComponent().getClassName());
        // After the refusal the edit screen stays open behind the LoginActivity it started.
        assertFalse(nick.isFinishing());
    }
}
