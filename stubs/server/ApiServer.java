// Stands in for the app's API server (Constant.URL_API and URL_TB_API) and for its Aliyun OSS
// bucket, on 127.0.0.1. Start it, then run the app with -Dseltalia.server=http://127.0.0.1:PORT.
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Every call is a POST of the form fields unique (the act), param (a JSON object) and ist to a
 * path ending in /common/action; the answer is {state, data, total, msg, show}. Any other request
 * goes to the OSS store (PUT /bucket/key, GET back).
 */
public class ApiServer {

    /** The system property that points the app (Constant.getApi, OssUtil.endpoint) here. */
    public static final String PROPERTY = "seltalia.server";

    public interface Act {
        Reply run(Req req);
    }

    private final Map<String, Act> acts = new HashMap<>();
    final Data data = new Data();
    private final OssStore oss = new OssStore(data);
    private HttpServer http;

    public ApiServer() {
        new SystemActs(data).register(this);
        new AccountActs(data).register(this);
        new CatalogActs(data).register(this);
        new SalesActs(data).register(this);
        new HomeMineActs(data).register(this);
        new SocialActs(data).register(this);
        new TaobaoActs(data).register(this);
        new ShipmentActs(data).register(this);
        new StatisticsActs(data).register(this);
        new PurchaseActs(data).register(this);
        new TailorActs(data).register(this);
        new FactoryBillActs(data).register(this);
    }

    void on(String act, Act handler) {
        acts.put(act, handler);
    }

    /** Binds 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new ApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("seltalia server on http://127.0.0.1:" + port
                + "  (app: -D" + PROPERTY + "=http://127.0.0.1:" + port + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if ("POST".equals(ex.getRequestMethod()) && ex.getRequestURI().getPath().endsWith("/common/action")) {
                Req req = new Req(form(read(ex.getRequestBody())), ex.getRequestHeaders());
                Act act = acts.get(req.act);
                Reply reply;
                try {
                    reply = act == null ? Reply.fail("未知接口 " + req.act) : act.run(req);
                } catch (RuntimeException e) {
                    reply = Reply.fail("参数错误: " + e.getMessage());
                }
                send(ex, 200, "application/json;charset=utf-8", reply.json().getBytes(StandardCharsets.UTF_8));
            } else {
                oss.handle(ex);
            }
        } finally {
            ex.close();
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** application/x-www-form-urlencoded, UTF-8; a value that is not validly encoded is kept as sent. */
    private static Map<String, String> form(byte[] body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(key), decode(value));
        }
        return fields;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** One call: the act, its param object and the headers ConnectSetting.setHeader sent. */
    public static class Req {
        public final String act;
        public final Map<String, Object> param;
        public final Headers headers;

        Req(Map<String, String> fields, Headers headers) {
            this.act = fields.get("unique");
            this.param = Json.parseObject(fields.get("param"));
            this.headers = headers;
        }

        public String str(String key) {
            Object v = param.get(key);
            return v == null ? null : v.toString();
        }

        public Integer integer(String key) {
            Object v = param.get(key);
            if (v == null || v.toString().isEmpty()) return null;
            return v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString());
        }

        public UUID uuid(String key) {
            String v = str(key);
            return v == null || v.isEmpty() ? null : UUID.fromString(v);
        }
    }

    /** The answer ConnectSetting.getResult reads: state 1 = success, msg shown when show is true. */
    public static class Reply {
        public final int state;
        public final Object data;
        public final String msg;
        public final boolean show;
        public Integer total;

        public Reply(int state, Object data, String msg, boolean show) {
            this.state = state;
            this.data = data;
            this.msg = msg;
            this.show = show;
        }

        public static Reply ok(Object data) {
            return new Reply(1, data, "", false);
        }

        public static Reply fail(String msg) {
            return new Reply(0, null, msg, true);
        }

        String json() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("state", state);
            if (data != null) m.put("data", data);
            if (total != null) m.put("total", total);
            m.put("msg", msg == null ? "" : msg);
            m.put("show", show);
            return Json.write(m);
        }
    }
}
