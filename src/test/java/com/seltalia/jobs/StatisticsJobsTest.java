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
        pickDate(app, yesterday);
        app.click(R.id.btn_app_sure);
        assertEquals("0", shown(app, R.id.tv_app_first_number));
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

    /** Job L5: no factory has shipped anything, so the factory tab has no rows and zeros. */
    @Test
    public void factoryStatistics() throws Exception {
        boss();
        sales();
        AppDriver app = atData();
        tab(app, R.id.iv_app_data_factory);
        assertEquals("总款数：0", shown(app, R.id.tv_app_data1));
        assertEquals("总金额：0", shown(app, R.id.tv_app_data2));
        assertEquals(0, shownRows(app).size());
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
        tab(app, R.id.tv_app_data_buyer);
        assertEquals("0", shown(app, R.id.tv_app_purchase));
        assertEquals("0", shown(app, R.id.tv_app_product));
    }

    /** Job L8: a child account's sales today; the boss's own bills are not a child's. */
    @Test
    public void childStatistics() throws Exception {
        boss();
        sales();
        String child = AppDriver.newPhone();
        ok(AppDriver.act("user_register_son", new JSONObject().put("refid", accountid).put("account", child)
                .put("pwd", utils.DecodeUtil.getMD5("secret2")).put("auth", "100")));
        String childid = ok(AppDriver.login(child, "secret2")).getJSONObject("data").getString("accountid");
        String[] c = product("C300", 50, 30);
        bill("sell_add", childid, customer("王五", ""), c, 2, 50, 0);
        AppDriver app = atData();
        tab(app, R.id.tv_app_data_child);
        List<Object> rows = shownRows(app);
        assertEquals(1, rows.size());
        com.seltalia.entity.OrderEntity row = (com.seltalia.entity.OrderEntity) rows.get(0);
        assertEquals(child, row.name);
        assertEquals(Integer.valueOf(4), row.count);
        assertEquals(200.0, row.amount, 0.001);
    }

    /** The rows (without headers and footers) of the list the user sees. */
    private static List<Object> shownRows(AppDriver app) {
        List<View> all = new ArrayList<>();
        collect(app.top().getWindow().getDecorView(), R.id.lv_app, all);
        java.util.Collections.reverse(all);
        for (View v : all) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            if (v.isShown() && at[0] >= 0 && at[0] < app.top().getWindow().getDecorView().getWidth()) {
                android.widget.ListView list = (android.widget.ListView) v;
                List<Object> rows = new ArrayList<>();
                for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) rows.add(list.getItemAtPosition(i));
                return rows;
            }
        }
        throw new AssertionError("no shown list " + app.texts());
    }
}
