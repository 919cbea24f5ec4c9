// Stands in for the app's API server: cutting (tailor) orders a cutting bed or big factory makes
// for a boss's style, the pieces it hands out to factories, their comparison by factory, the
// boss's approval and the material left over (jobs I1-I4, K1, H1).
package server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.ApiServer.Reply;
import server.ApiServer.Req;

/**
 * Rows are maps keyed by TailorEntity's field names. A tailor's pieces are kept per factory as
 * {factoryid, remark, sku: [{skuid, count}]}; the answers give them as ProductListEntity rows
 * with colorList › sizeList (SKUs with sku_count), as TailorDetailsFgm and the compare screens read.
 */
class TailorActs {

    /** state (audit): waiting for the boss, done. */
    static final int PENDING = 10, DONE = 20;

    private static final Map<Data, TailorActs> ALL = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final Data data;
    /** tailorid → {tailorid, tailor_no, refid (maker role), reftype, storeid (boss role), productid, price, total,
     *  material_length, material_width, material_residue, material_count, other_fees, remark, state, pieces, crtime, uptime} */
    final Map<UUID, Map<String, Object>> tailors = new LinkedHashMap<>();
    private int nextNo = 1001;

    TailorActs(Data data) {
        this.data = data;
        ALL.put(data, this);
    }

    /** The cutting orders of the server holding data (the factories' bills and statistics read them). */
    static TailorActs of(Data data) {
        return ALL.get(data);
    }

    void register(ApiServer server) {
        server.on("tailor_add", this::add);
        server.on("tailor_update", this::update);
        server.on("tailor_details", this::details);
        server.on("tailor_list", this::list);
        server.on("tailor_count", this::count);
        server.on("tailor_delete", this::delete);
        server.on("tailor_approved", this::approved);
        server.on("purchase_residue", this::residue);
        server.on("product_compare_list", this::compareList);
        server.on("product_compare_factory", this::compareFactory);
        server.on("product_compare_detail", this::compareDetail);
    }

    private static final String[] FIELDS = {"price", "total", "material_length", "material_width", "material_residue",
            "material_count", "other_fees", "remark"};

    private Map<String, Object> role(Object roleid) {
        return roleid == null || roleid.toString().isEmpty() ? null : data.roles.get(UUID.fromString(roleid.toString()));
    }

    private Map<String, Object> product(Object productid) {
        return productid == null || productid.toString().isEmpty() ? null
                : CatalogActs.of(data).product(UUID.fromString(productid.toString()));
    }

    /** tailor_add: tailor (TailorEntity JSON) by its maker refid for the style productid, products the pieces per factory. */
    private synchronized Reply add(Req req) {
        Map<String, Object> sent = Json.parseObject(req.str("tailor"));
        Map<String, Object> maker = role(sent.get("refid"));
        if (maker == null) return Reply.fail("角色不存在");
        Map<String, Object> p = product(sent.get("productid"));
        if (p == null) return Reply.fail("请先进行商品搜索");
        Map<String, Object> t = new LinkedHashMap<>();
        UUID id = UUID.randomUUID();
        t.put("tailorid", id);
        t.put("tailor_no", nextNo++);
        t.put("refid", maker.get("roleid"));
        t.put("reftype", maker.get("reftype"));
        t.put("storeid", p.get("refid"));
        t.put("productid", p.get("productid"));
        for (String key : FIELDS) t.put(key, sent.get(key));
        t.put("state", PENDING);
        t.put("crtime", Data.now());
        String refused = setPieces(t, req.str("products"));
        if (refused != null) return Reply.fail(refused);
        t.put("uptime", Data.now());
        tailors.put(id, t);
        // a reminder (TipsFgm, type 2) for the boss whose style is cut
        SocialActs.of(data).tip(t.get("storeid"), 2, id, maker);
        SocialActs.of(data).todo(role(t.get("storeid")).get("accountid"), 2, id, req.str("message"));
        return Reply.ok(view(t, false));
    }

    /** tailor_update: the sent tailor's fields (when sent) and the pieces, of a tailor the caller made. */
    private synchronized Reply update(Req req) {
        Map<String, Object> t = tailors.get(req.uuid("tailorid"));
        if (t == null) return Reply.fail("裁床单不存在");
        if (!t.get("refid").toString().equals(req.headers.getFirst("rid"))) return Reply.fail("无权修改");
        Map<String, Object> sent = req.str("tailor") == null ? null : Json.parseObject(req.str("tailor"));
        Map<String, Object> before = new LinkedHashMap<>(t);
        if (sent != null) {
            for (String key : FIELDS) t.put(key, sent.get(key));
        }
        String refused = setPieces(t, req.str("products"));
        if (refused != null) {
            t.putAll(before);
            return Reply.fail(refused);
        }
        t.put("uptime", Data.now());
        return Reply.ok(view(t, false));
    }

    /**
     * Keeps the pieces of products (ProductListEntity JSON, each with sku [{skuid, count}]): every
     * SKU must be of the tailor's style, and all pieces together no more than its total.
     */
    private String setPieces(Map<String, Object> t, String products) {
        List<Map<String, Object>> pieces = new ArrayList<>();
        int sum = 0;
        Object v = products == null || products.isEmpty() ? null : Json.parse(products);
        for (Object o : v instanceof List ? (List<?>) v : new ArrayList<>()) {
            Map<?, ?> sent = (Map<?, ?>) o;
            Map<String, Object> factory = role(sent.get("factoryid"));
            if (factory == null) return "必须选择工厂";
            List<Map<String, Object>> skus = new ArrayList<>();
            for (Object s : sent.get("sku") instanceof List ? (List<?>) sent.get("sku") : new ArrayList<>()) {
                Map<?, ?> sku = (Map<?, ?>) s;
                Map<String, Object> known = CatalogActs.of(data).sku(UUID.fromString(sku.get("skuid").toString()));
                if (known == null || !known.get("productid").equals(t.get("productid"))) return "尺码不属于该款号";
                int count = sku.get("count") == null ? 0 : ((Number) sku.get("count")).intValue();
                if (count < 0) return "裁片数量不能小于0";
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("skuid", known.get("skuid"));
                row.put("count", count);
                skus.add(row);
                sum += count;
            }
            Map<String, Object> piece = new LinkedHashMap<>();
            piece.put("factoryid", factory.get("roleid"));
            piece.put("remark", sent.get("remark"));
            piece.put("sku", skus);
            pieces.add(piece);
        }
        int total = t.get("total") == null ? 0 : ((Number) t.get("total")).intValue();
        if (sum > total) return "大于裁床总数,请修改";
        t.put("pieces", pieces);
        return null;
    }

    /** The pieces' count (all, or one factory's). */
    private static int count(Map<String, Object> t, Object factoryid) {
        int n = 0;
        for (Map<String, Object> piece : pieces(t)) {
            if (factoryid != null && !factoryid.toString().equals(piece.get("factoryid").toString())) continue;
            for (Map<String, Object> sku : skus(piece)) n += (Integer) sku.get("count");
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> pieces(Map<String, Object> t) {
        return (List<Map<String, Object>>) t.get("pieces");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> skus(Map<String, Object> piece) {
        return (List<Map<String, Object>>) piece.get("sku");
    }

    private static String name(Map<String, Object> role) {
        return role == null || role.get("truename") == null ? "" : role.get("truename").toString();
    }

    /** The tailor as TailorEntity reads it: the style's alias and img, maker and boss, count; with productList when asked. */
    private Map<String, Object> view(Map<String, Object> t, boolean withPieces) {
        Map<String, Object> v = new LinkedHashMap<>(t);
        v.remove("pieces");
        Map<String, Object> p = product(t.get("productid"));
        Map<String, Object> maker = role(t.get("refid"));
        Map<String, Object> boss = role(t.get("storeid"));
        v.put("alias", p == null ? null : p.get("alias"));
        v.put("img", p == null ? null : p.get("img"));
        v.put("truename", name(maker));
        v.put("avatar", maker == null ? null : maker.get("avatar"));
        v.put("boss_truename", name(boss));
        v.put("boss_avatar", boss == null ? null : boss.get("avatar"));
        v.put("count", count(t, null));
        if (withPieces) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> piece : pieces(t)) {
                Map<String, Object> row = colors(skus(piece));
                row.put("productid", t.get("productid"));
                row.put("alias", v.get("alias"));
                row.put("factoryid", piece.get("factoryid"));
                row.put("factory_name", name(role(piece.get("factoryid"))));
                row.put("remark", piece.get("remark"));
                list.add(row);
            }
            v.put("productList", list);
        }
        return v;
    }

    /** {count, colorList: [{color_code, color_value, sizeList: [SKU with sku_count]}]} of SKU counts, in the order given. */
    private Map<String, Object> colors(List<Map<String, Object>> skus) {
        Map<Object, Map<String, Object>> byColor = new LinkedHashMap<>();
        int total = 0;
        for (Map<String, Object> s : skus) {
            Map<String, Object> sku = new LinkedHashMap<>(CatalogActs.of(data).sku((UUID) s.get("skuid")));
            sku.put("sku_count", s.get("count"));
            Map<String, Object> c = byColor.computeIfAbsent(sku.get("color_code"), k -> {
                Map<String, Object> color = new LinkedHashMap<>();
                color.put("color_code", sku.get("color_code"));
                color.put("color_value", sku.get("color_value"));
                color.put("sizeList", new ArrayList<Map<String, Object>>());
                return color;
            });
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> sizes = (List<Map<String, Object>>) c.get("sizeList");
            sizes.add(sku);
            total += (Integer) s.get("count");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("count", total);
        row.put("colorList", new ArrayList<>(byColor.values()));
        return row;
    }

    private synchronized Reply details(Req req) {
        Map<String, Object> t = tailors.get(req.uuid("tailorid"));
        return t == null ? Reply.fail("裁床单不存在") : Reply.ok(view(t, true));
    }

    /** The tailors of maker refid and/or boss storeid (refid or storeid an account id or role id). */
    private List<Map<String, Object>> of(Object refid, Object storeid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : tailors.values()) {
            if (is(refid, t.get("refid")) && is(storeid, t.get("storeid"))) out.add(t);
        }
        return out;
    }

    /** True when id is not sent, or names the role (its id or its account's). */
    private boolean is(Object id, Object roleid) {
        if (id == null || id.toString().isEmpty()) return true;
        Map<String, Object> role = role(roleid);
        return id.toString().equals(roleid.toString()) || role != null && id.toString().equals(String.valueOf(role.get("accountid")));
    }

    /** tailor_list: newest first, of time (1 today, 2 yesterday, else all), between sTime and eTime, of alias and state (0 all). */
    private synchronized Reply list(Req req) {
        String from = null, to = null;
        Integer time = req.integer("time");
        if (time != null && (time == 1 || time == 2)) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            if (time == 2) {
                to = Data.format(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, -1);
            }
            from = Data.format(cal.getTime());
        }
        String alias = req.str("alias") == null ? "" : req.str("alias").trim();
        Integer state = req.integer("state");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : of(req.param.get("refid"), req.param.get("storeid"))) {
            String crtime = t.get("crtime").toString();
            if (from != null && crtime.compareTo(from) < 0 || to != null && crtime.compareTo(to) >= 0) continue;
            if (req.str("sTime") != null && !req.str("sTime").isEmpty() && crtime.compareTo(req.str("sTime")) < 0) continue;
            if (req.str("eTime") != null && !req.str("eTime").isEmpty() && crtime.compareTo(req.str("eTime")) > 0) continue;
            if (state != null && state != 0 && !state.equals(t.get("state"))) continue;
            Map<String, Object> v = view(t, false);
            if (!v.get("alias").toString().contains(alias)) continue;
            rows.add(0, v);
        }
        return page(rows, req);
    }

    /** tailor_count (ProductListEntity): count = pieces cut (totals), amount = totals × price. */
    private synchronized Reply count(Req req) {
        int count = 0;
        double amount = 0;
        for (Map<String, Object> t : of(req.param.get("roleid"), req.param.get("storeid"))) {
            int total = t.get("total") == null ? 0 : ((Number) t.get("total")).intValue();
            count += total;
            amount += t.get("price") == null ? 0 : total * ((Number) t.get("price")).doubleValue();
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("count", count);
        r.put("amount", amount);
        return Reply.ok(r);
    }

    /** tailor_delete: by its maker or its boss (header rid). */
    private synchronized Reply delete(Req req) {
        Map<String, Object> t = tailors.get(req.uuid("tailorid"));
        if (t == null) return Reply.fail("裁床单不存在");
        String rid = req.headers.getFirst("rid");
        if (!t.get("refid").toString().equals(rid) && !t.get("storeid").toString().equals(rid)) return Reply.fail("无权删除");
        tailors.remove(t.get("tailorid"));
        SocialActs.of(data).done(t.get("tailorid"));
        return Reply.ok(null);
    }

    /** tailor_approved: its boss (the caller's role, Data.rid) approves the order; its to-do is done. */
    private synchronized Reply approved(Req req) {
        Map<String, Object> t = req.uuid("tailorid") == null ? null : tailors.get(req.uuid("tailorid"));
        if (t == null || !t.get("storeid").toString().equals(data.rid(req))) return Reply.fail("裁床单不存在");
        t.put("state", DONE);
        t.put("uptime", Data.now());
        SocialActs.of(data).done(t.get("tailorid"));
        return Reply.ok(null);
    }

    /** purchase_residue (TailorEntity list): the style's cutting orders, newest first, each with its maker and material_residue. */
    private synchronized Reply residue(Req req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : tailors.values()) {
            if (t.get("productid").toString().equals(req.str("productid"))) rows.add(0, view(t, false));
        }
        return Reply.ok(rows);
    }

    /** Every cutting order as TailorEntity reads it (without its pieces). */
    synchronized List<Map<String, Object>> all() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : tailors.values()) rows.add(view(t, false));
        return rows;
    }

    // ================================================ comparison of cut pieces

    /** The SKU counts of the product's pieces (of one factory, or all) summed over its tailors, in first-seen order. */
    private List<Map<String, Object>> cut(Object productid, Object factoryid) {
        Map<Object, Map<String, Object>> sum = new LinkedHashMap<>();
        for (Map<String, Object> t : tailors.values()) {
            if (!t.get("productid").toString().equals(productid.toString())) continue;
            for (Map<String, Object> piece : pieces(t)) {
                if (factoryid != null && !factoryid.toString().equals(piece.get("factoryid").toString())) continue;
                for (Map<String, Object> sku : skus(piece)) {
                    Map<String, Object> s = sum.computeIfAbsent(sku.get("skuid"), k -> {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("skuid", k);
                        row.put("count", 0);
                        return row;
                    });
                    s.put("count", (Integer) s.get("count") + (Integer) sku.get("count"));
                }
            }
        }
        return new ArrayList<>(sum.values());
    }

    private static int total(List<Map<String, Object>> skus) {
        int n = 0;
        for (Map<String, Object> s : skus) n += (Integer) s.get("count");
        return n;
    }

    /** product_compare_list (ProductEntity): the role's styles that pieces were cut of, with tailor_count; alias filters. */
    private synchronized Reply compareList(Req req) {
        String alias = req.str("alias") == null ? "" : req.str("alias").trim();
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Object> seen = new ArrayList<>();
        for (Map<String, Object> t : of(null, req.param.get("roleid"))) {
            Map<String, Object> p = product(t.get("productid"));
            if (p == null || seen.contains(p.get("productid")) || !p.get("alias").toString().contains(alias)) continue;
            seen.add(p.get("productid"));
            Map<String, Object> row = new LinkedHashMap<>(p);
            row.remove("colors");
            row.remove("sizes");
            row.put("tailor_count", total(cut(p.get("productid"), null)));
            rows.add(row);
        }
        return page(rows, req);
    }

    /** product_compare_factory (FactoryPickerEntity): the factories pieces of the style went to. */
    private synchronized Reply compareFactory(Req req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Object> seen = new ArrayList<>();
        for (Map<String, Object> t : tailors.values()) {
            if (!t.get("productid").toString().equals(req.str("productid"))) continue;
            for (Map<String, Object> piece : pieces(t)) {
                if (seen.contains(piece.get("factoryid"))) continue;
                seen.add(piece.get("factoryid"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("factoryid", piece.get("factoryid"));
                row.put("truename", name(role(piece.get("factoryid"))));
                rows.add(row);
            }
        }
        return Reply.ok(rows);
    }

    /** product_compare_detail (ProductEntity): the style with tailor (its cut pieces by colour and size, of factoryid when sent) and tailor_count. */
    private synchronized Reply compareDetail(Req req) {
        Map<String, Object> p = product(req.str("productid"));
        if (p == null) return Reply.fail("商品不存在");
        String factoryid = req.str("factoryid");
        List<Map<String, Object>> skus = cut(p.get("productid"), factoryid == null || factoryid.isEmpty() ? null : factoryid);
        Map<String, Object> row = new LinkedHashMap<>(p);
        row.remove("colors");
        row.remove("sizes");
        Map<String, Object> tailor = colors(skus);
        tailor.put("productid", p.get("productid"));
        tailor.put("alias", p.get("alias"));
        row.put("tailor", tailor);
        row.put("tailor_count", total(skus));
        return Reply.ok(row);
    }

    private static Reply page(List<Map<String, Object>> rows, Req req) {
        Integer p = req.integer("p");
        Integer ps = req.integer("ps");
        List<Map<String, Object>> out = rows;
        if (p != null && ps != null) {
            int from = Math.min(rows.size(), Math.max(0, (p - 1) * ps));
            out = new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + ps)));
        }
        Reply r = Reply.ok(out);
        r.total = rows.size();
        return r;
    }
}
