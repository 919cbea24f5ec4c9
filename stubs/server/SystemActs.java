// Stands in for the app's API server: the system acts the start job and DataConfig load
// (system_config, system_ossToken, option, system_option).
package server;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.ApiServer.Reply;
import server.ApiServer.Req;

class SystemActs {

    /** How long an STS token lasts. */
    static final long TOKEN_LIFE = 60 * 60 * 1000L;

    private final Data data;

    SystemActs(Data data) {
        this.data = data;
    }

    void register(ApiServer server) {
        server.on("system_config", this::config);
        server.on("system_ossToken", this::ossToken);
        server.on("option", this::option);
        server.on("system_option", this::systemOption);
    }

    /** ConfigEntity: c90000 is the time the configuration last changed (sent back as header configTime). */
    private Reply config(Req req) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("c90000", data.configTime);
        return Reply.ok(config);
    }

    /** OssTokenEntity: a fresh STS-like key pair and token, good for an hour; OssStore accepts PUTs signed with it. */
    private Reply ossToken(Req req) {
        long expiry = System.currentTimeMillis() + TOKEN_LIFE;
        String keyId = "STS." + data.randomText(20);
        String secret = data.randomText(30);
        String token = data.randomText(64);
        data.ossTokens.put(token, new String[]{keyId, secret, String.valueOf(expiry)});
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("accessKeyId", keyId);
        t.put("accessKeySecret", secret);
        t.put("securityToken", token);
        t.put("expiration", Data.format(new Date(expiry)));
        return Reply.ok(t);
    }

    /** OptionEntity list; type 0 = the whole dictionary, otherwise the options under that parent code. */
    private Reply option(Req req) {
        Integer type = req.integer("type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : data.options) {
            if (type == null || type == 0 || type.equals(o.get("parentcode"))) list.add(o);
        }
        return Reply.ok(list);
    }

    /** ProvinceEntity tree of type 1 (Config.loadMarket reads the node with code "2000000"). */
    private Reply systemOption(Req req) {
        Integer type = req.integer("type");
        return Reply.ok(type == null || type == 1 ? data.systemOptions : new ArrayList<>());
    }
}
