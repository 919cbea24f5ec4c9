package com.seltalia.jobs;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;
import com.seltalia.AppDriver;
import com.seltalia.R;
import com.seltalia.config.Config;
import com.seltalia.entity.UserEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Contacts, groups, messages and chat (jobs N1-N10, M1-M4): two accounts made through the server's
 * acts, one of them driven in the app from the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    /** One account with a role: its user (account + role fields) as the server gives it. */
    private static JSONObject person(String phone, String truename, int reftype) throws Exception {
        JSONObject user = AppDriver.register(phone, "secret1");
        JSONObject role = AppDriver.act("role_register", new JSONObject().put("refid", user.getString("accountid"))
                .put("reftype", reftype).put("truename", truename));
        assertEquals(role.optString("msg"), 1, role.getInt("state"));
        // found by phone in the add-friend search
        JSONObject allowed = AppDriver.act("user_allow_search", new JSONObject()
                .put("roleid", role.getJSONObject("data").getString("roleid")).put("allow_search", true));
        assertEquals(allowed.optString("msg"), 1, allowed.getInt("state"));
        return role.getJSONObject("data");
    }

    private static AppDriver loginAs(String phone) {
        AppDriver app = new AppDriver().launchToLogin();
        app.type(R.id.et_app_user_phone, phone).type(R.id.et_app_user_password, "secret1").click(R.id.bt_app_login);
        assertEquals("HomeFgm", app.screen());
        return app;
    }

    /** The Msg tab's contacts page: its title tab, then the page's slide (drawn frames end it; nothing draws here). */
    private static AppDriver contacts(AppDriver app) {
        app.tap(R.id.tv_app_top_middle_right).waitFor(1000);
        endSlides(app.top().getWindow().getDecorView());
        return app.settle();
    }

    private static void endSlides(android.view.View v) {
        if (v instanceof android.support.v4.view.ViewPager) {
            v.computeScroll();
            v.computeScroll();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                endSlides(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static JSONArray acted(String act, JSONObject param) throws Exception {
        JSONObject r = AppDriver.act(act, param);
        assertEquals(r.optString("msg"), 1, r.getInt("state"));
        return r.getJSONArray("data");
    }

    /** from asks to, in the chat hub (as MaillistApplyFgm does) and on the server (user_group); returns the relationship. */
    private static JSONObject ask(JSONObject from, JSONObject to, String words) throws Exception {
        EMClient.getInstance().login(from.getString("easemob_account"), "x", new NoCallBack());
        EMClient.getInstance().contactManager().addContact(to.getString("easemob_account"), words);
        EMClient.getInstance().logout(true);
        JSONObject r = AppDriver.act("user_group", new JSONObject().put("friendid", to.getString("accountid"))
                .put("refid", from.getString("accountid")).put("description", words));
        assertEquals(r.optString("msg"), 1, r.getInt("state"));
        return r.getJSONObject("data");
    }

    /** a and b become friends: a asks, b accepts (user_confirmFriend as b, acceptInvitation in the hub). */
    private static void befriend(JSONObject a, JSONObject b) throws Exception {
        JSONObject asked = ask(a, b, "你好");
        JSONObject r = AppDriver.act("user_confirmFriend", new JSONObject().put("remark", "")
                .put("relationshipid", asked.getString("relationshipid")), b.getString("accountid"));
        assertEquals(r.optString("msg"), 1, r.getInt("state"));
        EMClient.getInstance().login(b.getString("easemob_account"), "x", new NoCallBack());
        EMClient.getInstance().contactManager().acceptInvitation(a.getString("easemob_account"));
        EMClient.getInstance().logout(true);
    }

    /** The names of the account's friends, as user_friendList gives them. */
    private static List<String> friends(JSONObject who) throws Exception {
        JSONArray list = acted("user_friendList", new JSONObject().put("roleid", who.getString("accountid")));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) names.add(list.getJSONObject(i).getString("friend_name"));
        return names;
    }

    /** The account's contacts in the chat hub. */
    private static List<String> hubContacts(JSONObject who) throws Exception {
        EMClient.getInstance().login(who.getString("easemob_account"), "x", new NoCallBack());
        List<String> contacts = EMClient.getInstance().contactManager().getAllContactsFromServer();
        EMClient.getInstance().logout(true);
        return contacts;
    }

    @Before
    public void reset() {
        UserEntity.clearEntity();
        Config.fiendList.clear();
        EMClient.getInstance().logout(true);
    }

    @Test
    public void addFriendByPhoneSearch() throws Exception {
        String phoneA = AppDriver.newPhone();
        String phoneB = AppDriver.newPhone();
        JSONObject a = person(phoneA, "张老板", 1);
        JSONObject b = person(phoneB, "李大厂", 2);
        AppDriver app = loginAs(phoneA);

        app.tap(R.id.iv_app_top_right_ic1).click(R.id.tv_app_add_friend);
        assertEquals("SearchFgm", app.screen());
        app.type(R.id.et_app_top_search_content, phoneB);
        ((TextView) app.view(R.id.et_app_top_search_content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle().pick("李大厂");
        assertEquals("MaillistStrangerDetailFgm", app.screen());
        app.click(R.id.btn_app_add_message);
        assertEquals("MaillistApplyFgm", app.screen());
        app.type(R.id.et_app_addfriend, "我是张老板").click(R.id.tv_app_top_right_txt);

        // The server holds the request for B, from A, with A's words.
        JSONArray asked = acted("user_newFriend", new JSONObject().put("roleid", b.getString("accountid")));
        assertEquals(1, asked.length());
        assertEquals(a.getString("easemob_account"), asked.getJSONObject(0).getString("role_easemob"));
        assertEquals("我是张老板", asked.getJSONObject(0).getString("description"));
        // The chat hub hands B the invitation when B logs in.
        final List<String> invited = new ArrayList<>();
        EMClient.getInstance().contactManager().setContactListener(new Recorder(invited));
        EMClient.getInstance().login(b.getString("easemob_account"), "x", new NoCallBack());
        assertEquals(a.getString("easemob_account") + " 我是张老板", invited.get(0));
    }

    @Test
    public void acceptFriendRequest() throws Exception {
        String phoneA = AppDriver.newPhone();
        String phoneB = AppDriver.newPhone();
        JSONObject a = person(phoneA, "张老板", 1);
        JSONObject b = person(phoneB, "李大厂", 2);
        ask(a, b, "我是张老板");
        AppDriver app = loginAs(phoneB);

        contacts(app).tap(R.id.lyo_app_new_friend);
        assertEquals("MessageNewFriendfgm", app.screen());
        app.click(R.id.tv_app_add);

        assertTrue(app.view(R.id.tv_app_add).isSelected());
        assertEquals(java.util.Collections.singletonList("李大厂"), friends(a));
        assertEquals(java.util.Collections.singletonList("张老板"), friends(b));
        assertEquals(java.util.Collections.singletonList(b.getString("easemob_account")), hubContacts(a));
        assertEquals(0, acted("user_newFriend", new JSONObject().put("roleid", b.getString("accountid"))).length());
    }

    @Test
    public void onlyTheAskedAccountConfirms() throws Exception {
        JSONObject a = person(AppDriver.newPhone(), "张老板", 1);
        JSONObject b = person(AppDriver.newPhone(), "李大厂", 2);
        JSONObject asked = ask(a, b, "你好");

        JSONObject r = AppDriver.act("user_confirmFriend", new JSONObject().put("remark", "")
                .put("relationshipid", asked.getString("relationshipid")), a.getString("accountid"));

        assertEquals(0, r.getInt("state"));
        assertTrue(friends(a).isEmpty());
    }

    @Test
    public void browseContactsAndViewOne() throws Exception {
        String phoneA = AppDriver.newPhone();
        JSONObject a = person(phoneA, "张老板", 1);
        JSONObject b = person(AppDriver.newPhone(), "李大厂", 2);
        befriend(a, b);
        AppDriver app = loginAs(phoneA);

        contacts(app).pick("李大厂");

        assertEquals("MaillistStrangerDetailFgm", app.screen());
        assertEquals("李大厂", ((TextView) app.view(R.id.tv_app_friend_name)).getText().toString());
        assertEquals("ta是大厂", ((TextView) app.view(R.id.tv_app_friend_type)).getText().toString());
        assertEquals(android.view.View.VISIBLE, app.view(R.id.btn_app_session).getVisibility());
    }

    @Test
    public void deleteFriend() throws Exception {
        String phoneA = AppDriver.newPhone();
        JSONObject a = person(phoneA, "张老板", 1);
        JSONObject b = person(AppDriver.newPhone(), "李大厂", 2);
        befriend(a, b);
        AppDriver app = loginAs(phoneA);

        contacts(app).pick("李大厂").click(R.id.btn_app_dele).click(R.id.btn_app_delete_sure);

        assertEquals("HomeFgm", app.screen());
        assertTrue(friends(a).isEmpty());
        assertTrue(friends(b).isEmpty());
        assertTrue(hubContacts(b).isEmpty());
    }

    @Test
    public void editRemarkAndMoveToGroup() throws Exception {
        String phoneA = AppDriver.newPhone();
        JSONObject a = person(phoneA, "张老板", 1);
        JSONObject b = person(AppDriver.newPhone(), "李大厂", 2);
        befriend(a, b);
        JSONObject added = AppDriver.act("group_add", new JSONObject().put("alias", "面料厂").put("refid", a.getString("roleid")));
        assertEquals(added.optString("msg"), 1, added.getInt("state"));
        AppDriver app = loginAs(phoneA);
        contacts(app).pick("李大厂");

        app.click(R.id.lyo_app_modify_remark).type(R.id.et_app_content, "老李").click(R.id.btn_app_sure);
        app.click(R.id.lyo_app_move_group).pick("面料厂").click(R.id.btn_app_ingroup_sure);

        JSONObject row = acted("user_friendList", new JSONObject().put("roleid", a.getString("accountid"))).getJSONObject(0);
        assertEquals("老李", row.getString("remark"));
        assertEquals("面料厂", row.getString("alias"));
        assertEquals("老李", ((TextView) app.view(R.id.tv_app_remark_name)).getText().toString());
    }

    private static class Recorder implements EMContactListener {
        private final List<String> invited;

        Recorder(List<String> invited) {
            this.invited = invited;
        }

        @Override
        public void onContactAdded(String username) {
        }

        @Override
        public void onContactDeleted(String username) {
        }

        @Override
        public void onContactInvited(String username, String reason) {
            invited.add(username + " " + reason);
        }

        @Override
        public void onFriendRequestAccepted(String username) {
        }

        @Override
        public void onFriendRequestDeclined(String username) {
        }
    }

    private static class NoCallBack implements com.hyphenate.EMCallBack {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String error) {
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    }
}
