/*
 * Robolectric tests that drive the app's screens through AppDriver and then check the server's
 * replies to named acts, covering shipment bills between a small factory account and a boss
 * account. setUp clears static user and friend state, logs the chat client out, makes two fresh
 * accounts, makes them friends, and gives the boss a default warehouse and a style F100 with two
 * colours and two sizes. Some tests build a bill on screen and read it back with shipments() and
 * details(). Others seed an approved bill with ship() and then walk the factory's or the boss's
 * screens. The size-grid helpers collect every count field on the top window, colour by colour.
 */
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.seltalia.jobs.JobTestSupport.*;

/**
 * Shipments and goods receipt (jobs J1-J5): a small factory and a boss, friends through the
 * server's contact acts; the factory ships the boss's styles into the boss's warehouse, the boss
 * receives them (stock goes in) or reports the bill wrong.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1600dp") // a tall screen, so every row of the short lists is laid out
public class ShipmentJobsTest {

    /**
     * Set again by setUp before each test, so no test sees another test's accounts.
     */
    private String bossPhone, factoryPhone;
    private JSONObject boss, factory;
    /**
     * Ids from setUp's server replies; ship() and the stock checks send them back to the server.
     */
    private String storageid, productid;

    @Before
    public void setUp() throws Exception {
        // UserEntity and Config.fiendList are reached statically, so they are cleared here or an
        // earlier test's login and friends would leak into this one.
        UserEntity.clearEntity();
        Config.fiendList.clear();
        EMClient.getInstance().logout(true);
        // A new phone for each test keeps the server rows made by one test out of the lists
        // another test counts.
        bossPhone = AppDriver.newPhone();
        factoryPhone = AppDriver.newPhone();
        boss = person(bossPhone, "张老板", 1);
        factory = person(factoryPhone, "李小厂", 3);
        // The friendship puts 张老板 in the factory's contacts, where J1 picks the boss to open the
        // chat.
        befriend(factory, boss);
        // Marked isdefault and owned by the boss's role, so J1 expects ShipmentCreateFgm to
        // preselect 主仓 without a tap.
        storageid = ok(AppDriver.act("storage_add", new JSONObject().put("alias", "主仓").put("address", "南城路1号")
                .put("refid", boss.getString("roleid")).put("isdefault", true))).getJSONObject("data").getString("storageid");
        // Two colour ids and two size ids give four SKUs; ship() and fillSizes() fill every one of
        // them, so a per-SKU count of 3 means 12 pieces.
        productid = ok(AppDriver.act("product_add", new JSONObject().put("alias", "F100").put("img", "").put("cost", 30).put("price", 59.5)
                .put("mininum", 5).put("colors", "31001|31002").put("sizes", "33003|33004").put("refid", boss.getString("roleid"))))
                .getJSONObject("data").getString("productid");
    }

    /** J1: from the chat with the boss, the factory writes a shipment bill of the boss's style F100 into the boss's default warehouse. */
    @Test
    public void factoryCreatesShipmentFromChat() throws Exception {
        AppDriver app = loginAs(factoryPhone);
        contacts(app).pick("张老板").click(R.id.btn_app_session);
        assertEquals("ChatFragment", app.screen());
        app.pick("+").pick("发货单");
        assertEquals("ShipmentCreateFgm", app.screen());
        assertEquals("主仓", text(app, R.id.tv_app_warehouse));

        app.click(R.id.lyo_app_add);
        assertEquals("ShipmentStyleAddFgm", app.screen());
        typeKeys(app, R.id.et_app_input_style, "F1");
        popPick(app, "F100");
        app.type(R.id.et_app_univalence, "20");
        fillSizes(app, 3); // 2 colours × 2 sizes
        // Four size fields with 3 each give 4 × 3 = 12 pieces.
        assertEquals("12", text(app, R.id.tv_app_left_number));
        app.click(R.id.btn_app_bottom);
        assertEquals("ShipmentCreateFgm", app.screen());
        assertTrue(app.texts().contains("款号:F100"));
        app.type(R.id.et_app_other_fees, "10").type(R.id.et_app_remark, "周五到");
        // The screen total includes fees: 12 × 20 = 240, plus other fees 10, gives 250.0.
        assertEquals("250.0", text(app, R.id.tv_app_right_number));
        app.click(R.id.btn_app_bottom);
        assertTrue(ShadowToast.showedToast("创建出货单成功"));
        assertEquals("ChatFragment", app.screen());

        // Filtered by the boss's role as store, so only bills shipped to this boss come back.
        JSONArray list = shipments(new JSONObject().put("storeid", boss.getString("roleid")));
        assertEquals(1, list.length());
        JSONObject s = list.getJSONObject(0);
        assertEquals(factory.getString("roleid"), s.getString("refid"));
        assertEquals(storageid, s.getString("storageid"));
        // The fields are joined into one string so a failure shows all of them. The stored amount
        // is 240.0 without the 10 in fees, although the screen showed 250.0.
        assertEquals("12 240.0 10.0 周五到 10", s.getInt("count") + " " + s.getDouble("amount") + " " + s.getDouble("other_fees")
                + " " + s.getString("remark") + " " + s.getInt("shipment_state"));
    }

    /** J1: a unit price typed before the style is picked from the drop-down is the one the bill keeps. */
    @Test
    public void factoryTypesPriceBeforePickingStyle() throws Exception {
        AppDriver app = loginAs(factoryPhone);
        contacts(app).pick("张老板").click(R.id.btn_app_session);
        app.pick("+").pick("发货单");
        app.click(R.id.lyo_app_add);
        // The price goes in before the style is chosen, so the test checks that picking F100 from
        // the drop-down does not reset it to the style's own price.
        app.type(R.id.et_app_univalence, "20");
        typeKeys(app, R.id.et_app_input_style, "F1");
        popPick(app, "F100");
        fillSizes(app, 3);
        assertEquals("240.0", text(app, R.id.tv_app_right_number));
        // The first click saves the style back to the bill, and the second creates the bill.
        app.click(R.id.btn_app_bottom).click(R.id.btn_app_bottom);
        assertTrue(ShadowToast.showedToast("创建出货单成功"));

        JSONObject s = shipments(new JSONObject().put("storeid", boss.getString("roleid"))).getJSONObject(0);
        // The unit price is kept on each product entry, not on the bill.
        double price = details(s.getString("shipmentid")).getJSONArray("productList").getJSONObject(0).getDouble("price");
        assertEquals("12 240.0 20.0", s.getInt("count") + " " + s.getDouble("amount") + " " + price);
    }

    /** J2: on its home tab the small factory sees today's shipments, filters them by style no. and deletes a received one. */
    @Test
    public void factoryBrowsesFiltersAndDeletesShipments() throws Exception {
        // G200 has one colour and one size, so ship(other, 5, 10) comes to 5 pieces and 50.0. F100
        // at 2 per SKU comes to 8 pieces and 160.0, so the two bills total 210.0.
        String other = ok(AppDriver.act("product_add", new JSONObject().put("alias", "G200").put("img", "").put("price", 40)
                .put("colors", "31001").put("sizes", "33003").put("refid", boss.getString("roleid")))).getJSONObject("data").getString("productid");
        String received = ship(productid, 2, 20);
        ship(other, 5, 10);
        // Completed by the boss's account, so this bill shows 已收货 and becomes deletable, unlike
        // the still-waiting G200 bill.
        ok(AppDriver.act("shipment_complete", new JSONObject().put("shipmentid", received), boss.getString("accountid")));
        AppDriver app = loginAs(factoryPhone);
        app.tap(R.id.lyo_app_bottom_list_factory);
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("F100", "G200", "已收货", "待收货")));
        // Either spacing of the summary line is accepted.
        assertTrue(app.texts().contains("总次数：2  总金额:210.0元") || app.texts().contains(" 总次数： 2   总金额：210.0元"));

        app.tap(R.id.iv_app_top_right_ic1);
        assertEquals("ListFiltrateFgm", app.screen());
        app.type(R.id.et_app_input_keyword_style, "F1").click(R.id.btn_app_confirm);
        assertTrue(app.texts().contains("F100"));
        assertEquals(false, app.texts().contains("G200"));

        // A long press on the row opens the delete confirmation, and settle() lets it show before
        // the confirm button is clicked.
        row(app, "F100").performLongClick();
        app.settle().click(R.id.btn_app_delete_sure);
        assertEquals(false, app.texts().contains("F100"));
        // Listing by the factory's role shows that the delete reached the server, not only the
        // screen.
        JSONArray left = shipments(new JSONObject().put("refid", factory.getString("roleid")));
        assertEquals(1, left.length());
        assertEquals("G200", left.getJSONObject(0).getString("alias"));
    }

    /** A shipment the boss has not received yet cannot be deleted. */
    @Test
    public void waitingShipmentCannotBeDeleted() throws Exception {
        String id = ship(productid, 1, 20);
        // Called without ok(), so the refusal arrives as a reply whose state is 0 instead of
        // failing the test.
        JSONObject r = AppDriver.act("shipment_delete", new JSONObject().put("shipmentid", id), factory.getString("accountid"));
        assertEquals(0, r.getInt("state"));
        assertEquals(1, shipments(new JSONObject().put("refid", factory.getString("roleid"))).length());
    }

    /** J3 + J4: the factory opens a shipment, sees a style's sizes, then changes one size's count and saves. */
    @Test
    public void factoryViewsAndModifiesShipment() throws Exception {
        // At 2 per SKU over four SKUs the bill holds 8 pieces at 20.0, as the next check reads on
        // screen.
        String id = ship(productid, 2, 20);
        AppDriver app = loginAs(factoryPhone);
        app.tap(R.id.lyo_app_bottom_list_factory);
        row(app, "F100").performClick();
        app.settle();
        assertEquals("ShipmentDetailsFgm", app.screen());
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("款号:F100", "件数：8 件", "单价:20.0元", "总件数:8", "周五到")));

        row(app, "款号:F100").performClick();
        app.settle();
        assertEquals("ShipmentStyleDetailsFgm", app.screen());
        // One field per colour-size cell, colour by colour, each holding the 2 that ship() sent.
        assertEquals(java.util.Arrays.asList("2", "2", "2", "2"), sizeCounts(app));
        app.tap(R.id.btn_app_top_left);
        assertEquals("ShipmentDetailsFgm", app.screen());

        app.tap(R.id.iv_app_top_right_ic1);
        assertEquals("ShipmentModifyFgm", app.screen());
        app.pick("款号:F100");
        assertEquals("ShipmentStyleModifyFgm", app.screen());
        // Changing the first size from 2 to 5 makes the bill 8 − 2 + 5 = 11 pieces, which at 20.0
        // comes to 220.0, as checked below.
        sizeFields(app).get(0).setText("5");
        app.settle().click(R.id.btn_app_bottom);
        assertEquals("ShipmentModifyFgm", app.screen());
        app.click(R.id.btn_app_bottom);
        assertTrue(ShadowToast.showedToast("修改出货单成功了,可在出货列表查看"));

        JSONObject s = details(id);
        assertEquals("11 220.0", s.getInt("count") + " " + s.getDouble("amount"));
        // The first size of the first colour is the cell edited through sizeFields(app).get(0).
        JSONObject first = s.getJSONArray("productList").getJSONObject(0).getJSONArray("colorList").getJSONObject(0)
                .getJSONArray("sizeList").getJSONObject(0);
        assertEquals(5, first.getInt("sku_count"));
    }

    /** J5: the boss sees the waiting badge, opens the waiting shipment and confirms receipt: the pieces go into the warehouse. */
    @Test
    public void bossConfirmsReceipt() throws Exception {
        // At 3 per SKU over four SKUs, 12 pieces arrive at the warehouse on receipt.
        String id = ship(productid, 3, 20);
        AppDriver app = bossWaitingList();
        app.click(R.id.btn_app_check);
        assertEquals("WorkWaitingShopDetailsFgm", app.screen());
        assertTrue(app.texts().contains("F100"));
        app.click(R.id.btn_app_sure_shipment);
        assertTrue(ShadowToast.showedToast("确定收货成功,可在待收货的已收货列表进行查询"));

        // State 20 is what a received bill reads here; a bill reported wrong reads 30 in
        // bossReportsOrderError.
        assertEquals(20, details(id).getInt("shipment_state"));
        JSONObject stock = ok(AppDriver.act("stock_details", new JSONObject().put("productid", productid).put("storageid", storageid))).getJSONObject("data");
        // Stock for F100 in the boss's default warehouse rises from nothing to the 12 received
        // pieces.
        assertEquals(12, stock.getInt("count"));
        JSONObject record = ok(AppDriver.act("inventory_list", new JSONObject().put("roleid", boss.getString("roleid")))).getJSONArray("data").getJSONObject(0);
        // The boss's first inventory record names the style and carries type 1 and the 12 pieces.
        assertEquals("F100 1 12", record.getString("alias") + " " + record.getInt("type") + " " + record.getInt("count"));
        JSONObject badge = ok(AppDriver.act("shipment_wait", new JSONObject().put("storeid", boss.getString("roleid")))).getJSONObject("data");
        // With the only waiting bill received, the waiting count that feeds the badge drops to 0.
        assertEquals(0, badge.getInt("count"));
        JSONObject today = ok(AppDriver.act("statistics_work_factory", new JSONObject().put("roleid", boss.getString("roleid")))).getJSONObject("data");
        // Today's factory statistics for the boss: 12 pieces, 240.0 and one product.
        assertEquals("12 240.0 1", today.getInt("count") + " " + today.getDouble("amount") + " " + today.getInt("product_count"));
    }

    /** J5: the boss reports the bill wrong (wrong count): it is refused with that reason and no stock moves. */
    @Test
    public void bossReportsOrderError() throws Exception {
        String id = ship(productid, 3, 20);
        AppDriver app = bossWaitingList();
        // The bill-error button opens the reason choices; tv_app_error_number chooses the
        // wrong-count reason.
        app.click(R.id.btn_app_check).click(R.id.btn_app_bill_error);
        app.click(R.id.tv_app_error_number).click(R.id.btn_app_sure);
        assertTrue(ShadowToast.showedToast("操作成功"));

        JSONObject s = details(id);
        // The reason comes back with a trailing comma, so the expected string keeps it.
        assertEquals("30 数量不对,", s.getInt("shipment_state") + " " + s.getString("reason"));
        JSONObject stock = ok(AppDriver.act("stock_details", new JSONObject().put("productid", productid).put("storageid", storageid))).getJSONObject("data");
        // A refused bill moves no stock, so the count stays 0.
        assertEquals(0, stock.getInt("count"));
    }

    /** M4: the shipment reminds the boss; from the message list's 提醒 the boss opens it, it is read and the badge goes. */
    @Test
    public void bossReadsTheShipmentReminder() throws Exception {
        String id = ship(productid, 2, 20);
        AppDriver app = loginAs(bossPhone);
        // The one bill seeded by ship() makes one unread reminder on the message list.
        assertEquals("1", reminders(app).getText().toString());
        app.pick("提醒");
        assertEquals("TipsFgm", app.screen());
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("李小厂", "出货单")));

        app.pick("李小厂");
        assertEquals("ShipmentDetailsFgm", app.screen());
        assertTrue(app.texts().contains("周五到"));
        // Two backs leave the details screen and the tips list, so the home badge can be checked
        // after the read.
        app.back().back();
        assertEquals("HomeFgm", app.screen());
        assertEquals(View.GONE, reminders(app).getVisibility());
        JSONObject tip = ok(AppDriver.act("tips_list", new JSONObject().put("roleid", boss.getString("roleid")).put("p", 1).put("ps", 20)))
                .getJSONArray("data").getJSONObject(0);
        // The reminder points at this shipment's id and is now marked read on the server.
        assertEquals(id + " true", tip.getString("targetid") + " " + tip.getBoolean("isread"));
        // A toast with the text "crash" must not have been shown while the screens were opened.
        assertEquals(false, ShadowToast.showedToast("crash"));
    }

    // ================================================ helpers

    /** The badge of the message list's 提醒 entry. */
    private static TextView reminders(AppDriver app) {
        // The badge TextView sits inside the message list's lyo_app_message entry, not at the top
        // level of the window.
        return app.view(R.id.lyo_app_message).findViewById(R.id.tv_app_new_message);
    }

    /** The boss logs in, sees one shipment waiting on the badge of the work bench's factory panel and opens the waiting list. */
    private AppDriver bossWaitingList() {
        AppDriver app = loginAs(bossPhone);
        // Opens the work bench tab and then its factory panel, which holds the 待收货 button.
        workPanel(app.click(R.id.lyo_app_bottom_wordbench), R.id.lyo_app_menu_factory);
        // The badge is a sibling of the 待收货 button, so it is found through the button's parent.
        assertEquals("1", ((TextView) ((View) app.view(R.id.btn_app_daishouhuo).getParent()).findViewById(R.id.tv_app_new_message)).getText().toString());
        app.click(R.id.btn_app_daishouhuo);
        assertEquals("WorkWaitingShopListFilterFgm", app.screen());
        assertTrue(app.texts().contains("李小厂"));
        return app;
    }

    /** A shipment from the factory of count of every SKU of the product at price, with remark 周五到, approved by the boss; returns its id. */
    private String ship(String product, int count, double price) throws Exception {
        // One SKU entry per colour-size pair, read from the product's own details, so any style
        // works, whatever its number of colours and sizes.
        JSONArray sku = new JSONArray();
        JSONArray colors = ok(AppDriver.act("product_details", new JSONObject().put("productid", product))).getJSONObject("data").getJSONArray("colorList");
        for (int c = 0; c < colors.length(); c++) {
            JSONArray sizes = colors.getJSONObject(c).getJSONArray("sizeList");
            for (int s = 0; s < sizes.length(); s++) {
                sku.put(new JSONObject().put("productid", product).put("skuid", sizes.getJSONObject(s).getString("skuid")).put("count", count));
            }
        }
        // The bill holds a single product at one unit price, and the act takes products as JSON
        // text, hence toString() below.
        JSONArray products = new JSONArray().put(new JSONObject().put("productid", product).put("price", price).put("sku", sku));
        String id = ok(AppDriver.act("shipment_add", new JSONObject().put("other_fees", 0).put("refid", factory.getString("roleid"))
                .put("storageid", storageid).put("products", products.toString()).put("remark", "周五到")))
                .getJSONArray("data").getJSONObject(0).getString("shipmentid");
        // Approved with the boss's account before the id is returned, so every seeded bill is
        // already past that step.
        ok(AppDriver.act("shipment_approved", new JSONObject().put("shipmentid", id), boss.getString("accountid")));
        return id;
    }

    private static JSONArray shipments(JSONObject filter) throws Exception {
        // One page of 20 rows is enough for the few bills these tests make; time and state are
        // sent as 0.
        return ok(AppDriver.act("shipment_list", filter.put("p", 1).put("ps", 20).put("time", 0).put("state", 0))).getJSONArray("data");
    }

    private static JSONObject details(String id) throws Exception {
        return ok(AppDriver.act("shipment_details", new JSONObject().put("shipmentid", id))).getJSONObject("data");
    }

    /** The count fields of every size grid on the top screen, colour by colour. */
    private static List<EditText> sizeFields(AppDriver app) {
        List<GridView> grids = new ArrayList<>();
        // Every GridView on the top window is gathered, one per colour, in layout order.
        grids(app.top().getWindow().getDecorView(), grids);
        List<EditText> out = new ArrayList<>();
        for (GridView g : grids) {
            for (int i = 0; i < g.getAdapter().getCount(); i++) {
                // Cells that are not laid out fall back to a fresh adapter view. The tall screen
                // set on the class lets these short grids lay out every cell, so edits land on the
                // shown fields.
                View cell = i < g.getChildCount() ? g.getChildAt(i) : g.getAdapter().getView(i, null, g);
                out.add((EditText) cell.findViewById(R.id.et_app_number));
            }
        }
        return out;
    }

    private static void fillSizes(AppDriver app, int count) {
        // settle() after the edits lets the screen recount its totals before the test reads them.
        for (EditText et : sizeFields(app)) et.setText(String.valueOf(count));
        app.settle();
    }

    private static List<String> sizeCounts(AppDriver app) {
        List<String> out = new ArrayList<>();
        // Counts come back as strings in the same colour-by-colour order that sizeFields() gives.
        for (EditText et : sizeFields(app)) out.add(et.getText().toString());
        return out;
    }

}
