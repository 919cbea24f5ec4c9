/*
 * Drives the app's contact, group, partner, chat and search flows under Robolectric. Every test
 * first builds accounts on the server with person or personIn, through AppDriver's register and
 * act calls, and most link them in the EMClient chat client and then log one of them in through
 * the login screen. Helpers such as ask, befriend and say set up that state. The readers friends,
 * partners, groups and hubContacts fetch it back for assertions, while contacts, row and the
 * view-tree walkers steer the screens. The chat client is one shared instance, so the helpers log
 * in as an account, act and log out, and reset logs it out before each test.
 */
package com.seltalia.jobs;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Contacts, groups, messages and chat (jobs N1-N10, M1-M4): two accounts made through the server's
 * acts, one of them driven in the app from the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    /** One account with a role: its user (account + role fields) as the server gives it. */
    private static JSONObject person(String phone, String truename, int reftype) throws Exception {
        // Every account gets the password "secret1", which loginAs types back in, so the two must
        // stay equal.
        JSONObject user = AppDriver.register(phone, "secret1");
        // The role is keyed to the new account's id. The reftype values used below (1, 2, 3, 5)
        // give the kinds of party that the screens tell apart.
        JSONObject role = AppDriver.act("role_register", new JSONObject().put("refid", user.getString("accountid"))
                .put("reftype", reftype).put("truename", truename));
        // A state of 1 is what every act call here treats as success. The server's msg becomes the
        // assertion message, so a refusal shows its reason.
        assertEquals(role.optString("msg"), 1, role.getInt("state"));
        // found by phone in the add-friend search
        JSONObject allowed = AppDriver.act("user_allow_search", new JSONObject()
                .put("roleid", role.getJSONObject("data").getString("roleid")).put("allow_search", true));
        assertEquals(allowed.optString("msg"), 1, allowed.getInt("state"));
        // Returns the role's data object. The helpers below read accountid, roleid and
        // easemob_account from it.
        return role.getJSONObject("data");
    }

    /**
     * Fails at once unless the login lands on HomeFgm. An account without a role stops on role
     * setup instead, so callers must have run person for this phone.
     */
    private static AppDriver loginAs(String phone) {
        AppDriver app = new AppDriver().launchToLogin();
        app.type(R.id.et_app_user_phone, phone).type(R.id.et_app_user_password, "secret1").click(R.id.bt_app_login);
        assertEquals("HomeFgm", app.screen());
        return app;
    }

    /** The Msg tab's contacts page: its title tab, then the page's slide (drawn frames end it; nothing draws here). */
    private static AppDriver contacts(AppDriver app) {
        // The wait lets the tab switch run before the page's scroll is finished by hand.
        app.tap(R.id.tv_app_top_middle_right).waitFor(1000);
        endSlides(app.top().getWindow().getDecorView());
        return app.settle();
    }

    /**
     * Recurses through the whole view tree, so a ViewPager nested at any depth gets its scroll
     * computed. Views that are not ViewPagers are only walked through.
     */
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

    /**
     * Asserts success and returns data as an array. A data field that is an object or missing
     * throws a JSONException instead.
     */
    private static JSONArray acted(String act, JSONObject param) throws Exception {
        JSONObject r = AppDriver.act(act, param);
        assertEquals(r.optString("msg"), 1, r.getInt("state"));
        return r.getJSONArray("data");
    }

    /** from asks to, in the chat hub (as MaillistApplyFgm does) and on the server (user_group); returns the relationship. */
    private static JSONObject ask(JSONObject from, JSONObject to, String words) throws Exception {
        // The hub side of the request goes through EMClient. NoCallBack ignores any login error,
        // so a failure here only shows through later assertions.
        EMClient.getInstance().login(from.getString("easemob_account"), "x", new NoCallBack());
        EMClient.getInstance().contactManager().addContact(to.getString("easemob_account"), words);
        // Logging out leaves the shared client with no user, so the next helper's login starts
        // clean.
        EMClient.getInstance().logout(true);
        // The server side of the request: friendid is the asked account and refid the asker. The
        // returned data carries the relationshipid that befriend confirms.
        JSONObject r = AppDriver.act("user_group", new JSONObject().put("friendid", to.getString("accountid"))
                .put("refid", from.getString("accountid")).put("description", words));
        assertEquals(r.optString("msg"), 1, r.getInt("state"));
        return r.getJSONObject("data");
    }

    /** a and b become friends: a asks, b accepts (user_confirmFriend as b, acceptInvitation in the hub). */
    private static void befriend(JSONObject a, JSONObject b) throws Exception {
        JSONObject asked = ask(a, b, "你好");
        // The last argument makes the confirmation act as b, the asked account.
        // onlyTheAskedAccountConfirms shows that acting as a gets state 0.
        JSONObject r = AppDriver.act("user_confirmFriend", new JSONObject().put("remark", "")
                .put("relationshipid", asked.getString("relationshipid")), b.getString("accountid"));
        assertEquals(r.optString("msg"), 1, r.getInt("state"));
        // The server and the hub keep separate friend lists, so b also accepts a's chat id in
        // EMClient. hubContacts reads that list back.
        EMClient.getInstance().login(b.getString("easemob_account"), "x", new NoCallBack());
        EMClient.getInstance().contactManager().acceptInvitation(a.getString("easemob_account"));
        EMClient.getInstance().logout(true);
    }

    /** The names of the account's friends, as user_friendList gives them. */
    private static List<String> friends(JSONObject who) throws Exception {
        // Takes friend_name from each row in the server's order. An account with no friends gives
        // an empty list.
        JSONArray list = acted("user_friendList", new JSONObject().put("roleid", who.getString("accountid")));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) names.add(list.getJSONObject(i).getString("friend_name"));
        return names;
    }

    /** The account's contacts in the chat hub. */
    private static List<String> hubContacts(JSONObject who) throws Exception {
        // A temporary login is needed because the contact list is read from the server for whoever
        // is logged in. The client ends logged out.
        EMClient.getInstance().login(who.getString("easemob_account"), "x", new NoCallBack());
        List<String> contacts = EMClient.getInstance().contactManager().getAllContactsFromServer();
        EMClient.getInstance().logout(true);
        return contacts;
    }

    /** from sends to a text message through the chat hub, as from's chat screen does. */
    private static void say(JSONObject from, JSONObject to, String text) throws Exception {
        // The current user is remembered so that a session already open is logged back in
        // afterwards. With none, the client ends logged out.
        String was = EMClient.getInstance().getCurrentUser();
        EMClient.getInstance().login(from.getString("easemob_account"), "x", new NoCallBack());
        // The message is addressed to the recipient's chat id, not to its account id.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, to.getString("easemob_account")));
        EMClient.getInstance().logout(true);
        if (was != null) EMClient.getInstance().login(was, "x", new NoCallBack());
    }

    /** The first text box of the top screen (the chat input has no id). */
    private static EditText firstEdit(android.view.View v) {
        // Depth-first, so the first shown EditText in layout order wins. Hidden boxes are skipped,
        // and null comes back if none is shown.
        if (v instanceof EditText && v.isShown()) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** a (logged in) opens the chat with the friend named name: contacts › row › 发消息. */
    private static AppDriver chatWith(AppDriver app, String name) {
        // Goes from the contacts page to the friend's detail screen and taps its session button.
        // Each test that uses this made name a friend with befriend first.
        contacts(app).pick(name).click(R.id.btn_app_session);
        assertEquals("ChatFragment", app.screen());
        return app;
    }

    @Test
    public void seeConversationsAndDeleteOne() throws Exception {
        String phoneA = AppDriver.newPhone();
        JSONObject a = person(phoneA, "张老板", 1);
        JSONObject b = person(AppDriver.newPhone(), "李大厂", 2);
        befriend(a, b);
        // b writes before a logs in, so a's home screen must list the conversation on its first
        // load.
        say(b, a, "明天出货");
        AppDriver app = loginAs(phoneA);

        assertTrue(app.texts().toString(), app.texts().contains("李大厂"));
        assertTrue(app.texts().contains("明天出货"));
        // Long-pressing the conversation row offers the delete confirmation.
        app.longPick("李大厂").click(R.id.btn_app_delete_sure);

        assertTrue(!app.texts().contains("明天出货"));
        // Deleting also clears the chat client's local store, not only the list on screen.
        assertTrue(EMClient.getInstance().chatManager().getAllConversations().isEmpty());
    }

    /** M1: a small factory's message tab shows 代办 and 提醒 (no 生意圈) and updates them on login and on each resume without a crash. */
    @Test
    public void messageTabResumesWithoutCrash() throws Exception {
        String phone = AppDriver.newPhone();
        // Uses reftype 3, the small factory this test is about, whose tab has no 生意圈 entry.
        person(phone, "李小厂", 3);
        AppDriver app = loginAs(phone);
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("代办", "提醒")));
        assertTrue(!app.texts().contains("生意圈"));

        app.pick("代办");
        assertEquals("AgencyFgm", app.screen());
        // Coming back to HomeFgm resumes the message tab, which refreshes its entries. A crash
        // toast would show up in ShadowToast.
        app.back();
        assertEquals("HomeFgm", app.screen());
        assertTrue(!org.robolectric.shadows.ShadowToast.showedToast("crash"));
    }

    @Test
    public void chatWithAPartner() throws Exception {
        String phoneA = AppDriver.newPhone();
        JSONObject a = person(phoneA, "张老板", 1);
        JSONObject b = person(AppDriver.newPhone(), "李大厂", 2);
        befriend(a, b);
        AppDriver app = chatWith(loginAs(phoneA), "李大厂");

        // The chat input has no id, so it is found by walking the decor view. If it is not shown,
        // firstEdit returns null and this line throws.
        firstEdit(app.top().getWindow().getDecorView()).setText("下周要500件");
        app.settle().pick("发送");

        // the title names the partner; senders show as the app names them, not by their chat ids
        assertEquals("李大厂", ((TextView) app.view(R.id.tv_app_top_name)).getText().toString());
        assertTrue(app.texts().contains("下周要500件"));
        // Senders must appear under app names, so a's raw chat id must not be among the texts.
        assertFalse(app.texts().toString(), app.texts().contains(a.getString("easemob_account")));
        final List<String> got = new ArrayList<>();
        // The listener is registered before b logs in, so messages handed over at that login are
        // recorded as "<sender chat id> <text>".
        EMClient.getInstance().chatManager().addMessageListener(new com.hyphenate.EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                for (EMMessage m : messages) got.add(m.getFrom() + " " + ((EMTextMessageBody) m.getBody()).getMessage());
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        });
        EMClient.getInstance().logout(true);
        EMClient.getInstance().login(b.getString("easemob_account"), "x", new NoCallBack());
        // Exactly one message from a is expected, with the text typed above. A second copy or a
        // different sender fails the comparison.
        assertEquals(java.util.Collections.singletonList(a.getString("easemob_account") + " 下周要500件"), got);
        // b has not opened the conversation, so its one message still counts as unread.
        assertEquals(1, EMClient.getInstance().chatManager().getConversation(a.getString("easemob_account")).getUnreadMsgCount());
    }

    @Test
    public void chatMenuOpensBusinessDocuments() throws Exception {
        String phoneA = AppDriver.newPhone();
        JSONObject a = person(phoneA, "张老板", 1);
        JSONObject b = person(AppDriver.newPhone(), "李大厂", 2);
        befriend(a, b);
        AppDriver app = chatWith(loginAs(phoneA), "李大厂");

        // Each pair is a menu label and the screen it should open. The label doubles as the
        // assertion message.
        String[][] items = {{"发货列表", "SmallFactoryListFilterFgm"}, {"裁床单", "TailorListFilterFgm"}, {"账单", "WorkFactoryBillDetailsFgm"}};
        // The menu is opened once. After each back, the loop picks the next label without tapping
        // "+" again, so the menu must still be showing on the chat screen.
        app.pick("+");
        for (String[] item : items) {
            app.pick(item[0]);
            assertEquals(item[0], item[1], app.screen());
            app.back();
            assertEquals("ChatFragment", app.screen());
        }
    }

    /** The names of the account's partners (its 正在合作 group), as user_partner gives them. */
    private static List<String> partners(JSONObject who) throws Exception {
        // An empty type is sent with the request. Names come back in the server's order.
        JSONArray list = acted("user_partner", new JSONObject().put("roleid", who.getString("accountid")).put("type", ""));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) names.add(list.getJSONObject(i).getString("friend_name"));
        return names;
    }

    @Test
    public void maintainCooperatingPartners() throws Exception {
        String phoneA = AppDriver.newPhone();
        JSONObject a = person(phoneA, "张老板", 1);
        JSONObject b = person(AppDriver.newPhone(), "李大厂", 2);
        befriend(a, b);
        AppDriver app = loginAs(phoneA);

        contacts(app).pick("正在合作");
        assertEquals("MessageCooperationFgm", app.screen());
        // The add button opens the person picker. Confirming there only returns to the cooperation
        // screen, and the second top-right tap saves the partner to the server.
        app.click(R.id.btn_app_add_group);
        assertEquals("MessageSelectPersonFgm", app.screen());
        app.pick("李大厂").click(R.id.tv_app_top_right_txt);
        assertEquals("MessageCooperationFgm", app.screen());
        app.click(R.id.tv_app_top_right_txt);
        assertEquals(java.util.Collections.singletonList("李大厂"), partners(a));

        // The contacts page is reopened so the partner list is loaded again. Removing the partner
        // must leave the friendship itself in place.
        contacts(app).pick("正在合作").longPick("李大厂").click(R.id.btn_app_delete_sure);
        assertTrue(partners(a).isEmpty());
        assertEquals(java.util.Collections.singletonList("李大厂"), friends(a));
    }

    /** Taps (or long-presses) the row of a list (an AdapterView, whose rows take item clicks) showing text. */
    private static AppDriver row(AppDriver app, String text, boolean longPress) {
        // Finds the first shown text starting with text, then climbs until the view's parent is an
        // AdapterView, so v ends up as the list's row and not a label inside it.
        android.view.View v = find(app.top().getWindow().getDecorView(), text);
        // Reaching the window's root gives a parent that is not a View, which sets v to null and
        // ends the climb.
        while (v != null && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null;
        }
        if (v == null) throw new AssertionError("no list row showing " + text + " in " + app.texts());
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        if (longPress) {
            // A long press calls the list's listener directly, so it throws if the list has none.
            list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
        } else {
            // performItemClick goes through the list's item-click listener with the row's real
            // position and id.
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        return app.settle();
    }

    private static android.view.View find(android.view.View v, String text) {
        // Hidden subtrees are skipped whole, so text on a page not showing cannot be matched.
        if (!v.isShown()) return null;
        // A prefix match, so a label with more text after the name still matches. The first match
        // in depth-first order wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The account's groups as group_list_name gives them: alias → member names. */
    private static java.util.Map<String, List<String>> groups(JSONObject who) throws Exception {
        JSONArray list = acted("group_list_name", new JSONObject().put("roleid", who.getString("accountid")));
        // A LinkedHashMap keeps the server's order. If two groups share an alias, the later one
        // replaces the earlier.
        java.util.Map<String, List<String>> out = new java.util.LinkedHashMap<>();
        for (int i = 0; i < list.length(); i++) {
            List<String> names = new ArrayList<>();
            JSONArray members = list.getJSONObject(i).getJSONArray("names");
            for (int k = 0; k < members.length(); k++) names.add(members.getJSONObject(k).getString("friend_name"));
            out.put(list.getJSONObject(i).getString("alias"), names);
        }
        return out;
    }

    @Test
    public void manageMyGroups() throws Exception {
        String phoneA = AppDriver.newPhone();
        JSONObject a = person(phoneA, "张老板", 1);
        JSONObject b = person(AppDriver.newPhone(), "李大厂", 2);
        befriend(a, b);
        befriend(a, person(AppDriver.newPhone(), "王小厂", 3));
        AppDriver app = loginAs(phoneA);

        contacts(app).pick("我的群组");
        assertEquals("MessageMyGroupFgm", app.screen());
        app.click(R.id.btn_app_add_group);
        assertEquals("MessageAddGroupFgm", app.screen());
        // The group is named before any member is added.
        app.click(R.id.tv_app_modify_name).type(R.id.et_app_content, "面料群").click(R.id.btn_app_sure);
        // Picks 李大厂 and confirms in the picker. The following top-right tap saves the group, after
        // which the app is back on MessageMyGroupFgm.
        app.click(R.id.btn_app_add_group).pick("李大厂").click(R.id.tv_app_top_right_txt);
        app.click(R.id.tv_app_top_right_txt);
        assertEquals("MessageMyGroupFgm", app.screen());
        assertEquals(java.util.Collections.singletonList("李大厂"), groups(a).get("面料群"));

        // Opens the saved group, removes its only member, then adds 王小厂 and saves again. The
        // server must end with 王小厂 alone.
        row(app, "面料群", false).longPick("李大厂").click(R.id.btn_app_delete_sure);
        app.click(R.id.btn_app_add_group).pick("王小厂").click(R.id.tv_app_top_right_txt);
        app.click(R.id.tv_app_top_right_txt);
        assertEquals(java.util.Collections.singletonList("王小厂"), groups(a).get("面料群"));

        // Long-pressing the group row and confirming deletes the whole group. Both friends must
        // survive, in the order 李大厂, 王小厂.
        row(app, "面料群", true).click(R.id.btn_app_sure);
        assertTrue(!groups(a).containsKey("面料群"));
        assertEquals(java.util.Arrays.asList("李大厂", "王小厂"), friends(a));
    }

    /** person, with its profile's area (a district code of the app's area list), scale and specialty (option codes). */
    private static JSONObject personIn(String truename, int reftype, int area, int scale, int specialty) throws Exception {
        // Returns the role data from person, not the update's answer, so the codes set here are
        // not in the returned object.
        JSONObject p = person(AppDriver.newPhone(), truename, reftype);
        JSONObject r = AppDriver.act("user_update", new JSONObject().put("accountid", p.getString("accountid"))
                .put("roleid", p.getString("roleid")).put("area_code", area).put("scale_code", scale).put("specialty_code", specialty));
        assertEquals(r.optString("msg"), 1, r.getInt("state"));
        return p;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") // a phone's screen, so the list shows all its rows
    public void findPartnersByRoleAreaScaleAndSkill() throws Exception {
        String phoneA = AppDriver.newPhone();
        person(phoneA, "张老板", 1);
        // Each other profile differs from 吴中大厂 in one field: 吴中小厂 in scale, 吴中牛仔厂 in specialty,
        // 吴中采购 in reftype and 西湖小厂 in area. Each filter step below drops the one it targets.
        personIn("吴中大厂", 2, 320506, 10003, 20008); // 30-50人, 针织
        personIn("吴中小厂", 3, 320506, 10001, 20008);
        personIn("吴中牛仔厂", 2, 320506, 10003, 20009);
        personIn("吴中采购", 5, 320506, 10003, 20008);
        personIn("西湖小厂", 3, 330106, 10003, 20008);
        AppDriver app = loginAs(phoneA);

        app.tap(R.id.iv_app_top_right_ic1).click(R.id.tv_app_add_nearby);
        assertEquals("SeekFgm", app.screen());
        app.click(R.id.lyo_app_factory);
        assertEquals("SeekSearchFgm", app.screen());
        // The factory search shows its filter bar, and the buyer search checked at the end hides
        // it.
        assertEquals(android.view.View.VISIBLE, app.view(R.id.lyo_app_seek_search_head).getVisibility());
        // The three pickers choose province, city and district in turn. The area filter leaves out
        // 西湖小厂, and the factory search leaves out the buyer 吴中采购.
        app.click(R.id.lyo_app_address).pick(R.id.vp_valuepicker_1, "江苏省").pick(R.id.vp_valuepicker_2, "苏州市")
                .pick(R.id.vp_valuepicker_3, "吴中区").pick("确认");
        List<String> shown = app.texts();
        assertTrue(shown.toString(), shown.containsAll(List.of("吴中大厂", "吴中小厂", "吴中牛仔厂")));
        assertTrue(!shown.contains("吴中采购") && !shown.contains("西湖小厂"));

        // The scale step drops 吴中小厂. The specialty step after it drops 吴中牛仔厂, leaving 吴中大厂.
        app.click(R.id.lyo_app_factory).pick(R.id.vp_valuepicker_1, "30-50人").pick("确认");
        assertTrue(app.texts().contains("吴中牛仔厂") && !app.texts().contains("吴中小厂"));
        app.click(R.id.lyo_app_type).pick(R.id.vp_valuepicker_1, "针织").pick("确认");
        assertTrue(app.texts().contains("吴中大厂") && !app.texts().contains("吴中牛仔厂"));
        app.pick("吴中大厂");
        assertEquals("MaillistStrangerDetailFgm", app.screen());
        assertEquals("吴中大厂", ((TextView) app.view(R.id.tv_app_friend_name)).getText().toString());

        // buyers: no factory bar, each row names the buyer
        app.back().back();
        assertEquals("SeekFgm", app.screen());
        app.click(R.id.lyo_app_buyer);
        assertEquals("SeekSearchFgm", app.screen());
        assertEquals(android.view.View.GONE, app.view(R.id.lyo_app_seek_search_head).getVisibility());
        assertTrue(app.texts().toString(), app.texts().contains("吴中采购"));
    }

    /** The first view of the class in the tree. */
    private static <T> T first(android.view.View v, Class<T> cls) {
        // Unlike find and firstEdit, hidden views are matched too. Null comes back if the tree
        // holds none of the class.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T e = first(((android.view.ViewGroup) v).getChildAt(i), cls);
                if (e != null) return e;
            }
        }
        return null;
    }

    /** A camera preview frame (NV21: luminance, then grey chroma) showing the QR code of text. */
    private static byte[] qrFrame(String text, int size) throws Exception {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size);
        // NV21 takes width times height luminance bytes plus half that again for chroma. For 240
        // that is 57600 + 28800 = 86400 bytes.
        byte[] frame = new byte[size * size * 3 / 2];
        // 128 is neutral chroma, so the frame decodes as pure grey. The luminance part is
        // overwritten below.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size; y++) {
            // Rows are stored one after another, with index y * size + x. Dark modules get 0 and
            // light ones 255, giving full contrast.
            for (int x = 0; x < size; x++) frame[y * size + x] = (byte) (m.get(x, y) ? 0 : 255);
        }
        return frame;
    }

    @Test
    public void addFriendByScanningQr() throws Exception {
        String phoneA = AppDriver.newPhone();
        person(phoneA, "张老板", 1);
        String phoneB = AppDriver.newPhone();
        person(phoneB, "李大厂", 2);
        AppDriver app = loginAs(phoneA);
        // Camera permission is granted before the scan screen opens, so the capture view can start
        // its camera.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.CAMERA);

        app.tap(R.id.iv_app_top_right_ic1).click(R.id.tv_app_add_scan);
        assertEquals("QRCodeFgm", app.screen());
        // the camera shows B's card (MineFgm's QR: "shuoyuroleid:" and the account); the view decodes the frame
        qrcode.CaptureView capture = first(app.top().getWindow().getDecorView(), qrcode.CaptureView.class);
        // The camera is a private field, read through reflection.
        android.hardware.Camera camera = org.robolectric.util.ReflectionHelpers.getField(capture, "camera");
        android.hardware.Camera.Parameters params = camera.getParameters();
        // The preview size is set to match the 240-by-240 frame built below, so the frame and the
        // camera's parameters agree.
        params.setPreviewSize(240, 240);
        camera.setParameters(params);
        // The frame is handed to the view as if the camera had delivered it. The text is the card
        // format named in the comment above, carrying B's phone.
        capture.onPreviewFrame(qrFrame("shuoyuroleid:" + phoneB, 240), camera);
        // Waits up to 50 × 100 ms, about five seconds, for the screen to change, settling after
        // each sleep. It stops as soon as QRCodeFgm is gone.
        for (int i = 0; i < 50 && "QRCodeFgm".equals(app.screen()); i++) {
            Thread.sleep(100);
            app.settle();
        }

        assertEquals("MaillistStrangerDetailFgm", app.screen());
        assertEquals("李大厂", ((TextView) app.view(R.id.tv_app_friend_name)).getText().toString());
        // The add button is showing because A and B are not friends yet.
        assertEquals(android.view.View.VISIBLE, app.view(R.id.btn_app_add_message).getVisibility());
    }

    @Test
    public void searchOwnContacts() throws Exception {
        String phoneA = AppDriver.newPhone();
        JSONObject a = person(phoneA, "张老板", 1);
        befriend(a, person(AppDriver.newPhone(), "李大厂", 2));
        befriend(a, person(AppDriver.newPhone(), "王小厂", 3));
        AppDriver app = loginAs(phoneA);

        app.tap(R.id.iv_app_top_left);
        assertEquals("SearchUserFgm", app.screen());
        app.type(R.id.et_app_top_search_content, "李");
        ((TextView) app.view(R.id.et_app_top_search_content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle();

        assertTrue(app.texts().toString(), app.texts().contains("李大厂"));
        assertTrue(!app.texts().contains("王小厂"));
        app.pick("李大厂");
        assertEquals("MaillistStrangerDetailFgm", app.screen());
        // Back returns to the results, where 查看全部 opens the full record list for the same query.
        app.back().pick("查看全部");
        assertEquals("SearchRecordFgm", app.screen());
        assertTrue(app.texts().toString(), app.texts().contains("李大厂") && !app.texts().contains("王小厂"));
        // A new query on the record screen must replace its results, not add to them.
        app.type(R.id.et_app_top_search_content, "王");
        ((TextView) app.view(R.id.et_app_top_search_content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle();
        assertTrue(app.texts().toString(), app.texts().contains("王小厂") && !app.texts().contains("李大厂"));
    }

    @Before
    public void reset() {
        // Clears the cached user, Config's friend list and the chat session, so no test starts
        // with another test's login or contacts.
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
        // A stranger's detail screen offers the add button, which opens the request form.
        app.click(R.id.btn_app_add_message);
        assertEquals("MaillistApplyFgm", app.screen());
        app.type(R.id.et_app_addfriend, "我是张老板").click(R.id.tv_app_top_right_txt);

        // The server holds the request for B, from A, with A's words.
        JSONArray asked = acted("user_newFriend", new JSONObject().put("roleid", b.getString("accountid")));
        // Exactly one pending request, so a repeated submit would fail here.
        assertEquals(1, asked.length());
        assertEquals(a.getString("easemob_account"), asked.getJSONObject(0).getString("role_easemob"));
        assertEquals("我是张老板", asked.getJSONObject(0).getString("description"));
        // The chat hub hands B the invitation when B logs in.
        final List<String> invited = new ArrayList<>();
        // The listener is set before b logs in, so an invitation handed over at login is caught.
        EMClient.getInstance().contactManager().setContactListener(new Recorder(invited));
        EMClient.getInstance().login(b.getString("easemob_account"), "x", new NoCallBack());
        // The entry is "<sender chat id> <reason>". get(0) throws if nothing arrived.
        assertEquals(a.getString("easemob_account") + " 我是张老板", invited.get(0));
    }

    @Test
    public void acceptFriendRequest() throws Exception {
        String phoneA = AppDriver.newPhone();
        String phoneB = AppDriver.newPhone();
        JSONObject a = person(phoneA, "张老板", 1);
        JSONObject b = person(phoneB, "李大厂", 2);
        // Only the request is made, with no confirmation, so b's contacts page must show it as
        // new.
        ask(a, b, "我是张老板");
        AppDriver app = loginAs(phoneB);

        contacts(app);
        // The badge counts pending requests, and exactly one was made.
        assertEquals("1", ((TextView) app.view(R.id.tv_app_new_friend_sign)).getText().toString());
        app.pick("新的朋友");
        assertEquals("MessageNewFriendfgm", app.screen());
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("张老板", "我是张老板")));
        app.click(R.id.tv_app_add);

        // The button reads as selected once the request is accepted.
        assertTrue(app.view(R.id.tv_app_add).isSelected());
        assertEquals(java.util.Collections.singletonList("李大厂"), friends(a));
        assertEquals(java.util.Collections.singletonList("张老板"), friends(b));
        // The accept must also reach the hub, making b a's only chat contact.
        assertEquals(java.util.Collections.singletonList(b.getString("easemob_account")), hubContacts(a));
        // The accepted request must leave b's pending list, which comes back empty.
        assertEquals(0, acted("user_newFriend", new JSONObject().put("roleid", b.getString("accountid"))).length());
    }

    @Test
    public void onlyTheAskedAccountConfirms() throws Exception {
        JSONObject a = person(AppDriver.newPhone(), "张老板", 1);
        JSONObject b = person(AppDriver.newPhone(), "李大厂", 2);
        JSONObject asked = ask(a, b, "你好");

        // The asker, a, tries to confirm its own request.
        JSONObject r = AppDriver.act("user_confirmFriend", new JSONObject().put("remark", "")
                .put("relationshipid", asked.getString("relationshipid")), a.getString("accountid"));

        // State 0 is the refusal, and no friendship must result from it.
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
        // The type line follows b's reftype 2.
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

        // Deleting from the detail screen and confirming returns to HomeFgm.
        contacts(app).pick("李大厂").click(R.id.btn_app_dele).click(R.id.btn_app_delete_sure);

        assertEquals("HomeFgm", app.screen());
        assertTrue(friends(a).isEmpty());
        // Both sides lose the friendship on the server, and b's hub contacts are emptied too.
        assertTrue(friends(b).isEmpty());
        assertTrue(hubContacts(b).isEmpty());
    }

    @Test
    public void editRemarkAndMoveToGroup() throws Exception {
        String phoneA = AppDriver.newPhone();
        JSONObject a = person(phoneA, "张老板", 1);
        JSONObject b = person(AppDriver.newPhone(), "李大厂", 2);
        befriend(a, b);
        // The group is created on the server before login, so the move-group picker can list it.
        JSONObject added = AppDriver.act("group_add", new JSONObject().put("alias", "面料厂").put("refid", a.getString("roleid")));
        assertEquals(added.optString("msg"), 1, added.getInt("state"));
        AppDriver app = loginAs(phoneA);
        contacts(app).pick("李大厂");

        app.click(R.id.lyo_app_modify_remark).type(R.id.et_app_content, "老李").click(R.id.btn_app_sure);
        app.click(R.id.lyo_app_move_group).pick("面料厂").click(R.id.btn_app_ingroup_sure);

        // a has exactly one friend, so row 0 is b.
        JSONObject row = acted("user_friendList", new JSONObject().put("roleid", a.getString("accountid"))).getJSONObject(0);
        assertEquals("老李", row.getString("remark"));
        assertEquals("面料厂", row.getString("alias"));
        // The detail screen shows the new remark without being reopened.
        assertEquals("老李", ((TextView) app.view(R.id.tv_app_remark_name)).getText().toString());
    }

    /**
     * Records only invitations, each as "<username> <reason>". The other contact events are
     * ignored.
     */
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

    /**
     * Ignores every login outcome, so a failed login does not fail a test by itself. Later
     * assertions do.
     */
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
