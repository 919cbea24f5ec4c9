package com.seltalia.jobs;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.seltalia.jobs.JobTestSupport.*;

/**
 * Approvals and the factories' bills (jobs K1, K2, K4, K5): a boss, a buyer, a cutting bed and a
 * small factory made through the server's acts. The buyer buys fabric for the boss's style F100,
 * the cutting bed cuts it and the factory ships it: each waits on the boss's to-do list; what the
 * boss receives or has cut is owed, and the boss's transfers count once the other side confirms.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1600dp") // a tall screen, so every row of the short lists is laid out
public class ApprovalBillJobsTest {

    private String bossPhone, factoryPhone;
    private JSONObject boss, buyer, cut, factory;
    private String storageid, productid;

    @Before
    public void setUp() throws Exception {
        UserEntity.clearEntity();
        Config.fiendList.clear();
        EMClient.getInstance().logout(true);
        bossPhone = AppDriver.newPhone();
        factoryPhone = AppDriver.newPhone();
        boss = person(bossPhone, "张老板", 1);
        buyer = person(AppDriver.newPhone(), "王采购", 5);
        cut = person(AppDriver.newPhone(), "赵裁床", 4);
        factory = person(factoryPhone, "李小厂", 3);
        storageid = ok(AppDriver.act("storage_add", new JSONObject().put("alias", "主仓").put("address", "南城路1号")
                .put("refid", boss.getString("roleid")).put("isdefault", true))).getJSONObject("data").getString("storageid");
        productid = ok(AppDriver.act("product_add", new JSONObject().put("alias", "F100").put("img", "").put("cost", 30).put("price", 59.5)
                .put("mininum", 5).put("colors", "31001").put("sizes", "33003|33004").put("refid", boss.getString("roleid"))))
                .getJSONObject("data").getString("productid");
    }

    /** K1: on 消息 › 代办 the boss opens a purchase and a cutting order, approves them and a shipment, and rejects another shipment. */
    @Test
    public void bossApprovesAndRejectsToDos() throws Exception {
        String purchaseid = purchase();
        String tailorid = tailor(30, 2.5);
        String approved = ship(3);
        String rejected = ship(1);
        assertEquals(4, todoCount());
        AppDriver app = loginAs(bossPhone).click(R.id.lyo_app_agency);
        assertEquals("AgencyFgm", app.screen());
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("采购订单", "裁货订单", "出货订单", "款数：1")));

        row(app, "采购订单").performClick();
        app.settle();
        assertEquals("PurchaseDetailsFgm", app.screen());
        assertTrue(app.texts().toString(), app.texts().contains("宏达布行"));
        app.back();
        row(app, "裁货订单").performClick();
        app.settle();
        assertEquals("TailorDetailsFgm", app.screen());
        assertEquals("赵裁床", text(app, R.id.tv_app_boss));
        app.back();

        row(app, "出货订单").findViewById(R.id.tv_app_unaudit).performClick(); // the newest: the shipment of 1 each
        app.settle();
        for (String type : new String[]{"采购订单", "裁货订单", "出货订单"}) {
            row(app, type).findViewById(R.id.tv_app_audit).performClick();
            app.settle();
            assertTrue(ShadowToast.showedToast("操作成功"));
        }
        assertFalse(app.texts().toString(), app.texts().contains("出货订单"));
        assertEquals(0, ok(AppDriver.act("message_list", new JSONObject().put("accountid", boss.getString("accountid"))))
                .getJSONArray("data").length());
        assertEquals(20, state("purchase_details", "purchaseid", purchaseid));
        assertEquals(20, state("tailor_details", "tailorid", tailorid));
        assertEquals(20, state("shipment_details", "shipmentid", approved));
        assertEquals(10, state("shipment_details", "shipmentid", rejected));
    }

    /** K2: on the work bench's 待审核 list the boss opens a shipment, approves a cutting order and rejects the shipment. */
    @Test
    public void bossWorksThroughPendingAudit() throws Exception {
        String tailorid = tailor(30, 2.5);
        String shipmentid = ship(3);
        AppDriver app = workPanel(loginAs(bossPhone).click(R.id.lyo_app_bottom_wordbench), R.id.lyo_app_menu_factory).click(R.id.btn_app_check_pending);
        assertEquals("WorkFactoryPendingAuditFgm", app.screen());
        row(app, "出货订单").performClick();
        app.settle();
        assertEquals("ShipmentDetailsFgm", app.screen());
        assertTrue(app.texts().toString(), app.texts().contains("款号:F100"));
        app.back();

        row(app, "裁货订单").findViewById(R.id.tv_app_audit).performClick();
        app.settle();
        assertTrue(ShadowToast.showedToast("裁床审核通过"));
        row(app, "出货订单").findViewById(R.id.tv_app_unaudit).performClick();
        app.settle();
        assertTrue(ShadowToast.showedToast("审核不通过请求连接成功"));
        assertFalse(app.texts().contains("出货订单"));
        assertEquals(20, state("tailor_details", "tailorid", tailorid));
        assertEquals(10, state("shipment_details", "shipmentid", shipmentid));
        assertEquals(0, todoCount());
    }

    /** K4: the boss owes the factory a received shipment and the cutting bed an order; it pays the factory 100 and reads the bills by day. */
    @Test
    public void bossPaysFactoryAndReadsItsBill() throws Exception {
        receive(ship(3)); // 6 × 20 + 10 fees
        tailor(30, 2.5);
        AppDriver app = loginAs(bossPhone);
        workPanel(app.click(R.id.lyo_app_bottom_wordbench), R.id.lyo_app_menu_factory);
        app.click(R.id.lyo_app_work_factory_btn1);
        assertEquals("WorkFactoryBillListFgm", app.screen());
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("小厂", "裁床")));
        assertEquals(Arrays.asList("赵裁床 75.0", "李小厂 130.0"), owed(new JSONObject().put("roleid", boss.getString("roleid")), "2,3,4"));

        row(app, "小厂").findViewById(R.id.tv_app_storage_out).performClick();
        app.settle().type(R.id.et_app_money, "100").type(R.id.et_app_content, "现金").click(R.id.btn_app_sure);
        JSONArray todo = ok(AppDriver.act("message_list", new JSONObject().put("accountid", factory.getString("accountid")))).getJSONArray("data");
        assertEquals("13 现金", todo.getJSONObject(0).getInt("type") + " " + todo.getJSONObject(0).getString("content"));
        assertEquals(Arrays.asList("赵裁床 75.0", "李小厂 130.0"), owed(new JSONObject().put("roleid", boss.getString("roleid")), "2,3,4"));
        ok(AppDriver.act("bill_affirm", new JSONObject().put("billid", todo.getJSONObject(0).getString("tagetid")), factory.getString("accountid")));
        assertEquals(Arrays.asList("李小厂 30.0", "赵裁床 75.0"), owed(new JSONObject().put("roleid", boss.getString("roleid")), "2,3,4"));

        row(app, "小厂").performClick();
        app.settle();
        assertEquals("WorkFactoryBillDetailsFgm", app.screen());
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("转账", "备注：现金", "F100")));
        app.tap(R.id.iv_app_top_right_ic1);
        assertEquals("OnlyTimeFiltrateFgm", app.screen());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        app.click(R.id.tv_app_date_start);
        pickDate(app, yesterday);
        app.click(R.id.tv_app_date_end);
        pickDate(app, yesterday);
        app.click(R.id.btn_app_confirm);
        assertEquals("WorkFactoryBillDetailsFgm", app.screen());
        assertFalse(app.texts().toString(), app.texts().contains("F100"));

        app.back().tap(R.id.iv_app_top_right_ic1);
        assertEquals("TimeFiltrateFgm", app.screen());
        app.click(R.id.tv_app_date_start);
        pickDate(app, yesterday);
        app.click(R.id.tv_app_date_end);
        pickDate(app, yesterday);
        app.click(R.id.btn_app_confirm);
        assertEquals("WorkFactoryBillListFgm", app.screen());
        assertFalse(app.texts().toString(), app.texts().contains("小厂"));
    }

    /** K5: the factory confirms the boss's transfer on its 代办, then reads its bill with the boss under 我的 › 我的账单. */
    @Test
    public void factoryConfirmsTransferAndReadsItsBill() throws Exception {
        receive(ship(3));
        ok(AppDriver.act("bill_transfer", new JSONObject().put("amount", 100).put("refid", factory.getString("roleid"))
                .put("storeid", boss.getString("roleid")).put("remark", "现金"), boss.getString("accountid")));
        AppDriver app = loginAs(factoryPhone).click(R.id.lyo_app_agency);
        assertEquals("AgencyFgm", app.screen());
        row(app, "转账").findViewById(R.id.tv_app_audit).performClick();
        app.settle();
        assertTrue(ShadowToast.showedToast("操作成功"));
        assertEquals(Arrays.asList("李小厂 30.0"), owed(new JSONObject().put("refid", factory.getString("roleid")), "3"));

        app.back().click(R.id.lyo_app_bottom_mine).click(R.id.tv_app_mine_bill);
        assertEquals("MineBillListFgm", app.screen());
        row(app, "老板").performClick();
        app.settle();
        assertEquals("WorkFactoryBillDetailsFgm", app.screen());
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("转账", "备注：现金", "F100", "张老板")));
    }

    // ================================================ helpers

    /** The buyer buys 3 of the boss's cloth shop 宏达布行 for F100 (purchase_add, as PurchaseCreateFgm sends it); returns its id. */
    private String purchase() throws Exception {
        String clothid = ok(AppDriver.act("cloth_add", new JSONObject().put("refid", boss.getString("roleid")).put("alias", "宏达布行")
                .put("phone", "").put("address", "").put("remark", ""))).getJSONObject("data").getString("clothid");
        JSONArray materials = new JSONArray().put(new JSONObject().put("clothid", clothid).put("count", 3).put("unit", 0)
                .put("amount", 300).put("paid", 0));
        JSONArray factorys = new JSONArray().put(new JSONObject().put("factoryid", factory.getString("roleid")).put("alias", "李小厂"));
        return ok(AppDriver.act("purchase_add", new JSONObject().put("refid", boss.getString("roleid")).put("productid", productid)
                .put("other_fees", 0).put("materials", materials.toString()).put("factorys", factorys.toString()).put("message", ""),
                buyer.getString("accountid"))).getJSONObject("data").getString("purchaseid");
    }

    /** The cutting bed cuts total of F100 at price (tailor_add, as TailorCreateFgm sends it); returns its id. */
    private String tailor(int total, double price) throws Exception {
        JSONObject tailor = new JSONObject().put("productid", productid).put("refid", cut.getString("roleid")).put("total", total)
                .put("price", price).put("material_residue", "").put("remark", "");
        return ok(AppDriver.act("tailor_add", new JSONObject().put("tailor", tailor.toString()).put("message", "款号")))
                .getJSONObject("data").getString("tailorid");
    }

    /** The factory ships count of each size of F100 at 20, with 10 other fees, into the boss's warehouse; returns its id. */
    private String ship(int count) throws Exception {
        JSONArray sizes = ok(AppDriver.act("product_details", new JSONObject().put("productid", productid))).getJSONObject("data")
                .getJSONArray("colorList").getJSONObject(0).getJSONArray("sizeList");
        JSONArray sku = new JSONArray();
        for (int s = 0; s < sizes.length(); s++) sku.put(new JSONObject().put("skuid", sizes.getJSONObject(s).getString("skuid")).put("count", count));
        JSONArray products = new JSONArray().put(new JSONObject().put("productid", productid).put("price", 20).put("sku", sku));
        return ok(AppDriver.act("shipment_add", new JSONObject().put("other_fees", 10).put("refid", factory.getString("roleid"))
                .put("storageid", storageid).put("products", products.toString()).put("message", "款数：1")))
                .getJSONArray("data").getJSONObject(0).getString("shipmentid");
    }

    /** The boss receives the shipment (shipment_complete). */
    private void receive(String shipmentid) throws Exception {
        ok(AppDriver.act("shipment_complete", new JSONObject().put("shipmentid", shipmentid), boss.getString("accountid")));
    }

    /** The boss's to-dos that message_count counts. */
    private int todoCount() throws Exception {
        return ok(AppDriver.act("message_count", new JSONObject().put("accountid", boss.getString("accountid")))).getJSONObject("data").getInt("count");
    }

    /** The audit state the details act gives. */
    private static int state(String act, String key, String id) throws Exception {
        return ok(AppDriver.act(act, new JSONObject().put(key, id))).getJSONObject("data").getInt("state");
    }

    /** bill_list of the filter and types: "counterpart owed" per bill, latest first. */
    private static java.util.List<String> owed(JSONObject filter, String types) throws Exception {
        JSONArray rows = ok(AppDriver.act("bill_list", filter.put("p", 1).put("ps", 20).put("time", 0).put("type", types))).getJSONArray("data");
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            out.add(rows.getJSONObject(i).getString("name") + " " + rows.getJSONObject(i).getDouble("amount"));
        }
        return out;
    }

    private static void pickDate(AppDriver app, Calendar day) {
        android.app.DatePickerDialog d = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }
}
