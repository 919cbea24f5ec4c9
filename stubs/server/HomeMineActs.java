// Stands in for the app's API server: the home, work-bench and mine acts (jobs B1-B3, O1-O9):
// today's sales figures, allow search, child accounts, role list and switch, feedback.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.ApiServer.Reply;
import server.ApiServer.Req;

public class HomeMineActs {

    /** The permission codes a child account may hold: sell 100, factory 200, buyer 300. */
    private static final List<String> AUTHS = List.of("100", "200", "300");

    /** The acts of each server, so tests can read what it holds. */
    private static final Map<ApiServer, HomeMineActs> BY_SERVER = new java.util.WeakHashMap<>();

    private final Data data;
    /** Feedback sent with system_suggestion: {accountid, content, crtime}. */
    private final List<Map<String, Object>> suggestions = new ArrayList<>();

    HomeMineActs(Data data) {
        this.data = data;
    }

    void register(ApiServer server) {
        synchronized (BY_SERVER) {
            BY_SERVER.put(server, this);
        }
        server.on("user_allow_search", this::allowSearch);
        server.on("son_list", this::sonList);
        server.on("user_register_son", this::registerSon);
        server.on("user_update_son", this::updateSon);
        server.on("user_roleList", this::roleList);
        server.on("user_switch", this::switchRole);
        server.on("system_suggestion", this::suggestion);
        server.on("statistics_work_sell", this::workSell);
    }

    public static HomeMineActs of(ApiServer server) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(server);
        }
    }

    /** The feedback the account has sent, oldest first (for tests; the app has no act that reads it). */
    public synchronized List<String> suggestions(UUID accountid) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> s : suggestions) {
            if (s.get("accountid").equals(accountid)) out.add((String) s.get("content"));
        }
        return out;
    }

    private Reply allowSearch(Req req) {
        Map<String, Object> r = data.roles.get(req.uuid("roleid"));
        if (r == null) return Reply.fail("角色不存在");
        r.put("allow_search", Boolean.parseBoolean(req.str("allow_search")));
        r.put("uptime", Data.now());
        return Reply.ok(null);
    }

    /** The child accounts of the main account accountid, each as the user it logs in as. */
    private Reply sonList(Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : data.accounts.values()) {
            if (a.get("refid") != null && a.get("refid").equals(req.uuid("accountid"))) list.add(data.user(a));
        }
        return Reply.ok(list);
    }

    /** A child account of the boss refid: it logs in with its own name and password into the boss's current role. */
    private Reply registerSon(Req req) {
        Map<String, Object> boss = data.accounts.get(req.uuid("refid"));
        if (boss == null || boss.get("roleid") == null) return Reply.fail("账号不存在");
        Map<String, Object> role = data.roles.get(UUID.fromString(boss.get("roleid").toString()));
        if (!Integer.valueOf(0).equals(boss.get("account_reftype")) || !Integer.valueOf(1).equals(role.get("reftype"))) {
            return Reply.fail("只有老板可以添加子账号");
        }
        String account = req.str("account");
        if (account == null || account.isEmpty()) return Reply.fail("请输入账号");
        if (data.accountByPhone(account) != null) return Reply.fail("该账号已存在");
        Reply refused = checkSon(req);
        if (refused != null) return refused;
        UUID accountid = UUID.randomUUID();
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("accountid", accountid);
        a.put("account", account);
        a.put("pwd", req.str("pwd"));
        a.put("token", UUID.randomUUID());
        a.put("easemob_account", accountid.toString().replace("-", ""));
        a.put("account_reftype", 1);
        a.put("refid", boss.get("accountid"));
        a.put("auth", req.str("auth"));
        a.put("roleid", boss.get("roleid"));
        a.put("state", 0);
        a.put("crtime", Data.now());
        data.accounts.put(accountid, a);
        return Reply.ok(new ArrayList<>());
    }

    /** Sets a child account's permissions, and its password when one is sent. */
    private Reply updateSon(Req req) {
        Map<String, Object> a = data.accounts.get(req.uuid("accountid"));
        if (a == null || a.get("refid") == null) return Reply.fail("子账号不存在");
        Reply refused = checkSon(req);
        if (refused != null) return refused;
        if (req.str("pwd") != null) {
            a.put("pwd", req.str("pwd"));
            a.put("token", UUID.randomUUID());
        }
        a.put("auth", req.str("auth"));
        return Reply.ok(new ArrayList<>());
    }

    /** A child needs at least one known permission, joined by "|". */
    private static Reply checkSon(Req req) {
        String auth = req.str("auth");
        if (auth == null || auth.isEmpty()) return Reply.fail("请选择权限");
        for (String code : auth.split("[|]")) {
            if (!AUTHS.contains(code)) return Reply.fail("权限错误");
        }
        return null;
    }

    /** Every role of the account, each as the user it would be with that role current. */
    private Reply roleList(Req req) {
        Map<String, Object> a = data.accounts.get(req.uuid("accountid"));
        if (a == null) return Reply.fail("账号不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : data.roles.values()) {
            if (r.get("accountid").equals(a.get("accountid"))) {
                Map<String, Object> u = new LinkedHashMap<>(a);
                u.putAll(r);
                list.add(u);
            }
        }
        return Reply.ok(list);
    }

    /** Makes roleid, one of the account's own roles, its current role. */
    private Reply switchRole(Req req) {
        Map<String, Object> a = data.accounts.get(req.uuid("accountid"));
        Map<String, Object> r = data.roles.get(req.uuid("roleid"));
        if (a == null || r == null || !r.get("accountid").equals(a.get("accountid"))) return Reply.fail("角色不存在");
        a.put("roleid", r.get("roleid"));
        return Reply.ok(data.user(a));
    }

    /** Today's sales bills of the role: sell_count bills, sell_amount, count pieces (returns not counted). */
    private Reply workSell(Req req) {
        UUID roleid = req.uuid("roleid");
        if (data.roles.get(roleid) == null) return Reply.fail("角色不存在");
        String today = Data.now().substring(0, 10);
        int bills = 0, pieces = 0;
        double amount = 0;
        SalesActs sales = SalesActs.of(data);
        synchronized (sales) {
            for (Map<String, Object> o : sales.orders.values()) {
                if (roleid.equals(o.get("refid")) && Integer.valueOf(SalesActs.SALE).equals(o.get("type"))
                        && o.get("crtime").toString().startsWith(today)) {
                    bills++;
                    pieces += (Integer) o.get("count");
                    amount += ((Number) o.get("amount")).doubleValue();
                }
            }
        }
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("sell_count", bills);
        s.put("sell_amount", amount);
        s.put("count", pieces);
        return Reply.ok(s);
    }

    private synchronized Reply suggestion(Req req) {
        if (data.accounts.get(req.uuid("accountid")) == null) return Reply.fail("账号不存在");
        String content = req.str("content");
        if (content == null || content.trim().isEmpty()) return Reply.fail("请输入反馈内容");
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("accountid", req.uuid("accountid"));
        s.put("content", content);
        s.put("crtime", Data.now());
        suggestions.add(s);
        return Reply.ok(null);
    }
}
