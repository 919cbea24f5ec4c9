/*
 * Checks the app's start and login paths under Robolectric: the splash-then-guide first launch and
 * what the splash loads from the server, phone-and-password login with right and wrong passwords,
 * and a second launch that resumes a saved session. Tests register their own accounts through
 * AppDriver. reset clears the cached user, storage token, option maps and chat session first, so
 * no test sees state left by another.
 */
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs A1-A3 (first-launch guide, resumed session, phone + password login) driven from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLoginJobsTest {
    @Before
    public void reset() {
        UserEntity.clearEntity();
        OssTokenEntity.setEntity(null);
        // The option maps are emptied so the guide test's checks show that the splash loaded them
        // again.
        Config.OptionCode.clear();
        Config.OptionMarket.clear();
        EMClient.getInstance().logout(true);
    }

    @Test
    public void firstLaunchShowsGuideThenLogin() {
        AppDriver app = new AppDriver().launch();
        assertEquals("SplashFragment", app.screen());
        // Waits out the splash, 7000 ms of app time, before the guide is expected.
        app.waitFor(7000);
        assertEquals("GuideFragment", app.screen());
        assertTrue(SharedPreferencesUtil.getBoolean("isGuide", false));
        // The login button stays hidden on the guide's early pages.
        assertEquals(View.GONE, app.view(R.id.btn_app_login).getVisibility());

        ((ViewPager) app.view(R.id.lyo_app_viewpager)).setCurrentItem(3);
        // Settling lets the page change from setCurrentItem(3) take effect before the button is
        // clicked.
        app.settle().click(R.id.btn_app_login);
        assertEquals("LoginFgm", app.screen());

        // What the splash pre-loaded from the server.
        assertNotNull(OssTokenEntity.getEntity().securityToken);
        assertTrue(Config.OptionCode.containsValue("XXL"));
        assertEquals("一号市场", Config.getMarketStr("2010000"));
    }

    @Test
    public void loginWithPhoneAndPassword() throws Exception {
        String phone = AppDriver.newPhone();
        JSONObject user = AppDriver.register(phone, "secret1");
        AppDriver app = new AppDriver().launchToLogin();

        app.type(R.id.et_app_user_phone, phone).type(R.id.et_app_user_password, "secret1").click(R.id.bt_app_login);

        // No role yet: role setup.
        assertEquals("SetInfoRoleFgm", app.screen());
        // The chat client is already logged in with the account's chat id, even though role setup
        // is not done.
        assertEquals(user.getString("easemob_account"), EMClient.getInstance().getCurrentUser());
        // Clearing the in-memory user makes the next getEntity call supply it some other way.
        UserEntity.clearEntity();
        assertEquals(user.getString("accountid"), String.valueOf(UserEntity.getEntity().getAccountid()));
        assertEquals(phone, Config.getCacheLoginName(app.top()));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String phone = AppDriver.newPhone();
        AppDriver.register(phone, "secret1");
        AppDriver app = new AppDriver().launchToLogin();

        app.type(R.id.et_app_user_phone, phone).type(R.id.et_app_user_password, "secret2").click(R.id.bt_app_login);

        assertEquals("LoginFgm", app.screen());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login must leave the chat client with no user.
        assertNull(EMClient.getInstance().getCurrentUser());
        UserEntity.clearEntity();
        assertNull(UserEntity.getEntity().getAccountid());
    }

    @Test
    public void savedSessionResumesAtHome() throws Exception {
        String phone = AppDriver.newPhone();
        JSONObject user = AppDriver.register(phone, "secret1");
        // A role makes the login end on HomeFgm instead of role setup.
        String roleid = AppDriver.registerBossRole(user.getString("accountid")).getString("roleid");
        AppDriver app = new AppDriver().launchToLogin();
        app.type(R.id.et_app_user_phone, phone).type(R.id.et_app_user_password, "secret1").click(R.id.bt_app_login);
        assertEquals("HomeFgm", app.screen());

        // Next start: the user comes from SQLite, not from memory or the server.
        UserEntity.clearEntity();
        AppDriver next = new AppDriver().launch().click(R.id.btn_app_login);

        assertEquals("HomeFgm", next.screen());
        assertEquals(View.VISIBLE, next.view(R.id.lyo_app_bottom_data).getVisibility()); // the boss's data tab
        // The roleid restored on the second launch must be the one registered above.
        assertEquals(roleid, String.valueOf(UserEntity.getEntity().getRoleid()));
    }
}
