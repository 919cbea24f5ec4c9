package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The server's account rules, over HTTP as the app posts them. */
public class AccountActsTest {

    private static final String PHONE = "13812345678";

    private ApiServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        url = "http://127.0.0.1:" + server.start(0) + "/shuoyu/common/action";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerWithCodeThenLogIn() throws Exception {
        String code = code("send_register_code");
        assertEquals(1L, post("auth_code", "{\"account\":\"" + PHONE + "\",\"vcode\":\"" + code + "\"}").get("state"));
        Map<String, Object> registered = post("user_register", account(md5("secret1"), code));
        assertEquals(1L, registered.get("state"));

        Map<String, Object> login = post("user_login", account(md5("secret1"), null));
        assertEquals(1L, login.get("state"));
        assertEquals(data(registered).get("accountid"), data(login).get("accountid"));
    }

    @Test
    public void wrongPasswordRefused() throws Exception {
        post("user_register", account(md5("secret1"), code("send_register_code")));

        Map<String, Object> login = post("user_login", account(md5("secret2"), null));
        assertEquals(0L, login.get("state"));
        assertEquals(true, login.get("show"));
    }

    @Test
    public void codeMismatchRefused() throws Exception {
        String wrong = code("send_register_code").equals("000000") ? "111111" : "000000";

        assertEquals(0L, post("auth_code", "{\"account\":\"" + PHONE + "\",\"vcode\":\"" + wrong + "\"}").get("state"));
        assertEquals(0L, post("user_register", account(md5("secret1"), wrong)).get("state"));
        assertEquals(0L, post("user_login", account(md5("secret1"), null)).get("state"));
    }

    @Test
    public void resetPassword() throws Exception {
        post("user_register", account(md5("secret1"), code("send_register_code")));

        assertEquals(1L, post("user_reset", account(md5("secret2"), code("send_reset_code"))).get("state"));
        assertEquals(0L, post("user_login", account(md5("secret1"), null)).get("state"));
        assertEquals(1L, post("user_login", account(md5("secret2"), null)).get("state"));
    }

    /** Asks for a code and reads it from the shown msg, as the user would. */
    private String code(String act) throws Exception {
        Map<String, Object> reply = post(act, "{\"account\":\"" + PHONE + "\"}");
        assertEquals(true, reply.get("show"));
        Matcher m = Pattern.compile("\\d{6}").matcher((String) reply.get("msg"));
        assertEquals(true, m.find());
        return m.group();
    }

    private static String account(String pwd, String vcode) {
        return "{\"account\":\"" + PHONE + "\",\"pwd\":\"" + pwd + "\""
                + (vcode == null ? "" : ",\"vcode\":\"" + vcode + "\"") + "}";
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> reply) {
        assertNotNull(reply.get("data"));
        return (Map<String, Object>) reply.get("data");
    }

    private Map<String, Object> post(String act, String param) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        String body = "unique=" + URLEncoder.encode(act, "UTF-8") + "&param=" + URLEncoder.encode(param, "UTF-8") + "&ist=true";
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return Json.parseObject(new String(ApiServer.read(c.getInputStream()), StandardCharsets.UTF_8));
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
