// Stands in for the app's API server: everything it keeps, in memory, for all areas' acts.
package server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Rows are maps whose keys are the entities' public field names (UserModel, OptionModel,
 * ProvinceModel), so a row is written to the app as it stands.
 */
public class Data {

    /** The format the app reads dates in (Constant.DEFAULT_DATE_FORMAT, DateUtil.DEFUALT_DATE_FORMAT). */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    final SecureRandom random = new SecureRandom();

    /** accountid → account row: accountid, account (phone), pwd (md5 as sent), token, roleid (current), ... */
    final Map<UUID, Map<String, Object>> accounts = new LinkedHashMap<>();
    /** roleid → role row: roleid, accountid, reftype, account_reftype, truename, avatar, ... */
    final Map<UUID, Map<String, Object>> roles = new LinkedHashMap<>();
    /** phone → {code, time sent in ms} of the last text code sent to it. */
    final Map<String, String[]> codes = new LinkedHashMap<>();
    /** The option dictionary: {code, value, parentcode}. */
    final List<Map<String, Object>> options = new ArrayList<>();
    /** The system option tree of type 1 (markets › floors › districts): {code, parentcode, level, value, childList}. */
    final List<Map<String, Object>> systemOptions = new ArrayList<>();
    /** securityToken → {accessKeyId, accessKeySecret, expiry in ms} of the STS tokens handed out. */
    final Map<String, String[]> ossTokens = new LinkedHashMap<>();
    /** When the configuration (options) last changed: ConfigEntity.c90000. */
    String configTime;

    Data() {
        option(10000, "工厂规模", null);
        for (String v : new String[]{"10人以下", "10-30人", "30-50人", "50-100人", "100人以上"}) option(10000, v);
        option(20000, "擅长类型", null);
        for (String v : new String[]{"女装", "男装", "童装", "T恤", "衬衫", "连衣裙", "裤装", "针织", "牛仔"}) option(20000, v);
        option(31000, "颜色", null);
        for (String v : new String[]{"黑色", "白色", "灰色", "红色", "粉色", "黄色", "绿色", "蓝色", "紫色", "卡其色"}) option(31000, v);
        option(33000, "尺码", null);
        for (String v : new String[]{"均码", "XS", "S", "M", "L", "XL", "XXL", "XXXL"}) option(33000, v);

        Map<String, Object> markets = area(2000000, 0, 1, "市场");
        String[] names = {"一号市场", "二号市场"};
        for (int m = 0; m < names.length; m++) {
            Map<String, Object> market = child(markets, 2000000 + (m + 1) * 10000, names[m]);
            for (int f = 1; f <= 3; f++) {
                Map<String, Object> floor = child(market, 2000000 + (m + 1) * 10000 + f * 100, f + "楼");
                for (int d = 0; d < 3; d++) {
                    child(floor, 2000000 + (m + 1) * 10000 + f * 100 + d + 1, (char) ('A' + d) + "区");
                }
            }
        }
        systemOptions.add(markets);
        configTime = now();
    }

    /** Adds value under parentcode with the next free code after the parent's. */
    int option(int parentcode, String value) {
        int code = parentcode;
        for (Map<String, Object> o : options) {
            if (Integer.valueOf(parentcode).equals(o.get("parentcode"))) code = Math.max(code, (Integer) o.get("code"));
        }
        option(code + 1, value, parentcode);
        return code + 1;
    }

    private void option(int code, String value, Integer parentcode) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("code", code);
        o.put("value", value);
        if (parentcode != null) o.put("parentcode", parentcode);
        options.add(o);
        configTime = now();
    }

    private static Map<String, Object> area(int code, int parentcode, int level, String value) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("code", String.valueOf(code));
        a.put("parentcode", parentcode);
        a.put("level", level);
        a.put("value", value);
        a.put("childList", new ArrayList<Map<String, Object>>());
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> child(Map<String, Object> parent, int code, String value) {
        Map<String, Object> c = area(code, Integer.parseInt((String) parent.get("code")), (Integer) parent.get("level") + 1, value);
        ((List<Map<String, Object>>) parent.get("childList")).add(c);
        return c;
    }

    static String now() {
        return format(new Date());
    }

    static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    Map<String, Object> accountByPhone(String phone) {
        for (Map<String, Object> a : accounts.values()) {
            if (a.get("account").equals(phone)) return a;
        }
        return null;
    }

    /** The caller's current role id: header rid, else the current role of the account in header accountid. */
    String rid(ApiServer.Req req) {
        String rid = req.headers.getFirst("rid");
        if (rid != null && !rid.isEmpty()) return rid;
        String accountid = req.headers.getFirst("accountid");
        Map<String, Object> a = accountid == null || accountid.isEmpty() ? null : accounts.get(UUID.fromString(accountid));
        return a == null ? null : String.valueOf(a.get("roleid"));
    }

    /** The user the app keeps as UserEntity: the account with its current role's fields. */
    Map<String, Object> user(Map<String, Object> account) {
        Map<String, Object> u = new LinkedHashMap<>(account);
        Object roleid = account.get("roleid");
        if (roleid != null) {
            u.putAll(roles.get(UUID.fromString(roleid.toString())));
            u.putAll(account);
        }
        return u;
    }

    /** A random string of n letters and digits. */
    String randomText(int n) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }
}
