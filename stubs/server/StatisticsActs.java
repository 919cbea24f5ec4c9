// Stands in for the app's API server: the boss's Data tab (jobs L1-L8). Every figure is computed from
// what the server holds: sales and return bills and customer bills (SalesActs), products, stock and
// stock-in records (CatalogActs), factories' shipments (ShipmentActs) and cutting orders (TailorActs),
// purchases (PurchaseActs) and child accounts (Data).
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import server.ApiServer.Reply;
import server.ApiServer.Req;

class StatisticsActs {

    private final Data data;

    StatisticsActs(Data data) {
        this.data = data;
    }

    void register(ApiServer server) {
        server.on("customer_new", this::customerNew);
        server.on("product_count", this::productCount);
        server.on("product_sum_count", this::productSumCount);
        server.on("sell_count", this::sellCount);
        server.on("margin_count", this::marginCount);
        server.on("statistics_customer", this::customers);
        server.on("statistics_stock", this::stock);
        server.on("statistics_product", this::products);
        server.on("statistics_margin", this::margins);
        server.on("statistics_capital", this::capital);
        server.on("statistics_purchase", this::purchase);
        server.on("statistics_factory", this::factory);
        server.on("statistics_child", this::child);
    }

    private SalesActs sales() {
        return SalesActs.of(data);
    }

    private CatalogActs catalog() {
        return CatalogActs.of(data);
    }

    /**
     * Per factory that worked for the boss roleid in the window: roleid, truename, account (phone),
     * count and amount of what it shipped to the boss (refused shipments left out), and styles: those
     * it shipped and those of the boss's cutting orders it got pieces of.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> factories(UUID roleid, String sTime, String eTime) {
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        ShipmentActs shipments = ShipmentActs.of(data);
        synchronized (shipments) {
            for (Map<String, Object> s : shipments.shipments.values()) {
                if (!String.valueOf(s.get("storeid")).equals(String.valueOf(roleid)) || !within(s.get("crtime"), sTime, eTime)
                        || Integer.valueOf(ShipmentActs.REFUSED).equals(s.get("shipment_state"))) continue;
                Map<String, Object> r = factoryRow(rows, s.get("refid"));
                for (Map<String, Object> p : (List<Map<String, Object>>) s.get("products")) {
                    r.put("count", (Integer) r.get("count") + (Integer) p.get("count"));
                    r.put("amount", number(r.get("amount")) + number(p.get("amount")));
                    ((Set<Object>) r.get("styles")).add(p.get("productid"));
                }
            }
        }
        TailorActs tailors = TailorActs.of(data);
        synchronized (tailors) {
            for (Map<String, Object> t : tailors.tailors.values()) {
                if (!String.valueOf(t.get("storeid")).equals(String.valueOf(roleid)) || !within(t.get("crtime"), sTime, eTime)) continue;
                for (Map<String, Object> piece : (List<Map<String, Object>>) t.get("pieces")) {
                    ((Set<Object>) factoryRow(rows, piece.get("factoryid")).get("styles")).add(t.get("productid"));
                }
            }
        }
        return rows;
    }

    private Map<String, Object> factoryRow(Map<String, Map<String, Object>> rows, Object factoryid) {
        return rows.computeIfAbsent(String.valueOf(factoryid), id -> {
            Map<String, Object> role = data.roles.get(UUID.fromString(id));
            Map<String, Object> account = data.accounts.get(UUID.fromString(String.valueOf(role.get("accountid"))));
            return figures("roleid", id, "truename", role.get("truename"), "account", account.get("account"), "count", 0,
                    "amount", 0.0, "styles", new LinkedHashSet<>());
        });
    }

    /** Whether crtime lies between sTime (a day or a time) and eTime (a time), either of which may be missing. */
    private static boolean within(Object crtime, String sTime, String eTime) {
        String t = crtime.toString();
        if (sTime != null && !sTime.isEmpty() && t.compareTo(sTime) < 0) return false;
        return eTime == null || eTime.isEmpty() || t.compareTo(eTime) <= 0;
    }

    /** The role's sales and return bills in the window (copies). */
    private List<Map<String, Object>> orders(UUID roleid, String sTime, String eTime) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (sales()) {
            for (Map<String, Object> o : sales().orders.values()) {
                if (o.get("refid").equals(roleid) && within(o.get("crtime"), sTime, eTime)) list.add(new LinkedHashMap<>(o));
            }
        }
        return list;
    }

    private static int sign(Map<String, Object> order) {
        return Integer.valueOf(SalesActs.SALE).equals(order.get("type")) ? 1 : -1;
    }

    private static double number(Object v) {
        return v == null ? 0 : ((Number) v).doubleValue();
    }

    /** Per product on the bills: {pieces, amount, profit (price - cost per piece)}; sales add, returns take off. */
    @SuppressWarnings("unchecked")
    private Map<UUID, double[]> sold(List<Map<String, Object>> orders) {
        Map<UUID, double[]> sold = new LinkedHashMap<>();
        for (Map<String, Object> o : orders) {
            for (Map<String, Object> line : (List<Map<String, Object>>) o.get("lines")) {
                int n = 0;
                for (int k : ((Map<UUID, Integer>) line.get("skus")).values()) n += k;
                UUID productid = (UUID) line.get("productid");
                Map<String, Object> product = catalog().product(productid);
                double price = number(line.get("price"));
                double cost = product == null ? 0 : number(product.get("cost"));
                double[] s = sold.computeIfAbsent(productid, k -> new double[3]);
                s[0] += sign(o) * n;
                s[1] += sign(o) * n * price;
                s[2] += sign(o) * n * (price - cost);
            }
        }
        return sold;
    }

    private static Map<String, Object> figures(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** A product row: productid, alias, img, cost, price and its colour and size codes joined by "|". */
    private static Map<String, Object> productRow(Map<String, Object> p) {
        Map<String, Object> row = figures("productid", p.get("productid"), "alias", p.get("alias"), "img", p.get("img"),
                "cost", p.get("cost"), "price", p.get("price"));
        row.put("colors", join((List<?>) p.get("colors")));
        row.put("sizes", join((List<?>) p.get("sizes")));
        return row;
    }

    private static String join(List<?> codes) {
        StringBuilder sb = new StringBuilder();
        for (Object c : codes) sb.append(sb.length() == 0 ? "" : "|").append(c);
        return sb.toString();
    }

    /** Sorts rows by key, largest first for type 1, smallest first otherwise. */
    private static List<Map<String, Object>> ranked(List<Map<String, Object>> rows, String key, Integer type) {
        Comparator<Map<String, Object>> by = Comparator.comparingDouble(r -> number(r.get(key)));
        rows.sort(type != null && type == 1 ? by.reversed() : by);
        return rows;
    }

    // ---- the summary strip (L1) ----

    /** count = the role's customers added today. */
    private Reply customerNew(Req req) {
        UUID roleid = req.uuid("roleid");
        String today = Data.now().substring(0, 10);
        int count = 0;
        synchronized (sales()) {
            for (Map<String, Object> c : sales().customers.values()) {
                if (c.get("refid").equals(roleid) && c.get("crtime").toString().startsWith(today)) count++;
            }
        }
        return Reply.ok(figures("count", count));
    }

    /** Stock: count = the role's products, total = pieces in all warehouses, amount = pieces × price. */
    private Reply productCount(Req req) {
        int total = 0;
        double amount = 0;
        List<Map<String, Object>> products = catalog().products(req.uuid("roleid"));
        for (Map<String, Object> p : products) {
            int n = catalog().stockOf((UUID) p.get("productid"));
            total += n;
            amount += n * number(p.get("price"));
        }
        return Reply.ok(figures("count", products.size(), "total", total, "amount", amount));
    }

    /** Products: count = products sold, amount = what they sold for (returns taken off). */
    private Reply productSumCount(Req req) {
        double amount = 0;
        Map<UUID, double[]> sold = sold(orders(req.uuid("roleid"), null, null));
        for (double[] s : sold.values()) amount += s[1];
        return Reply.ok(figures("count", sold.size(), "amount", amount));
    }

    /** Factories: count = the styles factories worked on for the role, amount = what they shipped to it. */
    private Reply sellCount(Req req) {
        Set<Object> styles = new LinkedHashSet<>();
        double amount = 0;
        for (Map<String, Object> r : factories(req.uuid("roleid"), null, null).values()) {
            styles.addAll((Set<?>) r.get("styles"));
            amount += number(r.get("amount"));
        }
        return Reply.ok(figures("count", styles.size(), "amount", amount));
    }

    /** Profit: count = pieces sold, amount = their profit (returns taken off). */
    private Reply marginCount(Req req) {
        int count = 0;
        double amount = 0;
        for (double[] s : sold(orders(req.uuid("roleid"), null, null)).values()) {
            count += (int) s[0];
            amount += s[2];
        }
        return Reply.ok(figures("count", count, "amount", amount));
    }

    // ---- the lists (L2-L6) ----

    /**
     * Customers in the window, type 1 by pieces bought (buy_count), 2 by amount, 3 by debt added
     * (amount, and return_count in whole yuan, which the screen shows), 4 by pieces returned
     * (order_count, return_count); customers with none are left out.
     */
    @SuppressWarnings("unchecked")
    private Reply customers(Req req) {
        UUID roleid = req.uuid("roleid");
        int type = req.integer("type");
        String sTime = req.str("sTime"), eTime = req.str("eTime");
        Map<Object, Map<String, Object>> rows = new LinkedHashMap<>();
        synchronized (sales()) {
            for (Map<String, Object> c : sales().customers.values()) {
                if (c.get("refid").equals(roleid)) {
                    rows.put(c.get("customerid"), figures("customerid", c.get("customerid"), "name", c.get("name"), "phone", c.get("phone"),
                            "buy_count", 0, "amount", 0.0, "return_count", 0, "order_count", 0));
                }
            }
            if (type == 3) {
                for (Map<String, Object> b : sales().bills) {
                    Map<String, Object> r = rows.get(b.get("refid"));
                    if (r == null || !within(b.get("crtime"), sTime, eTime)) continue;
                    double debt = Integer.valueOf(SalesActs.BILL_SALE).equals(b.get("type")) ? number(b.get("amount")) : -number(b.get("amount"));
                    r.put("amount", number(r.get("amount")) + debt);
                }
            }
        }
        for (Map<String, Object> o : orders(roleid, sTime, eTime)) {
            Map<String, Object> r = rows.get(o.get("customerid"));
            if (r == null) continue;
            int n = (Integer) o.get("count");
            if (sign(o) > 0) {
                r.put("buy_count", (Integer) r.get("buy_count") + n);
                if (type != 3) r.put("amount", number(r.get("amount")) + number(o.get("amount")));
            } else {
                r.put("return_count", (Integer) r.get("return_count") + n);
                r.put("order_count", (Integer) r.get("order_count") + n);
            }
        }
        String key = type == 1 ? "buy_count" : type == 4 ? "order_count" : "amount";
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : rows.values()) {
            if (type == 3) r.put("return_count", (int) Math.round(number(r.get("amount"))));
            if (number(r.get(key)) > 0) list.add(r);
        }
        return SalesActs.page(req, ranked(list, key, 1));
    }

    /** The role's products by pieces in stock (count), most first for type 1, least first for type 2. */
    private Reply stock(Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : catalog().products(req.uuid("roleid"))) {
            Map<String, Object> row = productRow(p);
            row.put("count", catalog().stockOf((UUID) p.get("productid")));
            list.add(row);
        }
        return SalesActs.page(req, ranked(list, "count", req.integer("type")));
    }

    /** The role's products by pieces sold in the window (count, returns taken off; amount), type 1 most first. */
    private Reply products(Req req) {
        UUID roleid = req.uuid("roleid");
        Map<UUID, double[]> sold = sold(orders(roleid, req.str("sTime"), req.str("eTime")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : catalog().products(roleid)) {
            double[] s = sold.getOrDefault(p.get("productid"), new double[3]);
            Map<String, Object> row = productRow(p);
            row.put("count", (int) s[0]);
            row.put("amount", s[1]);
            list.add(row);
        }
        return SalesActs.page(req, ranked(list, "count", req.integer("type")));
    }

    /** The products sold in the window by profit (amount), with pieces (count) and cost; type 1 highest first. */
    private Reply margins(Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<UUID, double[]> e : sold(orders(req.uuid("roleid"), req.str("sTime"), req.str("eTime"))).entrySet()) {
            Map<String, Object> p = catalog().product(e.getKey());
            if (p == null || e.getValue()[0] <= 0) continue;
            Map<String, Object> row = productRow(p);
            row.put("cost", number(p.get("cost")));
            row.put("count", (int) e.getValue()[0]);
            row.put("amount", e.getValue()[2]);
            list.add(row);
        }
        return SalesActs.page(req, ranked(list, "amount", req.integer("type")));
    }

    /**
     * Factories in the window by pieces shipped back (type 1, count) or by styles (type 2,
     * product_count), most first; factories with none are left out.
     */
    private Reply factory(Req req) {
        String key = Integer.valueOf(2).equals(req.integer("type")) ? "product_count" : "count";
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : factories(req.uuid("roleid"), req.str("sTime"), req.str("eTime")).values()) {
            r.put("product_count", ((Set<?>) r.remove("styles")).size());
            if (number(r.get(key)) > 0) list.add(r);
        }
        return SalesActs.page(req, ranked(list, key, 1));
    }

    // ---- money, purchases, child accounts (L7, L8) ----

    /**
     * In the window: margin_amount = profit on the bills, out_amount = sales, in_amount = stock put in
     * (pieces × price) and returns, differ_amount = in - out.
     */
    private Reply capital(Req req) {
        UUID roleid = req.uuid("roleid");
        String sTime = req.str("sTime"), eTime = req.str("eTime");
        List<Map<String, Object>> orders = orders(roleid, sTime, eTime);
        double margin = 0, out = 0, in = 0;
        for (double[] s : sold(orders).values()) margin += s[2];
        for (Map<String, Object> o : orders) {
            if (sign(o) > 0) out += number(o.get("amount"));
            else in += number(o.get("amount"));
        }
        for (Map<String, Object> r : catalog().records(roleid)) {
            if (Integer.valueOf(CatalogActs.IN).equals(r.get("type")) && within(r.get("crtime"), sTime, eTime)) {
                in += (Integer) r.get("count") * number(r.get("price"));
            }
        }
        return Reply.ok(figures("margin_amount", margin, "out_amount", out, "in_amount", in, "differ_amount", in - out));
    }

    /** The role's purchases in the window: amount (fabric and other fees), purchase_count and product_count (styles). */
    private Reply purchase(Req req) {
        double amount = 0;
        int count = 0;
        Set<Object> styles = new LinkedHashSet<>();
        PurchaseActs purchases = PurchaseActs.of(data);
        synchronized (purchases) {
            for (Map<String, Object> p : purchases.purchasesOf(req.str("roleid"), null)) {
                if (!within(p.get("crtime"), req.str("sTime"), req.str("eTime"))) continue;
                count++;
                amount += number(p.get("amount")) + number(p.get("other_fees"));
                styles.add(p.get("productid"));
            }
        }
        return Reply.ok(figures("amount", amount, "purchase_count", count, "product_count", styles.size()));
    }

    /**
     * One row per child account of the role's owner: name (its account), refid (its accountid), count
     * (pieces sold, returns taken off), amount and product_count (styles) of the bills it made in the
     * window, most amount first.
     */
    private Reply child(Req req) {
        UUID roleid = req.uuid("roleid");
        Map<String, Object> role = data.roles.get(roleid);
        if (role == null) return Reply.fail("角色不存在");
        List<Map<String, Object>> orders = orders(roleid, req.str("sTime"), req.str("eTime"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : data.accounts.values()) {
            if (!role.get("accountid").toString().equals(String.valueOf(a.get("refid")))) continue;
            List<Map<String, Object>> own = new ArrayList<>();
            for (Map<String, Object> o : orders) {
                if (a.get("accountid").toString().equals(String.valueOf(o.get("operator")))) own.add(o);
            }
            int count = 0;
            double amount = 0;
            Map<UUID, double[]> sold = sold(own);
            for (double[] s : sold.values()) {
                count += (int) s[0];
                amount += s[1];
            }
            list.add(figures("refid", a.get("accountid"), "name", a.get("account"), "count", count, "amount", amount,
                    "product_count", sold.size()));
        }
        return Reply.ok(ranked(list, "amount", 1));
    }
}
