// Stands in for the app's API server: shipment bills a factory sends to a boss's warehouse, the
// boss's approval and goods receipt (jobs J1-J5, K1), with the work bench's waiting-receipt badge
// and outsourcing figures.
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
 * Rows are maps keyed by ShipmentEntity's field names; a shipment's styles are kept as
 * ProductListEntity rows whose sku list holds each SKU sent with its count. Stock goes into the
 * boss's warehouse through CatalogActs only when the boss confirms receipt.
 */
class ShipmentActs {

    /** shipment_state: waiting for the boss, received, refused. */
    static final int WAITING = 10, RECEIVED = 20, REFUSED = 30;
    /** state (audit): a factory's shipment waits for the boss's approval (shipment_approved), then is passed. */
    static final int PENDING = 10, PASSED = 20;

    private static final Map<Data, ShipmentActs> ALL = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final Data data;
    /** shipmentid → {shipmentid, shipment_no, refid (factory role), storeid (boss role), storageid, other_fees, message, remark, products, state, shipment_state, reason, operator, crtime, uptime} */
    final Map<UUID, Map<String, Object>> shipments = new LinkedHashMap<>();
    private int nextNo = 1001;

    ShipmentActs(Data data) {
        this.data = data;
        ALL.put(data, this);
    }

    /** The shipments of the server holding data (the factories' bills and statistics read them). */
    static ShipmentActs of(Data data) {
        return ALL.get(data);
    }

    void register(ApiServer server) {
        server.on("shipment_add", this::add);
        server.on("shipment_list", this::list);
        server.on("shipment_count", this::count);
        server.on("shipment_details", this::details);
        server.on("shipment_update", this::update);
        server.on("shipment_delete", this::delete);
        server.on("shipment_complete", this::complete);
        server.on("shipment_refuse", this::refuse);
        server.on("shipment_wait", this::waiting);
        server.on("statistics_work_factory", this::workFactory);
        server.on("shipment_approved", this::approved);
    }

    private Map<String, Object> role(Object roleid) {
        return roleid == null ? null : data.roles.get(UUID.fromString(roleid.toString()));
    }

    /** The shipment sent as shipmentid. */
    private Map<String, Object> shipment(Req req) {
        UUID id = req.uuid("shipmentid");
        return id == null ? null : shipments.get(id);
    }

    // ================================================ create and change

    /** A factory (refid) ships styles of the boss who owns the warehouse storageid. */
    private synchronized Reply add(Req req) {
        Map<String, Object> factory = role(req.str("refid"));
        if (factory == null || !(Integer.valueOf(2).equals(factory.get("reftype")) || Integer.valueOf(3).equals(factory.get("reftype")))) {
            return Reply.fail("只有工厂可以出货");
        }
        Map<String, Object> storage = req.uuid("storageid") == null ? null : CatalogActs.of(data).storage(req.uuid("storageid"));
        if (storage == null) return Reply.fail("仓库必须选择");
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("storeid", storage.get("refid"));
        String refused = setProducts(s, req);
        if (refused != null) return Reply.fail(refused);
        UUID id = UUID.randomUUID();
        s.put("shipmentid", id);
        s.put("shipment_no", nextNo++);
        s.put("refid", factory.get("roleid"));
        s.put("storageid", storage.get("storageid"));
        s.put("message", req.str("message"));
        s.put("remark", req.str("remark"));
        s.put("state", PENDING);
        s.put("shipment_state", WAITING);
        s.put("operator", req.headers.getFirst("accountid"));
        s.put("crtime", Data.now());
        shipments.put(id, s);
        // a reminder (TipsFgm, type 3) for the boss who receives it
        SocialActs.of(data).tip(s.get("storeid"), 3, id, factory);
        SocialActs.of(data).todo(role(s.get("storeid")).get("accountid"), 3, id, req.str("message"));
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(row(s));
        return Reply.ok(out);
    }

    /** The factory that made it changes its styles and other fees while the boss has not received it. */
    private synchronized Reply update(Req req) {
        Map<String, Object> s = shipment(req);
        if (s == null || !s.get("refid").toString().equals(data.rid(req))) return Reply.fail("出货单不存在");
        if (!Integer.valueOf(WAITING).equals(s.get("shipment_state"))) return Reply.fail("出货单已收货或被拒绝，不能修改");
        String refused = setProducts(s, req);
        return refused == null ? Reply.ok(row(s)) : Reply.fail(refused);
    }

    /**
     * Reads products [{productid, price, sku [{skuid, count}]}]: styles of the boss storeid, SKUs of
     * each style, counts not negative and more than none in all; sets them with other_fees.
     */
    private String setProducts(Map<String, Object> s, Req req) {
        CatalogActs catalog = CatalogActs.of(data);
        Object v = req.str("products") == null ? null : Json.parse(req.str("products"));
        if (!(v instanceof List)) return "请添加款号";
        List<Map<String, Object>> products = new ArrayList<>();
        int total = 0;
        for (Object o : (List<?>) v) {
            Map<?, ?> p = (Map<?, ?>) o;
            UUID productid = p.get("productid") == null ? null : UUID.fromString(p.get("productid").toString());
            Map<String, Object> product = productid == null ? null : catalog.product(productid);
            if (product == null || !product.get("refid").equals(s.get("storeid"))) return "商品不存在";
            List<Map<String, Object>> skus = new ArrayList<>();
            int count = 0;
            for (Object e : p.get("sku") == null ? new ArrayList<>() : (List<?>) p.get("sku")) {
                Map<?, ?> k = (Map<?, ?>) e;
                Map<String, Object> sku = k.get("skuid") == null ? null : catalog.sku(UUID.fromString(k.get("skuid").toString()));
                int n = k.get("count") == null ? 0 : ((Number) k.get("count")).intValue();
                if (sku == null || !sku.get("productid").equals(productid)) return "商品规格错误";
                if (n < 0) return "数量不能小于0";
                Map<String, Object> row = new LinkedHashMap<>(sku);
                row.put("sku_count", n);
                skus.add(row);
                count += n;
            }
            double price = p.get("price") == null ? 0 : ((Number) p.get("price")).doubleValue();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("productid", productid);
            row.put("alias", product.get("alias"));
            row.put("img", product.get("img"));
            row.put("price", price);
            row.put("count", count);
            row.put("amount", count * price);
            row.put("sku", skus);
            products.add(row);
            total += count;
        }
        if (total <= 0) return "数量必须>0";
        Object fees = req.param.get("other_fees");
        s.put("other_fees", fees == null ? 0.0 : ((Number) fees).doubleValue());
        s.put("products", products);
        s.put("uptime", Data.now());
        return null;
    }

    // ================================================ read

    /** The shipment as ShipmentEntity reads it: both sides' names, totals and its first style. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> row(Map<String, Object> s) {
        Map<String, Object> r = new LinkedHashMap<>(s);
        r.remove("products");
        List<Map<String, Object>> products = (List<Map<String, Object>>) s.get("products");
        int count = 0;
        double amount = 0;
        for (Map<String, Object> p : products) {
            count += (Integer) p.get("count");
            amount += (Double) p.get("amount");
        }
        r.put("count", count);
        r.put("amount", amount);
        r.put("product_count", products.size());
        r.put("productid", products.get(0).get("productid"));
        r.put("alias", products.get(0).get("alias"));
        r.put("img", products.get(0).get("img"));
        Map<String, Object> factory = role(s.get("refid")), boss = role(s.get("storeid"));
        r.put("reftype", factory.get("reftype"));
        r.put("truename", factory.get("truename"));
        r.put("avatar", factory.get("avatar"));
        r.put("boss_truename", boss.get("truename"));
        r.put("boss_avatar", boss.get("avatar"));
        r.put("boss_accountid", boss.get("accountid"));
        Map<String, Object> storage = CatalogActs.of(data).storage((UUID) s.get("storageid"));
        r.put("storage_alias", storage == null ? null : storage.get("alias"));
        return r;
    }

    /** Its styles as ProductListEntity rows, each SKU under its colour (colorList [{color_code, color_value, sizeList}]). */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> productList(Map<String, Object> s) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : (List<Map<String, Object>>) s.get("products")) {
            Map<String, Object> row = new LinkedHashMap<>(p);
            row.remove("sku");
            row.put("shipmentid", s.get("shipmentid"));
            Map<Object, Map<String, Object>> colors = new LinkedHashMap<>();
            for (Map<String, Object> sku : (List<Map<String, Object>>) p.get("sku")) {
                Map<String, Object> c = colors.computeIfAbsent(sku.get("color_code"), code -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("color_code", code);
                    m.put("color_value", sku.get("color_value"));
                    m.put("count", 0);
                    m.put("sizeList", new ArrayList<Map<String, Object>>());
                    return m;
                });
                Map<String, Object> size = new LinkedHashMap<>(sku);
                size.put("price", p.get("price"));
                ((List<Map<String, Object>>) c.get("sizeList")).add(size);
                c.put("count", (Integer) c.get("count") + (Integer) sku.get("sku_count"));
            }
            row.put("colorList", new ArrayList<>(colors.values()));
            out.add(row);
        }
        return out;
    }

    private synchronized Reply details(Req req) {
        Map<String, Object> s = shipment(req);
        if (s == null) return Reply.fail("出货单不存在");
        Map<String, Object> r = row(s);
        r.put("productList", productList(s));
        return Reply.ok(r);
    }

    /**
     * Newest first, of the factory refid and/or the boss storeid; time 1 today, 2 yesterday, else
     * from sTime to eTime; type a shipment_state ("10", "20"); state an audit state (0 any); alias
     * part of the no., a style no. or either side's name.
     */
    @SuppressWarnings("unchecked")
    private synchronized Reply list(Req req) {
        String refid = req.str("refid"), storeid = req.str("storeid"), type = req.str("type"), alias = req.str("alias");
        Integer time = req.integer("time"), state = req.integer("state");
        String from = req.str("sTime"), to = req.str("eTime");
        if (time != null && (time == 1 || time == 2)) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, 1 - time);
            from = Data.format(day.getTime()).substring(0, 10);
            to = from + " 23:59:59.999";
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : shipments.values()) {
            if (refid != null && !refid.isEmpty() && !refid.equals(s.get("refid").toString())) continue;
            if (storeid != null && !storeid.isEmpty() && !storeid.equals(s.get("storeid").toString())) continue;
            if (type != null && !type.isEmpty() && !type.equals(String.valueOf(s.get("shipment_state")))) continue;
            if (state != null && state != 0 && !state.equals(s.get("state"))) continue;
            String at = s.get("crtime").toString();
            if ((from != null && !from.isEmpty() && at.compareTo(from) < 0) || (to != null && !to.isEmpty() && at.compareTo(to) > 0)) continue;
            Map<String, Object> r = row(s);
            if (alias != null && !alias.isEmpty() && !matches(s, r, alias)) continue;
            rows.add(0, r);
        }
        Integer p = req.integer("p"), ps = req.integer("ps");
        List<Map<String, Object>> page = rows;
        if (p != null && ps != null && ps > 0) {
            int start = Math.min(rows.size(), (p - 1) * ps);
            page = new ArrayList<>(rows.subList(start, Math.min(rows.size(), start + ps)));
        }
        Reply reply = Reply.ok(page);
        reply.total = rows.size();
        return reply;
    }

    @SuppressWarnings("unchecked")
    private static boolean matches(Map<String, Object> s, Map<String, Object> r, String key) {
        if (String.valueOf(s.get("shipment_no")).contains(key)) return true;
        if (String.valueOf(r.get("truename")).contains(key) || String.valueOf(r.get("boss_truename")).contains(key)) return true;
        for (Map<String, Object> p : (List<Map<String, Object>>) s.get("products")) {
            if (p.get("alias").toString().contains(key)) return true;
        }
        return false;
    }

    /** How many shipments the factory roleid sent, or the boss storeid got, and their amount. */
    private synchronized Reply count(Req req) {
        String roleid = req.str("roleid"), storeid = req.str("storeid");
        int n = 0;
        double amount = 0;
        for (Map<String, Object> s : shipments.values()) {
            if ((roleid != null && roleid.equals(s.get("refid").toString())) || (storeid != null && storeid.equals(s.get("storeid").toString()))) {
                n++;
                amount += (Double) row(s).get("amount");
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("count", n);
        r.put("amount", amount);
        return Reply.ok(r);
    }

    // ================================================ receipt

    /** The boss receives it: every SKU's count goes into the warehouse, one stock-in record per style. */
    @SuppressWarnings("unchecked")
    private synchronized Reply complete(Req req) {
        Map<String, Object> s = shipment(req);
        if (s == null || !s.get("storeid").toString().equals(data.rid(req))) return Reply.fail("出货单不存在");
        if (!Integer.valueOf(WAITING).equals(s.get("shipment_state"))) return Reply.fail("出货单已处理");
        CatalogActs catalog = CatalogActs.of(data);
        UUID storageid = (UUID) s.get("storageid");
        for (Map<String, Object> p : (List<Map<String, Object>>) s.get("products")) {
            if (catalog.product((UUID) p.get("productid")) == null) return Reply.fail(p.get("alias") + " 商品已删除");
        }
        Object name = role(s.get("storeid")).get("truename");
        for (Map<String, Object> p : (List<Map<String, Object>>) s.get("products")) {
            for (Map<String, Object> sku : (List<Map<String, Object>>) p.get("sku")) {
                int n = (Integer) sku.get("sku_count");
                if (n > 0) catalog.addStock(storageid, (UUID) sku.get("skuid"), n);
            }
            if ((Integer) p.get("count") > 0) {
                catalog.record((UUID) s.get("storeid"), (UUID) p.get("productid"), CatalogActs.IN, (Integer) p.get("count"), storageid, null, name);
            }
        }
        s.put("shipment_state", RECEIVED);
        s.put("uptime", Data.now());
        return Reply.ok(null);
    }

    /** The boss reports it wrong (reason) instead of receiving it; no stock moves. */
    private synchronized Reply refuse(Req req) {
        Map<String, Object> s = shipment(req);
        if (s == null || !s.get("storeid").toString().equals(data.rid(req))) return Reply.fail("出货单不存在");
        if (!Integer.valueOf(WAITING).equals(s.get("shipment_state"))) return Reply.fail("出货单已处理");
        s.put("shipment_state", REFUSED);
        s.put("reason", req.str("reason"));
        s.put("uptime", Data.now());
        return Reply.ok(null);
    }

    /** Either side removes a received shipment from the lists. */
    private synchronized Reply delete(Req req) {
        Map<String, Object> s = shipment(req);
        if (s == null || !(s.get("refid").toString().equals(data.rid(req)) || s.get("storeid").toString().equals(data.rid(req)))) {
            return Reply.fail("出货单不存在");
        }
        if (!Integer.valueOf(RECEIVED).equals(s.get("shipment_state"))) return Reply.fail("只能删除已收货的出货单");
        shipments.remove(s.get("shipmentid"));
        SocialActs.of(data).done(s.get("shipmentid"));
        return new Reply(1, null, "删除成功", false);
    }

    /** shipment_approved: its boss approves the shipment; its to-do is done. */
    private synchronized Reply approved(Req req) {
        Map<String, Object> s = shipment(req);
        if (s == null || !s.get("storeid").toString().equals(data.rid(req))) return Reply.fail("出货单不存在");
        s.put("state", PASSED);
        SocialActs.of(data).done(s.get("shipmentid"));
        return Reply.ok(null);
    }

    /** The received shipments as ShipmentEntity reads them, uptime the receipt (the boss owes their amount and other fees). */
    synchronized List<Map<String, Object>> received() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : shipments.values()) {
            if (Integer.valueOf(RECEIVED).equals(s.get("shipment_state"))) rows.add(row(s));
        }
        return rows;
    }

    // ================================================ work bench

    /** The waiting-receipt badge: count of shipments to the boss storeid not yet received. */
    private synchronized Reply waiting(Req req) {
        String storeid = req.str("storeid");
        int n = 0;
        for (Map<String, Object> s : shipments.values()) {
            if (s.get("storeid").toString().equals(storeid) && Integer.valueOf(WAITING).equals(s.get("shipment_state"))) n++;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("count", n);
        return Reply.ok(r);
    }

    /** Today's shipments to the boss roleid, refused ones left out: count pieces, amount, product_count styles. */
    @SuppressWarnings("unchecked")
    private synchronized Reply workFactory(Req req) {
        String roleid = req.str("roleid");
        if (role(roleid) == null) return Reply.fail("角色不存在");
        String today = Data.now().substring(0, 10);
        int pieces = 0;
        double amount = 0;
        List<Object> styles = new ArrayList<>();
        for (Map<String, Object> s : shipments.values()) {
            if (!s.get("storeid").toString().equals(roleid) || !s.get("crtime").toString().startsWith(today)
                    || Integer.valueOf(REFUSED).equals(s.get("shipment_state"))) continue;
            Map<String, Object> r = row(s);
            pieces += (Integer) r.get("count");
            amount += (Double) r.get("amount");
            for (Map<String, Object> p : (List<Map<String, Object>>) s.get("products")) {
                if (!styles.contains(p.get("productid"))) styles.add(p.get("productid"));
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("count", pieces);
        r.put("amount", amount);
        r.put("product_count", styles.size());
        return Reply.ok(r);
    }
}
