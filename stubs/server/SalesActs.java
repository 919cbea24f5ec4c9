// Stands in for the app's API server: the sale panel's acts (jobs C1-C3, D1-D2, E1-E3): customers,
// their bills and debts, sales bills and return bills.
package server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.ApiServer.Reply;
import server.ApiServer.Req;

class SalesActs {

    /** Bill (流水) types BillEntity labels: a sale adds debt, a payment (冲账) and a return take it off. */
    static final int BILL_SALE = 1, BILL_PAYMENT = 2, BILL_RETURN = 3;

    /** Order types (OrderEntity.isRefunds): a sales bill takes goods out of stock, a return bill puts them back. */
    static final int SALE = 10, RETURN = 20;
    /** inventory_list type of a sale's or a return's stock change. */
    static final int STOCK_SALE = 5;

    private final Data data;
    /** sellid → order (OrderEntity's fields) with its lines: [{productid, price, skus {skuid → count}}]. */
    final Map<UUID, Map<String, Object>> orders = new LinkedHashMap<>();
    private long nextSellNo = 1;

    /** customerid → {customerid, refid (the owner's roleid), name, phone, address, remark, discount, amount (debt), last_amount, crtime, auth (approved: customer_auth)}. */
    final Map<UUID, Map<String, Object>> customers = new LinkedHashMap<>();
    /** The customers' bills, oldest first: {billid, refid (customerid), storeid (owner's roleid), amount, type, name, alias, remark, crtime, uptime}. */
    final List<Map<String, Object>> bills = new ArrayList<>();

    /** Each server's sales acts, so other areas' acts can read the orders (HomeMineActs: the work bench's figures). */
    private static final Map<Data, SalesActs> ALL = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    SalesActs(Data data) {
        this.data = data;
        ALL.put(data, this);
    }

    static SalesActs of(Data data) {
        return ALL.get(data);
    }

    void register(ApiServer server) {
        server.on("customer_list", this::customerList);
        server.on("customer_add", this::customerAdd);
        server.on("customer_update", this::customerUpdate);
        server.on("customer_delete", this::customerDelete);
        server.on("customer_search", this::customerSearch);
        server.on("customer_auth", this::customerAuth);
        server.on("statistics_last_customer", this::lastCustomer);
        server.on("bill_list_customer", this::billListCustomer);
        server.on("statistics_bill_customer", this::statisticsBillCustomer);
        server.on("bill_customer", this::billCustomer);
        server.on("bill_details_customer", this::billDetailsCustomer);
        server.on("sell_add", req -> sell(req, null, SALE));
        server.on("return_sell", req -> sell(req, null, RETURN));
        server.on("sell_update", this::sellUpdate);
        server.on("sell_delete", this::sellDelete);
        server.on("sell_details", this::sellDetails);
        server.on("sell_list", this::sellList);
        server.on("statistics_order", this::statisticsOrder);
        server.on("sell_last_price", this::lastPrice);
    }

    // ---- customers (E1, E2) ----

    private List<Map<String, Object>> customersOf(UUID roleid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : customers.values()) {
            if (c.get("refid").equals(roleid)) list.add(c);
        }
        return list;
    }

    private Reply customerList(Req req) {
        return page(req, customersOf(req.uuid("roleid")));
    }

    private Reply customerAdd(Req req) {
        UUID refid = req.uuid("refid");
        if (refid == null || !data.roles.containsKey(refid)) return Reply.fail("角色不存在");
        String name = req.str("name");
        if (name == null || name.isEmpty()) return Reply.fail("请填写客户名");
        for (Map<String, Object> c : customersOf(refid)) {
            if (c.get("name").equals(name)) return Reply.fail("该客户已存在");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        UUID customerid = UUID.randomUUID();
        c.put("customerid", customerid);
        c.put("refid", refid);
        c.put("amount", 0.0);
        c.put("last_amount", 0.0);
        c.put("crtime", Data.now());
        fillCustomer(c, req);
        customers.put(customerid, c);
        return Reply.ok(c);
    }

    private void fillCustomer(Map<String, Object> c, Req req) {
        for (String key : new String[]{"name", "phone", "address", "remark"}) {
            if (req.param.containsKey(key)) c.put(key, req.str(key));
        }
        Object discount = req.param.get("discount");
        c.put("discount", discount == null ? 0.0 : Double.parseDouble(discount.toString()));
    }

    private Reply customerUpdate(Req req) {
        Map<String, Object> c = customers.get(req.uuid("customerid"));
        if (c == null) return Reply.fail("客户不存在");
        String name = req.str("name");
        if (name == null || name.isEmpty()) return Reply.fail("请填写客户名");
        fillCustomer(c, req);
        return Reply.ok(c);
    }

    private Reply customerDelete(Req req) {
        Map<String, Object> c = customers.get(req.uuid("customerid"));
        if (c == null) return Reply.fail("客户不存在");
        if (!c.get("refid").toString().equals(req.headers.getFirst("rid"))) return Reply.fail("无权删除该客户");
        customers.remove(c.get("customerid"));
        return Reply.ok(null);
    }

    /** customer_auth (AgencyFgm's type 4): its owner (the caller's role, Data.rid) approves the customer; its to-do is done. */
    private Reply customerAuth(Req req) {
        Map<String, Object> c = req.uuid("customerid") == null ? null : customers.get(req.uuid("customerid"));
        if (c == null || !c.get("refid").toString().equals(data.rid(req))) return Reply.fail("客户不存在");
        c.put("auth", true);
        SocialActs.of(data).done(c.get("customerid"));
        return Reply.ok(null);
    }

    /** The role's customers whose name or phone holds key. */
    private Reply customerSearch(Req req) {
        String key = req.str("key") == null ? "" : req.str("key");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : customersOf(req.uuid("roleid"))) {
            if (c.get("name").toString().contains(key) || String.valueOf(c.get("phone")).contains(key)) list.add(c);
        }
        return Reply.ok(list);
    }

    /** The customer with its debt (amount) and the debt it had before its last bill (last_amount). */
    private Reply lastCustomer(Req req) {
        Map<String, Object> c = customers.get(req.uuid("customerid"));
        return c == null ? Reply.fail("客户不存在") : Reply.ok(c);
    }

    // ---- customer bills and debts (E3) ----

    /** Adds a bill to the customer and changes its debt by debt (positive = owes more). */
    Map<String, Object> addBill(Map<String, Object> c, int type, double amount, double debt, String remark) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("billid", UUID.randomUUID());
        b.put("refid", c.get("customerid"));
        b.put("storeid", c.get("refid"));
        b.put("amount", amount);
        b.put("type", type);
        b.put("name", c.get("name"));
        b.put("alias", Data.now());
        b.put("remark", remark == null ? "" : remark);
        b.put("crtime", Data.now());
        b.put("uptime", Data.now());
        bills.add(b);
        double before = ((Number) c.get("amount")).doubleValue();
        c.put("last_amount", before);
        c.put("amount", before + debt);
        return b;
    }

    /** The start of the window time selects: 1 today, 2 the last 7 days; anything else has none. */
    private static Date since(Integer time) {
        if (time == null || (time != 1 && time != 2)) return null;
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (time == 2) cal.add(Calendar.DAY_OF_MONTH, -6);
        return cal.getTime();
    }

    private static boolean within(Object crtime, Date since, String sTime, String eTime) {
        String t = crtime.toString();
        if (since != null && t.compareTo(Data.format(since)) < 0) return false;
        if (sTime != null && !sTime.isEmpty() && t.compareTo(sTime) < 0) return false;
        return eTime == null || eTime.isEmpty() || t.compareTo(eTime) <= 0;
    }

    /** One row per customer of the role that has bills in the window (or only customerid): its debt in amount. */
    private List<Map<String, Object>> debtRows(UUID roleid, Integer time, UUID customerid) {
        Date since = since(time);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : customersOf(roleid)) {
            if (customerid != null && !customerid.equals(c.get("customerid"))) continue;
            int count = 0;
            for (Map<String, Object> b : bills) {
                if (b.get("refid").equals(c.get("customerid")) && within(b.get("crtime"), since, null, null)) count++;
            }
            if (count == 0) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("refid", c.get("customerid"));
            row.put("storeid", roleid);
            row.put("name", c.get("name"));
            row.put("amount", c.get("amount"));
            row.put("count", count);
            rows.add(row);
        }
        return rows;
    }

    private Reply billListCustomer(Req req) {
        return page(req, debtRows(req.uuid("roleid"), req.integer("time"), req.uuid("customerid")));
    }

    /** count = customers in the list, amount = what they owe in all. */
    private Reply statisticsBillCustomer(Req req) {
        double amount = 0;
        List<Map<String, Object>> rows = debtRows(req.uuid("roleid"), req.integer("time"), null);
        for (Map<String, Object> r : rows) amount += ((Number) r.get("amount")).doubleValue();
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("count", rows.size());
        s.put("amount", amount);
        return Reply.ok(s);
    }

    /** 冲账: the customer refid pays amount to the store storeid, which takes it off its debt. */
    private Reply billCustomer(Req req) {
        Map<String, Object> c = customers.get(req.uuid("refid"));
        if (c == null || !c.get("refid").equals(req.uuid("storeid"))) return Reply.fail("客户不存在");
        Object a = req.param.get("amount");
        double amount = a == null ? 0 : Double.parseDouble(a.toString());
        if (amount <= 0) return Reply.fail("请输入冲账金额");
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(addBill(c, BILL_PAYMENT, amount, -amount, req.str("remark")));
        return Reply.ok(list);
    }

    /** The customer refid's bills, newest first, between sTime and eTime. */
    private Reply billDetailsCustomer(Req req) {
        UUID refid = req.uuid("refid");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> b : bills) {
            if (b.get("refid").equals(refid) && b.get("storeid").equals(req.uuid("roleid"))
                    && within(b.get("crtime"), null, req.str("sTime"), req.str("eTime"))) list.add(0, b);
        }
        return page(req, list);
    }

    // ---- sales and return bills (C1-C3, D1-D2) ----

    private CatalogActs catalog() {
        return CatalogActs.of(data);
    }

    /**
     * sell_add / return_sell (order null) and sell_update (order given): customerid, storageid, balance
     * (what the customer still owes of this bill) and products [{productid, price, sku [{skuid, count}]}].
     * A sale takes the counts out of the warehouse, which must hold them; a return puts them back.
     */
    private synchronized Reply sell(Req req, Map<String, Object> order, int type) {
        UUID roleid = order == null ? req.uuid("refid") : (UUID) order.get("refid");
        Map<String, Object> c = customers.get(order == null ? req.uuid("customerid") : (UUID) order.get("customerid"));
        if (c == null || !c.get("refid").equals(roleid)) return Reply.fail("请选择客户");
        UUID storageid = req.uuid("storageid");
        Map<String, Object> storage = storageid == null ? null : catalog().storage(storageid);
        if (storage == null || !storage.get("refid").equals(roleid)) return Reply.fail("请选择仓库");
        List<Map<String, Object>> lines = new ArrayList<>();
        Map<UUID, Integer> counts = new LinkedHashMap<>();
        double amount = 0;
        int count = 0;
        for (Object o : (List<?>) Json.parse(req.str("products"))) {
            Map<?, ?> p = (Map<?, ?>) o;
            UUID productid = UUID.fromString(p.get("productid").toString());
            Map<String, Object> product = catalog().product(productid);
            if (product == null || !product.get("refid").equals(roleid)) return Reply.fail("商品不存在");
            double price = p.get("price") == null ? 0 : ((Number) p.get("price")).doubleValue();
            Map<UUID, Integer> skus = new LinkedHashMap<>();
            for (Object e : (List<?>) p.get("sku")) {
                Map<?, ?> sku = (Map<?, ?>) e;
                UUID skuid = UUID.fromString(sku.get("skuid").toString());
                int n = ((Number) sku.get("count")).intValue();
                Map<String, Object> known = catalog().sku(skuid);
                if (known == null || !known.get("productid").equals(productid) || n < 0) return Reply.fail("商品规格错误");
                skus.put(skuid, n);
                counts.merge(skuid, n, Integer::sum);
                amount += price * n;
                count += n;
            }
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("productid", productid);
            line.put("price", price);
            line.put("skus", skus);
            lines.add(line);
        }
        if (count == 0) return Reply.fail("请选择商品");
        Object b = req.param.get("balance");
        double balance = b == null ? 0 : ((Number) b).doubleValue();
        if (balance < 0 || balance > amount) return Reply.fail("签单金额大于总金额，请修改！");
        int sign = type == SALE ? -1 : 1;
        // What the order held goes back first, so an edit needs stock only for what it adds.
        Map<UUID, Integer> before = order == null ? new LinkedHashMap<>() : counts(order);
        UUID beforeStorage = order == null ? null : (UUID) order.get("storageid");
        if (type == SALE) {
            for (Map.Entry<UUID, Integer> e : counts.entrySet()) {
                int held = catalog().stock(storageid, e.getKey()) + (storageid.equals(beforeStorage) ? before.getOrDefault(e.getKey(), 0) : 0);
                if (e.getValue() > held) {
                    Map<String, Object> sku = catalog().sku(e.getKey());
                    return Reply.fail(catalog().product((UUID) sku.get("productid")).get("alias") + " " + sku.get("color_value") + "/"
                            + sku.get("size_value") + " 库存不足");
                }
            }
        }
        if (order != null) unbook(order);
        for (Map.Entry<UUID, Integer> e : counts.entrySet()) catalog().addStock(storageid, e.getKey(), sign * e.getValue());
        Map<String, Object> role = data.roles.get(roleid);
        for (Map<String, Object> line : lines) {
            int n = 0;
            for (int k : ((Map<UUID, Integer>) line.get("skus")).values()) n += k;
            if (n > 0) catalog().record(roleid, (UUID) line.get("productid"), STOCK_SALE, n,
                    type == SALE ? null : storageid, type == SALE ? storageid : null, role.get("truename"));
        }
        if (order == null) {
            order = new LinkedHashMap<>();
            UUID sellid = UUID.randomUUID();
            order.put("sellid", sellid);
            order.put("sell_no", nextSellNo++);
            order.put("refid", roleid);
            order.put("type", type);
            order.put("customerid", c.get("customerid"));
            order.put("state", 20);
            order.put("truename", role.get("truename"));
            order.put("nickname", role.get("nickname"));
            order.put("crtime", Data.now());
            // The account that made it (a boss or one of its child accounts), for statistics_child.
            String operator = req.headers.getFirst("accountid");
            order.put("operator", operator == null || operator.isEmpty() ? null : UUID.fromString(operator));
            orders.put(sellid, order);
        }
        order.put("name", c.get("name"));
        order.put("storageid", storageid);
        order.put("storage_alias", storage.get("alias"));
        order.put("amount", amount);
        order.put("balance", balance);
        order.put("issettle", balance == 0);
        order.put("count", count);
        order.put("product_count", lines.size());
        order.put("uptime", Data.now());
        order.put("lines", lines);
        // A sale's unpaid part is added to the customer's debt; a return's (what is not paid back) is taken off.
        Map<String, Object> bill = addBill(c, type == SALE ? BILL_SALE : BILL_RETURN, balance, type == SALE ? balance : -balance, null);
        bill.put("sellid", order.get("sellid"));
        Map<String, Object> out = details(order);
        out.put("last_amount", c.get("last_amount"));
        return Reply.ok(out);
    }

    @SuppressWarnings("unchecked")
    private static Map<UUID, Integer> counts(Map<String, Object> order) {
        Map<UUID, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> line : (List<Map<String, Object>>) order.get("lines")) {
            ((Map<UUID, Integer>) line.get("skus")).forEach((skuid, n) -> counts.merge(skuid, n, Integer::sum));
        }
        return counts;
    }

    /** Undoes what the order did to stock and to its customer's debt (its bill goes). */
    private void unbook(Map<String, Object> order) {
        int sign = SALE == (Integer) order.get("type") ? 1 : -1;
        UUID storageid = (UUID) order.get("storageid");
        counts(order).forEach((skuid, n) -> catalog().addStock(storageid, skuid, sign * n));
        Map<String, Object> c = customers.get(order.get("customerid"));
        double balance = ((Number) order.get("balance")).doubleValue();
        if (c != null) c.put("amount", ((Number) c.get("amount")).doubleValue() + sign * -balance);
        bills.removeIf(b -> order.get("sellid").equals(b.get("sellid")));
    }

    private Map<String, Object> ownOrder(Req req) {
        Map<String, Object> o = orders.get(req.uuid("sellid"));
        return o == null || !o.get("refid").toString().equals(req.headers.getFirst("rid")) ? null : o;
    }

    private synchronized Reply sellUpdate(Req req) {
        Map<String, Object> o = ownOrder(req);
        return o == null ? Reply.fail("订单不存在") : sell(req, o, (Integer) o.get("type"));
    }

    private synchronized Reply sellDelete(Req req) {
        Map<String, Object> o = ownOrder(req);
        if (o == null) return Reply.fail("订单不存在");
        unbook(o);
        orders.remove(o.get("sellid"));
        return Reply.ok(null);
    }

    private synchronized Reply sellDetails(Req req) {
        Map<String, Object> o = orders.get(req.uuid("sellid"));
        return o == null ? Reply.fail("订单不存在") : Reply.ok(details(o));
    }

    /** The order without its lines, as a list row. */
    private static Map<String, Object> row(Map<String, Object> o) {
        Map<String, Object> row = new LinkedHashMap<>(o);
        row.remove("lines");
        return row;
    }

    /**
     * The order with productList [{productid, alias, img, price, count, amount, colorList [{color_code, color_value,
     * count, sizeList [SKU with sku_count = the count on the order]}]}].
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> details(Map<String, Object> o) {
        Map<String, Object> out = row(o);
        List<Map<String, Object>> productList = new ArrayList<>();
        for (Map<String, Object> line : (List<Map<String, Object>>) o.get("lines")) {
            Map<String, Object> product = catalog().product((UUID) line.get("productid"));
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("productid", line.get("productid"));
            p.put("alias", product == null ? "" : product.get("alias"));
            p.put("img", product == null ? null : product.get("img"));
            p.put("price", line.get("price"));
            Map<Object, Map<String, Object>> colors = new LinkedHashMap<>();
            int count = 0;
            for (Map.Entry<UUID, Integer> e : ((Map<UUID, Integer>) line.get("skus")).entrySet()) {
                Map<String, Object> sku = catalog().sku(e.getKey());
                if (sku == null) continue;
                Map<String, Object> color = colors.computeIfAbsent(sku.get("color_code"), code -> {
                    Map<String, Object> cl = new LinkedHashMap<>();
                    cl.put("color_code", code);
                    cl.put("color_value", sku.get("color_value"));
                    cl.put("count", 0);
                    cl.put("sizeList", new ArrayList<Map<String, Object>>());
                    return cl;
                });
                Map<String, Object> size = new LinkedHashMap<>(sku);
                size.put("sku_count", e.getValue());
                size.put("price", line.get("price"));
                ((List<Map<String, Object>>) color.get("sizeList")).add(size);
                color.put("count", (Integer) color.get("count") + e.getValue());
                count += e.getValue();
            }
            p.put("count", count);
            p.put("amount", count * ((Number) line.get("price")).doubleValue());
            p.put("colorList", new ArrayList<>(colors.values()));
            productList.add(p);
        }
        out.put("productList", productList);
        return out;
    }

    /** The role's orders of type (10 sales, 20 returns), newest first, filtered by date, customer, operator's name and state (0 = all). */
    private List<Map<String, Object>> ordersOf(Req req) {
        UUID roleid = req.uuid("roleid");
        Integer type = req.integer("type"), state = req.integer("state");
        UUID customerid = req.uuid("customerid");
        String name = req.str("name");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : orders.values()) {
            if (!o.get("refid").equals(roleid) || (type != null && !type.equals(o.get("type")))) continue;
            if (!within(o.get("crtime"), null, req.str("sTime"), req.str("eTime"))) continue;
            if (customerid != null && !customerid.equals(o.get("customerid"))) continue;
            if (name != null && !name.isEmpty() && !String.valueOf(o.get("truename")).contains(name)) continue;
            if (state != null && state != 0 && !state.equals(o.get("state"))) continue;
            list.add(0, row(o));
        }
        return list;
    }

    private synchronized Reply sellList(Req req) {
        return page(req, ordersOf(req));
    }

    /** order_count, count (pieces) and amount of the orders sell_list would give. */
    private synchronized Reply statisticsOrder(Req req) {
        int count = 0;
        double amount = 0;
        List<Map<String, Object>> list = ordersOf(req);
        for (Map<String, Object> o : list) {
            count += (Integer) o.get("count");
            amount += ((Number) o.get("amount")).doubleValue();
        }
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("order_count", list.size());
        s.put("count", count);
        s.put("amount", amount);
        return Reply.ok(s);
    }

    /** {price} of the product on the customer's last sales bill, or no data when it never bought it. */
    @SuppressWarnings("unchecked")
    private synchronized Reply lastPrice(Req req) {
        UUID productid = req.uuid("productid");
        Object price = null;
        for (Map<String, Object> o : orders.values()) {
            if (o.get("type").equals(SALE) && o.get("customerid").equals(req.uuid("customerid"))) {
                for (Map<String, Object> line : (List<Map<String, Object>>) o.get("lines")) {
                    if (line.get("productid").equals(productid)) price = line.get("price");
                }
            }
        }
        if (price == null) return Reply.ok(null);
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("price", price);
        return Reply.ok(p);
    }

    /** Page p (from 1) of ps rows, with the whole count in total. */
    static Reply page(Req req, List<Map<String, Object>> all) {
        Integer p = req.integer("p"), ps = req.integer("ps");
        List<Map<String, Object>> list = all;
        if (p != null && ps != null && ps > 0) {
            int from = Math.min((p - 1) * ps, all.size());
            list = new ArrayList<>(all.subList(from, Math.min(from + ps, all.size())));
        }
        Reply r = Reply.ok(list);
        r.total = all.size();
        return r;
    }
}
