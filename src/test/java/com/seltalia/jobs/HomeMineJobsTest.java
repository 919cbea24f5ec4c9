/*
 * Drives the app end to end under Robolectric through the home tabs, the work bench, the mine
 * page, settings and child accounts. Each test first builds its data through server acts
 * (withRoles, sell, user_register_son, user_update), logs in through the login screen with home,
 * then taps views through AppDriver. Every test checks both the widgets on screen and what a fresh
 * login or act returns from the server. Every account gets the password secret1, and the helpers
 * home and accountid and many assertions rely on that.
 */
package com.seltalia.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.seltalia.AppDriver;
import com.seltalia.R;
import com.seltalia.entity.OssTokenEntity;
import com.seltalia.entity.UserEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import obj.CFragmentPagerAdapter;
import server.ApiServer;
import server.HomeMineActs;

import static com.seltalia.jobs.JobTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs B1-B3 (home tabs, work bench) and O1-O9 (mine, settings, child accounts), from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMineJobsTest {
    @Before
    public void reset() {
        // Without these three resets, the cached user, the storage token and the chat login from
        // an earlier test would still be set when the next test launches the app.
        UserEntity.clearEntity();
        OssTokenEntity.setEntity(null);
        EMClient.getInstance().logout(true);
    }

    /** Job B1: each role's tabs, in the bar's order, each opening its own page and lighting itself alone. */
    @Test
    public void everyRoleMovesBetweenItsHomeTabs() throws Exception {
        // The role 1 account is registered first so that its account id can serve as the refid of
        // the sub-account registered with auth 300 below.
        String boss = withRoles(AppDriver.newPhone(), 1);
        // Sub-accounts are named after the parent phone with a #1 suffix, and the same name is
        // later used to log in.
        ok(AppDriver.act("user_register_son", new JSONObject().put("refid", accountid(boss)).put("account", boss + "#1")
                .put("pwd", utils.DecodeUtil.getMD5("secret1")).put("auth", "300")));
        // In a debug build the boss also has the customer list, which opens a screen of its own.
        tabs(boss, "消息 MessageHomeFgm", "数据 DataHomeFgm", "工作台 WorkHomeFgm", "客户列表 TBCustomerListFgm", "我的 MineFgm");
        // The child of role 1 gets only three tabs, and the data tab is hidden
        // (childSeesOnlyItsPermittedPanels checks that too).
        tabs(boss + "#1", "消息 MessageHomeFgm", "工作台 WorkHomeFgm", "我的 MineFgm");
        // Roles 2 to 5 each get their own middle tabs, always between the message tab and the mine
        // tab.
        tabs(withRoles(AppDriver.newPhone(), 2), "消息 MessageHomeFgm", "工厂发货 BigFactoryShipmentListFilterFgm",
                "裁床列表 TailorListFilterFgm", "草稿箱 FactoryDraftFgm", "我的 MineFgm");
        tabs(withRoles(AppDriver.newPhone(), 3), "消息 MessageHomeFgm", "外发列表 SmallFactoryListFilterFgm", "草稿箱 SmallFactoryDraftFgm", "我的 MineFgm");
        tabs(withRoles(AppDriver.newPhone(), 4), "消息 MessageHomeFgm", "裁床列表 TailorListFilterFgm", "草稿箱 TailorDraftFgm", "我的 MineFgm");
        tabs(withRoles(AppDriver.newPhone(), 5), "消息 MessageHomeFgm", "采购列表 PurchaseListFilterFgm", "草稿箱 PurchaseDraftFgm", "我的 MineFgm");
    }

    /** Logs in, taps every shown tab of the bottom bar in its order ("label page" each, only the tapped tab selected), logs out. */
    private static void tabs(String phone, String... expected) {
        AppDriver app = home(phone);
        // The bar is found as the parent of the message tab, so the loop walks every tab, hidden
        // ones included.
        ViewGroup bar = (ViewGroup) app.view(R.id.lyo_app_bottom_message).getParent();
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View tab = bar.getChildAt(i);
            // Hidden tabs are skipped, so they are neither tapped nor listed in seen.
            if (tab.getVisibility() != View.VISIBLE) continue;
            // The label is read from the first child of the tab, which must be a TextView inside a
            // ViewGroup or the cast fails.
            String label = ((TextView) ((ViewGroup) tab).getChildAt(0)).getText().toString();
            app.click(tab.getId());
            // A tab that leaves HomeFgm, such as the customer list, is recorded by its screen name
            // and closed with back. The selection check is skipped for it, because the bar is not
            // on show.
            if (!"HomeFgm".equals(app.screen())) {
                seen.add(label + " " + app.screen());
                app.back();
                continue;
            }
            seen.add(label + " " + page(app));
            // After tapping tab i, only child i may be selected; j runs over every child, hidden
            // ones too.
            for (int j = 0; j < bar.getChildCount(); j++) assertEquals(label + " lights " + j, i == j, bar.getChildAt(j).isSelected());
        }
        // This compares ordered lists, so an extra, missing or reordered tab all fail.
        assertEquals(java.util.Arrays.asList(expected), seen);
        // Logging out returns to the login screen, so the next call of tabs can log in with
        // another phone.
        settings(app).click(R.id.btn_app_exit);
    }

    @Test
    public void workBenchShowsTodaysSalesAndSwitchesPanels() throws Exception {
        String phone = withRoles(AppDriver.newPhone(), 1);
        // The roleid from the login reply becomes the refid for every act in sell.
        String roleid = AppDriver.login(phone, "secret1").getJSONObject("data").getString("roleid");
        // Two bills of 3 and 2 pieces at 80 each give "2单", 5 pieces and 5 × 80 = 400 yuan.
        sell(roleid, 3, 2);
        AppDriver app = home(phone).click(R.id.lyo_app_bottom_wordbench);
        assertEquals("销售", ((TextView) current(app).getView().findViewById(R.id.tv_app_top_name)).getText().toString());
        // formatNumber formats 400.0 the way the app shows money, so the expected text matches
        // however the app renders the amount.
        assertEquals("2单 " + utils.TextUtil.formatNumber(400.0) + "元 5件",
                text(app, R.id.tv_app_text11) + " " + text(app, R.id.tv_app_text22) + " " + text(app, R.id.tv_app_text33));

        // Each panel shows its own buttons and hides those of the other two; the assertions check
        // both sides.
        JobTestSupport.workPanel(app, R.id.lyo_app_menu_factory);
        assertEquals("今日出货量", text(app, R.id.tv_app_text1));
        assertTrue(app.view(R.id.btn_app_daishouhuo).isShown() && app.view(R.id.lyo_app_work_factory_btn1).isShown());
        assertFalse(app.view(R.id.btn_app_dingdanliebiao).isShown() || app.view(R.id.lyo_app_work_sale_btn1).isShown());
        JobTestSupport.workPanel(app, R.id.lyo_app_menu_buyer);
        assertEquals("新建采购", text(app, R.id.tv_app_billing));
        assertTrue(app.view(R.id.lyo_app_work_buyer_btn1).isShown());
        assertFalse(app.view(R.id.btn_app_daishouhuo).isShown() || app.view(R.id.btn_app_dingdanliebiao).isShown());
        // Switching back to sales still shows "2单", so the figures survive panel changes.
        JobTestSupport.workPanel(app, R.id.lyo_app_menu_sale);
        assertEquals("2单", text(app, R.id.tv_app_text11));
        assertTrue(app.view(R.id.btn_app_dingdanliebiao).isShown() && app.view(R.id.lyo_app_work_sale_btn1).isShown());
        assertFalse(app.view(R.id.btn_app_daishouhuo).isShown() || app.view(R.id.lyo_app_work_buyer_btn1).isShown());
    }

    @Test
    public void childSeesOnlyItsPermittedPanels() throws Exception {
        String phone = withRoles(AppDriver.newPhone(), 1);
        ok(AppDriver.act("user_register_son", new JSONObject().put("refid", accountid(phone)).put("account", phone + "#1")
                .put("pwd", utils.DecodeUtil.getMD5("secret1")).put("auth", "300")));
        // The child logs in with auth 300 and lands on HomeFgm without the data tab.
        AppDriver app = home(phone + "#1");
        assertEquals(View.GONE, app.view(R.id.lyo_app_bottom_data).getVisibility());

        app.click(R.id.lyo_app_bottom_wordbench);
        assertEquals("WorkHomeFgm", page(app));
        assertEquals("新建采购", text(app, R.id.tv_app_billing));
        // The sales figure view exists but is not shown for a child.
        assertFalse("a child sees no figures", app.view(R.id.tv_app_text11).isShown());
        assertEquals(View.GONE, app.view(R.id.lyo_app_menu_sale).getVisibility());
        assertEquals(View.GONE, app.view(R.id.lyo_app_menu_factory).getVisibility());
        // Only the buyer menu stays visible, which matches the buyer panel's "新建采购" title above.
        assertEquals(View.VISIBLE, app.view(R.id.lyo_app_menu_buyer).getVisibility());
        app.click(R.id.lyo_app_bottom_mine);
        assertEquals("MineFgm", page(app));
        // A child cannot manage child accounts, so the entry is gone from its mine page.
        assertEquals(View.GONE, app.view(R.id.tv_app_mine_child_account).getVisibility());
    }

    @Test
    public void bossRenamesStallFromWorkBench() throws Exception {
        String phone = withRoles(AppDriver.newPhone(), 1);
        AppDriver app = home(phone).click(R.id.lyo_app_bottom_wordbench);
        JobTestSupport.workDrawer(app).click(R.id.iv_app_menu_edit);
        // The name field starts with "请输入档口名" before anything is typed.
        assertEquals("请输入档口名", text(app, R.id.et_app_content));
        // The name is typed with spaces on both sides, and both the drawer and the server must
        // show it without them.
        app.type(R.id.et_app_content, "  阿芳女装  ").click(R.id.btn_app_sure);

        assertEquals("阿芳女装", text(app, R.id.tv_app_menu_stalls_name));
        // The server keeps the stall name in the nickname field of the login reply.
        assertEquals("阿芳女装", AppDriver.login(phone, "secret1").getJSONObject("data").getString("nickname"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bossChangesAvatar() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The permission and the provider let the gallery query the media store and find the row
        // inserted below.
        shadowOf(context).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        Robolectric.setupContentProvider(RoleProfileJobTest.MediaStoreStandIn.class, MediaStore.AUTHORITY);
        String phone = withRoles(AppDriver.newPhone(), 1);
        AppDriver app = home(phone).click(R.id.lyo_app_bottom_mine);

        File f = new File(context.getFilesDir(), "me.jpg");
        // A 640 by 480 JPEG goes into the app's files directory, and its path is inserted as an
        // image row with DATE_ADDED in seconds (milliseconds / 1000).
        Bitmap bm = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        try (OutputStream o = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "files");
        v.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);

        // Tapping the avatar opens a chooser, and "从相册选择" opens the gallery screen.
        app.click(R.id.iv_app_mine_photo).pick("从相册选择");
        assertEquals("PhotoGalleryFgm", app.screen());
        // The first picture is chosen and then confirmed with the top-right text.
        app.click(R.id.v_gallery_choice).click(R.id.tv_app_top_right_txt);
        // outside returns the intent the app tried to start outside itself, here the crop request.
        Intent crop = app.outside(); // the system crop screen: the test scales the photo to the asked size
        Bitmap in;
        try (InputStream is = context.getContentResolver().openInputStream(crop.getData())) {
            in = BitmapFactory.decodeStream(is);
        }
        // The picture is read from crop.getData(), scaled to outputX by outputY, and written to
        // EXTRA_OUTPUT. If either size extra were missing, the 0 default would make
        // createScaledBitmap throw.
        try (OutputStream os = context.getContentResolver().openOutputStream((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createScaledBitmap(in, crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), true)
                    .compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // Delivering RESULT_OK to the top activity makes the app go on as if the crop screen had
        // finished.
        shadowOf(app.top()).receiveResult(crop, Activity.RESULT_OK, new Intent());

        JSONObject user = AppDriver.login(phone, "secret1").getJSONObject("data");
        // The expected avatar key is "avatar/" + roleid + ".jpg".
        String key = "avatar/" + user.getString("roleid") + ".jpg";
        // The loop logs in again until the avatar key appears or ten seconds pass, settling the
        // app between reads, so work still pending after the result does not fail the test early.
        for (long end = System.currentTimeMillis() + 10000; !key.equals(user.optString("avatar")) && System.currentTimeMillis() < end; ) {
            app.settle();
            user = AppDriver.login(phone, "secret1").getJSONObject("data");
        }
        assertEquals(key, user.optString("avatar"));
        // The stored image is fetched over HTTP from the server base URL held in the
        // ApiServer.PROPERTY system property, under /seltalia/ plus the key.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(ApiServer.PROPERTY) + "/seltalia/" + key).openConnection();
        Bitmap stored = BitmapFactory.decodeStream(c.getInputStream());
        // The stored size must be the one the app asked the crop for, since the 640 by 480 source
        // was scaled to outputX by outputY.
        assertEquals("320x320", stored.getWidth() + "x" + stored.getHeight());
    }

    @Test
    public void qrCardShowsAndCloses() throws Exception {
        String phone = withRoles(AppDriver.newPhone(), 1);
        AppDriver app = home(phone).click(R.id.lyo_app_bottom_mine);
        // The QR card starts hidden.
        assertEquals(View.GONE, app.view(R.id.lyo_app_qr_code).getVisibility());
        app.click(R.id.tv_app_mine_qr_code);
        // Once shown, the card has an image drawable, and the avatar stops taking taps while the
        // card covers it.
        assertEquals(View.VISIBLE, app.view(R.id.lyo_app_qr_code).getVisibility());
        assertNotNull(((android.widget.ImageView) app.view(R.id.iv_app_qr_code)).getDrawable());
        assertFalse(app.view(R.id.iv_app_mine_photo).isEnabled());
        // Tapping the QR image itself closes the card and enables the avatar again.
        app.click(R.id.iv_app_qr_code);
        assertEquals(View.GONE, app.view(R.id.lyo_app_qr_code).getVisibility());
        assertTrue(app.view(R.id.iv_app_mine_photo).isEnabled());
    }

    @Test
    public void factorySetsSizeAndSpecialtyThenAllowsSearch() throws Exception {
        String phone = withRoles(AppDriver.newPhone(), 2);
        AppDriver app = home(phone).click(R.id.lyo_app_bottom_mine);
        // Each row opens a value picker: the label is chosen on vp_valuepicker_1, then confirmed
        // with "确认".
        app.click(R.id.lyo_app_factory_number).pick(R.id.vp_valuepicker_1, "30-50人").pick("确认");
        app.click(R.id.lyo_app_excel_type).pick(R.id.vp_valuepicker_1, "针织").pick("确认");
        assertEquals("30-50人", text(app, R.id.tv_app_factory_number));
        // The search switch is turned on only after both size and specialty are set.
        app.click(R.id.sb_boss);

        JSONObject user = AppDriver.login(phone, "secret1").getJSONObject("data");
        // The server stores codes for the chosen labels: 10003 for "30-50人" and 20008 for "针织".
        assertEquals(10003, user.getInt("scale_code"));
        assertEquals(20008, user.getInt("specialty_code"));
        assertTrue(user.getBoolean("allow_search"));
    }

    @Test
    public void factorySizePickerListsEachSizeOnceAfterNewProductScreen() throws Exception {
        // With roles 2 and 1 the account starts in role 1, so the work bench is reachable before
        // switching to role 2.
        String phone = withRoles(AppDriver.newPhone(), 2, 1);
        AppDriver app = home(phone).click(R.id.lyo_app_bottom_wordbench).click(R.id.btn_app_xinjianbaobei);
        assertEquals("WorkShopAddFgm", app.screen());
        // The new product screen is opened and left first. The size picker opened afterwards must
        // still list each of the five labels exactly once, so any repeated entry fails the list
        // comparison.
        settings(app.back()).click(R.id.tv_app_set_role_switch).click(R.id.ic_app_bigfactory).click(R.id.btn_app_next);
        app.click(R.id.lyo_app_bottom_mine).click(R.id.lyo_app_factory_number);
        assertEquals(java.util.Arrays.asList("10人以下", "10-30人", "30-50人", "50-100人", "100人以上"),
                java.util.Arrays.asList(((android.widget.NumberPicker) app.view(R.id.vp_valuepicker_1)).getDisplayedValues()));
    }

    @Test
    public void factoryWithoutSizeCannotAllowSearch() throws Exception {
        // The role 3 account has set neither size nor specialty when it turns the search switch
        // on.
        String phone = withRoles(AppDriver.newPhone(), 3);
        AppDriver app = home(phone).click(R.id.lyo_app_bottom_mine).click(R.id.sb_boss);
        // The switch is refused with a toast, stays unchecked, and the server keeps allow_search
        // false.
        assertEquals("请设置工厂人数和擅长类型", ShadowToast.getTextOfLatestToast());
        assertFalse(((android.widget.CompoundButton) app.view(R.id.sb_boss)).isChecked());
        assertFalse(AppDriver.login(phone, "secret1").getJSONObject("data").getBoolean("allow_search"));
    }

    @Test
    public void bossAddsChildAccountAndChangesItsPermissions() throws Exception {
        String phone = withRoles(AppDriver.newPhone(), 1);
        AppDriver app = home(phone).click(R.id.lyo_app_bottom_mine).click(R.id.tv_app_mine_child_account);
        assertEquals("MineChildManagerFgm", app.screen());
        // The add form fills in the next child name, phone#1.
        app.click(R.id.iv_app_top_right_ic1);
        assertEquals(phone + "#1", text(app, R.id.et_app_name));
        // Choosing the sell permission and a password, then confirming, registers the child and
        // lists it on the manager screen.
        app.click(R.id.lyo_shuoyu_son_sell).type(R.id.et_app_user_password, "child1").click(R.id.btn_app_sure);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app.texts().contains(phone + "#1"));

        JSONObject child = AppDriver.login(phone + "#1", "child1").getJSONObject("data");
        // The sell permission alone is stored as auth "100"; the child has account_reftype 1 and
        // shares the parent's roleid.
        assertEquals("100", child.getString("auth"));
        assertEquals(1, child.getInt("account_reftype"));
        assertEquals(AppDriver.login(phone, "secret1").getJSONObject("data").getString("roleid"), child.getString("roleid"));

        // Tapping the child's row opens its editor with its current permission already selected.
        app.pick(phone + "#1");
        assertTrue(app.view(R.id.lyo_shuoyu_son_sell).isSelected());
        // Adding the buy permission gives "100|300", and the new password child2 takes effect at
        // once.
        app.click(R.id.lyo_shuoyu_son_buy).type(R.id.et_app_user_password, "child2").click(R.id.btn_app_sure);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("100|300", AppDriver.login(phone + "#1", "child2").getJSONObject("data").getString("auth"));

        // Tapping sell again deselects it and leaves "300"; no password is typed, and child2 still
        // logs in.
        app.pick(phone + "#1").click(R.id.lyo_shuoyu_son_sell).click(R.id.btn_app_sure);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("300", AppDriver.login(phone + "#1", "child2").getJSONObject("data").getString("auth"));
    }

    @Test
    public void childAccountNeedsAPermission() throws Exception {
        String phone = withRoles(AppDriver.newPhone(), 1);
        AppDriver app = home(phone).click(R.id.lyo_app_bottom_mine).click(R.id.tv_app_mine_child_account);
        // No permission is chosen here, so the form refuses with a toast.
        app.click(R.id.iv_app_top_right_ic1).type(R.id.et_app_user_password, "child1").click(R.id.btn_app_sure);
        assertEquals("请至少选择一项权限", ShadowToast.getTextOfLatestToast());
        // son_list for the parent's account id must stay empty, which proves nothing was
        // registered.
        assertEquals(0, AppDriver.act("son_list", new JSONObject().put("accountid", accountid(phone))).getJSONArray("data").length());
    }

    @Test
    public void bossSwitchesToBuyerRole() throws Exception {
        // Roles 5 then 1 leave role 1 current, so the switch to role 5 is a real change.
        String phone = withRoles(AppDriver.newPhone(), 5, 1);
        AppDriver app = settings(home(phone)).click(R.id.tv_app_set_role_switch);
        assertEquals("SetInfoRoleFgm", app.screen());
        app.click(R.id.ic_app_buyer);
        // Choosing the buyer icon changes the next button's text to "切换采购".
        assertEquals("切换采购", text(app, R.id.btn_app_next));
        app.click(R.id.btn_app_next);

        assertEquals("HomeFgm", app.screen());
        assertEquals(View.VISIBLE, app.view(R.id.lyo_app_bottom_list_buy).getVisibility());
        // The switch updates both the cached user entity and the reftype the server returns on
        // login.
        assertEquals(5, (int) UserEntity.getEntity().getReftype());
        assertEquals(5, AppDriver.login(phone, "secret1").getJSONObject("data").getInt("reftype"));
    }

    @Test
    public void settingsRecoveryFeedbackAndAbout() throws Exception {
        String phone = withRoles(AppDriver.newPhone(), 1);
        // The recovery screen's phone entry starts an ACTION_CALL to the hotline string resource.
        AppDriver app = settings(home(phone)).click(R.id.tv_app_set_data_recovery).click(R.id.tv_app_phone_dialog);
        Intent call = app.outside();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + app.top().getString(R.string.str_app_hotline), call.getDataString());

        app.click(R.id.tv_app_set_feedback);
        assertEquals("SetFeedbackFgm", app.screen());
        // An empty submit is refused with a toast, and the server holds no suggestions for the
        // account.
        app.click(R.id.btn_app_submit);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), HomeMineActs.of(AppDriver.server()).suggestions(UUID.fromString(accountid(phone))));
        // The feedback is typed with spaces on both sides and stored trimmed; waitFor(600) lets
        // the app return to MineSetFgm before the check.
        app.type(R.id.et_app_feedback, " 希望增加导出功能 ").click(R.id.btn_app_submit).waitFor(600);
        assertEquals("MineSetFgm", app.screen());
        assertEquals(List.of("希望增加导出功能"), HomeMineActs.of(AppDriver.server()).suggestions(UUID.fromString(accountid(phone))));

        app.click(R.id.tv_app_set_about);
        assertEquals("SystemAboutFgm", app.screen());
    }

    @Test
    public void buyerEditsProfileDetails() throws Exception {
        String phone = withRoles(AppDriver.newPhone(), 5);
        AppDriver app = settings(home(phone)).click(R.id.tv_app_set_info_modify);
        assertEquals("SetInfoFgm", app.screen());
        // The nickname field is stored as truename and the autograph field as signature.
        app.type(R.id.et_app_nickname, "李采购").type(R.id.et_app_autograph, "只做精品").type(R.id.et_app_address, "广州市白马大厦")
                .click(R.id.tv_app_top_right_txt);

        assertEquals("MineSetFgm", app.screen());
        JSONObject user = AppDriver.login(phone, "secret1").getJSONObject("data");
        // Saving returns to the settings screen, and the server then holds all three values.
        assertEquals("李采购 只做精品 广州市白马大厦", user.getString("truename") + " " + user.getString("signature") + " " + user.getString("address"));
    }

    @Test
    public void bossEditsProfileShowingCurrentValues() throws Exception {
        String phone = withRoles(AppDriver.newPhone(), 1);
        JSONObject user = AppDriver.login(phone, "secret1").getJSONObject("data");
        // user_update sets the truename and signature before login, so the edit screen must show
        // them as they stand.
        ok(AppDriver.act("user_update", new JSONObject().put("accountid", user.getString("accountid")).put("roleid", user.getString("roleid"))
                .put("truename", "张老板").put("signature", "诚信经营")));
        AppDriver app = settings(home(phone)).click(R.id.tv_app_set_info_modify);
        assertEquals("张老板 诚信经营", text(app, R.id.et_app_nickname) + " " + text(app, R.id.et_app_autograph));
        // No area has been set, so its text is empty.
        assertEquals("", text(app, R.id.tv_app_area));
        app.type(R.id.et_app_autograph, "只做精品").click(R.id.tv_app_top_right_txt);
        // For role 1 the save is refused while no stall number has been entered.
        assertEquals("请输入档口号", ShadowToast.getTextOfLatestToast());

        // The stall number is entered through an input dialog whose field reuses the
        // et_app_user_password id.
        app.click(R.id.tv_boss_set_number).type(R.id.et_app_user_password, "A12").click(R.id.btn_input_sure).click(R.id.tv_app_top_right_txt);
        assertEquals("MineSetFgm", app.screen());
        user = AppDriver.login(phone, "secret1").getJSONObject("data");
        // The save keeps the earlier truename, the new signature and the stall number A12.
        assertEquals("张老板 只做精品 A12", user.getString("truename") + " " + user.getString("signature") + " " + user.getString("store_number"));
    }

    @Test
    public void logOutReturnsToLogin() throws Exception {
        String phone = withRoles(AppDriver.newPhone(), 1);
        AppDriver app = settings(home(phone)).click(R.id.btn_app_exit);
        // Logging out brings LoginActivity to the top, clears the cached roleid, and leaves the
        // chat client with no current user.
        assertEquals("LoginActivity", app.top().getClass().getSimpleName());
        assertEquals(null, UserEntity.getEntity().getRoleid());
        assertEquals(null, EMClient.getInstance().getCurrentUser());
    }

    /** Through the catalogue's and sales acts: a stocked style, a customer, then one sales bill of each count (80 yuan a piece). */
    private static void sell(String roleid, int... counts) throws Exception {
        // A default storage is created first, because the stock-in and the sales bills both need
        // its id.
        String storageid = ok(AppDriver.act("storage_add", new JSONObject().put("refid", roleid).put("alias", "一号仓").put("isdefault", true)))
                .getString("storageid");
        // The style has one color code and one size code at price 80, so it has exactly one SKU.
        String productid = ok(AppDriver.act("product_add", new JSONObject().put("refid", roleid).put("alias", "A100").put("price", "80")
                .put("cost", "50").put("mininum", 0).put("colors", "31001").put("sizes", "33004"))).getString("productid");
        // The one SKU is read from the first size of the first color.
        String skuid = ok(AppDriver.act("product_details", new JSONObject().put("productid", productid)))
                .getJSONArray("colorList").getJSONObject(0).getJSONArray("sizeList").getJSONObject(0).getString("skuid");
        // Twenty pieces are stocked, enough for the counts the tests sell (3 + 2 = 5). The
        // products list is sent as a JSON string.
        ok(AppDriver.act("inventory_in", new JSONObject().put("refid", roleid).put("instorageid", storageid).put("products",
                new JSONArray().put(new JSONObject().put("productid", productid).put("sku", new JSONArray().put(new JSONObject()
                        .put("skuid", skuid).put("count", 20)))).toString())));
        // One customer receives every bill.
        String customerid = ok(AppDriver.act("customer_add", new JSONObject().put("refid", roleid).put("name", "张三")
                .put("phone", "13800000000").put("address", "").put("remark", "").put("discount", 0))).getString("customerid");
        for (int n : counts) {
            // Each count becomes its own sales bill at 80 a piece with balance 0.
            ok(AppDriver.act("sell_add", new JSONObject().put("refid", roleid).put("customerid", customerid).put("storageid", storageid)
                    .put("balance", 0).put("products", new JSONArray().put(new JSONObject().put("productid", productid).put("price", 80)
                            .put("sku", new JSONArray().put(new JSONObject().put("skuid", skuid).put("count", n)))).toString())));
        }
    }

    private static JSONObject ok(JSONObject reply) throws Exception {
        // A state other than 1 fails the test with the server's msg as the message. optJSONObject
        // returns null when the reply has no data object.
        assertEquals(reply.optString("msg"), 1, reply.getInt("state"));
        return reply.optJSONObject("data");
    }

    private static String accountid(String phone) throws Exception {
        // Each call logs in again only to read the account id.
        return AppDriver.login(phone, "secret1").getJSONObject("data").getString("accountid");
    }

    /** Mine tab › 设置. */
    private static AppDriver settings(AppDriver app) {
        app.click(R.id.lyo_app_bottom_mine).click(R.id.tv_app_mine_setting);
        assertEquals("MineSetFgm", app.screen());
        return app;
    }

    private static String page(AppDriver app) {
        // Tests compare the page's simple class name, such as MineFgm.
        return current(app).getClass().getSimpleName();
    }

    /** HomeFgm's page on show. */
    private static android.app.Fragment current(AppDriver app) {
        ViewPager vp = (ViewPager) app.view(R.id.vp_app);
        // The page is the adapter's item at the ViewPager's current index.
        return ((CFragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem());
    }

    /** Registers the phone with password secret1 and the given roles (the last one current); returns the phone. */
    private static String withRoles(String phone, int... reftypes) throws Exception {
        // The account id from registration is the refid each role is registered under.
        String accountid = AppDriver.register(phone, "secret1").getString("accountid");
        for (int reftype : reftypes) {
            JSONObject role = AppDriver.act("role_register", new JSONObject().put("refid", accountid).put("reftype", reftype));
            // Each role must register with state 1, and withRoles registers them in the order
            // given.
            assertEquals(role.optString("msg"), 1, role.getInt("state"));
        }
        return phone;
    }

    /** Logs in through LoginFgm and lands on HomeFgm. */
    private static AppDriver home(String phone) {
        // The helper launches to the login screen, signs in with secret1, and fails at once unless
        // HomeFgm comes up.
        AppDriver app = new AppDriver().launchToLogin();
        app.type(R.id.et_app_user_phone, phone).type(R.id.et_app_user_password, "secret1").click(R.id.bt_app_login);
        assertEquals("HomeFgm", app.screen());
        return app;
    }
}
