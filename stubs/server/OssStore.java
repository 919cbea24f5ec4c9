// Stands in for the app's Aliyun OSS bucket: takes the SDK's PUT /bucket/key (signed with an STS
// token from system_ossToken), keeps the bytes, and serves them back on GET.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class OssStore {

    private final Data data;
    /** "bucket/key" → bytes, and its Content-Type. */
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();

    OssStore(Data data) {
        this.data = data;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String method = ex.getRequestMethod();
        if ("PUT".equals(method)) {
            String refused = refused(ex);
            if (refused != null) {
                error(ex, 403, "AccessDenied", refused);
                return;
            }
            byte[] body = ApiServer.read(ex.getRequestBody());
            objects.put(path, body);
            types.put(path, ex.getRequestHeaders().getFirst("Content-Type"));
            ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
            ApiServer.send(ex, 200, null, new byte[0]);
        } else if ("GET".equals(method) || "HEAD".equals(method)) {
            String found = find(path);
            if (found == null) {
                error(ex, 404, "NoSuchKey", "The specified key does not exist.");
                return;
            }
            String type = types.get(found);
            ApiServer.send(ex, 200, type == null ? "application/octet-stream" : type, objects.get(found));
        } else {
            error(ex, 405, "MethodNotAllowed", "The specified method is not allowed.");
        }
    }

    /** The object at bucket/key, or at any bucket's key (an image URL made from the key alone). */
    private String find(String path) {
        if (objects.containsKey(path)) return path;
        for (String stored : objects.keySet()) {
            if (stored.endsWith("/" + path) && stored.indexOf('/') == stored.length() - path.length() - 1) return stored;
        }
        return null;
    }

    /** Why the PUT is refused: its STS token is unknown or expired, or signed with another key id. */
    private String refused(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("x-oss-security-token");
        String[] issued = token == null ? null : data.ossTokens.get(token);
        if (issued == null) return "The security token you provided is invalid.";
        if (Long.parseLong(issued[2]) < System.currentTimeMillis()) return "The security token you provided has expired.";
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Only the access key id before the colon is compared, and the signature after it is never
        // checked, unlike OSS, which recomputes the signature over the request and refuses a
        // mismatch.
        if (auth == null || !auth.startsWith("OSS " + issued[0] + ":")) return "The OSS Access Key Id you provided does not match the token.";
        return null;
    }

    private void error(HttpExchange ex, int status, String code, String message) throws IOException {
        String requestId = UUID.randomUUID().toString();
        ex.getResponseHeaders().set("x-oss-request-id", requestId);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + requestId + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        ApiServer.send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] body) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
