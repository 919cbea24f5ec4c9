/*
 * Robolectric tests of a boss's buyer-panel work: adding, editing and deleting cloth shops,
 * creating, filtering, deleting and changing purchases, paying a cloth shop and chatting with a
 * buyer. boss() registers an account and sets phone, accountid and roleid. buyerPanel() logs that
 * boss in and slides the Work drawer to the buyer panel, so boss() must come first.
 * partnersAndStock() seeds a style, a cloth shop and a partner factory through server acts, and
 * purchase() adds purchases from those fields. Results are checked both on screen and through
 * PurchaseActs, which reads the server's records as plain strings.
 */
package com.seltalia.jobs;

import android.view.View;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.PurchaseActs;

import static com.seltalia.jobs.JobTestSupport.text;
import static com.seltalia.jobs.JobTestSupport.typeKeys;
import static com.seltalia.jobs.JobTestSupport.popPick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs H1-H6 (purchases, cloth shops and their bills, buyers) of a boss, from the app's start through
 * the work bench's buyer panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: a purchase row is tall
public class PurchaseJobsTest {
    /**
     * Set by boss() and read by buyerPanel, the seeding helpers and the tests' own acts.
     */
    private String roleid, accountid, phone;

    /**
     * Clears the app's static login, upload-token and chat state left by the previous test.
     */
    @Before
    public void reset() {
        UserEntity.clearEntity();
        OssTokenEntity.setEntity(null);
        EMClient.getInstance().logout(true);
    }

    /** A new boss account (phone, accountid, roleid), not logged in. */
    private void boss() throws Exception {
        phone = AppDriver.newPhone();
        JSONObject user = AppDriver.register(phone, "secret1");
        accountid = user.getString("accountid");
        // Only the server account and role are made; no login happens here, so a test can seed
        // data before the app starts.
        roleid = AppDriver.registerBossRole(accountid).getString("roleid");
    }

    /** A new boss logs in, opens the Work tab and switches the drawer to the buyer panel. */
    private AppDriver bossAtBuyerPanel() throws Exception {
        boss();
        return buyerPanel();
    }

    /** The boss logs in, opens the Work tab and switches the drawer to the buyer panel. */
    private AppDriver buyerPanel() {
        AppDriver app = new AppDriver().launchToLogin();
        // Logs in with the phone that boss() stored and the shared password.
        app.type(R.id.et_app_user_phone, phone).type(R.id.et_app_user_password, "secret1").click(R.id.bt_app_login);
        assertEquals("HomeFgm", app.screen());
        // workPanel waits for the drawer's slide to finish, which the panel's buttons need before
        // they can be clicked.
        return JobTestSupport.workPanel(app.click(R.id.lyo_app_bottom_wordbench), R.id.lyo_app_menu_buyer);
    }

    /**
     * Asserts state 1, showing the server's msg on failure, and hands back the reply's data object
     * (null if it has none).
     */
    private static JSONObject ok(JSONObject reply) throws Exception {
        assertEquals(reply.optString("msg"), 1, reply.getInt("state"));
        return reply.optJSONObject("data");
    }

    private List<String> cloths() {
        // Each of the boss's cloth shops as one string, e.g. "name phone site", so whole records
        // compare in one assertion.
        return PurchaseActs.of(AppDriver.server()).cloths(roleid);
    }

    @Test
    public void bossAddsEditsAndDeletesClothShop() throws Exception {
        AppDriver app = bossAtBuyerPanel().click(R.id.lyo_app_work_buyer_btn2);
        assertEquals("ClothManagerFgm", app.screen());
        app.click(R.id.tv_app_explain);
        assertEquals("ClothFgm", app.screen());
        // The name is typed with spaces around it; the stored record must hold it trimmed.
        app.type(R.id.et_app_input_name, " 宏达布行 ").type(R.id.et_app_input_phone, "13900000001")
                .type(R.id.et_app_input_site, "中大布匹市场").click(R.id.tv_app_explain);
        assertEquals("ClothManagerFgm", app.screen());
        assertEquals(List.of("宏达布行 13900000001 中大布匹市场"), cloths());
        assertTrue(app.texts().contains("宏达布行"));

        // Picking the row with false opens the shop's edit form with its saved fields.
        app.pickRow("宏达布行", false);
        assertEquals("ClothFgm", app.screen());
        assertEquals("13900000001", ((TextView) app.view(R.id.et_app_input_phone)).getText().toString());
        app.type(R.id.et_app_input_phone, "13900000002").click(R.id.tv_app_explain);
        assertEquals("ClothManagerFgm", app.screen());
        assertEquals(List.of("宏达布行 13900000002 中大布匹市场"), cloths());

        // Picking the row with true leads to the delete confirmation.
        app.pickRow("宏达布行", true).click(R.id.btn_app_delete_sure);
        assertEquals(List.of(), cloths());
        assertTrue(!app.texts().contains("宏达布行"));
    }

    @Test
    public void clothShopNeedsAName() throws Exception {
        AppDriver app = bossAtBuyerPanel().click(R.id.lyo_app_work_buyer_btn2).click(R.id.tv_app_explain);
        // A phone number without a name: the form must stay open, show a toast and save nothing.
        app.type(R.id.et_app_input_phone, "13900000001").click(R.id.tv_app_explain);
        assertEquals("ClothFgm", app.screen());
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), cloths());
    }

    /**
     * Set by partnersAndStock and read by purchase(); a test may point productid at another style
     * before calling purchase() again.
     */
    private String productid, clothid, factoryid;

    /** Through the acts: the boss's style A100, its cloth shop 宏达布行 and a partner factory 李工厂 (friend, in "正在合作"). */
    private void partnersAndStock() throws Exception {
        productid = ok(AppDriver.act("product_add", new JSONObject().put("refid", roleid).put("alias", "A100").put("price", "80")
                .put("cost", "50").put("mininum", 0).put("colors", "31001").put("sizes", "33004"))).getString("productid");
        clothid = ok(AppDriver.act("cloth_add", new JSONObject().put("refid", roleid).put("alias", "宏达布行").put("phone", "13900000001")
                .put("address", "").put("remark", ""))).getString("clothid");
        JSONObject factory = AppDriver.register(AppDriver.newPhone(), "secret1");
        // Role type 2 is the partner that the purchase's factorys list and the factory picker use.
        factoryid = ok(AppDriver.act("role_register", new JSONObject().put("refid", factory.getString("accountid")).put("reftype", 2)
                .put("truename", "李工厂"))).getString("roleid");
        // Friendship is asked by the boss's account and confirmed as the factory's account, so
        // both sides agree.
        JSONObject asked = ok(AppDriver.act("user_group", new JSONObject().put("friendid", factory.getString("accountid"))
                .put("refid", accountid).put("description", "你好")));
        ok(AppDriver.act("user_confirmFriend", new JSONObject().put("remark", "").put("relationshipid", asked.getString("relationshipid")),
                factory.getString("accountid")));
        JSONArray groups = AppDriver.act("group_list_name", new JSONObject().put("roleid", roleid)).getJSONArray("data");
        JSONArray friends = AppDriver.act("user_friendList", new JSONObject().put("roleid", roleid).put("type", "2")).getJSONArray("data");
        // Moves the boss's first friend into the first group; with one friend, index 0 is the
        // factory. The relationship id is sent wrapped in single quotes.
        ok(AppDriver.act("group_add_friend", new JSONObject().put("groupid", groups.getJSONObject(0).getString("groupid"))
                .put("relationshipids", "'" + friends.getJSONObject(0).getString("relationshipid") + "'")));
    }

    /** A purchase of style A100 the boss makes through purchase_add: count pieces of 宏达布行 for amount, paid in part. */
    private JSONObject purchase(int count, double amount, double paid) throws Exception {
        // One fabric line at one cloth shop; amount minus paid is what the boss owes that shop,
        // e.g. 300 − 100 = 200.
        JSONArray materials = new JSONArray().put(new JSONObject().put("clothid", clothid).put("count", count).put("unit", 0)
                .put("amount", amount).put("paid", paid));
        // The factory list goes in as a JSON string, like the materials.
        JSONArray factorys = new JSONArray().put(new JSONObject().put("factoryid", factoryid).put("alias", "李工厂").put("remark", ""));
        return ok(AppDriver.act("purchase_add", new JSONObject().put("refid", roleid).put("productid", productid).put("other_fees", 0)
                .put("materials", materials.toString()).put("factorys", factorys.toString()).put("message", ""), accountid));
    }

    private List<String> purchases() {
        // Each purchase as one string built by the server helper, so a whole purchase compares at
        // once.
        return PurchaseActs.of(AppDriver.server()).purchases(roleid);
    }

    @Test
    public void bossCreatesPurchase() throws Exception {
        AppDriver app = bossAtBuyerPanel();
        partnersAndStock();
        // 李工厂 has cut A100 before, with fabric left over
        ok(AppDriver.act("tailor_add", new JSONObject().put("tailor", new JSONObject().put("productid", productid).put("refid", factoryid)
                .put("total", 10).put("price", 2).put("material_residue", "剩2米").toString())));
        app.click(R.id.lyo_app_billing);
        assertEquals("PurchaseCreateFilterFgm", app.screen());
        typeKeys(app, R.id.et_app_style, "A1");
        popPick(app, "A100");
        assertEquals("李工厂：剩2米", text(app, R.id.et_app_residue));
        app.click(R.id.lyo_app_cloth);
        assertEquals("ClothListFgm", app.screen());
        app.pickRow("宏达布行", false);
        assertEquals("PurchaseCreateFilterFgm", app.screen());
        assertEquals("宏达布行", text(app, R.id.tv_app_cloth));
        // Three pieces of fabric costing 300, with 100 paid.
        app.type(R.id.et_app_fabric, "3").type(R.id.et_app_amount, "300").type(R.id.et_app_paid, "100");
        app.click(R.id.lyo_app_factory);
        assertEquals("PurchaseFactorysFgm", app.screen());
        assertTrue(app.texts().contains("李工厂"));
        app.click(R.id.btn_app_bottom);
        assertEquals("李工厂", text(app, R.id.tv_app_factory));
        // Other fees of 20 appear in the stored purchase as "杂费20.0".
        app.type(R.id.et_app_other_fees, "20").click(R.id.btn_app_bottom);

        assertEquals("新建采购成功,可在采购列表查看", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("A100 20 杂费20.0 李工厂 宏达布行×3=300.0/100.0"), purchases());
    }

    @Test
    public void purchaseNeedsAClothShopForEachFabric() throws Exception {
        AppDriver app = bossAtBuyerPanel();
        partnersAndStock();
        app.click(R.id.lyo_app_billing);
        typeKeys(app, R.id.et_app_style, "A1");
        popPick(app, "A100");
        // A fabric count with no cloth shop chosen must keep the form open and save nothing.
        app.type(R.id.et_app_fabric, "3").click(R.id.btn_app_bottom);
        assertEquals("PurchaseCreateFilterFgm", app.screen());
        assertEquals(List.of(), purchases());
    }

    @Test
    public void bossFiltersAndDeletesPurchases() throws Exception {
        AppDriver app = bossAtBuyerPanel();
        partnersAndStock();
        purchase(3, 300, 300);
        String b200 = ok(AppDriver.act("product_add", new JSONObject().put("refid", roleid).put("alias", "B200").put("price", "90")
                .put("cost", "60").put("mininum", 0).put("colors", "31001").put("sizes", "33004"))).getString("productid");
        // purchase() reads the productid field, so it is pointed at B200 before the second
        // purchase.
        productid = b200;
        purchase(5, 500, 0);
        app.click(R.id.lyo_app_work_buyer_btn1);
        assertEquals("PurchaseListFilterFgm", app.screen());
        assertTrue(app.texts().containsAll(List.of("A100", "B200")));

        app.click(R.id.iv_app_top_right_ic1);
        assertEquals("ListFiltrateFgm", app.screen());
        // Keyword "B2" keeps only B200 in the list.
        app.type(R.id.et_app_input_keyword_style, "B2").click(R.id.btn_app_confirm);
        assertEquals("PurchaseListFilterFgm", app.screen());
        assertTrue(app.texts().contains("B200"));
        assertTrue(!app.texts().contains("A100"));

        // Deleting through the list must remove it on the server, leaving only the A100 purchase.
        app.longPick("B200").click(R.id.btn_app_delete_sure);
        assertTrue(!app.texts().contains("B200"));
        assertEquals(1, purchases().size());
        assertTrue(purchases().get(0).startsWith("A100"));
    }

    @Test
    public void bossViewsAndModifiesPurchase() throws Exception {
        AppDriver app = bossAtBuyerPanel();
        partnersAndStock();
        purchase(3, 300, 100);
        app.click(R.id.lyo_app_work_buyer_btn1).pick("A100");
        assertEquals("PurchaseDetailsFgm", app.screen());
        // The details page sums the purchase: 3 pieces of fabric, 0 packs of trims.
        assertTrue(app.texts().containsAll(List.of("宏达布行", "李工厂", "面料总数：3条  辅料总数：0包")));

        app.click(R.id.iv_app_top_right_ic1);
        assertEquals("PurchaseModifyFgm", app.screen());
        assertEquals("A100", text(app, R.id.et_app_style));
        // Each changed field must reach the stored purchase, e.g. other fees 10 gives "杂费10.0".
        app.type(R.id.et_app_fabric, "4").type(R.id.et_app_amount, "400").type(R.id.et_app_paid, "150")
                .type(R.id.et_app_other_fees, "10").click(R.id.btn_app_bottom);
        assertEquals("修改采购成功,可在采购列表查看", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("A100 20 杂费10.0 李工厂 宏达布行×4=400.0/150.0"), purchases());
    }

    @Test
    public void bossPaysClothShopAndSeesItsBill() throws Exception {
        AppDriver app = bossAtBuyerPanel();
        partnersAndStock();
        purchase(3, 300, 100);
        app.click(R.id.lyo_app_work_buyer_btn4);
        assertEquals("WorkClothBillStatisticsFgm", app.screen());
        // Owed amount 300 − 100 = 200, formatted the way the app formats money.
        assertTrue(app.texts().containsAll(List.of("宏达布行", "￥" + utils.TextUtil.formatNumber(200f) + "元")));

        app.click(R.id.tv_app_storage_out);
        assertEquals("冲账-宏达布行", text(app, R.id.tv_app_title));
        // Paying 50 lowers the debt to 200 − 50 = 150.
        app.type(R.id.et_app_money, "50").type(R.id.et_app_content, "现金").click(R.id.btn_app_sure);
        assertEquals(List.of("宏达布行 150.0"), PurchaseActs.of(AppDriver.server()).clothDebts(roleid));
        assertTrue(app.texts().contains("￥" + utils.TextUtil.formatNumber(150f) + "元"));

        app.pick("宏达布行");
        assertEquals("WorkClothBillDetailsFgm", app.screen());
        // The shop's bill lists the payment next to the purchase of A100.
        assertTrue(app.texts().containsAll(List.of("冲账", "A100", "￥" + utils.TextUtil.formatNumber(50f) + "元")));
        app.click(R.id.lyo_app_transfer_record);
        assertEquals("WorkClothTransferRecordFgm", app.screen());
    }

    @Test
    public void paymentMustBeANumber() throws Exception {
        AppDriver app = bossAtBuyerPanel();
        partnersAndStock();
        purchase(3, 300, 100);
        app.click(R.id.lyo_app_work_buyer_btn4).click(R.id.tv_app_storage_out);
        // A non-numeric amount must leave the debt at 200.
        app.type(R.id.et_app_money, "五十").click(R.id.btn_app_sure);
        assertEquals(List.of("宏达布行 200.0"), PurchaseActs.of(AppDriver.server()).clothDebts(roleid));
    }

    @Test
    public void bossOpensChatWithBuyer() throws Exception {
        boss();
        // Logs in through the server only, to get the boss's chat account name.
        JSONObject boss = AppDriver.login(phone, "secret1").getJSONObject("data");
        JSONObject buyer = AppDriver.register(AppDriver.newPhone(), "secret1");
        // Role type 5 makes this account a buyer for the buyer list.
        ok(AppDriver.act("role_register", new JSONObject().put("refid", buyer.getString("accountid")).put("reftype", 5)
                .put("truename", "王采购")));
        // The chat contact request is sent as the boss and accepted as the buyer, and the
        // friendship is set up on the server too, so the buyer shows on both sides.
        EMClient.getInstance().login(boss.getString("easemob_account"), "x", NO_CALLBACK);
        EMClient.getInstance().contactManager().addContact(buyer.getString("easemob_account"), "你好");
        EMClient.getInstance().logout(true);
        JSONObject asked = ok(AppDriver.act("user_group", new JSONObject().put("friendid", buyer.getString("accountid"))
                .put("refid", accountid).put("description", "你好")));
        ok(AppDriver.act("user_confirmFriend", new JSONObject().put("remark", "").put("relationshipid", asked.getString("relationshipid")),
                buyer.getString("accountid")));
        EMClient.getInstance().login(buyer.getString("easemob_account"), "x", NO_CALLBACK);
        EMClient.getInstance().contactManager().acceptInvitation(boss.getString("easemob_account"));
        EMClient.getInstance().logout(true);

        AppDriver app = buyerPanel().click(R.id.lyo_app_work_buyer_btn3);
        assertEquals("WorkBuyerListFgm", app.screen());
        app.pick("王采购");
        assertEquals("ChatFragment", app.screen());
        // The chat input has no id, so the first shown text box is used.
        android.widget.EditText input = firstEdit(app.top().getWindow().getDecorView());
        input.setText("这批面料明天到");
        app.settle().pick("发送");
        // The message must be the last one in the conversation with the buyer's chat account.
        com.hyphenate.chat.EMMessage sent = EMClient.getInstance().chatManager().getConversation(buyer.getString("easemob_account"))
                .getLastMessage();
        assertEquals("这批面料明天到", ((com.hyphenate.chat.EMTextMessageBody) sent.getBody()).getMessage());
    }

    /**
     * Login results are ignored; the tests check the effects instead.
     */
    private static final com.hyphenate.EMCallBack NO_CALLBACK = new com.hyphenate.EMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String error) {
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };

    /** The first text box of the top screen (the chat input has no id). */
    private static android.widget.EditText firstEdit(View v) {
        // Depth-first search; returns the first shown EditText in child order, or null when the
        // tree has none.
        if (v instanceof android.widget.EditText && v.isShown()) return (android.widget.EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText e = firstEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

}
