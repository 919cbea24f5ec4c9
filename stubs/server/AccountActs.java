// Stands in for the app's API server: the start and account acts (jobs A3-A7): text codes,
// register, reset, login (phone + md5 password, or a bound WeChat/QQ id), bind, role, profile.
package server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import server.ApiServer.Reply;
import server.ApiServer.Req;

class AccountActs {

    /** How long a text code can be used. */
    static final long CODE_LIFE = 10 * 60 * 1000L;

    /** user_login state when a WeChat/QQ id is bound to no account (LoginFgm opens ShareDialog). */
    static final int NOT_BOUND = 210;

    /** The profile keys user_update may change on the current role. */
    private static final String[] PROFILE = {"birthday", "specialty_code", "truename", "address", "gender",
            "signature", "area_code", "scale_code", "avatar", "nickname", "store_number", "market_code",
            "floor_code", "district_code"};

    private final Data data;

    AccountActs(Data data) {
        this.data = data;
    }

    void register(ApiServer server) {
        server.on("send_register_code", this::sendRegisterCode);
        server.on("send_reset_code", this::sendResetCode);
        server.on("auth_code", this::authCode);
        server.on("user_register", this::register);
        server.on("user_reset", this::reset);
        server.on("user_login", this::login);
        server.on("user_bound", this::bound);
        server.on("role_register", this::roleRegister);
        server.on("user_update", this::update);
    }

    private Reply sendRegisterCode(Req req) {
        String phone = req.str("account");
        if (data.accountByPhone(phone) != null) return Reply.fail("该手机号已注册");
        return sendCode(phone);
    }

    private Reply sendResetCode(Req req) {
        String phone = req.str("account");
        if (data.accountByPhone(phone) == null) return Reply.fail("该手机号未注册");
        return sendCode(phone);
    }

    /** There is no SMS: the code is kept for the phone and shown to the user in msg. */
    private Reply sendCode(String phone) {
        if (phone == null || !phone.matches("^1[3-9]\\d{9}$")) return Reply.fail("请输入正确的手机号");
        String code = String.format("%06d", data.random.nextInt(1000000));
        data.codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        return new Reply(1, null, "验证码：" + code, true);
    }

    private boolean codeMatches(String phone, String vcode) {
        String[] sent = data.codes.get(phone);
        return sent != null && sent[0].equals(vcode)
                && System.currentTimeMillis() - Long.parseLong(sent[1]) < CODE_LIFE;
    }

    /** Checks the code only; user_register / user_reset check it again and use it up. */
    private Reply authCode(Req req) {
        return codeMatches(req.str("account"), req.str("vcode")) ? Reply.ok(null) : Reply.fail("验证码错误");
    }

    private Reply register(Req req) {
        String phone = req.str("account");
        if (!codeMatches(phone, req.str("vcode"))) return Reply.fail("验证码错误");
        if (data.accountByPhone(phone) != null) return Reply.fail("该手机号已注册");
        data.codes.remove(phone);
        UUID accountid = UUID.randomUUID();
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("accountid", accountid);
        a.put("account", phone);
        a.put("pwd", req.str("pwd"));
        a.put("token", UUID.randomUUID());
        a.put("easemob_account", accountid.toString().replace("-", ""));
        a.put("account_reftype", 0);
        a.put("state", 0);
        a.put("crtime", Data.now());
        data.accounts.put(accountid, a);
        return Reply.ok(data.user(a));
    }

    private Reply reset(Req req) {
        String phone = req.str("account");
        if (!codeMatches(phone, req.str("vcode"))) return Reply.fail("验证码错误");
        Map<String, Object> a = data.accountByPhone(phone);
        if (a == null) return Reply.fail("该手机号未注册");
        data.codes.remove(phone);
        a.put("pwd", req.str("pwd"));
        a.put("token", UUID.randomUUID());
        return Reply.ok(null);
    }

    /** By phone + md5 password, or by the WeChat/QQ id put in access_token_wx / access_token_qq. */
    private Reply login(Req req) {
        Map<String, Object> a = null;
        for (String plat : new String[]{"access_token_wx", "access_token_qq"}) {
            String platid = req.str(plat);
            if (platid == null) continue;
            for (Map<String, Object> each : data.accounts.values()) {
                if (platid.equals(each.get(plat))) a = each;
            }
            if (a == null) return new Reply(NOT_BOUND, null, "该账号未绑定手机号", false);
        }
        if (a == null) {
            a = data.accountByPhone(req.str("account"));
            if (a == null) return Reply.fail("该手机号未注册");
            if (!a.get("pwd").equals(req.str("pwd"))) return Reply.fail("密码错误");
        }
        a.put("token", UUID.randomUUID());
        return Reply.ok(data.user(a));
    }

    /** Binds a WeChat ("wx") or QQ ("qq") id to the account, taking it from any account that held it. */
    private Reply bound(Req req) {
        Map<String, Object> a = data.accounts.get(req.uuid("accountid"));
        if (a == null) return Reply.fail("账号不存在");
        String key = "wx".equals(req.str("type")) ? "access_token_wx" : "qq".equals(req.str("type")) ? "access_token_qq" : null;
        if (key == null) return Reply.fail("绑定类型错误");
        for (Map<String, Object> each : data.accounts.values()) {
            if (req.str("platid").equals(each.get(key))) each.remove(key);
        }
        a.put(key, req.str("platid"));
        return new Reply(1, null, "绑定成功", true);
    }

    /** A new role (reftype 1 boss … 5 buyer) for the account refid; it becomes the current role. */
    private Reply roleRegister(Req req) {
        Map<String, Object> a = data.accounts.get(req.uuid("refid"));
        if (a == null) return Reply.fail("账号不存在");
        Integer reftype = req.integer("reftype");
        if (reftype == null || reftype < 1 || reftype > 5) return Reply.fail("请选择角色");
        for (Map<String, Object> r : data.roles.values()) {
            if (r.get("accountid").equals(a.get("accountid")) && reftype.equals(r.get("reftype"))) return Reply.fail("已有该角色");
        }
        UUID roleid = UUID.randomUUID();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("roleid", roleid);
        r.put("accountid", a.get("accountid"));
        r.put("refid", a.get("accountid"));
        r.put("reftype", reftype);
        for (String key : new String[]{"truename", "address", "gender", "signature", "area_code", "avatar"}) {
            if (req.param.get(key) != null) r.put(key, req.param.get(key));
        }
        r.put("allow_search", false); // a new role is not found in search until its user allows it
        r.put("crtime", Data.now());
        r.put("uptime", Data.now());
        data.roles.put(roleid, r);
        a.put("roleid", roleid);
        return Reply.ok(data.user(a));
    }

    /** Changes the sent profile keys of the account's role roleid. */
    private Reply update(Req req) {
        Map<String, Object> a = data.accounts.get(req.uuid("accountid"));
        Map<String, Object> r = data.roles.get(req.uuid("roleid"));
        if (a == null || r == null || !r.get("accountid").equals(a.get("accountid"))) return Reply.fail("角色不存在");
        for (String key : PROFILE) {
            if (req.param.containsKey(key)) r.put(key, req.param.get(key));
        }
        r.put("uptime", Data.now());
        return Reply.ok(data.user(a));
    }
}
