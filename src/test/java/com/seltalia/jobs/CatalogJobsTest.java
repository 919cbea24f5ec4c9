/*
 * Robolectric tests that drive the app as a boss through AppDriver and then check what the server
 * kept, covering warehouses, stock in and transfer, the product list, search, stock edits, in/out
 * history, new and edited products, and a waiting shipment's style view. Each test builds its data
 * straight through server acts (storage_add, product_add, inventory_in, shipment_add), then logs
 * in through LoginFgm and works the screens. Afterwards it asserts both on the screen's texts and
 * toasts and on replies such as stock_details and storage_list. The fields phone and roleid are
 * shared: boss() must run before any helper that sends roleid or logs in, and atWork() logs in
 * only after the data exists, so the lists it loads already hold it.
 */
package com.seltalia.jobs;

import android.provider.MediaStore;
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
import org.robolectric.shadows.ShadowToast;

import static com.seltalia.jobs.JobTestSupport.text;
import static com.seltalia.jobs.JobTestSupport.typeKeys;
import static com.seltalia.jobs.JobTestSupport.popPick;
import static com.seltalia.jobs.JobTestSupport.has;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Warehouses, products and stock (jobs F1-F6, G1-G4, G6): a boss works from HomeFgm's Work tab and
 * the server's catalogue acts show what was kept.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogJobsTest {

    /**
     * The new boss's login phone, set by boss() and read by atWork() and login(); the password is
     * always boss123.
     */
    private String phone;
    /**
     * The boss role's id, sent as refid or roleid by storage, product, stockIn and the list acts;
     * it is only set once boss() has run.
     */
    private String roleid;

    /**
     * Runs before each test, so every test starts with no cached user, photo reading allowed, and
     * a provider answering MediaStore queries.
     */
    @Before
    public void setUp() {
        UserEntity.clearEntity();
        // Grants the external-storage read permission, so the gallery screens of the photo tests
        // can list the image that photoInFiles places.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // Registers RoleProfileJobTest.MediaStoreStandIn under MediaStore's authority, so the
        // app's media queries reach it.
        org.robolectric.Robolectric.setupContentProvider(RoleProfileJobTest.MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** F5: the boss adds two warehouses (the second as default), renames one, makes the first the default and adds a third that is not. */
    @Test
    public void bossManagesWarehouses() throws Exception {
        AppDriver app = bossAtWork();
        app.click(R.id.lyo_app_work_sale_btn9);
        assertEquals("WorkStoragetListFgm", app.screen());

        addStorage(app, "一号仓", "南城路1号", false);
        addStorage(app, "二号仓", "北城路2号", true);
        assertEquals("WorkStoragetListFgm", app.screen());
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("一号仓", "二号仓", "北城路2号")));
        // storage_list returns the warehouses in the order they were added: index 0 is 一号仓 (later
        // 总仓) and index 1 is 二号仓, which was added with isdefault set, so the login reply names it
        // as def_storage.
        JSONArray list = storages();
        assertEquals(2, list.length());
        assertEquals(list.getJSONObject(1).getString("storageid"), login().optString("def_storage"));

        // The edit button inside the row opens that warehouse's editor, not a new one.
        row(app, "一号仓").findViewById(R.id.tv_app_edit).performClick();
        app.settle();
        assertEquals("WorkStoragetFgm", app.screen());
        app.type(R.id.et_app_name, "总仓").click(R.id.tv_app_top_right_txt);
        assertEquals("WorkStoragetListFgm", app.screen());
        assertEquals("总仓", storages().getJSONObject(0).getString("alias"));

        // Tapping a row's address area makes that warehouse the default. The default is then
        // checked both in a fresh login reply and in the app's cached UserEntity, so the app must
        // update its local copy too.
        row(app, "总仓").findViewById(R.id.lyo_app_address).performClick();
        app.settle();
        assertEquals(storages().getJSONObject(0).getString("storageid"), login().optString("def_storage"));
        assertEquals(storages().getJSONObject(0).getString("storageid"), String.valueOf(UserEntity.getEntity().def_storage));

        addStorage(app, "三号仓", "西城路3号", false); // not the default: 总仓 stays it
        assertEquals(storages().getJSONObject(0).getString("storageid"), String.valueOf(UserEntity.getEntity().def_storage));
        // The default row's address area is drawn selected, and adding a non-default warehouse
        // must not move that mark.
        assertTrue(row(app, "总仓").findViewById(R.id.lyo_app_address).isSelected());
    }

    /**
     * Starts and ends on WorkStoragetListFgm: the top-right icon opens a blank editor, and the
     * top-right text saves it and returns to the list.
     */
    private static void addStorage(AppDriver app, String name, String address, boolean isDefault) {
        app.click(R.id.iv_app_top_right_ic1);
        assertEquals("WorkStoragetFgm", app.screen());
        app.type(R.id.et_app_name, name).type(R.id.et_app_site, address);
        if (isDefault) app.view(R.id.switch_app).performClick(); // a switch toggles with no listener
        app.click(R.id.tv_app_top_right_txt);
    }

    /** F6 + F1: stock-in picks its warehouse from the list, finds the product by style no. and receives 5 of every SKU; a style filled before a new search receives none. */
    @Test
    public void bossReceivesStockIntoPickedWarehouse() throws Exception {
        AppDriver app = bossAtWork();
        // Two warehouses, so that picking the non-default 副仓 proves the receipt follows the pick
        // rather than the default.
        String main = storage("主仓", true), side = storage("副仓", false);
        // T100 has 2 colours × 3 sizes = 6 SKUs; R100 has a single SKU and is the style that is
        // filled and then dropped.
        String productid = product("T100", "31001|31002", "33003|33004|33005"), other = product("R100", "31001", "33003");
        app.click(R.id.lyo_app_work_sale_btn3);
        assertEquals("WorkDepotIntoFgm", app.screen());

        app.click(R.id.lyo_depot_in);
        assertEquals("WorkStoragetListFgm", app.screen());
        app.pick("副仓");
        assertEquals("WorkDepotIntoFgm", app.screen());
        assertEquals("副仓", text(app, R.id.tv_depot_in));

        typeKeys(app, R.id.et_app_goods, "R1");
        popPick(app, "R100");
        // R100 is given 2 per SKU, then the goods field is cleared before T100 is searched. The
        // later asserts show that those 2 are never received.
        app.type(R.id.et_app_batch_fill, "2").type(R.id.et_app_goods, "");
        typeKeys(app, R.id.et_app_goods, "T1");
        popPick(app, "T100");
        app.type(R.id.et_app_batch_fill, "5");
        // The running total is 6 SKUs × 5 = 30.
        assertEquals("30", text(app, R.id.tv_app_left_number));
        app.click(R.id.tv_app_explain);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast("入库成功"));
        assertEquals("HomeFgm", app.screen());

        assertEquals(30, stockDetails(productid, side).getInt("count"));
        assertEquals(0, stockDetails(productid, main).getInt("count"));
        assertEquals(0, stockDetails(other, side).getInt("count"));
        // The first record of inventory_list is T100's receipt into 副仓, with type 1 and all 30
        // pieces.
        JSONObject record = ok(AppDriver.act("inventory_list", new JSONObject().put("roleid", roleid))).getJSONArray("data").getJSONObject(0);
        assertEquals("T100 1 30", record.getString("alias") + " " + record.getInt("type") + " " + record.getInt("count"));
    }

    /** F2: the boss moves 2 of every SKU from one warehouse to another; more than the warehouse holds is refused, and a lower count then goes. */
    @Test
    public void bossTransfersStockAndCannotOverdraw() throws Exception {
        AppDriver app = bossAtWork();
        String main = storage("主仓", true), side = storage("副仓", false);
        // One colour × two sizes, so stockIn(main, …, 3) leaves 2 × 3 = 6 pieces in 主仓.
        String productid = product("T200", "31001", "33003|33004");
        stockIn(main, productid, 3);
        app.click(R.id.lyo_app_work_sale_btn4);
        assertEquals("WorkDepotOutFgm", app.screen());
        app.click(R.id.lyo_depot_out).pick("主仓");
        app.click(R.id.lyo_depot_in).pick("副仓");
        typeKeys(app, R.id.et_app_goods, "T2");
        popPick(app, "T200");

        // 4 per SKU is more than the 3 each SKU holds, so the screen stays open and 主仓 still holds
        // 6.
        app.type(R.id.et_app_batch_fill, "4").click(R.id.tv_app_explain);
        assertEquals("WorkDepotOutFgm", app.screen());
        assertEquals(6, stockDetails(productid, main).getInt("count"));

        // 2 per SKU moves 2 × 2 = 4 pieces: 主仓 goes from 6 to 2 and 副仓 gets 4.
        app.type(R.id.et_app_batch_fill, "2").click(R.id.tv_app_explain);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast("调库成功,可在对应的仓库查看"));
        assertEquals(2, stockDetails(productid, main).getInt("count"));
        assertEquals(4, stockDetails(productid, side).getInt("count"));
    }

    /** G1: the product list shows the default warehouse's products with their counts; a long press deletes one. */
    @Test
    public void bossBrowsesAndDeletesProducts() throws Exception {
        // The boss is only registered here, not logged in, so the stock exists before atWork()
        // opens the list.
        boss();
        String main = storage("主仓", true);
        String keep = product("K300", "31001", "33003|33004"), gone = product("K301", "31002", "33005");
        // K300's 2 SKUs × 4 = 8 pieces, which gives both the bar's 共8件 and the row's 件数：8件; K301
        // gets no stock, so its row shows 0件.
        stockIn(main, keep, 4);
        AppDriver app = atWork();
        app.click(R.id.btn_app_shanpingliebiao);
        assertEquals("WorkShopListFgm", app.screen());
        // the warehouse's total in its bar, each row its own count
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("共8件", "款号:K300", "件数：8件", "款号:K301", "件数：0件")));

        // A long press opens the delete confirmation, and btn_app_delete_sure confirms it.
        row(app, "款号:K301").performLongClick();
        app.settle().click(R.id.btn_app_delete_sure);
        assertEquals(false, app.texts().contains("款号:K301"));
        JSONArray left = ok(AppDriver.act("stock_list", new JSONObject().put("refid", roleid).put("storageid", main))).getJSONArray("data");
        assertEquals(1, left.length());
        assertEquals(keep, left.getJSONObject(0).getString("productid"));
        // The raw reply is read without ok(), because a deleted product's details reply has state
        // 0 and ok() would fail on it.
        assertEquals(0, AppDriver.act("product_details", new JSONObject().put("productid", gone)).getInt("state"));
    }

    /** G2 + F4: search finds a product by part of its style no.; its stock details open, are edited per size and saved. */
    @Test
    public void bossSearchesProductAndAdjustsItsStock() throws Exception {
        boss();
        String main = storage("主仓", true);
        // S400 has 2 colours × 2 sizes = 4 SKUs, so stockIn(…, 2) gives the 8 pieces asserted on
        // the details screen.
        String productid = product("S400", "31001|31002", "33003|33004");
        // A second style whose number does not contain 400, so the search must filter it out.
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
        // Picks 白色, so the size grid shows that colour's sizes.
        app.pick("白色");
        android.widget.GridView sizes = (android.widget.GridView) app.view(R.id.lyo_app_add_sizes);
        View whiteMCell = sizes.getAdapter().getView(1, null, sizes); // the grid's cell of size M
        ((android.widget.EditText) whiteMCell.findViewById(R.id.et_app_number)).setText("7");
        app.type(R.id.et_shuoyu_stock_no, "A-3").click(R.id.tv_app_top_right_txt);
        assertTrue(ShadowToast.showedToast("更新商品库存成功"));

        JSONObject details = stockDetails(productid, main);
        assertEquals(13, details.getInt("count"));
        assertEquals("A-3", details.getString("racks"));
        // Index 1 of colorList and index 1 of its sizeList are the cell that was edited, and the
        // joined text checks that this is 白色 M.
        JSONObject whiteM = details.getJSONArray("colorList").getJSONObject(1).getJSONArray("sizeList").getJSONObject(1);
        assertEquals("白色 M 7", whiteM.getString("color_value") + " " + whiteM.getString("size_value") + " " + whiteM.getInt("sku_count"));
    }

    /** F3: the in/out history lists both warehouses' receipts; the filter's warehouse keeps only its own. */
    @Test
    public void bossReviewsStockHistoryOfOneWarehouse() throws Exception {
        boss();
        String main = storage("主仓", true), second = storage("二号仓", false);
        stockIn(main, product("H100", "31001", "33003"), 3);
        stockIn(second, product("H200", "31001", "33003"), 5);
        AppDriver app = atWork().click(R.id.lyo_app_work_sale_btn8);
        assertEquals("WorkDepotIntoOutDetailsFgm", app.screen());
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("H100", "H200")));

        app.click(R.id.iv_app_top_right_ic1);
        assertEquals("WorkDepotIntoOutFiltrateFgm", app.screen());
        app.click(R.id.et_app_input_keyword_boss);
        assertEquals("WorkStoragetListFgm", app.screen());
        app.pick("二号仓");
        assertEquals("二号仓", text(app, R.id.et_app_input_keyword_boss));
        app.click(R.id.btn_app_confirm);
        assertEquals("WorkDepotIntoOutDetailsFgm", app.screen());
        assertTrue(app.texts().toString(), app.texts().contains("H200") && !app.texts().contains("H100"));
    }

    /** G3: a new style with a photo from the gallery (cropped, uploaded under goods/), a colour and a size is kept with its photo. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void bossCreatesProductWithPhoto() throws Exception {
        AppDriver app = bossAtWork().click(R.id.btn_app_xinjianbaobei);
        assertEquals("WorkShopAddFgm", app.screen());
        // Places style.jpg where the gallery looks, before the photo menu is opened.
        RoleProfileJobTest.photoInFiles("style.jpg");
        app.click(R.id.iv_app_photo).pick("从相册选择");
        assertEquals("PhotoGalleryFgm", app.screen());
        // Picks the gallery's choice cell and confirms, which leads on to the crop step that
        // RoleProfileJobTest.crop performs.
        app.click(R.id.v_gallery_choice).click(R.id.tv_app_top_right_txt);
        RoleProfileJobTest.crop(app);
        // After cropping, the photo view holds a 320 × 320 bitmap.
        assertEquals("320x320", size((android.widget.ImageView) app.view(R.id.iv_app_photo)));

        addOption(app, R.id.lyo_app_add_color, "黑色");
        addOption(app, R.id.lyo_app_add_size, "M");
        app.type(R.id.et_app_input_style_name, "C500").type(R.id.et_app_price, "88").type(R.id.et_app_cost, "40")
                .type(R.id.et_app_mininum, "3").click(R.id.tv_app_bottom_sure);
        assertTrue(ShadowToast.showedToast("添加成功"));
        JSONObject kept = ok(AppDriver.act("product_search", new JSONObject().put("roleid", roleid).put("key", "C500"))).getJSONArray("data").getJSONObject(0);
        // The product's img is a key under goods/, and the object stored at seltalia/ plus that
        // key must have bytes, so the upload really took place.
        assertTrue(kept.getString("img"), kept.getString("img").startsWith("goods/"));
        assertTrue(RoleProfileJobTest.ossObject("seltalia/" + kept.getString("img")).length > 0);
        JSONObject color = ok(AppDriver.act("product_details", new JSONObject().put("productid", kept.getString("productid"))))
                .getJSONObject("data").getJSONArray("colorList").getJSONObject(0);
        assertEquals("黑色 M", color.getString("color_value") + " " + color.getJSONArray("sizeList").getJSONObject(0).getString("size_value"));
    }

    /** R2: a gallery photo opens full-screen at its own size, and a tap closes it. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void galleryPhotoOpensFullScreen() throws Exception {
        AppDriver app = bossAtWork().click(R.id.btn_app_xinjianbaobei);
        RoleProfileJobTest.photoInFiles("look.jpg");
        // A tap on a gallery cell itself, rather than its choice mark, opens the full-screen view.
        app.click(R.id.iv_app_photo).pick("从相册选择").click(R.id.civ_gallery_cell);
        assertEquals("PhotoViewFgm", app.screen());
        // The full view shows the file at its own 640 × 480, unlike the 320 × 320 crop of the
        // previous test.
        assertEquals("640x480", size((android.widget.ImageView) app.view(R.id.iv_app_photo)));
        View photo = app.view(R.id.iv_app_photo); // a finger's tap: down, up, and no second tap within the double-tap time
        long t = android.os.SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        // Waits past the platform's double-tap timeout, so the single tap is recognised and the
        // view closes.
        app.waitFor(400);
        assertEquals("PhotoGalleryFgm", app.screen());
    }

    /** G3 refused: with no size the product is not sent. */
    @Test
    public void productWithoutSizeIsRefused() throws Exception {
        AppDriver app = bossAtWork();
        app.click(R.id.btn_app_xinjianbaobei);
        addOption(app, R.id.lyo_app_add_color, "黑色");
        // A colour, name, price and minimum are given, but no size; the cost is also left empty.
        app.type(R.id.et_app_input_style_name, "C501").type(R.id.et_app_price, "88").type(R.id.et_app_mininum, "3").click(R.id.tv_app_bottom_sure);
        assertTrue(ShadowToast.showedToast("请填写名称、价格、起订量、尺码和颜色"));
        assertEquals("WorkShopAddFgm", app.screen());
        // The refusal happens before any request is sent, so a search for C501 finds nothing.
        assertEquals(0, ok(AppDriver.act("product_search", new JSONObject().put("roleid", roleid).put("key", "C501"))).getJSONArray("data").length());
    }

    /** G4: from the product's stock details the boss renames it, changes its price and adds a colour and a size. */
    @Test
    public void bossEditsProduct() throws Exception {
        boss();
        String main = storage("主仓", true);
        String productid = product("P600", "31001|31002", "33003|33004");
        stockIn(main, productid, 2);
        AppDriver app = openModify("款号:P600");
        // The form starts with product_add's values: alias P600, price 59.5 and minimum 5.
        assertEquals("P600 59.5 5", text(app, R.id.et_app_input_style_name) + " " + text(app, R.id.et_app_price) + " " + text(app, R.id.et_app_mininum));

        app.type(R.id.et_app_input_style_name, "P600B").type(R.id.et_app_price, "99").type(R.id.et_app_cost, "45");
        addOption(app, R.id.lyo_app_add_color, "灰色");
        addOption(app, R.id.lyo_app_add_size, "L");
        app.click(R.id.tv_app_bottom_sure);
        assertTrue(ShadowToast.showedToast("更新商品成功"));
        assertEquals("WorkDepotDetailsFgm", app.screen());

        JSONObject details = stockDetails(productid, main);
        // price and cost come back as doubles, so 99 and 45 read as 99.0 and 45.0.
        assertEquals("P600B 99.0 45.0", details.getString("alias") + " " + details.getDouble("price") + " " + details.getDouble("cost"));
        JSONArray colors = details.getJSONArray("colorList");
        // The new colour 灰色 is appended after the two existing ones, at index 2.
        assertEquals(3, colors.length());
        assertEquals("灰色", colors.getJSONObject(2).getString("color_value"));
        // The new size L is appended as the third size of the first colour.
        assertEquals("L", colors.getJSONObject(0).getJSONArray("sizeList").getJSONObject(2).getString("size_value"));
        assertEquals(8, details.getInt("count")); // the stock of the kept SKUs stays
    }

    /** G4 refused: a size that is in stock cannot be dropped. */
    @Test
    public void stockedSizeCannotBeDropped() throws Exception {
        boss();
        String main = storage("主仓", true);
        // One colour, two sizes, 1 piece each, so both sizes are in stock.
        String productid = product("P601", "31001", "33003|33004");
        stockIn(main, productid, 1);
        AppDriver app = openModify("款号:P601");
        android.widget.GridView sizes = (android.widget.GridView) app.view(R.id.lyo_app_add_size);
        // Child 1 is the second size's cell, and its delete icon removes it from the form only.
        sizes.getChildAt(1).findViewById(R.id.iv_app_delete_btn).performClick();
        app.settle().type(R.id.et_app_cost, "45").click(R.id.tv_app_bottom_sure);
        assertTrue(ShadowToast.showedToast("已有库存的颜色或尺码不能删除"));
        assertEquals("WorkShopModifyFgm", app.screen());
        // The refusal leaves both sizes on the server.
        assertEquals(2, stockDetails(productid, main).getJSONArray("colorList").getJSONObject(0).getJSONArray("sizeList").length());
    }

    /** Logs in, opens the product list's row and its stock details' "修改商品": WorkShopModifyFgm. */
    private AppDriver openModify(String row) throws Exception {
        // Logs in as the boss registered by boss() and reaches the editor through the product list
        // and then the stock details.
        AppDriver app = atWork();
        app.click(R.id.btn_app_shanpingliebiao);
        row(app, row).performClick();
        app.settle();
        assertEquals("WorkDepotDetailsFgm", app.screen());
        app.click(R.id.tv_app_add_btn);
        assertEquals("WorkShopModifyFgm", app.screen());
        return app;
    }

    /** G6: in a waiting shipment's details the boss opens a style: its colours, each with the counts sent per size. */
    @Test
    public void bossViewsStyleDetailsOfWaitingShipment() throws Exception {
        boss();
        String main = storage("主仓", true);
        String productid = product("W900", "31001|31002", "33003|33004");
        String factoryPhone = AppDriver.newPhone();
        // A factory role for a newly registered account, used as the shipment's sender.
        JSONObject factory = ok(AppDriver.act("role_register", new JSONObject().put("reftype", 3).put("truename", "周小厂")
                .put("refid", AppDriver.register(factoryPhone, "fac123").getString("accountid")))).getJSONObject("data");
        JSONArray colors = ok(AppDriver.act("product_details", new JSONObject().put("productid", productid))).getJSONObject("data").getJSONArray("colorList");
        // counts[c][z] is the count for colour c, size z: 黑色 S 2, M 3; 白色 S 4, M 0.
        int[][] counts = {{2, 3}, {4, 0}};
        JSONArray sku = new JSONArray();
        for (int c = 0; c < 2; c++) {
            for (int z = 0; z < 2; z++) {
                sku.put(new JSONObject().put("skuid", colors.getJSONObject(c).getJSONArray("sizeList").getJSONObject(z).getString("skuid"))
                        .put("count", counts[c][z]));
            }
        }
        JSONArray products = new JSONArray().put(new JSONObject().put("productid", productid).put("price", 20).put("sku", sku));
        // The shipment is added without being received, so it waits in the boss's 待收货 list.
        ok(AppDriver.act("shipment_add", new JSONObject().put("other_fees", 0).put("refid", factory.getString("roleid"))
                .put("storageid", main).put("products", products.toString())));
        AppDriver app = JobTestSupport.workPanel(atWork(), R.id.lyo_app_menu_factory);
        // On the factory panel, 待收货 opens the waiting shipments and btn_app_check opens the first
        // one's details.
        app.click(R.id.btn_app_daishouhuo).click(R.id.btn_app_check);
        assertEquals("WorkWaitingShopDetailsFgm", app.screen());
        app.pick("W900");
        assertEquals("WorkStyleDetails", app.screen());

        StringBuilder shown = new StringBuilder();
        View product = app.view(R.id.lyo_app_product);
        // Reads the colour rows in tree order and, for each, its size cells' labels and counts,
        // building text such as "黑色 S:2 M:3;".
        for (View g : withId(product, R.id.lyo_app_add_sizes)) { // one colour row: its name above its size grid
            shown.append(((android.widget.TextView) ((View) g.getParent()).findViewById(R.id.tv_app_color)).getText());
            android.widget.GridView grid = (android.widget.GridView) g;
            // Cells are taken from the adapter, not from laid-out children, so each size is read
            // even if the grid has not laid it out.
            for (int z = 0; z < grid.getAdapter().getCount(); z++) {
                View cell = grid.getAdapter().getView(z, null, grid);
                shown.append(" ").append(((android.widget.TextView) cell.findViewById(R.id.tv_app_size)).getText())
                        .append(":").append(((android.widget.TextView) cell.findViewById(R.id.et_app_number)).getText());
            }
            shown.append(";");
        }
        // White M was sent 0, and its cell shows empty text rather than 0.
        assertEquals("黑色 S:2 M:3;白色 S:4 M:;", shown.toString());
    }

    // ================================================ helpers

    /** The width x height of the bitmap the image view shows, or null while it shows none. */
    private static String size(android.widget.ImageView v) {
        // A drawable that is not a BitmapDrawable, including none at all, gives null.
        if (!(v.getDrawable() instanceof android.graphics.drawable.BitmapDrawable)) return null;
        android.graphics.Bitmap bm = ((android.graphics.drawable.BitmapDrawable) v.getDrawable()).getBitmap();
        return bm == null ? null : bm.getWidth() + "x" + bm.getHeight();
    }

    /** The views with the id in the tree. */
    private static java.util.List<View> withId(View v, int id) {
        // Depth-first and preorder: a view comes before its children, and siblings stay in child
        // order.
        java.util.List<View> out = new java.util.ArrayList<>();
        if (v.getId() == id) out.add(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(withId(((android.view.ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }

    /** Taps the grid's trailing "点击添加" cell, types the value into the dialog and confirms. */
    private static void addOption(AppDriver app, int gridId, String value) {
        android.widget.GridView grid = (android.widget.GridView) app.view(gridId);
        // Only laid-out children count, so the last one is the trailing add cell, and the
        // assertion checks this before tapping.
        int last = grid.getChildCount() - 1;
        assertEquals("点击添加", ((android.widget.TextView) grid.getChildAt(last).findViewById(R.id.tv_app_btn)).getText().toString());
        // performItemClick runs the grid's item listener with the add cell's position and id, as a
        // tap would, and that opens the input dialog.
        grid.performItemClick(grid.getChildAt(last), last, grid.getAdapter().getItemId(last));
        app.settle().type(R.id.et_app_content, value).click(R.id.btn_app_sure);
    }

    /** Puts count of every SKU of the product into the warehouse with inventory_in. */
    private void stockIn(String storageid, String productid, int count) throws Exception {
        // Builds one sku entry per colour × size from product_details: e.g. 2 colours × 2 sizes
        // with count 2 gives 4 entries and 8 pieces.
        JSONArray sku = new JSONArray();
        JSONArray colors = ok(AppDriver.act("product_details", new JSONObject().put("productid", productid))).getJSONObject("data").getJSONArray("colorList");
        for (int c = 0; c < colors.length(); c++) {
            JSONArray sizes = colors.getJSONObject(c).getJSONArray("sizeList");
            for (int s = 0; s < sizes.length(); s++) {
                sku.put(new JSONObject().put("skuid", sizes.getJSONObject(s).getString("skuid")).put("count", count));
            }
        }
        JSONArray products = new JSONArray().put(new JSONObject().put("productid", productid).put("sku", sku));
        // The stock is received into storageid under the boss's roleid, without any screen.
        ok(AppDriver.act("inventory_in", new JSONObject().put("instorageid", storageid).put("refid", roleid).put("products", products.toString())));
    }

    /** A warehouse of the boss, made with storage_add; returns its id. */
    private String storage(String alias, boolean isDefault) throws Exception {
        // The address is the alias plus 路, e.g. 主仓 gives 主仓路.
        return ok(AppDriver.act("storage_add", new JSONObject().put("alias", alias).put("address", alias + "路")
                .put("refid", roleid).put("isdefault", isDefault))).getJSONObject("data").getString("storageid");
    }

    /** A product of the boss, made with product_add (colour and size codes of the option dictionary); returns its id. */
    private String product(String alias, String colors, String sizes) throws Exception {
        // Always cost 30, price 59.5 and minimum 5, which are the values bossEditsProduct expects
        // to find in the form.
        return ok(AppDriver.act("product_add", new JSONObject().put("alias", alias).put("img", "").put("cost", 30).put("price", 59.5)
                .put("mininum", 5).put("colors", colors).put("sizes", sizes).put("refid", roleid))).getJSONObject("data").getString("productid");
    }

    /**
     * The product's stock in one warehouse: its total count, racks, alias, price, cost and
     * colorList with the sku_count of each size.
     */
    private static JSONObject stockDetails(String productid, String storageid) throws Exception {
        return ok(AppDriver.act("stock_details", new JSONObject().put("productid", productid).put("storageid", storageid))).getJSONObject("data");
    }

    /** A new boss account (phone, roleid), not logged in. */
    private void boss() throws Exception {
        // A fresh phone from AppDriver.newPhone per call, so each test has its own account,
        // warehouses and products.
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
        // Starts the app at LoginFgm and signs in with the shared phone and the fixed password.
        AppDriver app = new AppDriver().launchToLogin();
        app.type(R.id.et_app_user_phone, phone).type(R.id.et_app_user_password, "boss123").click(R.id.bt_app_login);
        // Settles repeatedly for up to 10 seconds of wall time until HomeFgm shows, since the
        // login reply may arrive late.
        for (long end = System.currentTimeMillis() + 10000; !"HomeFgm".equals(app.screen()) && System.currentTimeMillis() < end; ) {
            app.settle(); // a slow login reply
        }
        // On failure the latest toast is the message, so a refused login shows its reason.
        assertEquals(ShadowToast.getTextOfLatestToast(), "HomeFgm", app.screen());
        app.click(R.id.lyo_app_bottom_wordbench);
        return app;
    }

    /**
     * The data of a fresh login reply, read for def_storage after the defaults change.
     */
    private JSONObject login() throws Exception {
        return AppDriver.login(phone, "boss123").getJSONObject("data");
    }

    /**
     * The boss's warehouses in storage_list's order, which the indexes in bossManagesWarehouses
     * rely on.
     */
    private JSONArray storages() throws Exception {
        return ok(AppDriver.act("storage_list", new JSONObject().put("roleid", roleid))).getJSONArray("data");
    }

    private static JSONObject ok(JSONObject reply) {
        // Fails with the server's msg unless state is 1, and otherwise returns the whole reply.
        assertEquals(reply.optString("msg"), 1, reply.optInt("state"));
        return reply;
    }

    /** The shown row of the screen's list that holds the text. */
    private static View row(AppDriver app, String text) {
        // Searches only the rows the list has laid out and returns the first that holds the text,
        // so a row off screen is not found.
        ListView list = (ListView) app.view(R.id.lv_app);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + app.texts());
    }

}
