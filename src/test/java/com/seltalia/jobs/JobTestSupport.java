package com.seltalia.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.hyphenate.chat.EMClient;
import com.seltalia.AppDriver;
import com.seltalia.R;
import com.seltalia.config.Config;
import com.seltalia.entity.UserEntity;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screen and server helpers that the shipment, tailoring, approval and bill job tests share. */
class JobTestSupport {
    /** One account (password secret1) with a role of reftype; returns the role with the account's fields (accountid, easemob_account). */
    static JSONObject person(String phone, String truename, int reftype) throws Exception {
        JSONObject user = AppDriver.register(phone, "secret1");
        JSONObject role = ok(AppDriver.act("role_register", new JSONObject().put("refid", user.getString("accountid"))
                .put("reftype", reftype).put("truename", truename))).getJSONObject("data");
        return role.put("accountid", user.getString("accountid")).put("easemob_account", user.getString("easemob_account"));
    }

    /** The person with this phone logs in from the app's start: HomeFgm. */
    static AppDriver loginAs(String phone) {
        AppDriver app = new AppDriver().launchToLogin();
        app.type(R.id.et_app_user_phone, phone).type(R.id.et_app_user_password, "secret1").click(R.id.bt_app_login);
        assertEquals("HomeFgm", app.screen());
        return app;
    }

    /** a asks b to be friends and b accepts, on the server (user_group, user_confirmFriend) and in the chat hub. */
    static void befriend(JSONObject a, JSONObject b) throws Exception {
        EMClient.getInstance().login(a.getString("easemob_account"), "x", new NoCallBack());
        EMClient.getInstance().contactManager().addContact(b.getString("easemob_account"), "你好");
        EMClient.getInstance().logout(true);
        JSONObject asked = ok(AppDriver.act("user_group", new JSONObject().put("friendid", b.getString("accountid"))
                .put("refid", a.getString("accountid")).put("description", "你好"))).getJSONObject("data");
        ok(AppDriver.act("user_confirmFriend", new JSONObject().put("remark", "")
                .put("relationshipid", asked.getString("relationshipid")), b.getString("accountid")));
        EMClient.getInstance().login(b.getString("easemob_account"), "x", new NoCallBack());
        EMClient.getInstance().contactManager().acceptInvitation(a.getString("easemob_account"));
        EMClient.getInstance().logout(true);
    }

    /** The Msg tab's contacts page: its title tab, then the page's slide. */
    static AppDriver contacts(AppDriver app) {
        return slid(app.tap(R.id.tv_app_top_middle_right));
    }

    /** The Work tab's drawer, slid in by its opener (lyo_app_top_left). */
    static AppDriver workDrawer(AppDriver app) {
        return slid(app.click(R.id.lyo_app_top_left));
    }

    /** The work bench's panel (lyo_app_menu_sale, _factory or _buyer) picked in its drawer, once the drawer has slid away. */
    static AppDriver workPanel(AppDriver app, int menuId) {
        return slid(workDrawer(app).click(menuId));
    }

    /** Waits out the slide (a pager's page, a drawer) the last tap started: drawn frames end it; nothing draws here. */
    private static AppDriver slid(AppDriver app) {
        app.waitFor(1000);
        endSlides(app.top().getWindow().getDecorView());
        return app.settle();
    }

    static void endSlides(View v) {
        if (v instanceof android.support.v4.view.ViewPager || v instanceof android.support.v4.widget.DrawerLayout) {
            v.computeScroll();
            v.computeScroll();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                endSlides(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    static void grids(View v, List<GridView> out) {
        if (v instanceof GridView && v.getId() == R.id.lyo_app_add_sizes) out.add((GridView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) grids(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static String text(AppDriver app, int id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** Types key by key at the cursor, as a keyboard does (the app searches only on typed text). */
    static void typeKeys(AppDriver app, int id, String keys) {
        EditText et = (EditText) app.view(id);
        et.requestFocus();
        for (char c : keys.toCharArray()) {
            et.getText().insert(et.getSelectionStart(), String.valueOf(c));
        }
        app.settle();
    }

    /** Taps the row showing text in the drop-down list (PopMenu) the screen opened last. */
    static void popPick(AppDriver app, String text) {
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no drop-down open", pop != null && pop.isShowing());
        ListView list = pop.getContentView().findViewById(R.id.popwin_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (has(row, text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                app.settle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in the drop-down");
    }

    /** The shown row of a list on the top screen that holds the text. */
    static View row(AppDriver app, String text) {
        List<ListView> lists = new ArrayList<>();
        lists(app.top().getWindow().getDecorView(), lists);
        for (ListView list : lists) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).isShown() && has(list.getChildAt(i), text)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + app.texts());
    }

    static void lists(View v, List<ListView> out) {
        if (v instanceof ListView) out.add((ListView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static boolean has(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static JSONObject ok(JSONObject reply) {
        assertEquals(reply.optString("msg"), 1, reply.optInt("state"));
        return reply;
    }

    static class NoCallBack implements com.hyphenate.EMCallBack {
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
