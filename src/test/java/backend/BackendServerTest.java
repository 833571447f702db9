package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The backend stand-in's log-in: captcha with its sessionId header, the password as the app
 * posts it, and the token that later calls need.
 */
public class BackendServerTest {
    private static BackendServer server;

    @BeforeClass
    public static void start() throws Exception {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (!new File(dir, "stubs/backend/seed.json").exists()) dir = dir.getParentFile();
        server = BackendServer.start(0, new File(dir, "stubs/backend/seed.json"));
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static HttpURLConnection call(String path, String session, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + path).openConnection();
        if (session != null) c.setRequestProperty("sessionId", session);
        if (token != null) c.setRequestProperty("Authorization", token);
        c.setRequestMethod(form == null ? "GET" : "POST");
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return c;
    }

    private static JsonObject json(HttpURLConnection c) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
    }

    /** Logs in with a fresh captcha; the password goes as LoginModel sends it: lower-case hex MD5. */
    private static JsonObject login(String user, String password) throws Exception {
        HttpURLConnection captcha = call("auth/captcha", null, null, null);
        assertEquals("image/jpeg", captcha.getContentType());
        captcha.getInputStream().close();
        String session = captcha.getHeaderField("sessionId");
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))) md5.append(String.format("%02x", b));
        String form = "username=" + user + "&password=" + md5 + "&captchaCode=" + URLEncoder.encode(server.captchaCode(session), "UTF-8");
        return json(call("app/login", session, null, form));
    }

    @Test
    public void loginIssuesTheTokenThatLaterCallsNeed() throws Exception {
        assertEquals("1007", login("admin", "wrong").get("code").getAsString());

        JsonObject token = login("admin", "123456");
        assertEquals("0000", token.get("code").getAsString());
        String authorization = token.getAsJsonObject("data").get("authorization").getAsString();

        JsonObject account = json(call("app/user", null, authorization, ""));
        assertEquals("0000", account.get("code").getAsString());
        assertEquals("10001", account.getAsJsonObject("data").get("userId").getAsString());
        assertTrue(!account.getAsJsonObject("data").has("password"));

        assertEquals("10101", json(call("app/user", null, null, "")).get("code").getAsString());
        json(call("app/logout", null, authorization, ""));
        assertEquals("10101", json(call("app/user", null, authorization, "")).get("code").getAsString());
    }
}
