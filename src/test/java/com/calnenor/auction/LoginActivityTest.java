/*
 * Robolectric tests of the login screen. They cover when the code button is enabled, what a wrong
 * and then a right code do, what the session and Storage keep, and where the screen goes next
 * depending on its type extra. They also check how requests without a JSON answer are reported.
 * Codes are fetched straight from the verification endpoint, whose data array carries the code at
 * index 1.
 */
package com.calnenor.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.activity.main.MainActivity;
import com.calnenor.auction.base.Session;
import com.calnenor.auction.base.Storage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    @Test
    public void verificationCodeIsAskedOnlyForElevenDigitsAndFilledInForTheTestNumber() throws Exception {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        EditText mobile = login.findViewById(R.id.ed_mobile);
        final EditText verify = login.findViewById(R.id.ed_verify);
        final TextView getVerify = login.findViewById(R.id.tv_get_verify);
        mobile.setText("1380000000");
        // Ten digits leave the code button disabled, and eleven enable it.
        assertFalse(getVerify.isEnabled());
        mobile.setText("13800000000");
        assertTrue(getVerify.isEnabled());
        click(getVerify);
        // For this number, the code arrives in the field on its own as six digits. The button
        // turns into a disabled countdown, and login becomes enabled.
        waitFor(() -> verify.length() == 6);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(getVerify.getText().toString().startsWith("倒计时："));
        assertFalse(getVerify.isEnabled());
        assertTrue(login.findViewById(R.id.tv_login).isEnabled());
    }

    @Test
    public void loginKeepsTheMemberOrShowsTheServersError() throws Exception {
        final String number = newMobile();
        String code = call("GET", "/v3/common/verification", null, "mobile", number, "type", "login")
                .getJSONObject("result").getJSONArray("data").getString(1);
        // Type 1 makes a successful login start MainActivity. Without it, the screen returns
        // RESULT_OK to its caller, as checked at the end.
        final LoginActivity login = launch(LoginActivity.class, new Intent().putExtra("type", 1));
        ((EditText) login.findViewById(R.id.ed_mobile)).setText(number);
        EditText verify = login.findViewById(R.id.ed_verify);
        // Picks a six-digit value certain to differ from the real code, so the first attempt is
        // refused.
        verify.setText(code.equals("000000") ? "111111" : "000000");
        click(login.findViewById(R.id.tv_login));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the screen open.
        assertFalse(login.isFinishing());

        verify.setText(code);
        click(login.findViewById(R.id.tv_login));
        waitFor(login::isFinishing);
        assertEquals(number, Session.get(login).getUserInfo().getMobile());
        assertTrue(Session.get(login).isLoggedIn());
        // The member is also stored as JSON, and its mobile number matches.
        assertEquals(number, new JSONObject(new Storage(login).getUserInfo()).getString("mobile"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        LoginActivity forResult = launch(LoginActivity.class, new Intent());
        // A fresh code is fetched for the second login with the same number.
        code = call("GET", "/v3/common/verification", null, "mobile", number, "type", "login")
                .getJSONObject("result").getJSONArray("data").getString(1);
        ((EditText) forResult.findViewById(R.id.ed_mobile)).setText(number);
        ((EditText) forResult.findViewById(R.id.ed_verify)).setText(code);
        click(forResult.findViewById(R.id.tv_login));
        waitFor(forResult::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(forResult).getResultCode());
    }

    @Test
    public void requestsWithoutAJsonAnswerHideTheLoadingAndSayWhy() throws Exception {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.ed_mobile)).setText(newMobile());
        ((EditText) login.findViewById(R.id.ed_verify)).setText("123456");
        String page = "<html>502 Bad Gateway</html>";
        for (String answer : new String[]{null, page}) { // no answer at all, then a gateway's page
            offline(answer, () -> {
                for (int id : new int[]{R.id.tv_get_verify, R.id.tv_login}) {
                    ShadowToast.reset();
                    click(login.findViewById(id));
                    waitFor(() -> ShadowToast.shownToastCount() == 1);
                    // Each failure also closes the loading dialog.
                    assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
                    // With no answer the toast is empty, and with an HTML page the page text
                    // itself is shown.
                    assertEquals(answer == null ? "" : page, ShadowToast.getTextOfLatestToast());
                }
            });
        }
        assertFalse(login.isFinishing());
    }
}
