package com.seltalia.jobs;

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

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs L1-L8: the boss's Data tab. Sales and returns are made through the app's acts first; the
 * tests then check the figures the screens show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StatisticsJobsTest {
    private String accountid, roleid, storageid;

    @Before
    public void reset() {
        UserEntity.clearEntity();
        OssTokenEntity.setEntity(null);
        EMClient.getInstance().logout(true);
    }

    private static JSONObject ok(JSONObject reply) throws Exception {
        assertEquals(reply.optString("msg"), 1, reply.getInt("state"));
        return reply;
    }

    private String phone;

    /** A new boss with a warehouse, through the acts. */
    private void boss() throws Exception {
        phone = AppDriver.newPhone();
        accountid = AppDriver.register(phone, "secret1").getString("accountid");
        roleid = AppDriver.registerBossRole(accountid).getString("roleid");
        storageid = ok(AppDriver.act("storage_add", new JSONObject().put("refid", roleid).put("alias", "一号仓").put("isdefault", true)))
                .getJSONObject("data").getString("storageid");
    }

    /** The boss logs in and opens the Data tab. */
    private AppDriver atData() throws Exception {
        AppDriver app = new AppDriver().launchToLogin();
        app.type(R.id.et_app_user_phone, phone).type(R.id.et_app_user_password, "secret1").click(R.id.bt_app_login);
        assertEquals("HomeFgm", app.screen());
        return app.click(R.id.lyo_app_bottom_data);
    }

    /** A style in black M and L at price and cost, with 10 of each size put in the warehouse; returns its skuids. */
    private String[] product(String alias, int price, int cost) throws Exception {
        String productid = ok(AppDriver.act("product_add", new JSONObject().put("refid", roleid).put("alias", alias).put("price", "" + price)
                .put("cost", "" + cost).put("mininum", 0).put("colors", "31001").put("sizes", "33004|33005"))).getJSONObject("data").getString("productid");
        JSONArray sizes = AppDriver.act("product_details", new JSONObject().put("productid", productid))
                .getJSONObject("data").getJSONArray("colorList").getJSONObject(0).getJSONArray("sizeList");
        JSONArray sku = new JSONArray();
        String[] out = {productid, sizes.getJSONObject(0).getString("skuid"), sizes.getJSONObject(1).getString("skuid")};
        sku.put(new JSONObject().put("skuid", out[1]).put("count", 10)).put(new JSONObject().put("skuid", out[2]).put("count", 10));
        ok(AppDriver.act("inventory_in", new JSONObject().put("refid", roleid).put("instorageid", storageid)
                .put("products", new JSONArray().put(new JSONObject().put("productid", productid).put("sku", sku)).toString())));
        return out;
    }

    private String customer(String name, String phone) throws Exception {
        return ok(AppDriver.act("customer_add", new JSONObject().put("refid", roleid).put("name", name).put("phone", phone)
                .put("address", "").put("remark", "").put("discount", 0))).getJSONObject("data").getString("customerid");
    }

    /** A sales (sell_add) or return (return_sell) bill of n of each size of the style at price, made as account by. */
    private void bill(String act, String by, String customerid, String[] product, int n, int price, int balance) throws Exception {
        JSONArray sku = new JSONArray().put(new JSONObject().put("skuid", product[1]).put("count", n))
                .put(new JSONObject().put("skuid", product[2]).put("count", n));
        ok(AppDriver.act(act, new JSONObject().put("refid", roleid).put("customerid", customerid).put("storageid", storageid)
                .put("balance", balance).put("products", new JSONArray().put(new JSONObject().put("productid", product[0])
                        .put("price", price).put("sku", sku)).toString()), by));
    }

    /** The text of the Data tab's view with this id that the user sees (the shown pager page's, not a page beside it). */
    private static String shown(AppDriver app, int id) {
        List<View> all = new ArrayList<>();
        collect(app.top().getWindow().getDecorView(), id, all);
        // Views of the Data tab come last: a page of another tab's pager can sit at the same place.
        java.util.Collections.reverse(all);
        for (View v : all) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            if (v.isShown() && at[0] >= 0 && at[0] < app.top().getWindow().getDecorView().getWidth()) {
                return ((TextView) v).getText().toString();
            }
        }
        throw new AssertionError("no shown " + app.top().getResources().getResourceEntryName(id) + " " + app.texts());
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** Taps a list's filter button; its page slides in as the pager is drawn. */
    private static void filter(AppDriver app, int id) {
        app.tap(id).waitFor(1000);
        View root = app.top().getWindow().getDecorView();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        app.waitFor(100);
    }

    /** Opens the title's tab chooser and picks the tab. */
    private static void tab(AppDriver app, int id) {
        app.tap(R.id.lyo_app_top_middle).tap(id).waitFor(1000);
    }

    /**
     * The boss's sales: A100 (80 yuan, cost 50) 3 of each size to 张三 who owes 100 of it, B200 (100 yuan,
     * cost 60) 1 of each size to 李四, then 张三 returns 1 of each size of A100. 10 of each size went in.
     */
    private void sales() throws Exception {
        String[] a = product("A100", 80, 50);
        String[] b = product("B200", 100, 60);
        String zhang = customer("张三", "13900001111");
        String li = customer("李四", "13900002222");
        bill("sell_add", accountid, zhang, a, 3, 80, 100);
        bill("sell_add", accountid, li, b, 1, 100, 0);
        bill("return_sell", accountid, zhang, a, 1, 80, 0);
    }

    /** Job L1: the summary strip of each tab, and a period that leaves the bills out. */
    @Test
    public void dashboardAndPeriod() throws Exception {
        boss();
        sales();
        AppDriver app = atData();
        tab(app, R.id.tv_app_data_customer);
        assertEquals("新增客户数：2（今天）", shown(app, R.id.tv_app_data2));
        tab(app, R.id.tv_app_data_stock);
        // 16 of A100 and 18 of B200 are left: 16 × 80 + 18 × 100.
        assertEquals("总款数：2", shown(app, R.id.tv_app_data1));
        assertEquals("总库存数：34", shown(app, R.id.tv_app_data2));
        assertEquals("总库存金额：3,080", shown(app, R.id.tv_app_data3));
        tab(app, R.id.tv_app_data_shop);
        assertEquals("总款数：2", shown(app, R.id.tv_app_data1));
        assertEquals("总金额：520", shown(app, R.id.tv_app_data2));
        tab(app, R.id.iv_app_data_profit);
        // 4 × (80 - 50) + 2 × (100 - 60)
        assertEquals("总销售件数：6", shown(app, R.id.tv_app_data1));
        assertEquals("总利润：200", shown(app, R.id.tv_app_data2));

        // The period: yesterday only, so the sales list has no sales.
        tab(app, R.id.tv_app_data_shop);
        assertEquals("A100", shown(app, R.id.tv_app_first_style_id));
        assertEquals("4", shown(app, R.id.tv_app_first_number));
        app.tap(R.id.iv_app_top_right_ic1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        app.click(R.id.tv_app_start_time);
        pickDate(app, yesterday);
        app.click(R.id.tv_app_end_time);
        // The end can't be set before the start.
        assertEquals(utils.DateUtil.formatDate("yyyy-MM-dd", yesterday.getTime()), utils.DateUtil.formatDate("yyyy-MM-dd",
                ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getDatePicker().getMinDate()));
        pickDate(app, yesterday);
        app.click(R.id.btn_app_sure);
        assertEquals("0", shown(app, R.id.tv_app_first_number));

        // One more sale: the strip counts it when the tab is opened again.
        bill("sell_add", accountid, customer("王五", ""), product("C300", 50, 30), 1, 50, 0);
        tab(app, R.id.tv_app_data_shop);
        assertEquals("总款数：3", shown(app, R.id.tv_app_data1));
        assertEquals("总金额：620", shown(app, R.id.tv_app_data2));
    }

    private static void pickDate(AppDriver app, Calendar day) {
        android.app.DatePickerDialog d = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    /** Job L2: customers by pieces bought, and by what they owe. */
    @Test
    public void customerStatistics() throws Exception {
        boss();
        sales();
        AppDriver app = atData();
        assertEquals("张三", shown(app, R.id.tv_app_first_name));
        assertEquals("6", shown(app, R.id.tv_app_first_number));
        filter(app, R.id.btn_app_filter3);
        // Only 张三 owes: 100 of his bill.
        assertEquals("张三", shown(app, R.id.tv_app_first_name));
        assertEquals("100", shown(app, R.id.tv_app_first_number));
    }

    /** Job L3: products by pieces in stock, most and least. */
    @Test
    public void stockStatistics() throws Exception {
        boss();
        sales();
        AppDriver app = atData();
        tab(app, R.id.tv_app_data_stock);
        assertEquals("B200", shown(app, R.id.tv_app_first_style_id));
        assertEquals("18", shown(app, R.id.tv_app_first_number));
        filter(app, R.id.btn_app_filter2);
        assertEquals("A100", shown(app, R.id.tv_app_first_style_id));
        assertEquals("16", shown(app, R.id.tv_app_first_number));
    }

    /** Job L4: products by pieces sold, returns taken off, most and least. */
    @Test
    public void productStatistics() throws Exception {
        boss();
        sales();
        AppDriver app = atData();
        tab(app, R.id.tv_app_data_shop);
        assertEquals("A100", shown(app, R.id.tv_app_first_style_id));
        assertEquals("4", shown(app, R.id.tv_app_first_number));
        filter(app, R.id.btn_app_filter2);
        assertEquals("B200", shown(app, R.id.tv_app_first_style_id));
        assertEquals("2", shown(app, R.id.tv_app_first_number));
    }

    /** Job L6: products by profit: pieces × (price - cost). */
    @Test
    public void profitStatistics() throws Exception {
        boss();
        sales();
        AppDriver app = atData();
        tab(app, R.id.iv_app_data_profit);
        assertEquals("A100", shown(app, R.id.tv_app_data_profit_first_style));
        assertEquals("120", shown(app, R.id.tv_app_first_profit));
        assertEquals("成本：50", shown(app, R.id.tv_app_first_profit_cost));
        assertEquals("共4件", shown(app, R.id.tv_app_first_profit_sum));
        filter(app, R.id.btn_app_filter2);
        assertEquals("B200", shown(app, R.id.tv_app_data_profit_first_style));
        assertEquals("80", shown(app, R.id.tv_app_first_profit));
    }

    /** A new account with a role of reftype named name; returns the role. */
    private static JSONObject role(int reftype, String name) throws Exception {
        String id = AppDriver.register(AppDriver.newPhone(), "secret1").getString("accountid");
        return ok(AppDriver.act("role_register", new JSONObject().put("refid", id).put("reftype", reftype).put("truename", name))).getJSONObject("data");
    }

    /** The factory ships n of each size of the style at price to the boss's warehouse (shipment_add); returns the shipment's id. */
    private String ship(JSONObject factory, String[] product, int n, int price) throws Exception {
        JSONArray sku = new JSONArray().put(new JSONObject().put("skuid", product[1]).put("count", n))
                .put(new JSONObject().put("skuid", product[2]).put("count", n));
        return ok(AppDriver.act("shipment_add", new JSONObject().put("other_fees", 0).put("refid", factory.getString("roleid"))
                .put("storageid", storageid).put("products", new JSONArray().put(new JSONObject().put("productid", product[0])
                        .put("price", price).put("sku", sku)).toString()))).getJSONArray("data").getJSONObject(0).getString("shipmentid");
    }

    /** Job L5: factories by pieces shipped to the boss and by styles, with the tab's totals; a second factory changes them. */
    @Test
    public void factoryStatistics() throws Exception {
        boss();
        String[] a = product("A100", 80, 50);
        String[] b = product("B200", 100, 60);
        JSONObject big = role(2, "大厂");
        ok(AppDriver.act("shipment_complete", new JSONObject().put("shipmentid", ship(big, a, 4, 30)), accountid));
        AppDriver app = atData();
        tab(app, R.id.iv_app_data_factory);
        assertEquals("总款数：1", shown(app, R.id.tv_app_data1));
        assertEquals("总金额：240", shown(app, R.id.tv_app_data2));
        assertEquals("大厂 8", shown(app, R.id.tv_app_first_name) + " " + shown(app, R.id.tv_app_first_number));
        assertEquals("", shown(app, R.id.tv_app_second_name));

        JSONObject small = role(3, "小厂");
        ship(small, a, 1, 30);
        ship(small, b, 2, 40);
        tab(app, R.id.iv_app_data_factory);
        app.tap(R.id.iv_app_top_right_ic1).click(R.id.btn_app_sure);
        assertEquals("总款数：2", shown(app, R.id.tv_app_data1));
        assertEquals("总金额：460", shown(app, R.id.tv_app_data2));
        assertEquals("大厂 8", shown(app, R.id.tv_app_first_name) + " " + shown(app, R.id.tv_app_first_number));
        assertEquals("小厂 6", shown(app, R.id.tv_app_second_name) + " " + shown(app, R.id.tv_app_second_number));
        filter(app, R.id.btn_app_filter2);
        assertEquals("小厂 2", shown(app, R.id.tv_app_first_name) + " " + shown(app, R.id.tv_app_first_number));
        assertEquals("大厂 1", shown(app, R.id.tv_app_second_name) + " " + shown(app, R.id.tv_app_second_number));
    }

    /** Job L7: money (profit, out, in, difference), orders and purchases. */
    @Test
    public void moneyOrdersAndPurchases() throws Exception {
        boss();
        sales();
        AppDriver app = atData();
        tab(app, R.id.tv_app_data_money);
        // Out: 480 + 200 sold; in: 20 × 80 + 20 × 100 put in and 160 returned.
        assertEquals("200.0", shown(app, R.id.tv_app_profit));
        assertEquals("680.0", shown(app, R.id.tv_app_out));
        assertEquals("3,760.0", shown(app, R.id.tv_app_in));
        assertEquals("3,080.0", shown(app, R.id.tv_app_differ));
        tab(app, R.id.tv_app_data_order);
        assertEquals("8", shown(app, R.id.tv_app_order_number));
        assertEquals("680.0元", shown(app, R.id.tv_app_money));

        // Purchases of fabric: 1,500 for A100, then 800 and 100 fees for B200.
        JSONObject factory = role(2, "大厂");
        String clothid = ok(AppDriver.act("cloth_add", new JSONObject().put("refid", roleid).put("alias", "宏达布行").put("phone", "13900000001")
                .put("address", "").put("remark", ""))).getJSONObject("data").getString("clothid");
        purchase(clothid, factory, "A100", 1500, 0);
        tab(app, R.id.tv_app_data_buyer);
        assertEquals("1500.0元 1 1", shown(app, R.id.tv_app_money) + shown(app, R.id.tv_app_money_unit) + " "
                + shown(app, R.id.tv_app_purchase) + " " + shown(app, R.id.tv_app_product));
        purchase(clothid, factory, "B200", 800, 100);
        tab(app, R.id.tv_app_data_buyer);
        assertEquals("2400.0元 2 2", shown(app, R.id.tv_app_money) + shown(app, R.id.tv_app_money_unit) + " "
                + shown(app, R.id.tv_app_purchase) + " " + shown(app, R.id.tv_app_product));
    }

    /** The boss buys fabric of the cloth shop for the style alias (purchase_add), to be made by factory. */
    private void purchase(String clothid, JSONObject factory, String alias, int amount, int fees) throws Exception {
        String productid = AppDriver.act("product_search", new JSONObject().put("roleid", roleid).put("key", alias))
                .getJSONArray("data").getJSONObject(0).getString("productid");
        JSONArray materials = new JSONArray().put(new JSONObject().put("clothid", clothid).put("count", 10).put("unit", 0)
                .put("amount", amount).put("paid", 0));
        JSONArray factorys = new JSONArray().put(new JSONObject().put("factoryid", factory.getString("roleid")).put("alias", "大厂"));
        ok(AppDriver.act("purchase_add", new JSONObject().put("refid", roleid).put("productid", productid).put("other_fees", fees)
                .put("materials", materials.toString()).put("factorys", factorys.toString()).put("message", ""), accountid));
    }

    /** A child account of the boss that may sell; returns its accountid. */
    private String child(String phone) throws Exception {
        ok(AppDriver.act("user_register_son", new JSONObject().put("refid", accountid).put("account", phone)
                .put("pwd", utils.DecodeUtil.getMD5("secret2")).put("auth", "100")));
        return ok(AppDriver.login(phone, "secret2")).getJSONObject("data").getString("accountid");
    }

    /** Job L8: each child account's sales today, most first; the boss's own bills are not a child's. */
    @Test
    public void childStatistics() throws Exception {
        boss();
        sales();
        String one = AppDriver.newPhone(), two = AppDriver.newPhone();
        String[] c = product("C300", 50, 30);
        bill("sell_add", child(one), customer("王五", ""), c, 1, 50, 0);
        bill("sell_add", child(two), customer("赵六", ""), c, 2, 50, 0);
        AppDriver app = atData();
        tab(app, R.id.tv_app_data_child);
        assertEquals(List.of(two, "件数：4件", "￥200元", one, "件数：2件", "￥100元"), rowTexts(app));
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The texts of the rows (without headers and footers) of the list the user sees, in order. */
    private static List<String> rowTexts(AppDriver app) {
        List<View> all = new ArrayList<>();
        collect(app.top().getWindow().getDecorView(), R.id.lv_app, all);
        java.util.Collections.reverse(all);
        for (View v : all) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            if (v.isShown() && at[0] >= 0 && at[0] < app.top().getWindow().getDecorView().getWidth()) {
                android.widget.ListView list = (android.widget.ListView) v;
                List<String> out = new ArrayList<>();
                for (int i = 0; i < list.getChildCount(); i++) {
                    int position = list.getFirstVisiblePosition() + i;
                    if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) texts(list.getChildAt(i), out);
                }
                return out;
            }
        }
        throw new AssertionError("no shown list " + app.texts());
    }
}
