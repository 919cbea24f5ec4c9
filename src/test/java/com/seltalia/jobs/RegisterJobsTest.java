/*
 * Drives the app through AppDriver from the login screen into registration, password reset and
 * WeChat login, then checks each outcome on screen and through the server's own acts. Every test
 * starts from a fresh AppDriver and a cleared UserEntity, so no logged-in user carries over from
 * an earlier test. Verification codes are not known in advance: shownCode reads them from the
 * latest toast after "send code", and phoneAndCode types that code back or a different one. Phones
 * come from AppDriver.newPhone, and registered accounts are built with server acts before the app
 * is launched.
 */
package com.seltalia.jobs;

import android.widget.TextView;

import com.seltalia.AppDriver;
import com.seltalia.R;
import com.seltalia.entity.UserEntity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.sharesdk.ShareHelper;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.iAuthPlatformListener;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs A4 (WeChat login + bind an old phone), A5 (register) and A6 (reset a forgotten password),
 * driven from MainActivity against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    /**
     * Recreated before every test by setUp; the helpers and tests all drive screens through it.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
        // UserEntity is static, so it is cleared here to keep one test's login out of the next.
        UserEntity.clearEntity();
    }

    /** The 6-digit code the server showed after "send code". */
    private static String shownCode() {
        // Takes the first run of six digits anywhere in the latest toast; String.valueOf turns a
        // missing toast into the text "null", which has no digits, so the assertion below fails
        // with its message instead of a NullPointerException.
        Matcher m = Pattern.compile("\\d{6}").matcher(String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue("no code shown: " + ShadowToast.getTextOfLatestToast(), m.find());
        return m.group();
    }

    /** On RegisterFgm: phone, send code, type the shown code (or another), next. */
    private void phoneAndCode(String phone, boolean rightCode) {
        app.type(R.id.et_app_user_phone, phone).click(R.id.btn_app_vcode);
        String code = shownCode();
        if (!rightCode) {
            // A wrong code is the shown one plus one, wrapped to six digits: 123456 becomes
            // 123457, and 999999 becomes (999999 + 1) % 1000000 = 0, padded to 000000, so it never
            // equals the shown code.
            code = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        }
        app.type(R.id.et_app_vcode, code).click(R.id.btn_app_next);
    }

    private void newPassword(String pwd) {
        // Both fields get the same value, so the confirmation always matches.
        app.type(R.id.et_app_input_site, pwd).type(R.id.et_app_confirm_password, pwd);
    }

    @Test
    public void registerNewAccount() throws Exception {
        String phone = AppDriver.newPhone();
        app.launchToLogin();
        app.click(R.id.tv_app_register);
        assertEquals("RegisterFgm", app.screen());
        phoneAndCode(phone, true);
        assertEquals("SetPasswordFgm", app.screen());
        newPassword("secret1");
        app.click(R.id.tv_app_user_agreement);
        assertEquals("TextFgm", app.screen());
        // Back from the agreement text, then tick that it was read before next.
        app.back().click(R.id.iv_app_have_read).click(R.id.btn_app_next);
        assertEquals("SetInfoRoleFgm", app.screen());
        // Logging in with the server act rather than the UI proves the account and its password
        // were stored; state 1 is a successful login.
        assertEquals(1, AppDriver.login(phone, "secret1").getInt("state"));
    }

    @Test
    public void wrongCodeMakesNoAccount() throws Exception {
        String phone = AppDriver.newPhone();
        app.launchToLogin();
        app.click(R.id.tv_app_register);
        phoneAndCode(phone, false);
        // A wrong code keeps the user on RegisterFgm with an error toast, and the server still
        // reports the phone as unregistered, so no account was made.
        assertEquals("RegisterFgm", app.screen());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("该手机号未注册", AppDriver.act("user_login", new JSONObject().put("account", phone).put("pwd", "x")).getString("msg"));
    }

    @Test
    public void emptyPhoneSendsNoCode() {
        app.launchToLogin();
        app.click(R.id.tv_app_register);
        TextView send = (TextView) app.view(R.id.btn_app_vcode);
        String label = send.getText().toString();
        app.click(R.id.btn_app_vcode);
        // The expected toast is read from the app's own string resource through the top activity.
        assertEquals(app.top().getString(R.string.str_app_text5), ShadowToast.getTextOfLatestToast());
        // The countdown starts with the request, so an unchanged label means nothing was sent.
        assertEquals(label, send.getText().toString());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String phone = AppDriver.newPhone();
        // The account and its boss role are made with server acts before the app starts, so the
        // forgot-password flow runs on a registered phone.
        AppDriver.registerBossRole(AppDriver.register(phone, "oldpass1").getString("accountid"));
        app.launchToLogin();
        app.click(R.id.tv_app_forgot_password);
        assertEquals("RegisterFgm", app.screen());
        phoneAndCode(phone, true);
        assertEquals("SetPasswordFgm", app.screen());
        newPassword("newpass2");
        app.click(R.id.btn_app_next);
        assertEquals("密码更新成功", ShadowToast.getTextOfLatestToast());
        // The success toast comes first and the return to LoginFgm afterwards, so the app is given
        // time to switch screens.
        app.waitFor(1000);
        assertEquals("LoginFgm", app.screen());
        // State 0 for the old password and 1 for the new one proves the reset replaced it.
        assertEquals(0, AppDriver.login(phone, "oldpass1").getInt("state"));
        assertEquals(1, AppDriver.login(phone, "newpass2").getInt("state"));
    }

    @Test
    public void wechatLoginBindsOldPhone() throws Exception {
        String phone = AppDriver.newPhone();
        AppDriver.registerBossRole(AppDriver.register(phone, "wxpass12").getString("accountid"));
        app.launchToLogin();
        // WeChat login offers the old-phone link; tapping it replaces that screen, so the link's
        // view is no longer found in the top activity.
        app.click(R.id.iv_app_login_wechat);
        assertTrue(app.view(R.id.tv_app_old_phone).isShown());
        app.click(R.id.tv_app_old_phone);
        assertNull(app.top().findViewById(R.id.tv_app_old_phone));
        app.type(R.id.et_app_user_phone, phone).type(R.id.et_app_user_password, "wxpass12").click(R.id.bt_app_login);
        assertEquals("HomeFgm", app.screen());

        final String[] id = new String[1];
        // Asks ShareSDK for the WeChat user id the app logged in with; the one-element array
        // carries the callback's value out of the anonymous listener, and settle lets a late
        // callback arrive before the check.
        ShareHelper.getPlatformId(Wechat.NAME, new iAuthPlatformListener() {
            @Override
            public void onSuccess(Platform platform) {
                id[0] = platform.getDb().getUserId();
            }

            @Override
            public void onFail(Platform platform) {
            }
        });
        app.settle();
        assertNotNull(id[0]);
        // Logging in with only the WeChat id now returns the bound phone's account, which shows
        // the binding was stored on the server.
        JSONObject next = AppDriver.act("user_login", new JSONObject().put("access_token_wx", id[0]));
        assertEquals(1, next.getInt("state"));
        assertEquals(phone, next.getJSONObject("data").getString("account"));
    }
}
