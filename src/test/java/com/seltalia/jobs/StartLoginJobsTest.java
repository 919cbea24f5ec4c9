package com.seltalia.jobs;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.hugh.baselibrary.util.SharedPreferencesUtil;
import com.hyphenate.chat.EMClient;
import com.seltalia.AppDriver;
import com.seltalia.R;
import com.seltalia.config.Config;
import com.seltalia.entity.OssTokenEntity;
import com.seltalia.entity.UserEntity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import server.ApiServer;
import utils.DecodeUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs A1-A3 (first-launch guide, resumed session, phone + password login) driven from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLoginJobsTest {
    private static final Random random = new Random();

    @Before
    public void reset() {
        UserEntity.clearEntity();
        OssTokenEntity.setEntity(null);
        Config.OptionCode.clear();
        Config.OptionMarket.clear();
        EMClient.getInstance().logout(true);
    }

    @Test
    public void firstLaunchShowsGuideThenLogin() {
        AppDriver app = new AppDriver().launch();
        assertEquals("SplashFragment", app.screen());
        app.waitFor(7000);
        assertEquals("GuideFragment", app.screen());
        assertTrue(SharedPreferencesUtil.getBoolean("isGuide", false));
        assertEquals(View.GONE, app.view(R.id.btn_app_login).getVisibility());

        ((ViewPager) app.view(R.id.lyo_app_viewpager)).setCurrentItem(3);
        app.settle().click(R.id.btn_app_login);
        assertEquals("LoginFgm", app.screen());

        // What the splash pre-loaded from the server.
        assertNotNull(OssTokenEntity.getEntity().securityToken);
        assertTrue(Config.OptionCode.containsValue("XXL"));
        assertEquals("一号市场", Config.getMarketStr("2010000"));
    }

    @Test
    public void loginWithPhoneAndPassword() throws Exception {
        String phone = newPhone();
        JSONObject user = register(phone, "secret1");
        AppDriver app = loginScreen();

        app.type(R.id.et_app_user_phone, phone).type(R.id.et_app_user_password, "secret1").click(R.id.bt_app_login);

        // No role yet: role setup.
        assertEquals("SetInfoRoleFgm", app.screen());
        assertEquals(user.getString("easemob_account"), EMClient.getInstance().getCurrentUser());
        UserEntity.clearEntity();
        assertEquals(user.getString("accountid"), String.valueOf(UserEntity.getEntity().getAccountid()));
        assertEquals(phone, Config.getCacheLoginName(app.top()));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");
        AppDriver app = loginScreen();

        app.type(R.id.et_app_user_phone, phone).type(R.id.et_app_user_password, "secret2").click(R.id.bt_app_login);

        assertEquals("LoginFgm", app.screen());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(EMClient.getInstance().getCurrentUser());
        UserEntity.clearEntity();
        assertNull(UserEntity.getEntity().getAccountid());
    }

    @Test
    public void savedSessionResumesAtHome() throws Exception {
        String phone = newPhone();
        JSONObject user = register(phone, "secret1");
        JSONObject param = new JSONObject().put("refid", user.getString("accountid")).put("reftype", 1);
        String roleid = post("role_register", param).getJSONObject("data").getString("roleid");
        AppDriver app = loginScreen();
        app.type(R.id.et_app_user_phone, phone).type(R.id.et_app_user_password, "secret1").click(R.id.bt_app_login);
        assertEquals("HomeFgm", app.screen());

        // Next start: the user comes from SQLite, not from memory or the server.
        UserEntity.clearEntity();
        AppDriver next = new AppDriver().launch().click(R.id.btn_app_login);

        assertEquals("HomeFgm", next.screen());
        assertEquals(View.VISIBLE, next.view(R.id.lyo_app_bottom_data).getVisibility()); // the boss's data tab
        assertEquals(roleid, String.valueOf(UserEntity.getEntity().getRoleid()));
    }

    /** A launch after the guide was seen, left at the login screen. */
    private static AppDriver loginScreen() {
        SharedPreferencesUtil.putBoolean("isGuide", true);
        AppDriver app = new AppDriver().launch().click(R.id.btn_app_login);
        assertEquals("LoginFgm", app.screen());
        return app;
    }

    private static String newPhone() {
        return "139" + String.format("%08d", random.nextInt(100000000));
    }

    /** Registers phone through the server's own acts: a text code, then user_register; returns the user. */
    private static JSONObject register(String phone, String password) throws Exception {
        JSONObject sent = post("send_register_code", new JSONObject().put("account", phone));
        String code = sent.getString("msg").replaceAll("\\D", "");
        JSONObject param = new JSONObject().put("account", phone).put("vcode", code).put("pwd", DecodeUtil.getMD5(password));
        return post("user_register", param).getJSONObject("data");
    }

    private static JSONObject post(String act, JSONObject param) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(ApiServer.PROPERTY) + "/shuoyu/common/action").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        String body = "unique=" + act + "&ist=true&param=" + URLEncoder.encode(param.toString(), "UTF-8");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(reply.optString("msg"), 1, reply.getInt("state"));
        return reply;
    }
}
