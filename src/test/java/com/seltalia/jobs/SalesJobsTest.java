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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs E1-E3 (customers and their bills), C1-C3 (sales bills and orders) and D1-D2 (return bills) of a
 * boss, from the app's start through the work bench's sale panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: the goods dialog's colour row needs the height
public class SalesJobsTest {
    private String roleid;

    @Before
    public void reset() {
        UserEntity.clearEntity();
        OssTokenEntity.setEntity(null);
        EMClient.getInstance().logout(true);
    }

    /** A new boss logs in and opens the Work tab (its sale panel shows first). */
    private AppDriver bossAtWork() throws Exception {
        String phone = AppDriver.newPhone();
        JSONObject user = AppDriver.register(phone, "secret1");
        roleid = AppDriver.registerBossRole(user.getString("accountid")).getString("roleid");
        AppDriver app = new AppDriver().launchToLogin();
        app.type(R.id.et_app_user_phone, phone).type(R.id.et_app_user_password, "secret1").click(R.id.bt_app_login);
        assertEquals("HomeFgm", app.screen());
        return app.click(R.id.lyo_app_bottom_wordbench);
    }

    private JSONArray customers() throws Exception {
        return AppDriver.act("customer_list", new JSONObject().put("roleid", roleid).put("p", 1).put("ps", 100)).getJSONArray("data");
    }

    private JSONObject addCustomer(String name, String phone) throws Exception {
        JSONObject added = AppDriver.act("customer_add", new JSONObject().put("refid", roleid).put("name", name)
                .put("phone", phone).put("address", "").put("remark", "").put("discount", 0));
        assertEquals(added.optString("msg"), 1, added.getInt("state"));
        return added.getJSONObject("data");
    }

    private String storageid, productid;
    private final java.util.List<String> skuids = new java.util.ArrayList<>();

    /** A default warehouse holding 10 each of style A100 (black, M and L, 80 yuan), through the catalogue's acts. */
    private void stockedWarehouse() throws Exception {
        JSONObject storage = AppDriver.act("storage_add", new JSONObject().put("refid", roleid).put("alias", "一号仓").put("isdefault", true));
        assertEquals(storage.optString("msg"), 1, storage.getInt("state"));
        storageid = storage.getJSONObject("data").getString("storageid");
        JSONObject product = AppDriver.act("product_add", new JSONObject().put("refid", roleid).put("alias", "A100").put("price", "80")
                .put("cost", "50").put("mininum", 0).put("colors", "31001").put("sizes", "33004|33005"));
        assertEquals(product.optString("msg"), 1, product.getInt("state"));
        productid = product.getJSONObject("data").getString("productid");
        JSONArray sizes = AppDriver.act("product_details", new JSONObject().put("productid", productid))
                .getJSONObject("data").getJSONArray("colorList").getJSONObject(0).getJSONArray("sizeList");
        JSONArray sku = new JSONArray();
        for (int i = 0; i < sizes.length(); i++) {
            skuids.add(sizes.getJSONObject(i).getString("skuid"));
            sku.put(new JSONObject().put("skuid", skuids.get(i)).put("count", 10));
        }
        JSONObject in = AppDriver.act("inventory_in", new JSONObject().put("refid", roleid).put("instorageid", storageid)
                .put("products", new JSONArray().put(new JSONObject().put("productid", productid).put("sku", sku)).toString()));
        assertEquals(in.optString("msg"), 1, in.getInt("state"));
    }

    /** The warehouse's count of each size of A100. */
    private int[] stock() throws Exception {
        JSONArray sizes = AppDriver.act("stock_details", new JSONObject().put("productid", productid).put("storageid", storageid))
                .getJSONObject("data").getJSONArray("colorList").getJSONObject(0).getJSONArray("sizeList");
        return new int[]{sizes.getJSONObject(0).getInt("sku_count"), sizes.getJSONObject(1).getInt("sku_count")};
    }

    private JSONArray orders(int type) throws Exception {
        return AppDriver.act("sell_list", new JSONObject().put("roleid", roleid).put("type", type).put("p", 1).put("ps", 100)).getJSONArray("data");
    }

    /** On the billing screen: the goods field, the style's row, n of each size, confirm. */
    private void addGoods(AppDriver app, int n) {
        app.click(R.id.et_app_goods);
        assertEquals("SearchWorkShopFgm", app.screen());
        app.pick("A100").type(R.id.et_sell_all_count, String.valueOf(n)).click(R.id.btn_app_submit);
    }

    @Test
    public void createSalesBill() throws Exception {
        AppDriver app = bossAtWork();
        stockedWarehouse();
        addCustomer("散客", "");
        String zhang = addCustomer("张三", "13900001111").getString("customerid");

        app.click(R.id.lyo_app_billing);
        assertEquals("WorkBillingFilterFmg", app.screen());
        assertEquals("散客", ((android.widget.TextView) app.view(R.id.tv_app_customer)).getText().toString());
        assertEquals("一号仓", ((android.widget.TextView) app.view(R.id.tv_app_storage)).getText().toString());

        // Job E2: the customer field opens the customer list, whose tapped row comes back to the bill.
        app.click(R.id.tv_app_customer);
        assertEquals("WorkCustomerListFgm", app.screen());
        app.pick("张三");
        assertEquals("WorkBillingFilterFmg", app.screen());
        assertEquals("张三", ((android.widget.TextView) app.view(R.id.tv_app_customer)).getText().toString());

        addGoods(app, 3);
        assertEquals("WorkBillingFilterFmg", app.screen());
        app.type(R.id.et_app_balance, "200").click(R.id.tv_app_billing);
        assertEquals("WorkBillingFinishFgm", app.screen());

        JSONObject order = orders(10).getJSONObject(0);
        assertEquals(zhang, order.getString("customerid"));
        assertEquals(480.0, order.getDouble("amount"), 0.001);
        assertEquals(200.0, order.getDouble("balance"), 0.001);
        assertEquals(7, stock()[0]);
        assertEquals(7, stock()[1]);
        assertEquals(200.0, AppDriver.act("statistics_last_customer", new JSONObject().put("customerid", zhang))
                .getJSONObject("data").getDouble("amount"), 0.001);
    }

    @Test
    public void customerDebtWriteOff() throws Exception {
        AppDriver app = bossAtWork();
        stockedWarehouse();
        String zhang = addCustomer("张三", "13900001111").getString("customerid");
        JSONArray sku = new JSONArray().put(new JSONObject().put("skuid", skuids.get(0)).put("count", 2));
        JSONObject sold = AppDriver.act("sell_add", new JSONObject().put("refid", roleid).put("customerid", zhang).put("storageid", storageid)
                .put("balance", 120).put("send_mode", 0)
                .put("products", new JSONArray().put(new JSONObject().put("productid", productid).put("price", 80).put("sku", sku)).toString()));
        assertEquals(sold.optString("msg"), 1, sold.getInt("state"));

        app.click(R.id.lyo_app_work_sale_btn6);
        assertEquals("WorkCustomerBillListFgm", app.screen());
        assertTrue(app.texts().contains("￥120元"));
        app.pick("冲账").type(R.id.et_app_money, "100").type(R.id.et_app_content, "现金").click(R.id.btn_app_sure);
        assertEquals(20.0, AppDriver.act("statistics_last_customer", new JSONObject().put("customerid", zhang))
                .getJSONObject("data").getDouble("amount"), 0.001);

        app.pick("张三");
        assertEquals("WorkCustomerBillDetailFgm", app.screen());
        assertTrue(app.texts().toString(), app.texts().contains("备注：现金"));
        assertTrue(app.texts().contains("销售开单"));
    }

    @Test
    public void saleBeyondStockIsRefused() throws Exception {
        AppDriver app = bossAtWork();
        stockedWarehouse();
        addCustomer("散客", "");
        app.click(R.id.lyo_app_billing);
        addGoods(app, 11);
        app.click(R.id.tv_app_billing);

        assertEquals("WorkBillingFilterFmg", app.screen());
        assertEquals(0, orders(10).length());
        assertEquals(10, stock()[0]);
    }

    @Test
    public void manageCustomers() throws Exception {
        AppDriver app = bossAtWork().click(R.id.lyo_app_work_sale_btn5);
        assertEquals("WorkCustomerListFgm", app.screen());

        app.click(R.id.tv_app_explain);
        assertEquals("WorkAddCustomerFgm", app.screen());
        app.type(R.id.et_app_input_name, "李四").type(R.id.et_app_input_phone, "13811112222")
                .type(R.id.et_app_input_site, "二号市场3楼").type(R.id.et_app_discount, "5").click(R.id.tv_app_explain);
        assertEquals("WorkCustomerListFgm", app.screen());
        JSONObject saved = customers().getJSONObject(0);
        assertEquals("13811112222", saved.getString("phone"));
        assertEquals(5.0, saved.getDouble("discount"), 0.001);

        app.pick("李四");
        assertEquals("WorkAddCustomerFgm", app.screen());
        app.type(R.id.et_app_input_name, "李四娘").click(R.id.tv_app_explain);
        assertEquals("WorkCustomerListFgm", app.screen());
        assertEquals("李四娘", customers().getJSONObject(0).getString("name"));
        assertTrue(app.texts().contains("李四娘"));

        app.longPick("李四娘").click(R.id.btn_app_delete_sure);
        assertEquals(0, customers().length());
        assertTrue(!app.texts().contains("李四娘"));
    }
}
