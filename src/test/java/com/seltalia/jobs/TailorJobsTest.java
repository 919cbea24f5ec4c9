/*
 * Robolectric tests of cutting orders that set up people and a style through server acts, drive
 * the app's screens as the cutting bed or the boss, and then read the stored orders back with
 * tailor_list and tailor_details to check what the screens sent. setUp builds fresh accounts for
 * every test, and the tests share the fields it fills. addTailor creates orders directly with the
 * same payload shape the create screen sends, so the browse, modify and compare tests start from
 * known data. sizeFields walks the size grids of the top screen, and fillSizes and sizeCounts use
 * it to type and read per-SKU piece counts.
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
 * Cutting orders (jobs I1-I4): a boss, a cutting bed and a small factory, made through the
 * server's acts; the boss and the cutting bed are friends, the factory is the boss's partner. The
 * cutting bed cuts the boss's style T100 and hands the pieces to the factory.
 */
@RunWith(RobolectricTestRunner.class)
public class TailorJobsTest {

    /**
     * Kept so a test can log in as the boss or as the cutting bed with loginAs.
     */
    private String bossPhone, cutPhone;
    /**
     * Role objects returned by person; tests read their roleid for act parameters and their
     * accountid when an act is made as that account.
     */
    private JSONObject boss, cut, factory;
    /**
     * The T100 style made in setUp, with 2 colours × 2 sizes, so it has 4 SKUs.
     */
    private String productid;

    /**
     * Runs before each test, so every test starts with new accounts from newPhone and does not
     * depend on data left by another test.
     */
    @Before
    public void setUp() throws Exception {
        // Clears the cached user, the friend list in Config and the chat login, so a login made by
        // an earlier test does not carry over.
        UserEntity.clearEntity();
        Config.fiendList.clear();
        EMClient.getInstance().logout(true);
        bossPhone = AppDriver.newPhone();
        cutPhone = AppDriver.newPhone();
        // The last argument is the role type as passed here: 1 for the boss, 4 for the cutting bed
        // and 3 for the small factory.
        boss = person(bossPhone, "张老板", 1);
        cut = person(cutPhone, "王裁床", 4);
        factory = person(AppDriver.newPhone(), "李小厂", 3);
        // The cutting bed must be the boss's friend so that I1 can open the chat with 张老板 from
        // contacts.
        befriend(cut, boss);
        befriend(boss, factory);
        // the factory goes into the boss's "正在合作" group (user_partner)
        JSONArray groups = ok(AppDriver.act("group_list_name", new JSONObject().put("roleid", boss.getString("roleid")))).getJSONArray("data");
        // Takes the first row of the boss's friend list with type "3" and the first group name, so
        // it depends on the factory and the partner group coming first.
        JSONArray friends = ok(AppDriver.act("user_friendList", new JSONObject().put("roleid", boss.getString("roleid")).put("type", "3")))
                .getJSONArray("data");
        // The relationship id is sent wrapped in single quotes.
        ok(AppDriver.act("group_add_friend", new JSONObject().put("groupid", groups.getJSONObject(0).getString("groupid"))
                .put("relationshipids", "'" + friends.getJSONObject(0).getString("relationshipid") + "'")));
        // The 2 colours and 2 sizes give 4 SKUs, so 5 pieces each make the 20 pieces the tests
        // expect for the factory.
        productid = ok(AppDriver.act("product_add", new JSONObject().put("alias", "T100").put("img", "").put("cost", 30).put("price", 59.5)
                .put("mininum", 5).put("colors", "31001|31002").put("sizes", "33003|33004").put("refid", boss.getString("roleid"))))
                .getJSONObject("data").getString("productid");
    }

    /** I1: from the chat with the boss, the cutting bed cuts 30 of T100 and hands 20 pieces to the boss's partner factory. */
    @Test
    public void cuttingBedCreatesTailorFromChat() throws Exception {
        AppDriver app = loginAs(cutPhone);
        contacts(app).pick("张老板").click(R.id.btn_app_session);
        assertEquals("ChatFragment", app.screen());
        app.pick("+").pick("裁床");
        assertEquals("TailorCreateFgm", app.screen());
        // Types only "T1" so that the style popup offers T100 to pick.
        typeKeys(app, R.id.et_app_style, "T1");
        popPick(app, "T100");

        app.click(R.id.lyo_app_add);
        assertEquals("TailorPiecesFgm", app.screen());
        app.click(R.id.lyo_app_factory);
        popPick(app, "李小厂");
        // Sets 5 in each of the 4 size fields, which gives the total of 20 shown on the next line.
        fillSizes(app, 5); // 2 colours × 2 sizes
        assertEquals("20", text(app, R.id.tv_app_total_amount));
        app.click(R.id.btn_app_confirm);
        assertEquals("TailorCreateFgm", app.screen());
        assertTrue(app.texts().toString(), app.texts().contains("李小厂 (裁片数量:20)"));

        app.type(R.id.et_app_length, "1.5").type(R.id.et_app_width, "1.2").type(R.id.et_app_pieces, "3")
                .type(R.id.et_app_residue, "尾料少").type(R.id.et_app_cuttingbed, "30").type(R.id.et_app_univalence, "2.5")
                .type(R.id.et_tailor_remark, "加急");
        // 10 is the 30 cut minus the 20 pieces handed to the factory.
        assertEquals("10", text(app, R.id.tv_app_right_number));
        app.click(R.id.tv_app_explain);
        assertTrue(ShadowToast.showedToast("添加裁床成功,可在裁床列表查看"));
        assertEquals("ChatFragment", app.screen());

        // The order is looked up by the boss's role as storeid, and exactly one is expected.
        JSONArray list = tailors(new JSONObject().put("storeid", boss.getString("roleid")));
        assertEquals(1, list.length());
        JSONObject t = details(list.getJSONObject(0).getString("tailorid"));
        assertEquals(cut.getString("roleid") + " " + productid + " 30 2.5 20 尾料少 加急 10",
                t.getString("refid") + " " + t.getString("productid") + " " + t.getInt("total") + " " + t.getDouble("price") + " "
                        + t.getInt("count") + " " + t.getString("material_residue") + " " + t.getString("remark") + " " + t.getInt("state"));
        JSONArray pieces = t.getJSONArray("productList");
        assertEquals(1, pieces.length());
        assertEquals(factory.getString("roleid"), pieces.getJSONObject(0).getString("factoryid"));
        assertEquals(20, pieces.getJSONObject(0).getInt("count"));
    }

    /** I2: on its home tab the cutting bed sees today's orders, filters them by style no. and deletes one. */
    @Test
    public void cuttingBedBrowsesFiltersAndDeletesTailors() throws Exception {
        String other = ok(AppDriver.act("product_add", new JSONObject().put("alias", "G200").put("img", "").put("price", 40)
                .put("colors", "31001").put("sizes", "33003").put("refid", boss.getString("roleid")))).getJSONObject("data").getString("productid");
        // Both orders are made with each set to 0, so neither has pieces for a factory.
        addTailor(productid, 30, 2.5, 0);
        addTailor(other, 10, 3, 0);
        AppDriver app = loginAs(cutPhone);
        app.tap(R.id.lyo_app_bottom_list_cut);
        // newest first; the foot sums both
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("款号:G200", "裁床总数:10", "待审核")));
        // The foot sums both orders: 30 + 10 = 40 pieces, and 30 × 2.5 + 10 × 3 = 105 yuan.
        assertTrue(app.texts().contains(" 裁床总数： 40.0   总金额：105.0元"));

        app.tap(R.id.iv_app_top_right_ic1);
        assertEquals("ListFiltrateFgm", app.screen());
        app.type(R.id.et_app_input_keyword_style, "T1").click(R.id.btn_app_confirm);
        assertTrue(app.texts().contains("款号:T100"));
        assertEquals(false, app.texts().contains("款号:G200"));

        // A long press on the row opens the delete confirmation.
        row(app, "款号:T100").performLongClick();
        app.settle().click(R.id.btn_app_delete_sure);
        assertEquals(false, app.texts().contains("款号:T100"));
        // Checks the deletion on the server as well as on screen: only G200 is left.
        JSONArray left = tailors(new JSONObject().put("refid", cut.getString("roleid")));
        assertEquals(1, left.length());
        assertEquals("G200", left.getJSONObject(0).getString("alias"));
    }

    /** Only the order's maker or its boss may delete it. */
    @Test
    public void othersCannotDeleteTailor() throws Exception {
        String id = addTailor(productid, 30, 2.5, 0);
        // The act is made as the factory's account, which neither made the order nor is its boss,
        // so state 0 is expected and the order is still listed.
        JSONObject r = AppDriver.act("tailor_delete", new JSONObject().put("tailorid", id), factory.getString("accountid"));
        assertEquals(0, r.getInt("state"));
        assertEquals(1, tailors(new JSONObject().put("refid", cut.getString("roleid"))).length());
    }

    /** I3: the cutting bed opens an order, sees its pieces, then changes the total and the factory's pieces and saves. */
    @Test
    public void cuttingBedViewsAndModifiesTailor() throws Exception {
        // With 5 pieces per SKU, the factory gets 20 pieces of the 30 cut.
        String id = addTailor(productid, 30, 2.5, 5);
        AppDriver app = loginAs(cutPhone);
        app.tap(R.id.lyo_app_bottom_list_cut);
        row(app, "款号:T100").performClick();
        app.settle();
        assertEquals("TailorDetailsFgm", app.screen());
        assertTrue(app.texts().toString(), app.texts().contains("李小厂 (裁片数量:20)"));
        // 20 handed out, 10 left of 30, and 30 × 2.5 = 75 yuan.
        assertEquals("20 10 总金额:75", text(app, R.id.tv_app_left_number) + " " + text(app, R.id.tv_app_right_number)
                + " " + text(app, R.id.tv_app_explain));

        app.tap(R.id.iv_app_top_right_ic1);
        assertEquals("TailorModifyFgm", app.screen());
        assertEquals("T100 1.5 加急", text(app, R.id.et_app_style) + " " + text(app, R.id.et_app_length) + " " + text(app, R.id.et_tailor_remark));
        // Sets 6 in each of the 4 size fields, so the factory's count becomes 24.
        fillSizes(app, 6);
        app.type(R.id.et_app_cuttingbed, "40").click(R.id.tv_app_explain);
        assertTrue(ShadowToast.showedToast("修改裁床成功,可在裁床列表查看"));

        JSONObject t = details(id);
        assertEquals(40, t.getInt("total"));
        assertEquals(24, t.getInt("count"));
        // what was not changed is kept
        assertEquals("1.5 1.2 3 2.5 加急", t.getDouble("material_length") + " " + t.getDouble("material_width") + " "
                + t.getInt("material_count") + " " + t.getDouble("price") + " " + t.getString("remark"));
        // The factory of the pieces must stay the same after the edit.
        assertEquals(factory.getString("roleid"), t.getJSONArray("productList").getJSONObject(0).getString("factoryid"));
    }

    /** I4: on the work bench the boss compares the pieces cut of T100, over all factories and for one factory. */
    @Test
    public void bossComparesCutPiecesByFactory() throws Exception {
        // A second factory with role type 2 receives the second order's pieces.
        JSONObject big = person(AppDriver.newPhone(), "赵大厂", 2);
        addTailor(productid, 30, 2.5, 5); // 20 to 李小厂
        // 2 pieces × 4 SKUs = 8 pieces, so T100's pieces over both orders are 20 + 8 = 28.
        addTailor(productid, 10, 2.5, 2, big); // 8 to 赵大厂
        AppDriver app = loginAs(bossPhone);
        workPanel(app.click(R.id.lyo_app_bottom_wordbench), R.id.lyo_app_menu_factory);
        app.click(R.id.lyo_app_work_factory_btn4);
        assertEquals("WorkTailorCompareListFgm", app.screen());
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("款号:T100", "28")));

        row(app, "款号:T100").performClick();
        app.settle();
        assertEquals("WorkTailorCompareDetailsFgm", app.screen());
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("裁货数(28件)", "未出货数(28件)")));
        app.tap(R.id.btn_app_top_left);
        assertEquals("WorkTailorCompareListFgm", app.screen());

        // The row's factory button opens a picker; choosing 赵大厂 narrows the details to that
        // factory's 8 pieces, which is 2 in each size field.
        row(app, "款号:T100").findViewById(R.id.tv_app_factory_details).performClick();
        app.settle().pick(R.id.vp_valuepicker_1, "赵大厂").click(R.id.btn_app_confirm);
        assertEquals("WorkTailorCompareDetailsFgm", app.screen());
        assertTrue(app.texts().toString(), app.texts().contains("裁货数(8件)"));
        assertEquals(java.util.Arrays.asList("2", "2"), sizeCounts(app).subList(0, 2));
    }

    // ================================================ helpers

    /** As below, the pieces for the boss's partner factory. */
    private String addTailor(String product, int total, double price, int each) throws Exception {
        // Hands the pieces to the partner factory made in setUp.
        return addTailor(product, total, price, each, factory);
    }

    /** A tailor of the cutting bed (tailor_add, as TailorCreateFgm sends it) with each SKU's pieces, when not 0, for factory to; returns its id. */
    private String addTailor(String product, int total, double price, int each, JSONObject to) throws Exception {
        // The material figures 1.5, 1.2 and 3 and the remark 加急 are the values I3 expects to be
        // kept after its edit.
        JSONObject tailor = new JSONObject().put("productid", product).put("refid", cut.getString("roleid")).put("total", total)
                .put("price", price).put("material_length", 1.5).put("material_width", 1.2).put("material_count", 3)
                .put("material_residue", "").put("remark", "加急");
        // The tailor goes in as a JSON string inside the parameters.
        JSONObject param = new JSONObject().put("tailor", tailor.toString()).put("message", "款号");
        // When each is 0, no products key is sent, so the order has no pieces for any factory.
        if (each > 0) {
            JSONArray sku = new JSONArray();
            // Reads the style's colour list so that every SKU of every colour gets each pieces;
            // for T100 that is 4 entries.
            JSONArray colors = ok(AppDriver.act("product_details", new JSONObject().put("productid", product)))
                    .getJSONObject("data").getJSONArray("colorList");
            for (int c = 0; c < colors.length(); c++) {
                JSONArray sizes = colors.getJSONObject(c).getJSONArray("sizeList");
                for (int s = 0; s < sizes.length(); s++) {
                    sku.put(new JSONObject().put("productid", product).put("skuid", sizes.getJSONObject(s).getString("skuid")).put("count", each));
                }
            }
            // One entry for the whole style, serialised to a string, with the receiving factory's
            // role id.
            param.put("products", new JSONArray().put(new JSONObject().put("productid", product)
                    .put("factoryid", to.getString("roleid")).put("sku", sku)).toString());
        }
        return ok(AppDriver.act("tailor_add", param)).getJSONObject("data").getString("tailorid");
    }

    /**
     * Puts the paging and filter values into the passed object itself: page 1 of up to 20 rows,
     * with time and state set to 0.
     */
    private static JSONArray tailors(JSONObject filter) throws Exception {
        return ok(AppDriver.act("tailor_list", filter.put("p", 1).put("ps", 20).put("time", 0).put("state", 0))).getJSONArray("data");
    }

    private static JSONObject details(String id) throws Exception {
        return ok(AppDriver.act("tailor_details", new JSONObject().put("tailorid", id))).getJSONObject("data");
    }

    /** The count fields of every size grid with its sizes on the top screen, colour by colour. */
    private static List<EditText> sizeFields(AppDriver app) {
        List<GridView> grids = new ArrayList<>();
        grids(app.top().getWindow().getDecorView(), grids);
        List<EditText> out = new ArrayList<>();
        for (GridView g : grids) {
            for (int i = 0; g.getAdapter() != null && i < g.getAdapter().getCount(); i++) {
                View cell = i < g.getChildCount() ? g.getChildAt(i) : g.getAdapter().getView(i, null, g);
                out.add((EditText) cell.findViewById(R.id.et_app_number));
            }
        }
        return out;
    }

    private static void fillSizes(AppDriver app, int count) {
        // Sets every size field and then settles the app, so that totals computed from the fields
        // are updated before the test reads them.
        for (EditText et : sizeFields(app)) et.setText(String.valueOf(count));
        app.settle();
    }

    /**
     * Returns the counts in the same colour-by-colour order as sizeFields, which is the order that
     * I4's first two entries rely on.
     */
    private static List<String> sizeCounts(AppDriver app) {
        List<String> out = new ArrayList<>();
        for (EditText et : sizeFields(app)) out.add(et.getText().toString());
        return out;
    }

}
