// Stands in for the app's API server: the contact and group acts (jobs N1-N10, M1, M4, K1, K2): people search,
// friend requests and friends, groups, the "正在合作" partner group, reminders and to-dos.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.ApiServer.Reply;
import server.ApiServer.Req;

class SocialActs {

    /** The group every account has, whose members are its partners (user_partner). */
    static final String PARTNERS = "正在合作";

    /** relationship state: asked by the owner, not yet confirmed by the friend. */
    static final int ASKED = 0;
    /** relationship state: friends. */
    static final int FRIENDS = 1;

    private static final Pattern ID = Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");

    private final Data data;

    /** relationshipid → {relationshipid, refid (owner account), friendid (friend account), groupid, remark, description, state, crtime, uptime}. */
    private final Map<UUID, Map<String, Object>> relations = new LinkedHashMap<>();
    /** groupid → {groupid, refid (owner account), alias, remark, crtime}. */
    private final Map<UUID, Map<String, Object>> groups = new LinkedHashMap<>();
    /** tipsid → reminder of a document sent to a role (TipsModel): {tipsid, roleid (receiver), targetid, type, isread, avatar, truename, crtime, uptime}. */
    private final Map<UUID, Map<String, Object>> tips = new LinkedHashMap<>();
    /** messageid → to-do of an account (AgencyModel): {messageid, accountid (who must act), tagetid, type, content, crtime, uptime}. */
    private final Map<UUID, Map<String, Object>> todos = new LinkedHashMap<>();

    private static final Map<Data, SocialActs> ALL = new java.util.WeakHashMap<>();

    SocialActs(Data data) {
        this.data = data;
        ALL.put(data, this);
    }

    /** The contacts area of the server holding data (document acts add reminders and to-dos through it). */
    static SocialActs of(Data data) {
        return ALL.get(data);
    }

    /** A reminder for role roleid that sender sent it a document (type 1 purchase, 2 cutting, 3 shipment) targetid. */
    Map<String, Object> tip(Object roleid, int type, Object targetid, Map<String, Object> sender) {
        Map<String, Object> t = new LinkedHashMap<>();
        UUID id = UUID.randomUUID();
        t.put("tipsid", id);
        t.put("roleid", roleid);
        t.put("targetid", targetid);
        t.put("type", type);
        t.put("isread", false);
        t.put("avatar", sender.get("avatar"));
        t.put("truename", name(sender));
        t.put("crtime", Data.now());
        t.put("uptime", Data.now());
        tips.put(id, t);
        return t;
    }

    /** A to-do for account accountid: approve document tagetid (AgencyFgm's types). */
    Map<String, Object> todo(Object accountid, int type, Object tagetid, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        UUID id = UUID.randomUUID();
        m.put("messageid", id);
        m.put("accountid", accountid);
        m.put("tagetid", tagetid);
        m.put("type", type);
        m.put("content", content);
        m.put("crtime", Data.now());
        m.put("uptime", Data.now());
        todos.put(id, m);
        return m;
    }

    void register(ApiServer server) {
        server.on("user_search", this::search);
        server.on("user_isfriend", this::isFriend);
        server.on("user_group", this::ask);
        server.on("user_newFriend", this::asked);
        server.on("user_confirmFriend", this::confirm);
        server.on("delete_friend", this::deleteFriend);
        server.on("user_friendList", this::friendList);
        server.on("group_list", this::groupList);
        server.on("group_list_name", this::groupListName);
        server.on("group_friend", this::groupFriend);
        server.on("group_add", this::groupAdd);
        server.on("group_update", this::groupUpdate);
        server.on("group_delete", this::groupDelete);
        server.on("group_add_friend", this::groupAddFriend);
        server.on("group_delete_friend", this::groupDeleteFriend);
        server.on("user_partner", this::partners);
        server.on("message_count", this::todoCount);
        server.on("message_list", this::todoList);
        server.on("message_delete", this::todoDelete);
        server.on("unread_list", this::unreadTips);
        server.on("tips_list", this::tipsList);
        server.on("tips_read", this::tipsRead);
    }

    /** The account an id names: an account id, or a role id (then that role's account). */
    private Map<String, Object> account(Object id) {
        if (id == null || id.toString().isEmpty()) return null;
        UUID uuid = UUID.fromString(id.toString());
        Map<String, Object> a = data.accounts.get(uuid);
        if (a == null && data.roles.containsKey(uuid)) a = data.accounts.get(data.roles.get(uuid).get("accountid"));
        return a;
    }

    /** The caller: the account named by the param key (the app sends its account or role id there), else the accountid header. */
    private Map<String, Object> me(Req req, String key) {
        Map<String, Object> a = account(req.param.get(key));
        return a != null ? a : account(req.headers.getFirst("accountid"));
    }

    private static UUID id(Map<String, Object> row, String key) {
        Object v = row.get(key);
        return v == null ? null : UUID.fromString(v.toString());
    }

    private static String name(Map<String, Object> user) {
        Object n = user.get("truename");
        if (n == null || n.toString().isEmpty()) n = user.get("nickname");
        return n == null || n.toString().isEmpty() ? (String) user.get("account") : n.toString();
    }

    /** user_search: accounts with a role that allows search, by phone, name or id (key) and the filters sent. */
    private Reply search(Req req) {
        String key = req.str("key") == null ? "" : req.str("key").trim();
        Map<String, Object> me = account(req.headers.getFirst("accountid"));
        List<String> reftypes = list(req.str("reftype"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : data.accounts.values()) {
            if (a == me || a.get("roleid") == null) continue;
            Map<String, Object> u = data.user(a);
            if (!Boolean.TRUE.equals(u.get("allow_search"))) continue;
            if (!reftypes.isEmpty() && !reftypes.contains(String.valueOf(u.get("reftype")))) continue;
            if (!same(req.param.get("specialty_code"), u.get("specialty_code")) || !same(req.param.get("scale_code"), u.get("scale_code"))
                    || !same(req.param.get("areas"), u.get("area_code"))) continue;
            if (key.isEmpty() || u.get("account").toString().contains(key) || name(u).contains(key)
                    || key.equals(String.valueOf(u.get("roleid"))) || key.equals(String.valueOf(u.get("accountid")))) {
                u.remove("pwd"); // others' secrets stay on the server
                u.remove("token");
                found.add(u);
            }
        }
        return page(found, req);
    }

    /** A filter value not sent (null or "") lets every value through. */
    private static boolean same(Object filter, Object value) {
        return filter == null || filter.toString().isEmpty() || filter.toString().equals(String.valueOf(value));
    }

    /** "2,4" → [2, 4]; null or "" → []. */
    private static List<String> list(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) {
            for (String s : csv.split(",")) {
                if (!s.trim().isEmpty()) out.add(s.trim());
            }
        }
        return out;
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

    /** The relationship owner → friend, or null. */
    private Map<String, Object> relation(Object owner, Object friend) {
        for (Map<String, Object> r : relations.values()) {
            if (r.get("refid").equals(owner) && r.get("friendid").equals(friend)) return r;
        }
        return null;
    }

    /** A relationship as its owner sees it (RelationShipEntity): role_* is the owner, friend_* the friend, alias the group's. */
    private Map<String, Object> view(Map<String, Object> r) {
        Map<String, Object> owner = data.user(data.accounts.get(id(r, "refid")));
        Map<String, Object> friend = data.user(data.accounts.get(id(r, "friendid")));
        Map<String, Object> v = new LinkedHashMap<>(r);
        v.put("roleid", owner.get("roleid"));
        v.put("role_name", name(owner));
        v.put("role_avatar", owner.get("avatar"));
        v.put("role_easemob", owner.get("easemob_account"));
        v.put("reftype", owner.get("reftype"));
        v.put("friend_roleid", friend.get("roleid"));
        v.put("friend_name", name(friend));
        v.put("name", r.get("remark") == null || r.get("remark").toString().isEmpty() ? name(friend) : r.get("remark"));
        v.put("friend_type", friend.get("reftype"));
        v.put("friend_avatar", friend.get("avatar"));
        v.put("friend_easemob", friend.get("easemob_account"));
        v.put("signature", friend.get("signature"));
        v.put("allow_search", friend.get("allow_search"));
        Map<String, Object> g = r.get("groupid") == null ? null : groups.get(id(r, "groupid"));
        if (g != null) v.put("alias", g.get("alias"));
        return v;
    }

    /** user_isfriend: the relationship when friendid is a friend of the caller, else state 0. */
    private Reply isFriend(Req req) {
        Map<String, Object> me = me(req, "roleid");
        Map<String, Object> friend = account(req.param.get("friendid"));
        Map<String, Object> r = me == null || friend == null ? null : relation(me.get("accountid"), friend.get("accountid"));
        if (r == null || !Integer.valueOf(FRIENDS).equals(r.get("state"))) return new Reply(0, null, "不是好友", false);
        return Reply.ok(view(r));
    }

    /** user_group: the caller (refid) asks friendid to be friends, with the remark and group it will keep for them. */
    private Reply ask(Req req) {
        Map<String, Object> me = me(req, "refid");
        Map<String, Object> friend = account(req.param.get("friendid"));
        if (me == null || friend == null) return Reply.fail("用户不存在");
        if (me == friend) return Reply.fail("不能添加自己为好友");
        Map<String, Object> r = relation(me.get("accountid"), friend.get("accountid"));
        if (r != null && Integer.valueOf(FRIENDS).equals(r.get("state"))) return Reply.fail("对方已经是你的好友");
        if (r == null) {
            r = new LinkedHashMap<>();
            UUID id = UUID.randomUUID();
            r.put("relationshipid", id);
            r.put("refid", me.get("accountid"));
            r.put("friendid", friend.get("accountid"));
            r.put("crtime", Data.now());
            relations.put(id, r);
        }
        r.put("groupid", ownGroup(me, req.param.get("groupid")));
        r.put("remark", req.str("remark"));
        r.put("description", req.str("description"));
        r.put("state", ASKED);
        r.put("uptime", Data.now());
        return Reply.ok(view(r));
    }

    /** The group id when it is one of the owner's groups, else null. */
    private Object ownGroup(Map<String, Object> owner, Object groupid) {
        Map<String, Object> g = groupid == null || groupid.toString().isEmpty() ? null : groups.get(UUID.fromString(groupid.toString()));
        return g != null && g.get("refid").equals(owner.get("accountid")) ? g.get("groupid") : null;
    }

    /** user_newFriend: the requests others sent the caller and it has not confirmed, newest first. */
    private Reply asked(Req req) {
        Map<String, Object> me = me(req, "roleid");
        if (me == null) return Reply.fail("用户不存在");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : relations.values()) {
            if (r.get("friendid").equals(me.get("accountid")) && Integer.valueOf(ASKED).equals(r.get("state"))) out.add(0, view(r));
        }
        return Reply.ok(out);
    }

    /** user_confirmFriend: the asked account (the caller) accepts; both now hold the other as a friend. */
    private Reply confirm(Req req) {
        Map<String, Object> r = relations.get(req.uuid("relationshipid"));
        if (r == null || !Integer.valueOf(ASKED).equals(r.get("state"))) return Reply.fail("好友申请不存在");
        Map<String, Object> me = account(req.headers.getFirst("accountid"));
        if (me == null || !me.get("accountid").equals(r.get("friendid"))) return Reply.fail("无权操作");
        r.put("state", FRIENDS);
        r.put("uptime", Data.now());
        Map<String, Object> back = relation(r.get("friendid"), r.get("refid"));
        if (back == null) {
            back = new LinkedHashMap<>();
            UUID id = UUID.randomUUID();
            back.put("relationshipid", id);
            back.put("refid", r.get("friendid"));
            back.put("friendid", r.get("refid"));
            back.put("crtime", Data.now());
            relations.put(id, back);
        }
        back.put("remark", req.str("remark"));
        back.put("state", FRIENDS);
        back.put("uptime", Data.now());
        return Reply.ok(view(back));
    }

    /** delete_friend: the caller and friendid are no longer friends, on either side. */
    private Reply deleteFriend(Req req) {
        Map<String, Object> me = me(req, "roleid");
        Map<String, Object> friend = account(req.param.get("friendid"));
        if (me == null || friend == null) return Reply.fail("用户不存在");
        Map<String, Object> r = relation(me.get("accountid"), friend.get("accountid"));
        if (r == null || !Integer.valueOf(FRIENDS).equals(r.get("state"))) return Reply.fail("对方不是你的好友");
        relations.remove(id(r, "relationshipid"));
        Map<String, Object> back = relation(friend.get("accountid"), me.get("accountid"));
        if (back != null) relations.remove(id(back, "relationshipid"));
        return Reply.ok(null);
    }

    /** The caller's friends, optionally of one group, of the friend types in type ("1" or "2,4") and matching key. */
    private List<Map<String, Object>> friends(Object owner, Object groupid, String type, String key) {
        List<String> types = list(type);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : relations.values()) {
            if (!r.get("refid").equals(owner) || !Integer.valueOf(FRIENDS).equals(r.get("state"))) continue;
            if (groupid != null && !groupid.toString().equals(String.valueOf(r.get("groupid")))) continue;
            Map<String, Object> v = view(r);
            if (!types.isEmpty() && !types.contains(String.valueOf(v.get("friend_type")))) continue;
            if (key != null && !key.isEmpty() && !v.get("friend_name").toString().contains(key)
                    && !String.valueOf(r.get("remark")).contains(key)) continue;
            out.add(v);
        }
        return out;
    }

    /** user_friendList (RelationShipEntity list). */
    private Reply friendList(Req req) {
        Map<String, Object> me = me(req, "roleid");
        if (me == null) return Reply.fail("用户不存在");
        return Reply.ok(friends(me.get("accountid"), req.param.get("groupid"), req.str("type"), req.str("key")));
    }

    /** The owner's groups, the partner group first (made on first use). */
    private List<Map<String, Object>> groupsOf(Map<String, Object> owner) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : groups.values()) {
            if (g.get("refid").equals(owner.get("accountid"))) out.add(g);
        }
        if (out.stream().noneMatch(g -> PARTNERS.equals(g.get("alias")))) {
            out.add(0, newGroup(owner, PARTNERS, ""));
        }
        return out;
    }

    private Map<String, Object> newGroup(Map<String, Object> owner, String alias, String remark) {
        Map<String, Object> g = new LinkedHashMap<>();
        UUID id = UUID.randomUUID();
        g.put("groupid", id);
        g.put("refid", owner.get("accountid"));
        g.put("alias", alias);
        g.put("remark", remark);
        g.put("crtime", Data.now());
        groups.put(id, g);
        return g;
    }

    /** group_list (RelationListEntity): each group with its members in list. */
    private Reply groupList(Req req) {
        Map<String, Object> me = me(req, "roleid");
        if (me == null) return Reply.fail("用户不存在");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : groupsOf(me)) {
            Map<String, Object> v = new LinkedHashMap<>(g);
            v.put("list", friends(me.get("accountid"), g.get("groupid"), null, null));
            out.add(v);
        }
        return Reply.ok(out);
    }

    /** group_list_name (RelationShipEntity): each group with its members (name = remark or name) in names. */
    private Reply groupListName(Req req) {
        Map<String, Object> me = me(req, "roleid");
        if (me == null) return Reply.fail("用户不存在");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : groupsOf(me)) {
            Map<String, Object> v = new LinkedHashMap<>(g);
            v.put("names", friends(me.get("accountid"), g.get("groupid"), null, null));
            out.add(v);
        }
        return Reply.ok(out);
    }

    private Map<String, Object> group(Req req) {
        UUID id = req.uuid("groupid");
        return id == null ? null : groups.get(id);
    }

    /** group_add: a new group of the caller (refid); its id comes back. */
    private Reply groupAdd(Req req) {
        Map<String, Object> me = me(req, "refid");
        if (me == null) return Reply.fail("用户不存在");
        String alias = req.str("alias") == null ? "" : req.str("alias").trim();
        if (alias.isEmpty()) return Reply.fail("请输入分组名");
        for (Map<String, Object> g : groupsOf(me)) {
            if (alias.equals(g.get("alias"))) return Reply.fail("分组名已存在");
        }
        return Reply.ok(newGroup(me, alias, req.str("remark")));
    }

    /** group_update: renames the group; remark when sent. */
    private Reply groupUpdate(Req req) {
        Map<String, Object> g = group(req);
        if (g == null) return Reply.fail("分组不存在");
        String alias = req.str("alias") == null ? "" : req.str("alias").trim();
        if (alias.isEmpty()) return Reply.fail("请输入分组名");
        g.put("alias", alias);
        if (req.str("remark") != null && !req.str("remark").isEmpty()) g.put("remark", req.str("remark"));
        return Reply.ok(null);
    }

    /** group_delete: the group goes; its members stay friends, in no group. */
    private Reply groupDelete(Req req) {
        Map<String, Object> g = group(req);
        if (g == null) return Reply.fail("分组不存在");
        groups.remove(id(g, "groupid"));
        for (Map<String, Object> r : relations.values()) {
            if (g.get("groupid").toString().equals(String.valueOf(r.get("groupid")))) r.put("groupid", null);
        }
        return Reply.ok(null);
    }

    /** The owner's relationships among the ids in text ("'a','b'"). */
    private List<Map<String, Object>> relationsIn(String text, Object owner) {
        List<Map<String, Object>> out = new ArrayList<>();
        Matcher m = ID.matcher(text == null ? "" : text);
        while (m.find()) {
            Map<String, Object> r = relations.get(UUID.fromString(m.group()));
            if (r != null && (owner == null || r.get("refid").equals(owner))) out.add(r);
        }
        return out;
    }

    /** group_add_friend: the relationships (the group owner's) move into the group. */
    private Reply groupAddFriend(Req req) {
        Map<String, Object> g = group(req);
        if (g == null) return Reply.fail("分组不存在");
        for (Map<String, Object> r : relationsIn(req.str("relationshipids"), g.get("refid"))) {
            r.put("groupid", g.get("groupid"));
        }
        return Reply.ok(null);
    }

    /** group_delete_friend: the relationships leave their group. */
    private Reply groupDeleteFriend(Req req) {
        List<Map<String, Object>> rs = relationsIn(req.str("relationshipids"), null);
        if (rs.isEmpty()) return Reply.fail("好友不存在");
        for (Map<String, Object> r : rs) r.put("groupid", null);
        return Reply.ok(null);
    }

    /** group_friend: one relationship gets a group and/or a remark (what is sent). */
    private Reply groupFriend(Req req) {
        Map<String, Object> r = relations.get(req.uuid("relationshipid"));
        if (r == null) return Reply.fail("好友不存在");
        if (req.param.get("groupid") != null) {
            Object g = ownGroup(data.accounts.get(id(r, "refid")), req.param.get("groupid"));
            if (g == null) return Reply.fail("分组不存在");
            r.put("groupid", g);
        }
        if (req.str("remark") != null) r.put("remark", req.str("remark"));
        r.put("uptime", Data.now());
        return Reply.ok(view(r));
    }

    /** user_partner: the members of roleid's partner group, of the friend types in type. */
    private Reply partners(Req req) {
        Map<String, Object> owner = me(req, "roleid");
        if (owner == null) return Reply.fail("用户不存在");
        Object groupid = groupsOf(owner).stream().filter(g -> PARTNERS.equals(g.get("alias"))).findFirst().get().get("groupid");
        return Reply.ok(friends(owner.get("accountid"), groupid, req.str("type"), null));
    }

    /** The account's to-dos, newest first. */
    private List<Map<String, Object>> todosOf(Object accountid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : todos.values()) {
            if (String.valueOf(m.get("accountid")).equals(accountid)) out.add(0, m);
        }
        return out;
    }

    /** message_count: {count} of the account's to-dos. */
    private Reply todoCount(Req req) {
        return Reply.ok(Map.of("count", todosOf(req.str("accountid")).size()));
    }

    /** message_list: the account's to-dos, newest first; a page of them when p and ps are sent. */
    private Reply todoList(Req req) {
        return page(todosOf(req.str("accountid")), req);
    }

    /** message_delete: the caller rejects one of its to-dos; it goes and its document stays unapproved. */
    private Reply todoDelete(Req req) {
        Map<String, Object> m = req.uuid("messageid") == null ? null : todos.get(req.uuid("messageid"));
        if (m == null || !String.valueOf(m.get("accountid")).equals(req.headers.getFirst("accountid"))) return Reply.fail("待办不存在");
        todos.remove(m.get("messageid"));
        return Reply.ok(null);
    }

    /** The to-dos of document tagetid are done: it was approved, confirmed or deleted. */
    void done(Object tagetid) {
        todos.values().removeIf(m -> String.valueOf(m.get("tagetid")).equals(String.valueOf(tagetid)));
    }

    /** The role's reminders, newest first. */
    private List<Map<String, Object>> tipsOf(Object roleid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : tips.values()) {
            if (String.valueOf(t.get("roleid")).equals(roleid)) out.add(0, t);
        }
        return out;
    }

    /** unread_list: {count} of the role's unread reminders. */
    private Reply unreadTips(Req req) {
        long n = tipsOf(req.str("roleid")).stream().filter(t -> Boolean.FALSE.equals(t.get("isread"))).count();
        return Reply.ok(Map.of("count", n));
    }

    /** tips_list: the role's reminders, newest first, a page of them. */
    private Reply tipsList(Req req) {
        return page(tipsOf(req.str("roleid")), req);
    }

    /** tips_read: the reminder is read. */
    private Reply tipsRead(Req req) {
        Map<String, Object> t = tips.get(req.uuid("tipsid"));
        if (t == null) return Reply.fail("提醒不存在");
        t.put("isread", true);
        t.put("uptime", Data.now());
        return Reply.ok(null);
    }
}
