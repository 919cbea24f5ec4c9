// Stands in for the app's API server: the buyer panel's acts (jobs H1-H6): cloth shops (布行),
// purchase orders and the cloth shops' bills.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.ApiServer.Reply;
import server.ApiServer.Req;

/**
 * Rows are maps keyed by the entities' field names (ClothEntity, PurchaseModel, BillEntity).
 */
public class PurchaseActs {

    private static final Map<Data, PurchaseActs> ALL = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final Data data;
    /** clothid → {clothid, refid (owner's roleid), alias, phone, address, remark, crtime, uptime} */
    private final Map<UUID, Map<String, Object>> cloths = new LinkedHashMap<>();
    /** purchaseid → PurchaseModel's fields, with factorys [{factoryid, alias, remark}] and materials
     *  [{clothid, alias, img, count, unit, amount, paid}]; refid = storeid = the boss's role, operator = the maker's account. */
    private final Map<UUID, Map<String, Object>> purchases = new LinkedHashMap<>();
    private int nextPurchaseNo = 1;
    /** Payments (冲账) to cloth shops, oldest first: {billid, refid (clothid), storeid (payer's roleid), amount, remark, crtime}. */
    private final List<Map<String, Object>> payments = new ArrayList<>();

    /** State of a purchase: made by a buyer, waiting for the boss (AgencyFgm's purchase_approved); done. */
    static final int PENDING = 10, DONE = 20;
    /** bill_list type of the cloth shops' bills; bill types (BillEntity.getContent): 1 purchase, 2 payment. */
    static final String CLOTH_BILLS = "7";
    static final int BILL_PURCHASE = 1, BILL_PAYMENT = 2, ORDER_PAYMENT = 5;

    PurchaseActs(Data data) {
        this.data = data;
        ALL.put(data, this);
    }

    /** The buyer acts of a running server, for tests that check what it holds. */
    public static PurchaseActs of(ApiServer server) {
        return ALL.get(server.data);
    }

    /** The buyer acts of the server holding data (StatisticsActs: the purchase figures). */
    static PurchaseActs of(Data data) {
        return ALL.get(data);
    }

    void register(ApiServer server) {
        server.on("cloth_list", this::clothList);
        server.on("cloth_add", this::clothAdd);
        server.on("cloth_edit", this::clothEdit);
        server.on("cloth_delete", this::clothDelete);
        server.on("purchase_add", this::purchaseAdd);
        server.on("purchase_update", this::purchaseUpdate);
        server.on("purchase_details", this::purchaseDetails);
        server.on("purchase_list", this::purchaseList);
        server.on("purchase_count", this::purchaseCount);
        server.on("statistics_work_purchase", this::todayFigures);
        server.on("purchase_delete", this::purchaseDelete);
        server.on("purchase_approved", this::purchaseApproved);
        server.on("bill_list", this::billList);
        server.on("bill_details", this::billDetails);
        server.on("bill_recharge", this::billRecharge);
    }

    // ---- cloth shops (H4) ----

    private List<Map<String, Object>> clothsOf(Object roleid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : cloths.values()) {
            if (c.get("refid").toString().equals(String.valueOf(roleid))) list.add(c);
        }
        return list;
    }

    /** The cloth shops the role keeps: {alias, phone, address} each. */
    public List<String> cloths(String roleid) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> c : clothsOf(roleid)) out.add(c.get("alias") + " " + c.get("phone") + " " + c.get("address"));
        return out;
    }

    private Reply clothList(Req req) {
        return SalesActs.page(req, clothsOf(req.str("roleid")));
    }

    private Reply clothAdd(Req req) {
        UUID refid = req.uuid("refid");
        if (refid == null || !data.roles.containsKey(refid)) return Reply.fail("角色不存在");
        String alias = req.str("alias");
        if (alias == null || alias.isEmpty()) return Reply.fail("请填写名称");
        for (Map<String, Object> c : clothsOf(refid)) {
            if (c.get("alias").equals(alias)) return Reply.fail("该布行已存在");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        UUID clothid = UUID.randomUUID();
        c.put("clothid", clothid);
        c.put("refid", refid);
        c.put("crtime", Data.now());
        fillCloth(c, req);
        cloths.put(clothid, c);
        return Reply.ok(c);
    }

    private static void fillCloth(Map<String, Object> c, Req req) {
        for (String key : new String[]{"alias", "phone", "address", "remark"}) {
            c.put(key, req.str(key) == null ? "" : req.str(key));
        }
        c.put("uptime", Data.now());
    }

    /** The cloth shop clothid if the calling role (header rid) owns it. */
    private Map<String, Object> ownCloth(Req req) {
        Map<String, Object> c = cloths.get(req.uuid("clothid"));
        return c == null || !c.get("refid").toString().equals(req.headers.getFirst("rid")) ? null : c;
    }

    private Reply clothEdit(Req req) {
        Map<String, Object> c = ownCloth(req);
        if (c == null) return Reply.fail("布行不存在");
        String alias = req.str("alias");
        if (alias == null || alias.isEmpty()) return Reply.fail("请填写名称");
        fillCloth(c, req);
        return Reply.ok(c);
    }

    private Reply clothDelete(Req req) {
        Map<String, Object> c = ownCloth(req);
        if (c == null) return Reply.fail("布行不存在");
        cloths.remove(c.get("clothid"));
        return Reply.ok(c);
    }

    // ---- purchase orders (H1-H3) ----

    private Map<String, Object> role(Object roleid) {
        return roleid == null || roleid.toString().isEmpty() ? null : data.roles.get(UUID.fromString(roleid.toString()));
    }

    private static List<Map<String, Object>> rows(Object v) {
        List<Map<String, Object>> out = new ArrayList<>();
        Object parsed = v instanceof List || v == null || v.toString().isEmpty() ? v : Json.parse(v.toString());
        if (parsed instanceof List) {
            for (Object o : (List<?>) parsed) {
                @SuppressWarnings("unchecked")
                Map<String, Object> m = (Map<String, Object>) o;
                out.add(m);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object rows) {
        return (List<Map<String, Object>>) rows;
    }

    private static double num(Object v) {
        return v == null || v.toString().isEmpty() ? 0 : Double.parseDouble(v.toString());
    }

    /** Sets the purchase's factories, materials and fees from the request; returns why they are refused, or null. */
    private String fill(Map<String, Object> p, Req req) {
        List<Map<String, Object>> materials = new ArrayList<>();
        for (Map<String, Object> m : rows(req.param.get("materials"))) {
            Map<String, Object> c = m.get("clothid") == null ? null : cloths.get(UUID.fromString(m.get("clothid").toString()));
            if (c == null || !c.get("refid").equals(p.get("refid"))) return "布行不存在";
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("clothid", c.get("clothid"));
            row.put("alias", c.get("alias"));
            row.put("img", m.get("img") == null ? "" : m.get("img"));
            row.put("count", (int) num(m.get("count")));
            row.put("unit", (int) num(m.get("unit")));
            row.put("amount", num(m.get("amount")));
            row.put("paid", Math.min(num(m.get("paid")), num(m.get("amount"))));
            materials.add(row);
        }
        if (materials.isEmpty()) return "面料一定需要添加";
        List<Map<String, Object>> factorys = new ArrayList<>();
        for (Map<String, Object> f : rows(req.param.get("factorys"))) {
            Map<String, Object> r = role(f.get("factoryid"));
            if (r == null) return "工厂不存在";
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("factoryid", r.get("roleid"));
            row.put("alias", f.get("alias"));
            row.put("remark", f.get("remark") == null ? "" : f.get("remark"));
            factorys.add(row);
        }
        if (factorys.isEmpty()) return "工厂一定需要选择";
        double amount = 0, paid = 0;
        int count = 0;
        for (Map<String, Object> m : materials) {
            amount += (Double) m.get("amount");
            paid += (Double) m.get("paid");
            count += (Integer) m.get("count");
        }
        p.put("materials", materials);
        p.put("factorys", factorys);
        p.put("other_fees", num(req.param.get("other_fees")));
        p.put("amount", amount);
        p.put("paid", paid);
        p.put("count", count);
        p.put("uptime", Data.now());
        return null;
    }

    /** purchase_add: the caller (header accountid) buys fabric for the boss role refid's style productid. */
    private synchronized Reply purchaseAdd(Req req) {
        Map<String, Object> boss = role(req.str("refid"));
        if (boss == null) return Reply.fail("角色不存在");
        Map<String, Object> operator = data.accounts.get(UUID.fromString(req.headers.getFirst("accountid")));
        if (operator == null) return Reply.fail("用户不存在");
        Map<String, Object> product = req.uuid("productid") == null ? null : CatalogActs.of(data).product(req.uuid("productid"));
        if (product == null || !product.get("refid").toString().equals(boss.get("roleid").toString())) return Reply.fail("请先选择款号");
        Map<String, Object> p = new LinkedHashMap<>();
        UUID id = UUID.randomUUID();
        p.put("purchaseid", id);
        p.put("purchase_no", nextPurchaseNo++);
        p.put("refid", boss.get("roleid"));
        p.put("storeid", boss.get("roleid"));
        p.put("boss_roleid", boss.get("roleid"));
        p.put("boss_accountid", boss.get("accountid"));
        p.put("boss_truename", boss.get("truename"));
        p.put("boss_avatar", boss.get("avatar"));
        Map<String, Object> maker = data.user(operator);
        p.put("operator", operator.get("accountid"));
        p.put("reftype", maker.get("reftype"));
        p.put("truename", maker.get("truename"));
        p.put("avatar", maker.get("avatar"));
        p.put("productid", product.get("productid"));
        p.put("alias", product.get("alias"));
        p.put("img", product.get("img"));
        p.put("draft", false);
        p.put("crtime", Data.now());
        String refused = fill(p, req);
        if (refused != null) return Reply.fail(refused);
        boolean own = operator.get("accountid").equals(boss.get("accountid"));
        p.put("state", own ? DONE : PENDING);
        purchases.put(id, p);
        SocialActs social = SocialActs.of(data);
        if (!own) social.todo(boss.get("accountid"), 1, id, req.str("message"));
        for (Map<String, Object> f : list(p.get("factorys"))) social.tip(f.get("factoryid"), 1, id, maker);
        // a buyer's purchase reminds the boss it is made for too (TipsFgm, type 1)
        if (!own) social.tip(boss.get("roleid"), 1, id, maker);
        return Reply.ok(p);
    }

    /** The purchase if the caller made it (header accountid) or is its boss (header rid). */
    private Map<String, Object> ownPurchase(Req req) {
        Map<String, Object> p = req.uuid("purchaseid") == null ? null : purchases.get(req.uuid("purchaseid"));
        if (p == null) return null;
        boolean mine = p.get("operator").toString().equals(req.headers.getFirst("accountid"))
                || p.get("refid").toString().equals(req.headers.getFirst("rid"));
        return mine ? p : null;
    }

    /** purchase_update: its maker changes the factories, materials and other fees. */
    private synchronized Reply purchaseUpdate(Req req) {
        Map<String, Object> p = ownPurchase(req);
        if (p == null || !p.get("operator").toString().equals(req.headers.getFirst("accountid"))) return Reply.fail("采购单不存在");
        Map<String, Object> changed = new LinkedHashMap<>(p);
        String refused = fill(changed, req);
        if (refused != null) return Reply.fail(refused);
        p.putAll(changed);
        return Reply.ok(p);
    }

    private synchronized Reply purchaseDetails(Req req) {
        Map<String, Object> p = req.uuid("purchaseid") == null ? null : purchases.get(req.uuid("purchaseid"));
        return p == null ? Reply.fail("采购单不存在") : Reply.ok(p);
    }

    private synchronized Reply purchaseDelete(Req req) {
        Map<String, Object> p = ownPurchase(req);
        if (p == null) return Reply.fail("采购单不存在");
        purchases.remove(p.get("purchaseid"));
        SocialActs.of(data).done(p.get("purchaseid"));
        return Reply.ok(null);
    }

    /** purchase_approved: its boss (the caller's role, Data.rid) approves a buyer's purchase; its to-do is done. */
    private synchronized Reply purchaseApproved(Req req) {
        Map<String, Object> p = req.uuid("purchaseid") == null ? null : purchases.get(req.uuid("purchaseid"));
        if (p == null || !p.get("refid").toString().equals(data.rid(req))) return Reply.fail("采购单不存在");
        p.put("state", DONE);
        p.put("uptime", Data.now());
        SocialActs.of(data).done(p.get("purchaseid"));
        return Reply.ok(null);
    }

    /** The purchases of boss role refid and/or made by account accountid, newest first (neither given: none). */
    List<Map<String, Object>> purchasesOf(String refid, String accountid) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (empty(refid) && empty(accountid)) return out;
        for (Map<String, Object> p : purchases.values()) {
            if ((empty(refid) || p.get("refid").toString().equals(refid))
                    && (empty(accountid) || p.get("operator").toString().equals(accountid))) out.add(0, p);
        }
        return out;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** purchase_list: by boss role (refid) and/or maker (accountid), state (0 = all), style alias and crtime window. */
    private synchronized Reply purchaseList(Req req) {
        Integer state = req.integer("state");
        String alias = req.str("alias"), sTime = req.str("sTime"), eTime = req.str("eTime");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : purchasesOf(req.str("refid"), req.str("accountid"))) {
            String crtime = p.get("crtime").toString();
            if (state != null && state != 0 && !state.equals(p.get("state"))) continue;
            if (!empty(alias) && !p.get("alias").toString().contains(alias)) continue;
            if (!empty(sTime) && crtime.compareTo(sTime) < 0) continue;
            if (!empty(eTime) && crtime.compareTo(eTime) > 0) continue;
            out.add(p);
        }
        return SalesActs.page(req, out);
    }

    /** purchase_count: {amount (with other fees), count} of a buyer's (accountid) or a boss role's (roleid) purchases. */
    private synchronized Reply purchaseCount(Req req) {
        double amount = 0;
        List<Map<String, Object>> list = purchasesOf(req.str("roleid"), req.str("accountid"));
        for (Map<String, Object> p : list) amount += num(p.get("amount")) + num(p.get("other_fees"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("amount", amount);
        r.put("count", list.size());
        return Reply.ok(r);
    }

    /** statistics_work_purchase: the buyer panel's figures of today's purchases of roleid: count, materials_count, amount. */
    private synchronized Reply todayFigures(Req req) {
        String today = Data.now().substring(0, 10);
        int count = 0, materials = 0;
        double amount = 0;
        for (Map<String, Object> p : purchasesOf(req.str("roleid"), null)) {
            if (!p.get("crtime").toString().startsWith(today)) continue;
            count++;
            materials += (Integer) p.get("count");
            amount += num(p.get("amount")) + num(p.get("other_fees"));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("count", count);
        r.put("materials_count", materials);
        r.put("amount", amount);
        return Reply.ok(r);
    }

    /** The boss role's purchases, newest first: "style state 杂费fees factories cloth×count=amount/paid ...". */
    public List<String> purchases(String roleid) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> p : purchasesOf(roleid, null)) {
            StringBuilder sb = new StringBuilder(p.get("alias") + " " + p.get("state") + " 杂费" + num(p.get("other_fees")));
            for (Map<String, Object> f : list(p.get("factorys"))) sb.append(" ").append(f.get("alias"));
            for (Map<String, Object> m : list(p.get("materials"))) {
                sb.append(" ").append(m.get("alias")).append("×").append(m.get("count")).append("=").append(m.get("amount"))
                        .append("/").append(m.get("paid"));
            }
            out.add(sb.toString());
        }
        return out;
    }

    // ---- cloth shops' bills (H5) ----

    /** The role's bills with cloth shop clothid, oldest first: each purchase's unpaid fabric (type 1) and each payment (type 2). */
    private List<Map<String, Object>> clothBills(String roleid, Object clothid) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> own = purchasesOf(roleid, null);
        java.util.Collections.reverse(own);
        for (Map<String, Object> p : own) {
            double unpaid = 0;
            for (Map<String, Object> m : list(p.get("materials"))) {
                if (m.get("clothid").toString().equals(clothid.toString())) unpaid += num(m.get("amount")) - num(m.get("paid"));
            }
            if (unpaid != 0) out.add(bill(p.get("purchaseid"), clothid, roleid, unpaid, BILL_PURCHASE, null, p.get("alias"), "", p.get("crtime")));
        }
        for (Map<String, Object> pay : payments) {
            if (pay.get("refid").toString().equals(clothid.toString()) && pay.get("storeid").toString().equals(roleid)) {
                out.add(bill(pay.get("billid"), clothid, roleid, num(pay.get("amount")), BILL_PAYMENT, ORDER_PAYMENT,
                        "冲账", pay.get("remark"), pay.get("crtime")));
            }
        }
        out.sort((a, b) -> a.get("crtime").toString().compareTo(b.get("crtime").toString()));
        return out;
    }

    /** A bill row (BillEntity) of the role with cloth shop clothid. */
    private Map<String, Object> bill(Object billid, Object clothid, String roleid, double amount, int type, Integer orderType,
                                     Object alias, Object remark, Object crtime) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("billid", billid);
        b.put("refid", clothid);
        b.put("storeid", roleid);
        b.put("amount", amount);
        b.put("type", type);
        if (orderType != null) b.put("order_type", orderType);
        b.put("bill_type", Integer.valueOf(CLOTH_BILLS));
        Map<String, Object> c = cloths.get(UUID.fromString(clothid.toString()));
        b.put("name", c == null ? "" : c.get("alias"));
        b.put("alias", alias);
        b.put("remark", remark);
        b.put("crtime", crtime);
        b.put("uptime", crtime);
        return b;
    }

    /** What the role owes cloth shop clothid: its purchases' unpaid fabric less its payments. */
    private double debt(String roleid, Object clothid) {
        double debt = 0;
        for (Map<String, Object> b : clothBills(roleid, clothid)) {
            debt += (Integer) b.get("type") == BILL_PAYMENT ? -num(b.get("amount")) : num(b.get("amount"));
        }
        return debt;
    }

    /** bill_list of type 7: one row per cloth shop of the role with bills: the debt in amount, the shop in refid and name
     *  (other types are the factories' bills, FactoryBillActs). */
    private synchronized Reply billList(Req req) {
        if (!CLOTH_BILLS.equals(req.str("type"))) return FactoryBillActs.of(data).list(req);
        String roleid = req.str("roleid");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : clothsOf(roleid)) {
            List<Map<String, Object>> bills = clothBills(roleid, c.get("clothid"));
            if (bills.isEmpty()) continue;
            Map<String, Object> row = bill(c.get("clothid"), c.get("clothid"), roleid, debt(roleid, c.get("clothid")), BILL_PURCHASE, null,
                    c.get("alias"), "", bills.get(bills.size() - 1).get("crtime"));
            row.put("count", bills.size());
            out.add(row);
        }
        return SalesActs.page(req, out);
    }

    /** bill_details: the role's bills with cloth shop refid in the sTime..eTime window, newest first (another refid: FactoryBillActs). */
    private synchronized Reply billDetails(Req req) {
        if (req.uuid("refid") == null || !cloths.containsKey(req.uuid("refid"))) return FactoryBillActs.of(data).details(req);
        String sTime = req.str("sTime"), eTime = req.str("eTime");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : clothBills(req.str("roleid"), req.str("refid"))) {
            String t = b.get("crtime").toString();
            if ((empty(sTime) || t.compareTo(sTime) >= 0) && (empty(eTime) || t.compareTo(eTime) <= 0)) out.add(0, b);
        }
        return SalesActs.page(req, out);
    }

    /** bill_recharge: role storeid pays cloth shop refid amount (冲账). */
    private synchronized Reply billRecharge(Req req) {
        Map<String, Object> c = req.uuid("refid") == null ? null : cloths.get(req.uuid("refid"));
        String storeid = req.str("storeid");
        if (c == null || !c.get("refid").toString().equals(storeid) || !storeid.equals(req.headers.getFirst("rid"))) return Reply.fail("布行不存在");
        double amount = num(req.param.get("amount"));
        if (amount <= 0) return Reply.fail("请输入冲账金额");
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("billid", UUID.randomUUID());
        pay.put("refid", c.get("clothid"));
        pay.put("storeid", storeid);
        pay.put("amount", amount);
        pay.put("remark", req.str("remark") == null ? "" : req.str("remark"));
        pay.put("crtime", Data.now());
        payments.add(pay);
        return Reply.ok(clothBills(storeid, c.get("clothid")));
    }

    /** What the role owes each of its cloth shops with bills: "alias debt". */
    public List<String> clothDebts(String roleid) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> c : clothsOf(roleid)) {
            if (!clothBills(roleid, c.get("clothid")).isEmpty()) out.add(c.get("alias") + " " + debt(roleid, c.get("clothid")));
        }
        return out;
    }
}
