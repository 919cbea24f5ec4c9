package com.seltalia.jobs;

import com.seltalia.AppDriver;
import com.seltalia.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import server.ApiServer;
import utils.DecodeUtil;

import static org.junit.Assert.assertEquals;

/** Job A7: an account with no role logs in, picks the boss role and fills its first profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoleProfileJobTest {

    @Test
    public void bossRoleAndProfile() throws Exception {
        AppDriver app = loggedInWithoutRole("13700000071", "pass71");
        System.out.println("DBG " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + app.texts());
        assertEquals("SetInfoRoleFgm", app.screen());
        app.click(R.id.ic_app_boss).click(R.id.btn_app_next);
        assertEquals("SetInfoFgm", app.screen());
        System.out.println(app.texts());
    }

    /** Registers the phone on the server as the register job would, then logs in through LoginFgm. */
    private static AppDriver loggedInWithoutRole(String phone, String pwd) throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppDriver.server();
        String code = act("send_register_code", new JSONObject().put("account", phone)).getString("msg").replaceAll("\\D", "");
        act("user_register", new JSONObject().put("account", phone).put("vcode", code).put("pwd", DecodeUtil.getMD5(pwd)));
        AppDriver app = new AppDriver().launch();
        com.hugh.baselibrary.util.SharedPreferencesUtil.putBoolean("isGuide", true);
        app.click(R.id.btn_app_login);
        assertEquals("LoginFgm", app.screen());
        return app.type(R.id.et_app_user_phone, phone).type(R.id.et_app_user_password, pwd).click(R.id.bt_app_login);
    }

    /** One call to the server as the app makes it: a form POST of unique and param. */
    static JSONObject act(String unique, JSONObject param) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(ApiServer.PROPERTY) + "/shuoyu/common/action").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("unique=" + unique + "&param=" + URLEncoder.encode(param.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
