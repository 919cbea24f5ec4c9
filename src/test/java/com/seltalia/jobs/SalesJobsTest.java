/*
 * Runs a boss's sales jobs end to end. bossAtWork registers an account and a boss role with server
 * acts, logs in through the UI and opens the Work tab, and the tests then tap through the billing,
 * customer, order and return screens. Catalogue data is made with server acts: stockedWarehouse
 * creates a default warehouse, the A100 style and 10 of each size, and keeps storageid, productid
 * and skuids in fields that later helpers read. Results are read back from the server (orders,
 * stock, customer debt) and from the texts on screen. bossAtWork must run first, since
 * stockedWarehouse, the customer helpers and the order helpers send the roleid it sets.
 */
package com.seltalia.jobs;

import com.hyphenate.chat.EMClient;
import com.gprinter.service.GpPrintService;
import com.hugh.baselibrary.util.SharedPreferencesUtil;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.seltalia.jobs.JobTestSupport.typeKeys;
import static com.seltalia.jobs.JobTestSupport.popPick;
import static com.seltalia.jobs.JobTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs E1-E3 (customers and their bills), C1-C3 (sales bills and orders) and D1-D2 (return bills) of a
 * boss, from the app's start through the work bench's sale panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: the goods dialog's colour row needs the height
public class SalesJobsTest {
    /**
     * Set by bossAtWork and sent as roleid or refid by every server helper; null until then.
     */
    private String roleid;

    @Before
    public void reset() {
        // These statics outlive each test's app, so the user, the OSS token and the chat session
        // are cleared before every test.
        UserEntity.clearEntity();
        OssTokenEntity.setEntity(null);
        EMClient.getInstance().logout(true);
        com.seltalia.PrintHelper.mGpService = null; // bound again by the screen that prints
        com.seltalia.PrintHelper.bleHelper = null;
    }

    /** A new boss logs in and opens the Work tab (its sale panel shows first). */
    private AppDriver bossAtWork() throws Exception {
        String phone = AppDriver.newPhone();
        JSONObject user = AppDriver.register(phone, "secret1");
        roleid = AppDriver.registerBossRole(user.getString("accountid")).getString("roleid");
        AppDriver app = new AppDriver().launchToLogin();
        app.type(R.id.et_app_user_phone, phone).type(R.id.et_app_user_password, "secret1").click(R.id.bt_app_login);
        assertEquals("HomeFgm", app.screen());
        // The Work tab; click returns the driver, so callers chain the next step.
        return app.click(R.id.lyo_app_bottom_wordbench);
    }

    private JSONArray customers() throws Exception {
        // One page of up to 100 customers covers every test here.
        return AppDriver.act("customer_list", new JSONObject().put("roleid", roleid).put("p", 1).put("ps", 100)).getJSONArray("data");
    }

    private JSONObject addCustomer(String name, String phone) throws Exception {
        JSONObject added = AppDriver.act("customer_add", new JSONObject().put("refid", roleid).put("name", name)
                .put("phone", phone).put("address", "").put("remark", "").put("discount", 0));
        // The server's msg is the assertion message, so a refused add shows its reason.
        assertEquals(added.optString("msg"), 1, added.getInt("state"));
        return added.getJSONObject("data");
    }

    /**
     * Filled by stockedWarehouse and read by stock, sellAct and the tests' direct acts.
     */
    private String storageid, productid;
    /**
     * Sku ids in the order product_details lists the sizes; JUnit makes a new test instance per
     * test, so the list starts empty each time.
     */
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
        // The style's only colour holds both sizes; each size row's skuid is recorded and stocked
        // with 10.
        JSONArray sizes = AppDriver.act("product_details", new JSONObject().put("productid", productid))
                .getJSONObject("data").getJSONArray("colorList").getJSONObject(0).getJSONArray("sizeList");
        JSONArray sku = new JSONArray();
        for (int i = 0; i < sizes.length(); i++) {
            skuids.add(sizes.getJSONObject(i).getString("skuid"));
            sku.put(new JSONObject().put("skuid", skuids.get(i)).put("count", 10));
        }
        // products goes as a JSON string inside the request, not as a nested array.
        JSONObject in = AppDriver.act("inventory_in", new JSONObject().put("refid", roleid).put("instorageid", storageid)
                .put("products", new JSONArray().put(new JSONObject().put("productid", productid).put("sku", sku)).toString()));
        assertEquals(in.optString("msg"), 1, in.getInt("state"));
    }

    /** The warehouse's count of each size of A100. */
    private int[] stock() throws Exception {
        JSONArray sizes = AppDriver.act("stock_details", new JSONObject().put("productid", productid).put("storageid", storageid))
                .getJSONObject("data").getJSONArray("colorList").getJSONObject(0).getJSONArray("sizeList");
        // Reads exactly the first two size rows, the two sizes stockedWarehouse made.
        return new int[]{sizes.getJSONObject(0).getInt("sku_count"), sizes.getJSONObject(1).getInt("sku_count")};
    }

    private JSONArray orders(int type) throws Exception {
        // type 10 lists sales and 20 lists returns, as the tests use them.
        return AppDriver.act("sell_list", new JSONObject().put("roleid", roleid).put("type", type).put("p", 1).put("ps", 100)).getJSONArray("data");
    }

    /** On the billing screen: the goods field, the style's row, n of each size, confirm. */
    private void addGoods(AppDriver app, int n) {
        app.click(R.id.et_app_goods);
        assertEquals("SearchWorkShopFgm", app.screen());
        // pick taps the style's row, and the all-count field sets n for every size.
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
        // A new bill defaults to the 散客 customer and the default warehouse, which is why both
        // exist before the billing screen opens.
        assertEquals("散客", ((android.widget.TextView) app.view(R.id.tv_app_customer)).getText().toString());
        assertEquals("一号仓", ((android.widget.TextView) app.view(R.id.tv_app_storage)).getText().toString());

        // Job E2: the customer field opens the customer list, whose tapped row comes back to the bill.
        app.click(R.id.tv_app_customer);
        assertEquals("WorkCustomerListFgm", app.screen());
        app.pick("张三");
        assertEquals("WorkBillingFilterFmg", app.screen());
        assertEquals("张三", ((android.widget.TextView) app.view(R.id.tv_app_customer)).getText().toString());

        app.click(R.id.et_app_goods).pick("A100");
        // the goods dialog: the style, its price and each size row's size
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("款号:A100", "￥80", "M", "L")));
        app.type(R.id.et_sell_all_count, "3").click(R.id.btn_app_submit);
        assertEquals("WorkBillingFilterFmg", app.screen());
        // the goods block: its style, price and amount
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("款号:A100", "80.0", "￥480元")));
        app.type(R.id.et_app_balance, "200").click(R.id.tv_app_billing);
        assertEquals("WorkBillingFinishFgm", app.screen());

        // The only sale this test makes.
        JSONObject order = orders(10).getJSONObject(0);
        assertEquals(zhang, order.getString("customerid"));
        assertEquals(480.0, order.getDouble("amount"), 0.001);
        assertEquals(200.0, order.getDouble("balance"), 0.001);
        // 10 in stock minus 3 sold leaves 7 of each size.
        assertEquals(7, stock()[0]);
        assertEquals(7, stock()[1]);
        // The customer's amount follows the balance typed on the bill, 200 here.
        assertEquals(200.0, AppDriver.act("statistics_last_customer", new JSONObject().put("customerid", zhang))
                .getJSONObject("data").getDouble("amount"), 0.001);
    }

    @Test
    public void customerDebtWriteOff() throws Exception {
        AppDriver app = bossAtWork();
        stockedWarehouse();
        String zhang = addCustomer("张三", "13900001111").getString("customerid");
        // 2 of the first size only, at 80, with 120 left owed.
        JSONArray sku = new JSONArray().put(new JSONObject().put("skuid", skuids.get(0)).put("count", 2));
        JSONObject sold = AppDriver.act("sell_add", new JSONObject().put("refid", roleid).put("customerid", zhang).put("storageid", storageid)
                .put("balance", 120).put("send_mode", 0)
                .put("products", new JSONArray().put(new JSONObject().put("productid", productid).put("price", 80).put("sku", sku)).toString()));
        assertEquals(sold.optString("msg"), 1, sold.getInt("state"));

        app.click(R.id.lyo_app_work_sale_btn6);
        assertEquals("WorkCustomerBillListFgm", app.screen());
        assertTrue(app.texts().contains("￥120元"));
        // Writing off 100 in cash leaves 120 − 100 = 20 owed.
        app.pick("冲账").type(R.id.et_app_money, "100").type(R.id.et_app_content, "现金").click(R.id.btn_app_sure);
        assertEquals(20.0, AppDriver.act("statistics_last_customer", new JSONObject().put("customerid", zhang))
                .getJSONObject("data").getDouble("amount"), 0.001);

        // The customer's row opens the bill detail, which lists the write-off's remark and the
        // original sale.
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
        // 11 is one more than the 10 in stock, so the bill is refused: the screen stays, no order
        // is made and stock stays 10.
        addGoods(app, 11);
        app.click(R.id.tv_app_billing);

        assertEquals("WorkBillingFilterFmg", app.screen());
        assertEquals(0, orders(10).length());
        assertEquals(10, stock()[0]);
    }

    @Test
    public void manageCustomers() throws Exception {
        // The customer list; on it tv_app_explain opens the add screen, and on the add screen the
        // same id saves.
        AppDriver app = bossAtWork().click(R.id.lyo_app_work_sale_btn5);
        assertEquals("WorkCustomerListFgm", app.screen());

        app.click(R.id.tv_app_explain);
        assertEquals("WorkAddCustomerFgm", app.screen());
        app.type(R.id.et_app_input_name, "李四").type(R.id.et_app_input_phone, "13811112222")
                .type(R.id.et_app_input_site, "二号市场3楼").type(R.id.et_app_discount, "5").click(R.id.tv_app_explain);
        assertEquals("WorkCustomerListFgm", app.screen());
        JSONObject saved = customers().getJSONObject(0);
        assertEquals("13811112222", saved.getString("phone"));
        // The typed 5 is stored as the discount 5.0.
        assertEquals(5.0, saved.getDouble("discount"), 0.001);

        app.pick("李四");
        assertEquals("WorkAddCustomerFgm", app.screen());
        app.type(R.id.et_app_input_name, "李四娘").click(R.id.tv_app_explain);
        assertEquals("WorkCustomerListFgm", app.screen());
        // Picking a row reopens the add screen with that customer, and saving updates the same
        // record rather than adding one.
        assertEquals("李四娘", customers().getJSONObject(0).getString("name"));
        assertTrue(app.texts().contains("李四娘"));

        // A long press opens the delete confirmation; afterwards both the server and the list are
        // empty.
        app.longPick("李四娘").click(R.id.btn_app_delete_sure);
        assertEquals(0, customers().length());
        assertTrue(!app.texts().contains("李四娘"));
    }

    /** C2: today's orders of both customers, then the filter keeps the one customer picked from its drop-down. */
    @Test
    public void browseAndFilterOrders() throws Exception {
        AppDriver app = bossAtWork();
        stockedWarehouse();
        String zhang = addCustomer("张三", "13900001111").getString("customerid");
        String li = addCustomer("李四", "13900002222").getString("customerid");
        // One of each size for the first customer and two for the second, so both appear in
        // today's list.
        sellAct("sell_add", zhang, 1, 0);
        sellAct("sell_add", li, 2, 0);

        app.click(R.id.btn_app_dingdanliebiao).waitFor(600); // the screen selects its 今天 tab 500 ms after opening
        assertEquals("WorkOrderListFilterFgm", app.screen());
        assertTrue(shownList(app).toString(), shownList(app).containsAll(java.util.Arrays.asList("客户:张三", "客户:李四")));

        app.click(R.id.iv_app_top_right_ic1);
        assertEquals("CustomerFiltrateFgm", app.screen());
        // The filter screen searches by keyword, then the matching customer is picked and
        // confirmed.
        typeKeys(app, R.id.et_app_input_keyword_boss, "李");
        popPick(app, "李四");
        app.click(R.id.btn_app_confirm);
        assertEquals("WorkOrderListFilterFgm", app.screen());
        assertTrue(shownList(app).toString(), shownList(app).contains("客户:李四"));
        // Only the picked customer's order remains on the visible page.
        assertFalse(shownList(app).toString(), shownList(app).contains("客户:张三"));
    }

    /** A sale (type 10) or return (type 20) of n of each size of A100 at 80 yuan to the customer, through the server's acts. */
    private JSONObject sellAct(String unique, String customerid, int n, double balance) throws Exception {
        JSONArray sku = new JSONArray();
        for (String skuid : skuids) sku.put(new JSONObject().put("skuid", skuid).put("count", n));
        // Each unit of n is one of each of two sizes at 80, so amount is 160 × n: n = 3 gives 480.
        JSONObject sold = AppDriver.act(unique, new JSONObject().put("refid", roleid).put("customerid", customerid).put("storageid", storageid)
                .put("amount", 160 * n).put("balance", balance).put("send_mode", 0)
                .put("products", new JSONArray().put(new JSONObject().put("productid", productid).put("price", 80).put("sku", sku)).toString()));
        assertEquals(sold.optString("msg"), 1, sold.getInt("state"));
        return sold.getJSONObject("data");
    }

    private double debt(String customerid) throws Exception {
        return AppDriver.act("statistics_last_customer", new JSONObject().put("customerid", customerid)).getJSONObject("data").getDouble("amount");
    }

    /** The texts of the list page the user sees (a tab pager keeps the pages beside it laid out off screen). */
    private static java.util.List<String> shownList(AppDriver app) {
        java.util.List<android.view.View> lists = new java.util.ArrayList<>();
        // Collects every lv_app list in the window and returns the texts of the first one that is
        // shown and whose left edge lies within the window's width; pages beside it in a pager sit
        // off to the left or right.
        collect(app.top().getWindow().getDecorView(), lists);
        for (android.view.View v : lists) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            if (v.isShown() && at[0] >= 0 && at[0] < app.top().getWindow().getDecorView().getWidth()) {
                java.util.List<String> out = new java.util.ArrayList<>();
                // Reads the list's parent, so texts of views beside the list in the same group are
                // included.
                texts((android.view.View) v.getParent(), out);
                return out;
            }
        }
        throw new AssertionError("no list shown on " + app.screen());
    }

    private static void collect(android.view.View v, java.util.List<android.view.View> out) {
        // Depth-first in layout order, so the first match shown on screen in that order wins.
        if (v.getId() == R.id.lv_app) out.add(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void texts(android.view.View v, java.util.List<String> out) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (v.getVisibility() != android.view.View.VISIBLE) return;
        // Empty TextViews are left out, so the list holds only shown words.
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void editAndVoidOrder() throws Exception {
        AppDriver app = bossAtWork();
        stockedWarehouse();
        String zhang = addCustomer("张三", "13900001111").getString("customerid");
        sellAct("sell_add", zhang, 3, 0);

        // Tapping the order's row opens its detail on WorkBillingFmg.
        app.click(R.id.btn_app_dingdanliebiao).pick("客户:张三");
        assertEquals("WorkBillingFmg", app.screen());
        assertTrue(app.texts().toString(), app.texts().contains("订单详情") && app.texts().contains("张三") && app.texts().contains("一号仓"));
        app.click(R.id.iv_app_top_right_ic1);
        assertTrue(app.texts().contains("确认修改"));
        // Price raised from 80 to 90 over 3 of each size: 6 × 90 = 540; the new balance 100
        // becomes the debt, and stock stays 7.
        app.click(R.id.v_price_edit).type(R.id.et_product_price, "90").type(R.id.et_app_balance, "100").click(R.id.tv_app_billing);
        assertEquals("WorkOrderListFilterFgm", app.screen());
        JSONObject order = orders(10).getJSONObject(0);
        assertEquals(540.0, order.getDouble("amount"), 0.001);
        assertEquals(100.0, debt(zhang), 0.001);
        assertEquals(7, stock()[0]);

        // Voiding the order puts the 3 back in stock (10) and clears the debt to 0.
        app.longPick("客户:张三").click(R.id.btn_app_delete_sure);
        assertEquals(0, orders(10).length());
        assertEquals(10, stock()[0]);
        assertEquals(0.0, debt(zhang), 0.001);
    }

    @Test
    public void createReturnBill() throws Exception {
        AppDriver app = bossAtWork();
        stockedWarehouse();
        addCustomer("散客", "");
        String zhang = addCustomer("张三", "13900001111").getString("customerid");
        // A sale of 3 of each with 200 owed comes before the return.
        sellAct("sell_add", zhang, 3, 200);

        app.click(R.id.lyo_app_work_sale_btn1);
        assertEquals("WorkRefundsFilterFmg", app.screen());
        app.click(R.id.tv_app_customer).pick("张三");
        assertEquals("张三", ((android.widget.TextView) app.view(R.id.tv_app_customer)).getText().toString());
        // Return 2 of each size: 4 × 80 = 320, and stock goes from 7 to 9.
        addGoods(app, 2);
        assertEquals("WorkRefundsFilterFmg", app.screen());
        // With 200 owed from the sale, entering 100 on the return leaves the customer's debt at
        // 100, as checked below.
        app.type(R.id.et_app_balance, "100").click(R.id.tv_app_billing);
        assertEquals("WorkRefundsFinishFgm", app.screen());

        JSONObject back = orders(20).getJSONObject(0);
        assertEquals(zhang, back.getString("customerid"));
        assertEquals(320.0, back.getDouble("amount"), 0.001);
        assertEquals(9, stock()[0]);
        assertEquals(100.0, debt(zhang), 0.001);

        // Billing again from the finish screen opens an empty return bill: amount 0.0 and count 0.
        app.click(R.id.btn_app_billing);
        assertEquals("WorkRefundsFilterFmg", app.screen());
        assertEquals("0.0 0", text(app, R.id.tv_bottom_amount) + " " + text(app, R.id.tv_bottom_count));
    }

    @Test
    public void browseViewAndDeleteReturnBills() throws Exception {
        AppDriver app = bossAtWork();
        stockedWarehouse();
        String zhang = addCustomer("张三", "13900001111").getString("customerid");
        // A return with no sale before it adds 2 to each size: 10 + 2 = 12; deleting it below
        // brings stock back to 10.
        sellAct("return_sell", zhang, 2, 0);
        assertEquals(12, stock()[0]);

        app.click(R.id.lyo_app_work_sale_btn10);
        assertEquals("WorkRefundsListFilterFgm", app.screen());
        java.util.List<String> rows = shownList(app);
        // 2 of each of two sizes at 80 shows as 320.
        assertTrue(rows.toString(), rows.contains("客户:张三") && rows.contains("￥320元"));
        app.pick("客户:张三");
        assertEquals("WorkRefundsFmg", app.screen());
        assertTrue(app.texts().toString(), app.texts().contains("退单详情") && app.texts().contains("张三"));
        app.back();

        app.longPick("客户:张三").click(R.id.btn_app_delete_sure);
        assertEquals(0, orders(20).length());
        assertEquals(10, stock()[0]);
    }

    @Test
    public void printSalesAndReturnReceipts() throws Exception {
        AppDriver app = bossAtWork();
        stockedWarehouse();
        String zhang = addCustomer("张三", "13900001111").getString("customerid");
        sellAct("sell_add", zhang, 1, 0);
        sellAct("return_sell", zhang, 1, 0);
        SharedPreferencesUtil.putString("printName", "Printer_001");
        // The Bluetooth printer service as Android runs it: bindService hands the app GpPrintService's binder.
        android.app.Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(com.litesuits.bluetooth.BleHelper.permission);
        android.content.Intent intent = new android.content.Intent(context, GpPrintService.class);
        // bindService for this intent is answered with the binder of a GpPrintService that
        // Robolectric creates, so the app talks to the service class itself.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(intent, new android.content.ComponentName(context, GpPrintService.class),
                org.robolectric.Robolectric.setupService(GpPrintService.class).onBind(intent));
        // The service writes what it prints to this file in the app's files folder, so its
        // existence shows that something was printed.
        java.io.File bin = new java.io.File(context.getFilesDir(), GpPrintService.PRINTER_FILE);

        app.click(R.id.btn_app_dingdanliebiao).pick("客户:张三");
        app.click(R.id.lyo_print);
        assertTrue("nothing printed", bin.exists());
        // Decoded as GBK so the Chinese labels on the receipt can be matched.
        String printed = new String(java.nio.file.Files.readAllBytes(bin.toPath()), "GBK");
        assertTrue(printed, printed.contains("销售单") && printed.contains("张三") && printed.contains("A100"));

        // Two backs leave the order detail and the list for the sale panel, then the return list
        // opens the return's detail.
        app.back().back().click(R.id.lyo_app_work_sale_btn10).pick("客户:张三");
        app.click(R.id.lyo_print);
        // The same file is read again and must now hold the return receipt's title.
        printed = new String(java.nio.file.Files.readAllBytes(bin.toPath()), "GBK");
        assertTrue(printed, printed.contains("退货单"));
    }
}
