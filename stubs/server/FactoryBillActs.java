// Stands in for the app's API server: the bills between a boss and the factories and cutting beds
// that work for it (jobs K4, K5): what the boss owes for received shipments and cutting orders, the
// transfers it pays, which count once the receiving side confirms them (bill_affirm).
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.ApiServer.Reply;
import server.ApiServer.Req;

/**
 * A bill is kept between a boss role (storeid) and a factory or cutting bed role (refid); its
 * bill_type is the latter's reftype (2 big factory, 3 small factory, 4 cutting bed). What is owed
 * is read from ShipmentActs and TailorActs; only the transfers are kept here. Rows are BillEntity's
 * fields.
 */
class FactoryBillActs {

    /** Entry types (BillEntity.type): an amount owed, a payment; order_type of a transfer (BillEntity.isTransfer). */
    static final int OWED = 1, PAID = 2, TRANSFER = 6;

    private static final Map<Data, FactoryBillActs> ALL = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final Data data;
    /** Transfers, oldest first: {billid, refid (receiving role), storeid (paying boss role), amount, remark, affirmed, crtime, uptime}. */
    private final List<Map<String, Object>> transfers = new ArrayList<>();

    FactoryBillActs(Data data) {
        this.data = data;
        ALL.put(data, this);
    }

    /** The factories' bills of the server holding data (PurchaseActs hands them the bill_list and bill_details it does not keep). */
    static FactoryBillActs of(Data data) {
        return ALL.get(data);
    }

    void register(ApiServer server) {
        server.on("bill_transfer", this::transfer);
        server.on("bill_affirm", this::affirm);
    }

    private Map<String, Object> role(Object roleid) {
        return roleid == null || roleid.toString().isEmpty() ? null : data.roles.get(UUID.fromString(roleid.toString()));
    }

    private static double num(Object v) {
        return v == null || v.toString().isEmpty() ? 0 : Double.parseDouble(v.toString());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** An entry between boss storeid and refid, as BillEntity reads it: both sides' names and avatars. */
    private Map<String, Object> entry(Object billid, Object storeid, Object refid, double amount, int type, Object alias,
                                      Object remark, Object time) {
        Map<String, Object> other = role(refid), boss = role(storeid);
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("billid", billid);
        b.put("refid", refid);
        b.put("storeid", storeid);
        b.put("amount", amount);
        b.put("type", type);
        if (type == PAID) b.put("order_type", TRANSFER);
        b.put("bill_type", other.get("reftype"));
        b.put("name", other.get("truename"));
        b.put("avatar", other.get("avatar"));
        b.put("boss_name", boss.get("truename"));
        b.put("boss_avatar", boss.get("avatar"));
        b.put("alias", alias);
        b.put("remark", remark == null ? "" : remark);
        b.put("crtime", time);
        b.put("uptime", time);
        return b;
    }

    /**
     * The entries of boss storeid and/or refid (null: any) in the sTime..eTime window, oldest first:
     * each received shipment (its amount and other fees) and cutting order (total × price) owed,
     * each confirmed transfer paid.
     */
    private synchronized List<Map<String, Object>> entries(String storeid, String refid, Req req) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> s : ShipmentActs.of(data).received()) {
            all.add(entry(s.get("shipmentid"), s.get("storeid"), s.get("refid"), num(s.get("amount")) + num(s.get("other_fees")), OWED,
                    s.get("alias"), s.get("remark"), s.get("uptime")));
        }
        for (Map<String, Object> t : TailorActs.of(data).all()) {
            all.add(entry(t.get("tailorid"), t.get("storeid"), t.get("refid"), num(t.get("total")) * num(t.get("price")), OWED,
                    t.get("alias"), t.get("remark"), t.get("crtime")));
        }
        for (Map<String, Object> t : transfers) {
            if (Boolean.TRUE.equals(t.get("affirmed"))) {
                all.add(entry(t.get("billid"), t.get("storeid"), t.get("refid"), num(t.get("amount")), PAID, "转账", t.get("remark"), t.get("crtime")));
            }
        }
        String sTime = req.str("sTime"), eTime = req.str("eTime");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : all) {
            String at = b.get("crtime").toString();
            if ((empty(storeid) || storeid.equals(b.get("storeid").toString())) && (empty(refid) || refid.equals(b.get("refid").toString()))
                    && (empty(sTime) || at.compareTo(sTime) >= 0) && (empty(eTime) || at.compareTo(eTime) <= 0)) out.add(b);
        }
        out.sort((a, b) -> a.get("crtime").toString().compareTo(b.get("crtime").toString()));
        return out;
    }

    /**
     * bill_list of types "2,3,4" or one of them: one row per bill of boss roleid and/or refid with
     * entries in the window, latest first; amount is what the boss still owes, count the entries.
     */
    Reply list(Req req) {
        String roleid = req.str("roleid"), refid = req.str("refid");
        List<String> types = Arrays.asList(String.valueOf(req.str("type")).split(","));
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        if (!empty(roleid) || !empty(refid)) {
            for (Map<String, Object> b : entries(roleid, refid, req)) {
                if (!types.contains(String.valueOf(b.get("bill_type")))) continue;
                Map<String, Object> row = rows.remove(b.get("storeid") + " " + b.get("refid"));
                double owed = (row == null ? 0 : num(row.get("amount"))) + ((Integer) b.get("type") == PAID ? -1 : 1) * num(b.get("amount"));
                int count = row == null ? 1 : (Integer) row.get("count") + 1;
                row = entry(b.get("refid"), b.get("storeid"), b.get("refid"), owed, OWED, "", "", b.get("crtime"));
                row.put("count", count);
                rows.put(b.get("storeid") + " " + b.get("refid"), row);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>(rows.values());
        java.util.Collections.reverse(out);
        return SalesActs.page(req, out);
    }

    /** bill_details: the entries of the bill of boss roleid with refid in the window, newest first. */
    Reply details(Req req) {
        if (empty(req.str("roleid")) || empty(req.str("refid"))) return Reply.fail("账单不存在");
        List<Map<String, Object>> out = entries(req.str("roleid"), req.str("refid"), req);
        java.util.Collections.reverse(out);
        return SalesActs.page(req, out);
    }

    /** bill_transfer: the boss storeid (the caller's role, Data.rid) pays refid amount; refid's account gets a type 13 to-do to confirm it. */
    private synchronized Reply transfer(Req req) {
        String storeid = req.str("storeid");
        Map<String, Object> other = role(req.str("refid"));
        if (other == null || empty(storeid) || !storeid.equals(data.rid(req))) return Reply.fail("账单不存在");
        double amount = num(req.param.get("amount"));
        if (amount <= 0) return Reply.fail("请输入转账金额");
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("billid", UUID.randomUUID());
        t.put("refid", other.get("roleid"));
        t.put("storeid", storeid);
        t.put("amount", amount);
        t.put("remark", req.str("remark") == null ? "" : req.str("remark"));
        t.put("affirmed", false);
        t.put("crtime", Data.now());
        t.put("uptime", Data.now());
        transfers.add(t);
        SocialActs.of(data).todo(other.get("accountid"), 13, t.get("billid"), (String) t.get("remark"));
        return Reply.ok(null);
    }

    /** bill_affirm: the receiving side (the caller's role, Data.rid) confirms the transfer billid; from now on it is paid. */
    private synchronized Reply affirm(Req req) {
        for (Map<String, Object> t : transfers) {
            if (t.get("billid").toString().equals(req.str("billid")) && t.get("refid").toString().equals(data.rid(req))) {
                t.put("affirmed", true);
                t.put("uptime", Data.now());
                SocialActs.of(data).done(t.get("billid"));
                return Reply.ok(null);
            }
        }
        return Reply.fail("转账不存在");
    }
}
