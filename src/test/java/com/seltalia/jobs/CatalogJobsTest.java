package com.seltalia.jobs;

import android.view.View;
import android.widget.ListView;

import com.seltalia.AppDriver;
import com.seltalia.R;
import com.seltalia.entity.UserEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Warehouses, products and stock (jobs F1-F6, G1-G4, G6): a boss works from HomeFgm's Work tab and
 * the server's catalogue acts show what was kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogJobsTest {

    private String phone;
    private String roleid;

    @Before
    public void setUp() {
        UserEntity.clearEntity();
    }

    /** F5: the boss adds two warehouses (the second as default), renames one and makes the first the default. */
    @Test
    public void bossManagesWarehouses() throws Exception {
        AppDriver app = bossAtWork();
        app.click(R.id.lyo_app_work_sale_btn9);
        assertEquals("WorkStoragetListFgm", app.screen());

        addStorage(app, "一号仓", "南城路1号", false);
        addStorage(app, "二号仓", "北城路2号", true);
        assertEquals("WorkStoragetListFgm", app.screen());
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("一号仓", "二号仓", "北城路2号")));
        JSONArray list = storages();
        assertEquals(2, list.length());
        assertEquals(list.getJSONObject(1).getString("storageid"), login().optString("def_storage"));

        row(app, "一号仓").findViewById(R.id.tv_app_edit).performClick();
        app.settle();
        assertEquals("WorkStoragetFgm", app.screen());
        app.type(R.id.et_app_name, "总仓").click(R.id.tv_app_top_right_txt);
        assertEquals("WorkStoragetListFgm", app.screen());
        assertEquals("总仓", storages().getJSONObject(0).getString("alias"));

        row(app, "总仓").findViewById(R.id.lyo_app_address).performClick();
        app.settle();
        assertEquals(storages().getJSONObject(0).getString("storageid"), login().optString("def_storage"));
        assertEquals(storages().getJSONObject(0).getString("storageid"), String.valueOf(UserEntity.getEntity().def_storage));
    }

    private static void addStorage(AppDriver app, String name, String address, boolean isDefault) {
        app.click(R.id.iv_app_top_right_ic1);
        assertEquals("WorkStoragetFgm", app.screen());
        app.type(R.id.et_app_name, name).type(R.id.et_app_site, address);
        if (isDefault) app.view(R.id.switch_app).performClick(); // a switch toggles with no listener
        app.click(R.id.tv_app_top_right_txt);
    }

    /** F6 + F1: stock-in picks its warehouse from the list, finds the product by style no. and receives 5 of every SKU. */
    @Test
    public void bossReceivesStockIntoPickedWarehouse() throws Exception {
        AppDriver app = bossAtWork();
        String main = storage("主仓", true), side = storage("副仓", false);
        String productid = product("T100", "31001|31002", "33003|33004|33005");
        app.click(R.id.lyo_app_work_sale_btn3);
        assertEquals("WorkDepotIntoFgm", app.screen());

        app.click(R.id.lyo_depot_in);
        assertEquals("WorkStoragetListFgm", app.screen());
        app.pick("副仓");
        assertEquals("WorkDepotIntoFgm", app.screen());
        assertEquals("副仓", text(app, R.id.tv_depot_in));

        typeKeys(app, R.id.et_app_goods, "T1");
        popPick(app, "T100");
        app.type(R.id.et_app_batch_fill, "5");
        assertEquals("30", text(app, R.id.tv_app_left_number));
        app.click(R.id.tv_app_explain);
        assertTrue(ShadowToast.showedToast("入库成功"));
        assertEquals("HomeFgm", app.screen());

        assertEquals(30, stockDetails(productid, side).getInt("count"));
        assertEquals(0, stockDetails(productid, main).getInt("count"));
        JSONObject record = ok(AppDriver.act("inventory_list", new JSONObject().put("roleid", roleid))).getJSONArray("data").getJSONObject(0);
        assertEquals("T100 1 30", record.getString("alias") + " " + record.getInt("type") + " " + record.getInt("count"));
    }

    /** F2: the boss moves 2 of every SKU from one warehouse to another; more than the warehouse holds is refused. */
    @Test
    public void bossTransfersStockAndCannotOverdraw() throws Exception {
        AppDriver app = bossAtWork();
        String main = storage("主仓", true), side = storage("副仓", false);
        String productid = product("T200", "31001", "33003|33004");
        stockIn(main, productid, 3);
        app.click(R.id.lyo_app_work_sale_btn4);
        assertEquals("WorkDepotOutFgm", app.screen());
        app.click(R.id.lyo_depot_out).pick("主仓");
        app.click(R.id.lyo_depot_in).pick("副仓");
        typeKeys(app, R.id.et_app_goods, "T2");
        popPick(app, "T200");

        app.type(R.id.et_app_batch_fill, "4").click(R.id.tv_app_explain);
        assertEquals("WorkDepotOutFgm", app.screen());
        assertEquals(6, stockDetails(productid, main).getInt("count"));

        app.back();
        app.click(R.id.lyo_app_work_sale_btn4).click(R.id.lyo_depot_out).pick("主仓");
        app.click(R.id.lyo_depot_in).pick("副仓");
        typeKeys(app, R.id.et_app_goods, "T2");
        popPick(app, "T200");
        app.type(R.id.et_app_batch_fill, "2").click(R.id.tv_app_explain);
        assertTrue(ShadowToast.showedToast("调库成功,可在对应的仓库查看"));
        assertEquals(2, stockDetails(productid, main).getInt("count"));
        assertEquals(4, stockDetails(productid, side).getInt("count"));
    }

    /** G1: the product list shows the default warehouse's products with their counts; a long press deletes one. */
    @Test
    public void bossBrowsesAndDeletesProducts() throws Exception {
        boss();
        String main = storage("主仓", true);
        String keep = product("K300", "31001", "33003|33004"), gone = product("K301", "31002", "33005");
        stockIn(main, keep, 4);
        AppDriver app = atWork();
        app.click(R.id.btn_app_shanpingliebiao);
        assertEquals("WorkShopListFgm", app.screen());
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("款号:K300", "件数：8件", "款号:K301", "件数：0件")));

        row(app, "款号:K301").performLongClick();
        app.settle().click(R.id.btn_app_delete_sure);
        assertEquals(false, app.texts().contains("款号:K301"));
        JSONArray left = ok(AppDriver.act("stock_list", new JSONObject().put("refid", roleid).put("storageid", main))).getJSONArray("data");
        assertEquals(1, left.length());
        assertEquals(keep, left.getJSONObject(0).getString("productid"));
        assertEquals(0, AppDriver.act("product_details", new JSONObject().put("productid", gone)).getInt("state"));
    }

    /** G2 + F4: search finds a product by part of its style no.; its stock details open, are edited per size and saved. */
    @Test
    public void bossSearchesProductAndAdjustsItsStock() throws Exception {
        boss();
        String main = storage("主仓", true);
        String productid = product("S400", "31001|31002", "33003|33004");
        product("X999", "31001", "33003");
        stockIn(main, productid, 2);
        AppDriver app = atWork();
        app.click(R.id.btn_app_shanpingliebiao).click(R.id.iv_app_top_right_ic2);
        assertEquals("SearchProductFgm", app.screen());
        app.type(R.id.et_app_top_search_content, "400");
        ((android.widget.EditText) app.view(R.id.et_app_top_search_content)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        app.settle();
        assertTrue(app.texts().contains("款号:S400"));
        assertEquals(false, app.texts().contains("款号:X999"));

        row(app, "款号:S400").performClick();
        app.settle();
        assertEquals("WorkDepotDetailsFgm", app.screen());
        assertEquals("件数：8件", text(app, R.id.tv_shuoyu_stock_count));

        app.click(R.id.iv_app_top_right_ic1);
        assertEquals("WorkDepotModifyFgm", app.screen());
        app.pick("白色");
        android.widget.GridView sizes = (android.widget.GridView) app.view(R.id.lyo_app_add_sizes);
        View whiteMCell = sizes.getAdapter().getView(1, null, sizes); // the grid's cell of size M
        ((android.widget.EditText) whiteMCell.findViewById(R.id.et_app_number)).setText("7");
        app.type(R.id.et_shuoyu_stock_no, "A-3").click(R.id.tv_app_top_right_txt);
        assertTrue(ShadowToast.showedToast("更新商品库存成功"));

        JSONObject details = stockDetails(productid, main);
        assertEquals(13, details.getInt("count"));
        assertEquals("A-3", details.getString("racks"));
        JSONObject whiteM = details.getJSONArray("colorList").getJSONObject(1).getJSONArray("sizeList").getJSONObject(1);
        assertEquals("白色 M 7", whiteM.getString("color_value") + " " + whiteM.getString("size_value") + " " + whiteM.getInt("sku_count"));
    }

    // ================================================ helpers

    /** Puts count of every SKU of the product into the warehouse with inventory_in. */
    private void stockIn(String storageid, String productid, int count) throws Exception {
        JSONArray sku = new JSONArray();
        JSONArray colors = ok(AppDriver.act("product_details", new JSONObject().put("productid", productid))).getJSONObject("data").getJSONArray("colorList");
        for (int c = 0; c < colors.length(); c++) {
            JSONArray sizes = colors.getJSONObject(c).getJSONArray("sizeList");
            for (int s = 0; s < sizes.length(); s++) {
                sku.put(new JSONObject().put("skuid", sizes.getJSONObject(s).getString("skuid")).put("count", count));
            }
        }
        JSONArray products = new JSONArray().put(new JSONObject().put("productid", productid).put("sku", sku));
        ok(AppDriver.act("inventory_in", new JSONObject().put("instorageid", storageid).put("refid", roleid).put("products", products.toString())));
    }

    /** A warehouse of the boss, made with storage_add; returns its id. */
    private String storage(String alias, boolean isDefault) throws Exception {
        return ok(AppDriver.act("storage_add", new JSONObject().put("alias", alias).put("address", alias + "路")
                .put("refid", roleid).put("isdefault", isDefault))).getJSONObject("data").getString("storageid");
    }

    /** A product of the boss, made with product_add (colour and size codes of the option dictionary); returns its id. */
    private String product(String alias, String colors, String sizes) throws Exception {
        return ok(AppDriver.act("product_add", new JSONObject().put("alias", alias).put("img", "").put("cost", 30).put("price", 59.5)
                .put("mininum", 5).put("colors", colors).put("sizes", sizes).put("refid", roleid))).getJSONObject("data").getString("productid");
    }

    private static JSONObject stockDetails(String productid, String storageid) throws Exception {
        return ok(AppDriver.act("stock_details", new JSONObject().put("productid", productid).put("storageid", storageid))).getJSONObject("data");
    }

    private static String text(AppDriver app, int id) {
        return ((android.widget.TextView) app.view(id)).getText().toString();
    }

    /** Types key by key at the cursor, as a keyboard does (the app searches only on typed text). */
    private static void typeKeys(AppDriver app, int id, String keys) {
        android.widget.EditText et = (android.widget.EditText) app.view(id);
        et.requestFocus();
        for (char c : keys.toCharArray()) {
            et.getText().insert(et.getSelectionStart(), String.valueOf(c));
        }
        app.settle();
    }

    /** Taps the row showing text in the drop-down list (PopMenu) the screen opened last. */
    private static void popPick(AppDriver app, String text) {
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

    /** A new boss account (phone, roleid), not logged in. */
    private void boss() throws Exception {
        phone = AppDriver.newPhone();
        JSONObject user = AppDriver.register(phone, "boss123");
        roleid = AppDriver.registerBossRole(user.getString("accountid")).getString("roleid");
    }

    /** A new boss logged in through LoginFgm, on HomeFgm's Work tab. */
    private AppDriver bossAtWork() throws Exception {
        boss();
        return atWork();
    }

    /** The boss logs in through LoginFgm and opens HomeFgm's Work tab. */
    private AppDriver atWork() throws Exception {
        AppDriver app = new AppDriver().launchToLogin();
        app.type(R.id.et_app_user_phone, phone).type(R.id.et_app_user_password, "boss123").click(R.id.bt_app_login);
        assertEquals("HomeFgm", app.screen());
        app.click(R.id.lyo_app_bottom_wordbench);
        return app;
    }

    private JSONObject login() throws Exception {
        return AppDriver.login(phone, "boss123").getJSONObject("data");
    }

    private JSONArray storages() throws Exception {
        return ok(AppDriver.act("storage_list", new JSONObject().put("roleid", roleid))).getJSONArray("data");
    }

    private static JSONObject ok(JSONObject reply) {
        assertEquals(reply.optString("msg"), 1, reply.optInt("state"));
        return reply;
    }

    /** The shown row of the screen's list that holds the text. */
    private static View row(AppDriver app, String text) {
        ListView list = (ListView) app.view(R.id.lv_app);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + app.texts());
    }

    private static boolean has(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (has(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
