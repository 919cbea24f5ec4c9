// Stands in for the app's Taobao service (Constant.URL_TB_API): the orders Taobao stores place with a
// boss, to pick up (type 10) or to return (type 20), and their billing (jobs S1, S2).
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.ApiServer.Reply;
import server.ApiServer.Req;

/**
 * Rows are maps keyed by OrderEntity's, ProductEntity's and SkuEntity's field names. Orders come
 * from Taobao, not from the app: an outside system puts them in with {@link #order}.
 */
public class TaobaoActs {

    /** Order types: goods to pick up, goods sent back. States: open, billed. */
    public static final int PICK_UP = 10, RETURN = 20;
    static final int OPEN = 10, BILLED = 20;

    private static final Map<ApiServer, TaobaoActs> BY_SERVER = new java.util.WeakHashMap<>();

    private final Data data;
    /** roleid + store name → tb_storeid */
    private final Map<String, UUID> stores = new LinkedHashMap<>();
    /**
     * sellid → {sellid, sell_no, refid (roleid), tb_storeid, tb_name, tb_avatar, type, state, amount,
     * balance, total_fee, tagetid, crtime, uptime, lines [{list_skuid, skuid, productid, count, price}]}
     */
    private final Map<UUID, Map<String, Object>> orders = new LinkedHashMap<>();
    private long nextSellNo = 1;

    TaobaoActs(Data data) {
        this.data = data;
    }

    void register(ApiServer server) {
        synchronized (BY_SERVER) {
            BY_SERVER.put(server, this);
        }
        server.on("tb_sell_list", this::sellList);
        server.on("tb_sell_details", this::sellDetails);
        server.on("tb_sell_update", this::sellUpdate);
    }

    public static TaobaoActs of(ApiServer server) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(server);
        }
    }

    /**
     * An order of the Taobao store named storeName to the boss's role: type PICK_UP or RETURN, the
     * count of each of the boss's SKUs (skuid) at its product's price. Returns its sellid.
     */
    public synchronized UUID order(UUID roleid, String storeName, int type, Map<UUID, Integer> counts) {
        if (!data.roles.containsKey(roleid)) throw new IllegalArgumentException("no role " + roleid);
        CatalogActs catalog = CatalogActs.of(data);
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map.Entry<UUID, Integer> e : counts.entrySet()) {
            Map<String, Object> sku = catalog.sku(e.getKey());
            Map<String, Object> p = sku == null ? null : catalog.product((UUID) sku.get("productid"));
            if (p == null || !p.get("refid").equals(roleid)) throw new IllegalArgumentException("not a SKU of the role: " + e.getKey());
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("list_skuid", UUID.randomUUID());
            line.put("skuid", e.getKey());
            line.put("productid", sku.get("productid"));
            line.put("count", e.getValue());
            line.put("price", p.get("price"));
            lines.add(line);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        UUID sellid = UUID.randomUUID();
        o.put("sellid", sellid);
        o.put("sell_no", nextSellNo++);
        o.put("refid", roleid);
        o.put("tb_storeid", stores.computeIfAbsent(roleid + "/" + storeName, k -> UUID.randomUUID()));
        o.put("tb_name", storeName);
        o.put("type", type);
        o.put("state", OPEN);
        o.put("crtime", Data.now());
        o.put("uptime", o.get("crtime"));
        o.put("lines", lines);
        orders.put(sellid, o);
        return sellid;
    }

    /** The order as the server holds it (for tests): state, amount, balance, total_fee, tagetid, and count of each skuid. */
    public synchronized Map<String, Object> order(UUID sellid) {
        Map<String, Object> o = orders.get(sellid);
        if (o == null) return null;
        Map<String, Object> out = new LinkedHashMap<>(o);
        Map<UUID, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> line : lines(o)) counts.put((UUID) line.get("skuid"), (Integer) line.get("count"));
        out.put("lines", counts);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> lines(Map<String, Object> o) {
        return (List<Map<String, Object>>) o.get("lines");
    }

    /** The order with its count and amount (count × price over its lines). */
    private static Map<String, Object> row(Map<String, Object> o) {
        Map<String, Object> row = new LinkedHashMap<>(o);
        row.remove("lines");
        int count = 0;
        BigDecimal amount = BigDecimal.ZERO;
        for (Map<String, Object> line : lines(o)) {
            int n = (Integer) line.get("count");
            count += n;
            Object price = line.get("price");
            amount = amount.add(price == null ? BigDecimal.ZERO : ((BigDecimal) price).multiply(BigDecimal.valueOf(n)));
        }
        row.put("count", count);
        if (o.get("amount") == null) row.put("amount", amount);
        return row;
    }

    /** The role's open orders of the type, oldest first. */
    private synchronized Reply sellList(Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : orders.values()) {
            if (o.get("refid").equals(req.uuid("roleid")) && o.get("type").equals(req.integer("type")) && o.get("state").equals(OPEN)) {
                list.add(row(o));
            }
        }
        return SalesActs.page(req, list);
    }

    /** The store's oldest open order of the type, with productList [product with skuList [its lines]]. */
    private synchronized Reply sellDetails(Req req) {
        Map<String, Object> o = open(req.uuid("roleid"), req.uuid("tb_storeid"), req.integer("type"));
        if (o == null) return Reply.fail(req.integer("type") == RETURN ? "没有退货单" : "没有拿货单");
        CatalogActs catalog = CatalogActs.of(data);
        Map<Object, Map<String, Object>> products = new LinkedHashMap<>();
        for (Map<String, Object> line : lines(o)) {
            Map<String, Object> product = products.computeIfAbsent(line.get("productid"), id -> {
                Map<String, Object> p = catalog.product((UUID) id);
                Map<String, Object> row = new LinkedHashMap<>();
                for (String key : new String[]{"productid", "alias", "img"}) row.put(key, p.get(key));
                row.put("price", line.get("price"));
                row.put("count", 0);
                row.put("skuList", new ArrayList<Map<String, Object>>());
                return row;
            });
            Map<String, Object> sku = new LinkedHashMap<>(catalog.sku((UUID) line.get("skuid")));
            sku.putAll(line);
            product.put("count", (Integer) product.get("count") + (Integer) line.get("count"));
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> skuList = (List<Map<String, Object>>) product.get("skuList");
            skuList.add(sku);
        }
        Map<String, Object> row = row(o);
        row.put("productList", new ArrayList<>(products.values()));
        return Reply.ok(row);
    }

    private Map<String, Object> open(UUID roleid, UUID tbStoreid, Integer type) {
        for (Map<String, Object> o : orders.values()) {
            if (o.get("refid").equals(roleid) && o.get("tb_storeid").equals(tbStoreid) && o.get("type").equals(type)
                    && o.get("state").equals(OPEN)) return o;
        }
        return null;
    }

    /**
     * Bills the caller's (header rid) open pick-up order sellid with the goods taken: each line
     * (products[].skus[].id = list_skuid) keeps the count and price sent (0 = not taken). A return
     * order tagetid of the same store is billed with it, and total_fee is what is left to pay.
     */
    private synchronized Reply sellUpdate(Req req) {
        Map<String, Object> o = orders.get(req.uuid("sellid"));
        if (o == null || !o.get("refid").toString().equals(req.headers.getFirst("rid")) || !o.get("state").equals(OPEN)) {
            return Reply.fail("订单不存在或已开单");
        }
        Map<String, Object> taget = req.uuid("tagetid") == null ? null : orders.get(req.uuid("tagetid"));
        if (req.uuid("tagetid") != null && (taget == null || !taget.get("tb_storeid").equals(o.get("tb_storeid"))
                || !taget.get("type").equals(RETURN) || !taget.get("state").equals(OPEN))) {
            return Reply.fail("退货单不存在或已开单");
        }
        Map<String, Map<String, Object>> sent = new LinkedHashMap<>();
        Object products = req.param.get("products"); // a JSON array, or its text
        for (Object product : products instanceof List ? (List<?>) products : (List<?>) Json.parse(req.str("products"))) {
            @SuppressWarnings("unchecked")
            List<Object> skus = (List<Object>) ((Map<String, Object>) product).get("skus");
            for (Object sku : skus) {
                @SuppressWarnings("unchecked")
                Map<String, Object> s = (Map<String, Object>) sku;
                sent.put(String.valueOf(s.get("id")), s);
            }
        }
        for (Map<String, Object> line : lines(o)) {
            Map<String, Object> s = sent.get(line.get("list_skuid").toString());
            line.put("count", s == null ? 0 : ((Number) s.get("count")).intValue());
            if (s != null && s.get("price") != null) line.put("price", new BigDecimal(s.get("price").toString()));
        }
        String now = Data.now();
        o.put("amount", row(o).get("amount"));
        o.put("balance", new BigDecimal(req.str("balance")));
        o.put("total_fee", new BigDecimal(req.str("total_fee")));
        o.put("state", BILLED);
        o.put("uptime", now);
        if (taget != null) {
            o.put("tagetid", taget.get("sellid"));
            taget.put("state", BILLED);
            taget.put("tagetid", o.get("sellid"));
            taget.put("uptime", now);
        }
        return Reply.ok(row(o));
    }
}
