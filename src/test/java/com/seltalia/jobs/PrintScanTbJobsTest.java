/*
 * Robolectric tests that start from login and walk a new boss through the printer name, barcode
 * label printing, scanning SKUs into a sales bill, billing a Taobao order and the update check,
 * checking both the screens and the server's records. Every test first calls bossHome, which
 * registers the boss and sets phone and roleid. Tests that need goods then call stockedStyle,
 * which uses roleid to create a warehouse, a style and its stock through server acts and records
 * the style's SKU ids and numbers in matching order. The remaining helpers read those fields. The
 * printer tests bind a GpPrintService in place of Bluetooth and read the file it writes as the
 * printed paper.
 */
package com.seltalia.jobs;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gprinter.service.GpPrintService;
import com.hugh.baselibrary.util.SharedPreferencesUtil;
import com.hyphenate.chat.EMClient;
import com.seltalia.AppDriver;
import com.seltalia.PrintHelper;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.TaobaoActs;

import static com.seltalia.jobs.JobTestSupport.typeKeys;
import static com.seltalia.jobs.JobTestSupport.popPick;
import static com.seltalia.jobs.JobTestSupport.has;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs P1 (printer name), P3 (barcode labels), Q1 (scan SKUs into a bill), O8's update check and
 * S1-S2 (Taobao orders) of a boss, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, so lists show all their rows
public class PrintScanTbJobsTest {
    /**
     * phone and roleid are set by bossHome; storageid and productid by stockedStyle, so
     * stockedStyle must run after bossHome.
     */
    private String phone, roleid, storageid, productid;
    /**
     * Filled by stockedStyle in the server's sizeList order, so index i in skuids and in skuNos
     * names the same SKU; JUnit builds a new instance per test, so both lists start empty.
     */
    private final List<String> skuids = new ArrayList<>();
    private final List<String> skuNos = new ArrayList<>();

    /**
     * Clears the app's static login, upload-token, chat and printer state, plus the two system
     * properties that some tests set, so none of them carries into the next test.
     */
    @Before
    public void reset() {
        UserEntity.clearEntity();
        OssTokenEntity.setEntity(null);
        EMClient.getInstance().logout(true);
        PrintHelper.mGpService = null;
        PrintHelper.bleHelper = null;
        System.clearProperty("seltalia.update");
        System.clearProperty("seltalia.printer.mode");
    }

    @Test
    public void bossSetsPrinterName() throws Exception {
        // The password field id is reused by the printer-name screen as its text box.
        AppDriver app = bossHome().click(R.id.lyo_app_bottom_mine).click(R.id.tv_app_mine_print);
        app.type(R.id.et_app_user_password, "GP-3120TU").click(R.id.btn_app_sure);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Checks that the name is stored under the printName preference, which
        // receiptPrinterRefusesLabels writes directly instead of going through this screen.
        assertEquals("GP-3120TU", SharedPreferencesUtil.getString("printName", ""));
        // Reopening the screen must show the saved name back in the box.
        app.click(R.id.tv_app_mine_print);
        assertEquals("GP-3120TU", ((TextView) app.view(R.id.et_app_user_password)).getText().toString());
    }

    @Test
    public void printsBarcodeLabelsOnLabelPrinter() throws Exception {
        // Puts the printer in label mode; receiptPrinterRefusesLabels runs without this property
        // and gets a refusal instead of a print.
        System.setProperty("seltalia.printer.mode", "label");
        // Must run before the print is submitted so that the app's bindService call reaches the
        // service set up here.
        File printer = printerNearby();
        AppDriver app = bossHome();
        stockedStyle();
        app.click(R.id.lyo_app_bottom_mine).click(R.id.tv_app_mine_print).type(R.id.et_app_user_password, "Printer_001")
                .click(R.id.btn_app_sure);
        app.click(R.id.tv_app_mine_bar_code);
        assertEquals("MineBarCodeFgm", app.screen());
        app.click(R.id.lyo_select_product);
        // Opening the product picker brings up the soft keyboard for the keyword box.
        assertTrue(shadowOf(app.top().getSystemService(InputMethodManager.class)).isSoftInputVisible());

        // Typed key by key because the app searches only on typed text; the partial "A1" should
        // list A100 in the drop-down.
        typeKeys(app, R.id.et_app_input_keyword_style, "A1");
        popPick(app, "A100");
        app.type(R.id.et_app_batch_fill, "2");
        // Two copies for each of the style's two SKUs: 2 × 2 = 4 labels.
        assertEquals("4", ((TextView) app.view(R.id.tv_barcode_count)).getText().toString());
        app.click(R.id.tv_app_bar_submit);

        assertEquals("打印成功", ShadowToast.getTextOfLatestToast());
        // Decoded as GBK so that the Chinese colour text on the label compares as text.
        String tspl = new String(Files.readAllBytes(printer.toPath()), Charset.forName("GBK"));
        for (int i = 0; i < 2; i++) {
            // One BARCODE command per SKU, carrying that SKU's number from skuNos.
            assertTrue(tspl, tspl.contains("BARCODE 24,60,\"128\",110,0,0,2,2,\"" + skuNos.get(i) + "\""));
        }
        assertTrue(tspl, tspl.contains("\"A100 黑色 M\""));
        // Splitting with limit -1 keeps the trailing piece, so the part count minus one is the
        // number of "PRINT 2" commands: one per SKU, each printing 2 copies.
        assertEquals(2, tspl.split("PRINT 2\r\n", -1).length - 1);

        // Picking the same style again after the print must give 4 again, not 8, so the count is
        // rebuilt rather than added to.
        app.type(R.id.et_app_input_keyword_style, "");
        typeKeys(app, R.id.et_app_input_keyword_style, "A1");
        popPick(app, "A100");
        app.type(R.id.et_app_batch_fill, "2");
        assertEquals("4", ((TextView) app.view(R.id.tv_barcode_count)).getText().toString());
    }

    @Test
    public void receiptPrinterRefusesLabels() throws Exception {
        File printer = printerNearby();
        AppDriver app = bossHome();
        stockedStyle();
        // Sets the printer name straight in preferences; with no label-mode property the submit is
        // refused.
        SharedPreferencesUtil.putString("printName", "Printer_001");
        app.click(R.id.lyo_app_bottom_mine).click(R.id.tv_app_mine_bar_code);
        typeKeys(app, R.id.et_app_input_keyword_style, "A1");
        popPick(app, "A100");
        app.type(R.id.et_app_batch_fill, "1").click(R.id.tv_app_bar_submit);

        assertEquals("请切换打印机模式", ShadowToast.getTextOfLatestToast());
        // The printer's output file is never created, so nothing reached the printer.
        assertFalse(printer.exists());
    }

    @Test
    public void scansSkuBarcodesIntoSalesBill() throws Exception {
        AppDriver app = bossHome().click(R.id.lyo_app_bottom_wordbench);
        stockedStyle();
        // The act's result is not needed; ok only asserts that the state is 1.
        ok(AppDriver.act("customer_add", new JSONObject().put("refid", roleid).put("name", "散客").put("phone", "")
                .put("address", "").put("remark", "").put("discount", 0)));
        app.click(R.id.lyo_app_billing).tap(R.id.lyo_app_scan_code);
        assertEquals("WorkScanCodeFgm", app.screen());

        scan(app, skuNos.get(0));
        scan(app, skuNos.get(1));
        scan(app, skuNos.get(0));
        // A code that matches no SKU must leave the totals unchanged.
        scan(app, "999999"); // no SKU of this boss has it
        // The scan box is empty after each Enter, so the codes do not run together.
        assertEquals("", ((TextView) app.view(R.id.et_app_scan)).getText().toString());
        // Three known scans (SKU 0 twice, SKU 1 once) at 80 each: count 3 and amount 3 × 80 =
        // 240.0.
        assertEquals("3", ((TextView) app.view(R.id.tv_scan_sum_count)).getText().toString());
        assertEquals("240.0", ((TextView) app.view(R.id.tv_scan_sum_amount)).getText().toString());
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("黑色 ；M", "黑色 ；L")));
        app.click(R.id.submit);
        assertEquals("WorkBillingFilterFmg", app.screen());
        app.click(R.id.tv_app_billing);
        assertEquals("WorkBillingFinishFgm", app.screen());

        JSONObject order = AppDriver.act("sell_list", new JSONObject().put("roleid", roleid).put("type", 10).put("p", 1).put("ps", 10))
                .getJSONArray("data").getJSONObject(0);
        assertEquals(240.0, order.getDouble("amount"), 0.001);
        // SKU 0 was scanned twice: 10 − 2 = 8 left; SKU 1 once: 10 − 1 = 9.
        assertEquals(8, stock(0));
        assertEquals(9, stock(1));
    }

    @Test
    public void billsTaobaoOrderWithPickedGoods() throws Exception {
        AppDriver app = bossHome();
        stockedStyle();
        Map<UUID, Integer> goods = new LinkedHashMap<>();
        goods.put(UUID.fromString(skuids.get(0)), 2);
        goods.put(UUID.fromString(skuids.get(1)), 3);
        // A pick-up order of 2 + 3 = 5 pieces, which the shop list shows as "件数：5件".
        UUID sellid = taobao().order(UUID.fromString(roleid), "小鹿淘宝店", TaobaoActs.PICK_UP, goods);
        // A return order of one piece of SKU 0 for the same shop; after billing, the sale order's
        // tagetid must point at it.
        UUID returned = taobao().order(UUID.fromString(roleid), "小鹿淘宝店", TaobaoActs.RETURN, Map.of(UUID.fromString(skuids.get(0)), 1));

        app.click(R.id.lyo_app_bottom_cargo);
        assertEquals("TBCustomerListFgm", app.screen());
        // The first-use overlay shows on this first visit; the end of the test checks that it is
        // gone on the second.
        assertEquals(View.VISIBLE, app.view(R.id.lyo_first_in).getVisibility());
        assertTrue(app.texts().toString(), app.texts().contains("件数：5件"));
        app.pick("小鹿淘宝店");
        assertEquals("TBClientFgm", app.screen());
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("A100", "黑色 ；M", "黑色 ；L")));

        app.tap(R.id.tv_app_billing);
        // Billing with no SKU ticked is refused with a toast.
        assertEquals("请勾选款号", ShadowToast.getTextOfLatestToast());
        pickSku(app, "黑色 ；L");
        // Only the shown page's counts are read, so counts on the neighbouring pager page do not
        // enter the list.
        assertEquals(List.of("2", "3"), texts(shown(app, R.id.tv_get_sku_count)));
        app.tap(R.id.tv_app_billing).pick("是");
        pickSku(app, "黑色 ；M");
        // The return page sums the ticked return line: 1 piece at 80.
        assertEquals(List.of("退货：", "件数：1件", "￥80元"), texts(shown(app, R.id.lyo_tb_return)));
        app.tap(R.id.tv_app_billing).pick("是");
        typeKeys(app, R.id.et_tb_balance, "100");
        // Goods 5 × 80 = 400, less the 80 return, gives total_fee 320; less the typed balance of
        // 100, the amount due shows as 320 − 100 = 220.
        assertEquals("220", ((TextView) app.view(R.id.tv_tb_bottom_amount)).getText().toString());
        app.tap(R.id.btn_tb_billing);

        assertEquals("开单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("TBCustomerListFgm", app.screen());
        // A billed shop drops out of the pending list.
        assertFalse(app.texts().contains("小鹿淘宝店"));
        Map<String, Object> order = taobao().order(sellid);
        assertEquals(20, order.get("state"));
        assertEquals(returned, order.get("tagetid"));
        assertEquals(400.0, ((Number) order.get("amount")).doubleValue(), 0.001);
        assertEquals(320.0, ((Number) order.get("total_fee")).doubleValue(), 0.001);
        assertEquals(100.0, ((Number) order.get("balance")).doubleValue(), 0.001);
        // The order's lines hold exactly the picked SKUs with their counts.
        assertEquals(Map.of(UUID.fromString(skuids.get(0)), 2, UUID.fromString(skuids.get(1)), 3), order.get("lines"));

        // S1: the first-use overlay shows on the first visit only
        app.back().click(R.id.lyo_app_bottom_cargo);
        assertEquals(View.GONE, app.view(R.id.lyo_first_in).getVisibility());
    }

    @Test
    public void updateCheckOffersNewerBuild() throws Exception {
        // The permission is granted up front so the update check is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        AppDriver app = bossHome().click(R.id.lyo_app_bottom_mine).click(R.id.tv_app_mine_setting);
        app.click(R.id.tv_app_set_version);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // With no update offered there is only a toast and no dialog.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // The property holds the update the check should find: a release note and a download
        // address.
        System.setProperty("seltalia.update", new JSONObject().put("releaseNote", "修复打印问题")
                .put("downloadURL", "http://127.0.0.1/seltalia-2.0.apk").toString());
        app.click(R.id.tv_app_set_version);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The dialog's message is the release note, under the title "更新".
        assertEquals("修复打印问题", shadowOf(dialog).getMessage().toString());
        assertEquals("更新", shadowOf(dialog).getTitle().toString());
    }

    // ================================================ helpers

    /** A new boss (password secret1) logs in through LoginFgm and lands on HomeFgm. */
    private AppDriver bossHome() throws Exception {
        // Fills the phone and roleid fields that stockedStyle and the acts in the tests read
        // later.
        phone = AppDriver.newPhone();
        JSONObject user = AppDriver.register(phone, "secret1");
        roleid = AppDriver.registerBossRole(user.getString("accountid")).getString("roleid");
        AppDriver app = new AppDriver().launchToLogin();
        app.type(R.id.et_app_user_phone, phone).type(R.id.et_app_user_password, "secret1").click(R.id.bt_app_login);
        assertEquals("HomeFgm", app.screen());
        return app;
    }

    /** Style A100 (black, M and L, 80 yuan, saved without a photo), 10 of each in the boss's default warehouse, through the catalogue's acts. */
    private void stockedStyle() throws Exception {
        // The warehouse is made the default one, which the sales bill and stock() then use.
        storageid = ok(AppDriver.act("storage_add", new JSONObject().put("refid", roleid).put("alias", "一号仓").put("isdefault", true)))
                .getString("storageid");
        productid = ok(AppDriver.act("product_add", new JSONObject().put("refid", roleid).put("alias", "A100").put("price", "80")
                .put("cost", "50").put("mininum", 0).put("colors", "31001").put("sizes", "33004|33005"))).getString("productid");
        // Reads back the SKUs that product_add created, one per size code, to get their ids and
        // barcode numbers.
        JSONArray sizes = ok(AppDriver.act("product_details", new JSONObject().put("productid", productid)))
                .getJSONArray("colorList").getJSONObject(0).getJSONArray("sizeList");
        JSONArray sku = new JSONArray();
        for (int i = 0; i < sizes.length(); i++) {
            skuids.add(sizes.getJSONObject(i).getString("skuid"));
            skuNos.add(sizes.getJSONObject(i).getString("sku_no"));
            // Every SKU gets 10 pieces, the base for the stock counts checked after a sale.
            sku.put(new JSONObject().put("skuid", skuids.get(i)).put("count", 10));
        }
        // inventory_in takes products as a JSON string, not a nested array.
        ok(AppDriver.act("inventory_in", new JSONObject().put("refid", roleid).put("instorageid", storageid)
                .put("products", new JSONArray().put(new JSONObject().put("productid", productid).put("sku", sku)).toString())));
    }

    /**
     * The Bluetooth printer service as Android runs it: bindService hands the app GpPrintService's
     * binder. Returns the file that stands for the printer's paper.
     */
    private static File printerNearby() {
        // Robolectric shares one application context, so the granted permissions and the bound
        // binder reach the app's code.
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        Intent intent = new Intent(context, GpPrintService.class);
        GpPrintService service = Robolectric.setupService(GpPrintService.class);
        // Any bindService for this intent now gets the real service's binder, so the app prints
        // through GpPrintService.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(context, GpPrintService.class), service.onBind(intent));
        // The printer's output is this file in the app's files directory; it exists only after
        // something is printed.
        return new File(context.getFilesDir(), GpPrintService.PRINTER_FILE);
    }

    /** A scanner gun: the code's digits as key presses into the focused field, then Enter. */
    private static void scan(AppDriver app, String code) {
        EditText et = (EditText) app.view(R.id.et_app_scan);
        et.requestFocus();
        for (char c : (code).toCharArray()) {
            // Maps a digit to its key code by offset from KEYCODE_0, e.g. '7' → KEYCODE_0 + 7 =
            // KEYCODE_7; the code must hold digits only.
            press(et, KeyEvent.KEYCODE_0 + (c - '0'));
        }
        // Enter ends the scan, like a scanner gun's suffix.
        press(et, KeyEvent.KEYCODE_ENTER);
        app.settle();
    }

    private static void press(View v, int keyCode) {
        // Sends a down and an up event, as a real key press does.
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** The default warehouse's count of the style's i-th SKU. */
    private int stock(int i) throws Exception {
        JSONArray sizes = ok(AppDriver.act("stock_details", new JSONObject().put("productid", productid).put("storageid", storageid)))
                .getJSONArray("colorList").getJSONObject(0).getJSONArray("sizeList");
        for (int k = 0; k < sizes.length(); k++) {
            // Finds the SKU by id rather than by position, since the server's order in
            // stock_details need not match product_details.
            if (sizes.getJSONObject(k).getString("skuid").equals(skuids.get(i))) return sizes.getJSONObject(k).getInt("sku_count");
        }
        throw new AssertionError("no SKU " + skuids.get(i));
    }

    private static TaobaoActs taobao() {
        // Wraps the test server that AppDriver talks to, for creating and reading Taobao orders.
        return TaobaoActs.of(AppDriver.server());
    }

    /** Ticks the SKU row showing text (its colour and size) on the shown page of the Taobao order. */
    private static void pickSku(AppDriver app, String text) {
        for (View label : shown(app, R.id.tv_get_sku_color_size)) {
            if (text.contentEquals(((TextView) label).getText())) {
                ((View) label.getParent()).findViewById(R.id.iv_get_sku_select).performClick();
                app.settle();
                return;
            }
        }
        throw new AssertionError("no SKU row " + text);
    }

    /** The views with the id that the user sees (on the shown page of a pager, not the page beside it). */
    private static List<View> shown(AppDriver app, int id) {
        List<View> all = new ArrayList<>(), out = new ArrayList<>();
        withId(app.top().getWindow().getDecorView(), id, all);
        for (View v : all) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // Keeps views that are shown and whose left edge lies inside the window; a pager's
            // neighbouring page is laid out off-screen, e.g. at x ≥ width.
            if (v.isShown() && at[0] >= 0 && at[0] < app.top().getWindow().getDecorView().getWidth()) out.add(v);
        }
        return out;
    }

    /** The texts of the text views in the views' trees, in order. */
    private static List<String> texts(List<View> views) {
        List<String> out = new ArrayList<>();
        for (View v : views) texts(v, out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        // Empty text views are skipped, so labels that show no text do not add "" entries.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void withId(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) withId(((android.view.ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /**
     * Unlike JobTestSupport.ok, returns the reply's data object (null if it has none) instead of
     * the whole reply.
     */
    private static JSONObject ok(JSONObject reply) throws Exception {
        assertEquals(reply.optString("msg"), 1, reply.getInt("state"));
        return reply.optJSONObject("data");
    }

}
