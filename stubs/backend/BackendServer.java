/*
 * Stand-in for the app's REST backend (stubs/, named in the README). A small HTTP server on
 * 127.0.0.1 that keeps every record in memory, starting from a seed file of users, projects,
 * holes, dictionaries and the workbench menu, and answers the paths of SuishenxingApi and
 * DisasterApi with the app's envelope {code, msg, data}. Every reply is computed from what is
 * stored. Start: java backend.BackendServer PORT SEED_FILE.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class BackendServer {
    static final String OK = "0000";
    /** Code the app turns into "log in again" (Constants' permission codes). */
    static final String TOKEN_INVALID = "10101";
    static final long TOKEN_TTL = 12 * 3600 * 1000L;
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** Query and paging keys that never filter records. */
    static final Set<String> NOT_FILTERS = new HashSet<>(java.util.Arrays.asList("pageIndex", "pageSize",
            "startTime", "endTime", "startDate", "endDate", "timeType", "date", "t", "orderBy", "sort"));

    /**
     * Kinds of the messages the server sends, as MqttEnum pairs them: the MQTT topic it publishes
     * on (%s is the user's id, the topics MyMqttService subscribes), the message's topic and type.
     */
    static final String[] SYS_MSG = {"/msg/userid/%s/sys/msg", "/sys/msg", "msg_userid_sys_msg"};
    static final String[] SAMPLE_DELIVERY_ADD = {"/query/sample/delivery/add", "/query/sample/delivery/add", "query_sample_delivery_add"};

    /** Numeric fields that are no quantities: ids, states, coordinates. */
    static final Pattern NOT_SUMMED = Pattern.compile("(?i)id$|status|state|itude|^x$|^y$|gaode|baidu");

    /**
     * The steps of each approval type's process, named as the form pages branch on them. Step 0 is
     * the applicant's own (done when the process starts, back to it on a rejection).
     */
    static final Map<String, String[]> FLOWS = new HashMap<>();
    /** The approval types in words. */
    static final Map<String, String> LABELS = new HashMap<>();

    static {
        String lead = "勘察项目负责人提交", overall = "勘察总体审批", clerk = "监理员审批", receive = "勘察项目负责人接收通知";
        String[] chief = {"申请人提交", "主任审批", "副院审批", "院长审批"};
        FLOWS.put("1", chief);
        FLOWS.put("2", chief);
        FLOWS.put("A1", new String[]{lead + "开工报告A1", overall});
        FLOWS.put("A2", new String[]{lead + "进场机械、设备报验表A2", overall});
        FLOWS.put("A3", new String[]{lead + "进场人员报审表A3", overall});
        FLOWS.put("A4", new String[]{lead + "特殊项目外委备案表A4", overall});
        FLOWS.put("A5", new String[]{lead + "通知回复单A5", overall});
        FLOWS.put("A6", new String[]{lead + "复工申请表A6", overall});
        FLOWS.put("A7", new String[]{"提交开工准备检查一览表A7", clerk});
        FLOWS.put("A8", new String[]{"提交钻孔单孔报验表A8", "工程负责人提交自检意见", clerk});
        FLOWS.put("A9", new String[]{"提交钻孔封孔验收表A9", clerk});
        FLOWS.put("A10", new String[]{"提交勘察刚要报审表A10", "设计总体-提交审查意见", "勘察总体-提交审查意见", "业主-审核"});
        FLOWS.put("A11", new String[]{"提交孔位移动报审表A11", "设计单位-提交审查意见", "勘察总体-提交审查意见", "设计总体-审核"});
        FLOWS.put("A12", new String[]{lead + "抽水试验方案报审表A12", overall});
        FLOWS.put("A13", new String[]{"提交质量安全整改通知书回复表A13", overall, "业主审批"});
        FLOWS.put("A14", new String[]{"提交钻孔终孔验收表A14", "工程负责人审批"});
        FLOWS.put("B1", new String[]{"发送检查记录表（问题部分）", "提交检查记录表（处理部分）", "监理员"});
        FLOWS.put("B2", new String[]{"勘察总体发送通知单B2", receive});
        FLOWS.put("B3", new String[]{"勘察总体发送暂停通知单B3", receive});
        FLOWS.put("B4", new String[]{"勘察总体发送复工通知单B4", receive});
        FLOWS.put("B5", new String[]{"发送旁站记录表（问题部分）", "提交旁站记录表（处理部分）", "监理员"});
        String[] labels = {"1-地灾调查", "2-风险点", "A1-勘察开工报告", "A2-勘察主要进场机械、设备报验表", "A3-勘察主要进场人员报审表",
                "A4-勘察特殊项目外委备案表", "A5-勘察通知回复单", "A6-勘察复工申请表", "A7-勘察开工准备检查一览表", "A8-勘察钻孔单孔报验表",
                "A9-勘察钻孔封孔验收表", "A10-勘察纲要报审表", "A11-勘察孔位移动报审表", "A12-勘察抽水试验方案报审表",
                "A13-建设工程质量安全整改通知书回复", "A14-勘察钻孔终孔验收表", "B1-勘察检查记录表", "B2-勘察通知单", "B3-勘察暂停通知单",
                "B4-勘察复工通知单", "B5-勘察旁站记录表"};
        for (String l : labels) LABELS.put(l.substring(0, l.indexOf('-')), l.substring(l.indexOf('-') + 1));
    }

    private final HttpServer http;
    final Map<String, List<JsonObject>> db = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Object[]> tokens = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final Map<String, String> filesByMd5 = new HashMap<>();
    private final Path files;
    private final List<Route> routes = new ArrayList<>();
    private final Random random = new Random();
    private long seq;
    /** Publishes the server's messages; connected on the first one. */
    private MqttClient mqtt;
    /** Takes the track points the app publishes (its own client, so that a publish waits on no taker). */
    private MqttClient tracks;

    public static void main(String[] args) throws Exception {
        BackendServer s = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("backend listening on http://127.0.0.1:" + s.getPort() + "/");
    }

    public static BackendServer start(int port, File seed) throws IOException {
        try (InputStream in = new FileInputStream(seed)) {
            return start(port, in);
        }
    }

    public static BackendServer start(int port, InputStream seed) throws IOException {
        BackendServer s = new BackendServer(port, JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject());
        s.http.start();
        s.takeTrackPoints();
        return s;
    }

    private BackendServer(int port, JsonObject seed) throws IOException {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            List<JsonObject> list = coll(e.getKey());
            for (JsonElement item : e.getValue().getAsJsonArray()) list.add(item.getAsJsonObject());
        }
        files = Files.createTempDirectory("backend-files");
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        try {
            if (mqtt != null && mqtt.isConnected()) mqtt.disconnect();
            if (mqtt != null) mqtt.close();
            if (tracks != null && tracks.isConnected()) tracks.disconnect();
            if (tracks != null) tracks.close();
        } catch (MqttException e) {
            System.err.println("backend: " + e);
        }
    }

    // ---------------------------------------------------------------- requests and replies

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A reply with its own code, for the endpoints whose success code is not 0000. */
    static class Coded {
        final String code;
        final Object data;

        Coded(String code, Object data) {
            this.code = code;
            this.data = data;
        }
    }

    /** A handler returns this when it has written the response itself. */
    static final Object RAW = new Object();

    static class Route {
        final String method;
        final Pattern pattern;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replace("**", "(.+)").replace("/*", "/([^/]+)"));
            this.open = open;
            this.handler = handler;
        }
    }

    static class Req {
        HttpExchange ex;
        String method;
        String path;
        String[] vars;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> parts = new HashMap<>();
        JsonElement body = JsonNull.INSTANCE;
        JsonObject user;

        String p(String k) {
            return params.get(k);
        }

        String v(int i) {
            return vars[i];
        }

        String last() {
            return vars[vars.length - 1];
        }

        JsonObject obj() {
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        JsonArray array() {
            return body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
        }

        /** Reads a value from the form, the query or the JSON body. */
        String any(String k) {
            String v = params.get(k);
            return v != null ? v : str(obj(), k);
        }

        int num(String k, int def) {
            String v = any(k);
            try {
                return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String baseUrl() {
            String host = ex.getRequestHeaders().getFirst("Host");
            return "http://" + (host == null ? "127.0.0.1" : host) + "/";
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            for (Route rt : routes) {
                Matcher m = rt.pattern.matcher(r.path);
                if (!m.matches() || rt.method != null && !rt.method.equals(r.method)) continue;
                r.vars = new String[m.groupCount()];
                for (int i = 0; i < r.vars.length; i++) r.vars[i] = URLDecoder.decode(m.group(i + 1), "UTF-8");
                Object data;
                synchronized (this) {
                    r.user = user(r, !rt.open);
                    String authority = ex.getRequestHeaders().getFirst("Authority");
                    if (authority != null && !rt.open && !has(r.user, authority.trim())) {
                        throw new Fail("4003", "没有权限：" + authority.trim());
                    }
                    data = rt.handler.handle(r);
                }
                if (data == RAW) return;
                if (data instanceof Coded) reply(ex, ((Coded) data).code, "", ((Coded) data).data);
                else reply(ex, OK, "成功", data);
                return;
            }
            reply(ex, "404", "接口不存在：" + r.path, null);
        } catch (Fail f) {
            reply(ex, f.code, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, "500", String.valueOf(e), null);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath().replaceAll("^/+", "");
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] in = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(in, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(in, StandardCharsets.UTF_8), r.params);
        } else if (in.length > 0) {
            r.body = JsonParser.parseString(new String(in, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Splits a multipart body: fields go to params, file parts to parts (their file name to params). */
    private static void multipart(byte[] in, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(in, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(in, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(in, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(in, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(in, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    r.parts.put(name.group(1), content);
                    r.params.put(name.group(1) + ".filename", file.group(1));
                } else {
                    r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, String code, String msg, Object data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", GSON.toJsonTree(data));
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8), null);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, Map<String, String> headers) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (headers != null) headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- store

    List<JsonObject> coll(String name) {
        return db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    static String str(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double dbl(JsonObject o, String f) {
        try {
            String s = str(o, f);
            return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    JsonObject find(String coll, String field, String value) {
        for (JsonObject o : coll(coll)) if (value != null && value.equals(str(o, field))) return o;
        return null;
    }

    JsonObject must(String coll, String field, String value) {
        JsonObject o = find(coll, field, value);
        if (o == null) throw new Fail("4004", "记录不存在：" + value);
        return o;
    }

    List<JsonObject> where(String coll, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : coll(coll)) if (field == null || value != null && value.equals(str(o, field))) out.add(o);
        return out;
    }

    synchronized String newId() {
        return String.valueOf(System.currentTimeMillis() * 1000 + (seq++ % 1000));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Keeps the records that match every filter the request sends and that the record carries. */
    static List<JsonObject> filter(List<JsonObject> recs, Req r) {
        Map<String, String> crit = new LinkedHashMap<>(r.params);
        for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) {
            if (e.getValue().isJsonPrimitive()) crit.put(e.getKey(), e.getValue().getAsString());
        }
        String from = first(crit, "startTime", "startDate"), to = first(crit, "endTime", "endDate");
        List<JsonObject> out = new ArrayList<>();
        next:
        for (JsonObject o : recs) {
            for (Map.Entry<String, String> c : crit.entrySet()) {
                String have = str(o, c.getKey());
                if (NOT_FILTERS.contains(c.getKey()) || c.getValue().isEmpty() || have == null || !o.get(c.getKey()).isJsonPrimitive()) continue;
                if (!have.equals(c.getValue()) && !have.contains(c.getValue())) continue next;
            }
            // a list of values (statusList) keeps the records whose field (status) is one of them
            for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) {
                String f = e.getKey().replaceAll("List$", ""), have = str(o, f);
                if (f.equals(e.getKey()) || !e.getValue().isJsonArray() || e.getValue().getAsJsonArray().size() == 0 || have == null) continue;
                boolean any = false;
                for (JsonElement v : e.getValue().getAsJsonArray()) any |= v.isJsonPrimitive() && have.equals(v.getAsString());
                if (!any) continue next;
            }
            String time = first(o, "createTime", "submitTime");
            if (time != null && from != null && time.compareTo(from) < 0) continue;
            if (time != null && to != null && time.substring(0, Math.min(time.length(), to.length())).compareTo(to) > 0) continue;
            out.add(o);
        }
        return out;
    }

    /** Leaves out the cancelled records (status -1), unless the query names a status. */
    static List<JsonObject> live(List<JsonObject> recs, Req r) {
        if (r.any("status") == null && !r.obj().has("statusList")) recs.removeIf(o -> "-1".equals(str(o, "status")));
        return recs;
    }

    static String first(Map<String, String> m, String... keys) {
        for (String k : keys) if (m.get(k) != null && !m.get(k).isEmpty()) return m.get(k);
        return null;
    }

    static String first(JsonObject o, String... keys) {
        for (String k : keys) if (str(o, k) != null && !str(o, k).isEmpty()) return str(o, k);
        return null;
    }

    /** A Pager: {pageIndex, pageSize, pageCount, totalRecord, data, summary}. */
    static JsonObject page(List<JsonObject> recs, Req r) {
        int index = Math.max(1, r.num("pageIndex", 1)), size = r.num("pageSize", 20);
        if (size <= 0) size = Math.max(1, recs.size());
        JsonObject p = new JsonObject();
        p.addProperty("pageIndex", index);
        p.addProperty("pageSize", size);
        p.addProperty("totalRecord", recs.size());
        p.addProperty("pageCount", (recs.size() + size - 1) / size);
        JsonArray data = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(recs.size(), index * size); i++) data.add(recs.get(i));
        p.add("data", data);
        p.add("summary", JsonNull.INSTANCE);
        return p;
    }

    void stamp(JsonObject o, JsonObject user, boolean created) {
        String now = now(), id = str(user, "userId"), name = str(user, "nickName");
        if (created) {
            if (str(o, "createTime") == null) o.addProperty("createTime", now);
            o.addProperty("createUserId", id);
            o.addProperty("createUserName", name);
        }
        o.addProperty("lastUpdateTime", now);
        o.addProperty("lastUpdateUserId", id);
        o.addProperty("lastUpdateUserName", name);
    }

    /** Inserts or updates one record keyed by idField; a missing id is generated. */
    JsonObject upsert(String coll, String idField, JsonObject in, JsonObject user) {
        String id = str(in, idField);
        JsonObject old = id == null || id.isEmpty() ? null : find(coll, idField, id);
        if (old == null) {
            if (id == null || id.isEmpty()) in.addProperty(idField, newId());
            coll(coll).add(0, in);
            stamp(in, user, true);
            return in;
        }
        for (Map.Entry<String, JsonElement> e : in.entrySet()) old.add(e.getKey(), e.getValue());
        stamp(old, user, false);
        return old;
    }

    static boolean has(JsonObject user, String permit) {
        JsonElement a = user == null ? null : user.get("authorities");
        return a != null && a.isJsonArray() && a.getAsJsonArray().contains(new JsonPrimitive(permit));
    }

    // ---------------------------------------------------------------- generic handlers

    /** A page of a collection, scoped by the path variable (parentField = first variable). */
    Handler page(String coll, String parentField) {
        return r -> page(filter(where(coll, parentField, parentField == null ? null : r.v(0)), r), r);
    }

    Handler all(String coll, String parentField) {
        return r -> filter(where(coll, parentField, parentField == null ? null : r.v(0)), r);
    }

    /** Save: the JSON body upserted; parentField takes the first path variable. */
    Handler save(String coll, String idField, String parentField) {
        return r -> {
            JsonObject in = r.obj();
            if (parentField != null) in.addProperty(parentField, r.v(0));
            return upsert(coll, idField, in, r.user);
        };
    }

    /** A patrol or disaster record is handed in as it is saved: the first save stamps its submitTime (填报时间). */
    Handler submitted(Handler save) {
        return r -> {
            JsonObject o = (JsonObject) save.handle(r);
            if (str(o, "submitTime") == null) o.addProperty("submitTime", now());
            return o;
        };
    }

    /** Detail by the last path variable. */
    Handler detail(String coll, String idField) {
        return r -> must(coll, idField, r.last());
    }

    Handler delete(String coll, String idField) {
        return r -> {
            coll(coll).remove(must(coll, idField, r.last()));
            return "";
        };
    }

    /**
     * A state action: sets whatever the form, query and body carry (remarks, dates, recorderId,
     * the record as edited) and then the given fields on the record named by the last path
     * variable; $now is the time, $user the caller.
     */
    Handler set(String coll, String idField, boolean returnRecord, String... kv) {
        return r -> {
            JsonObject o = must(coll, idField, r.last());
            r.params.forEach(o::addProperty);
            for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) o.add(e.getKey(), e.getValue());
            for (int i = 0; i < kv.length; i += 2) {
                // $now stamps the time unless the request gives it (a chosen write-off time)
                if (kv[i + 1].equals("$now") && r.any(kv[i]) != null) continue;
                o.addProperty(kv[i], kv[i + 1].equals("$now") ? now() : kv[i + 1].equals("$user") ? str(r.user, "userId") : kv[i + 1]);
            }
            stamp(o, r.user, false);
            return returnRecord ? o : "";
        };
    }

    /**
     * MenuEditState of a record: its author may edit, save and delete while it is a draft (status
     * 0 or none), publish and cancel it after; anyone holding the record may download it. A hazard
     * point's 核销 is sent as a save, and its editor offers it only while canSave2Server holds.
     */
    Handler authority(String coll, String idField) {
        return r -> {
            JsonObject o = find(coll, idField, r.last());
            boolean mine = o == null || String.valueOf(str(r.user, "userId")).equals(str(o, "createUserId"));
            String status = o == null ? null : str(o, "status");
            boolean draft = status == null || status.equals("0");
            // a hazard point is written off as 2 (已核销), other records are cancelled as -1
            boolean cancelled = "-1".equals(status) || coll.equals("dz/hidden") && "2".equals(status);
            JsonObject s = new JsonObject();
            s.addProperty("canEdit", mine && draft);
            s.addProperty("canSave", mine && draft);
            s.addProperty("canDelete", mine && draft);
            s.addProperty("canSave2Server", mine && (draft || coll.equals("dz/hidden") && !cancelled));
            s.addProperty("canApply", mine && o != null && !draft && !cancelled && str(o, "processInstanceId") == null);
            s.addProperty("canDownload", o != null);
            s.addProperty("canPublish", mine && o != null && draft);
            s.addProperty("canCancel", mine && o != null && !draft && !cancelled);
            return s;
        };
    }

    /**
     * A hole's child list sent whole: the stored list for the hole becomes the sent one, and the
     * reply names the ids added, updated and dropped (SyncResult).
     */
    Handler sync(String coll, String idField) {
        return r -> {
            String hole = r.v(0);
            List<JsonObject> old = where(coll, "holeId", hole);
            Set<String> oldIds = new HashSet<>();
            for (JsonObject o : old) oldIds.add(str(o, idField));
            List<String> add = new ArrayList<>(), upd = new ArrayList<>(), del = new ArrayList<>();
            Set<String> sent = new HashSet<>();
            coll(coll).removeAll(old);
            for (JsonElement e : r.array()) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("holeId", hole);
                // a sample carries its hole's number, which its label and the sample table read
                if (coll.equals("hole/sampleLayer")) o.addProperty("holeNo", str(find("hole", "holeId", hole), "holeNo"));
                if (str(o, idField) == null || str(o, idField).isEmpty()) o.addProperty(idField, newId());
                String id = str(o, idField);
                sent.add(id);
                // a record the app marks deleted (isDel; a layer's status 1) is dropped and named among the deleted ids
                if ("true".equals(str(o, "isDel")) || coll.equals("hole/layer") && "1".equals(str(o, "status"))) {
                    del.add(id);
                    continue;
                }
                (oldIds.contains(id) ? upd : add).add(id);
                stamp(o, r.user, !oldIds.contains(id));
                coll(coll).add(o);
            }
            for (String id : oldIds) if (!sent.contains(id)) del.add(id);
            JsonObject s = new JsonObject();
            s.add("addIds", GSON.toJsonTree(add));
            s.add("updateIds", GSON.toJsonTree(upd));
            s.add("deletedIds", GSON.toJsonTree(del));
            return s;
        };
    }

    void r(String path, Handler h) {
        routes.add(new Route(null, path, false, h));
    }

    void r(String method, String path, Handler h) {
        routes.add(new Route(method, path, false, h));
    }

    void open(String path, Handler h) {
        routes.add(new Route(null, path, true, h));
    }

    // ---------------------------------------------------------------- routing table

    private void routes() {
        String q = "user/query/";
        // auth and session
        open("auth/captcha", this::captcha);
        open("app/login", this::login);
        r("app/user", r -> account(r.user));
        r("app/logout", r -> {
            tokens.remove(r.ex.getRequestHeaders().getFirst("Authorization"));
            return "";
        });
        r("auth/qrcodeCheck", r -> qrScan(r, "1"));
        r("auth/qrlogin", r -> qrScan(r, "1".equals(r.p("allow")) ? "2" : "-1"));
        r("user/cmd/user/*/login/pwd", this::changePassword);
        open("api/getWorkbenchMenu", r -> coll("menu"));
        // files
        open("files/**", this::file);
        r("app/bigfile/upload", this::upload);
        r("sz/file/bigfile/upload", this::upload);
        r("app/bigfile/getFileUploadDto", r -> must("file", "fileId", r.p("fileId")));
        r("app/bigfile/getFileUploadDtoByUrl", r -> must("file", "url", r.p("url")));
        r("zk/HandlerUploadFile.ashx", r -> store(r, nonEmpty(r.p("floderName"), "upload"),
                r.p("file.filename"), r.parts.get("file")));
        // No image classifier stands behind this: it recognises nothing and says so with no labels.
        r("detect", r -> new HashMap<String, Object>());
        // dictionaries
        r(q + "query/region", r -> {
            String parent = "0";
            for (String level : new String[]{"province", "city", "county", "town"}) {
                JsonObject o = r.p(level) == null || r.p(level).isEmpty() ? null : find("region", "name", r.p(level));
                if (o != null) parent = str(o, "mapid");
            }
            return where("region", "pid", parent);
        });
        r(q + "baseData/listByType", all("baseData", null));
        r(q + "layer/standard/list", page("layerStandard", null));
        r(q + "layer/standard/*/list", page("layerStandardDetail", "standardId"));
        r(q + "layer/mapping/list", all("layerMapping", null));
        r(q + "layer/soil/list", all("layerSoil", null));
        r(q + "layer/age/list", all("layerAge", null));
        r(q + "layer/cause/list", all("layerCause", null));
        r(q + "dz/survey/docType", all("surveyDocType", null));
        r(q + "dz/survey/logSheet/docType", all("logSheetDocType", null));
        r(q + "emergency/branch/list", all("emergencyBranch", null));
        // a new serial number on each request: the stored code, then its running number moves on (M1, M2 …)
        r(q + "wf/subway/Code", r -> {
            if (coll("subwayCode").isEmpty()) return null;
            JsonObject o = coll("subwayCode").get(0);
            String code = str(o, "code"), prefix = code.replaceAll("\\d+$", "");
            o.addProperty("code", prefix + (Long.parseLong(code.substring(prefix.length())) + 1));
            return code;
        });
        // the units of a kind (friendId) whose name holds the text, with the units above them (their path)
        r(q + "rel/getByNameOrgList", r -> {
            Set<String> ids = new java.util.LinkedHashSet<>();
            for (JsonObject o : where("relation", "friendId", r.p("friendId"))) {
                if (nonEmpty(first(o, "orgName", "name"), "").contains(nonEmpty(r.p("name"), ""))) {
                    ids.addAll(java.util.Arrays.asList(nonEmpty(str(o, "path"), str(o, "id")).split("\\|")));
                }
            }
            List<JsonObject> out = new ArrayList<>();
            for (String id : ids) if (find("relation", "id", id) != null) out.add(find("relation", "id", id));
            return out;
        });
        r(q + "dz/survey/user/list", r -> users(r, null));
        r("app/project/*/layer/add/permit/user/list", r -> users(r, str(must("project", "projectId", r.v(0)), "layerPermitUsers")));
        // devices and monitoring platform
        r(q + "dc/device/list", page("device", null));
        r(q + "dc/device/save", save("device", "deviceId", null));
        r(q + "dc/device/delete", r -> {
            coll("device").remove(must("device", "deviceId", r.any("deviceId")));
            return "";
        });
        r(q + "dc/device/*/detail", detail("device", "deviceId"));
        r(q + "dc/device/*/station/list", r -> page(filter(linked("station", "stationId", "deviceId", r.v(0)), r), r));
        r(q + "dc/device/*/control/start/*", r -> {
            JsonObject d = must("device", "deviceId", r.v(0));
            d.addProperty("direction", r.v(1));
            return "";
        });
        r("GET", q + "dc/device/*/preset/list", all("device/preset", "deviceId"));
        r("GET", q + "dc/device/*/preset/*/call", set("device/preset", "mapid", false, "calledTime", "$now"));
        // a preset slot bound under a name holds its number on the camera (presetIndex), which the control tab reads
        r(q + "dc/device/*/preset/*/bind", r -> {
            JsonObject p = (JsonObject) set("device/preset", "mapid", true).handle(r);
            p.add("presetIndex", p.get("sortNo"));
            return "";
        });
        r(q + "dc/device/*/preset/*/unbind", r -> {
            ((JsonObject) set("device/preset", "mapid", true, "name", "").handle(r)).remove("presetIndex");
            return "";
        });
        r(q + "dc/station/*/detail", detail("station", "stationId"));
        r(q + "dc/station/device/save", r -> link(r, "stationId", "deviceId"));
        // relationType 3 asks for the devices linked to the hidden point relationId
        r(q + "dc/station/mapping/vo/device/list", r -> !"3".equals(r.any("relationType")) ? page("link", null).handle(r)
                : page(filter(linked("device", "deviceId", "fidldno", r.any("relationId")), r), r));
        r(q + "dc/device/mapping/saveHole", r -> link(r, "holeId", "deviceId"));
        r(q + "dc/device/mapping/saveProject", r -> link(r, "projectId", "deviceId"));
        r("app/hidden/device/mapping/saveHidden", r -> link(r, "fidldno", "deviceId"));
        r(q + "project/*/device/list", r -> page(filter(linked("device", "deviceId", "projectId", r.v(0)), r), r));
        r(q + "hole/*/device/list", r -> page(filter(linked("device", "deviceId", "holeId", r.v(0)), r), r));
        r(q + "hole/device/delete", r -> unlink(r, "holeId"));
        r(q + "project/device/delete", r -> unlink(r, "projectId"));
        r("app/hidden/device/delete", r -> unlink(r, "fidldno"));
        // projects and holes
        r("app/user/project/list", r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject p : myProjects(r.user)) mine.add(projectView(p, r.user));
            return page(filter(mine, r), r);
        });
        // 我的钻孔列表: the holes the caller records (recorderId, set by 领取 and 移交), as the hub's 我的勘探孔 reads them
        r("app/user/hole/list", r -> page(filter(where("hole", "recorderId", str(r.user, "userId")), r), r));
        r(q + "project/*/detail", r -> projectView(must("project", "projectId", r.v(0)), r.user));
        r(q + "project/*/delete", delete("project", "projectId"));
        r(q + "project/*/start", set("project", "projectId", false, "projectState", "1"));
        // the list reads a finished project's end date as endDate; 竣工 sends it as finishDate
        r(q + "project/*/finish", r -> set("project", "projectId", false, "projectState", "2", "endDate",
                nonEmpty(r.p("finishDate"), now())).handle(r));
        r(q + "project/*/member/list", r -> {
            List<JsonObject> members = users(r, str(must("project", "projectId", r.v(0)), "members"));
            // a member row shows the member's name and duty as MemberInfo names them (userName, userTypeName)
            for (JsonObject m : members) {
                m.addProperty("projectId", r.v(0));
                m.addProperty("userName", str(m, "nickName"));
                m.addProperty("userTypeName", str(m, "duty"));
            }
            return members;
        });
        r(q + "project/*/hole/list", page("hole", "projectId"));
        r("PUT", q + "hole/*", r -> {
            must("hole", "holeId", r.v(0));
            return save("hole", "holeId", "holeId").handle(r);
        });
        r(q + "hole/*", detail("hole", "holeId"));
        r(q + "hole/*/date/edit", set("hole", "holeId", true));
        // Hole states as HoleDetailInfo names them: 0 未分配, 1 未开孔, 2 已开孔, 3 进行中, 4 已封孔,
        // 5 已终孔, 6 无法施工, 99 已删除.
        r("app/hole/*/open", set("hole", "holeId", false, "status", "2", "openDate", "$now"));
        r("app/hole/*/close", set("hole", "holeId", false, "status", "4"));
        r("app/hole/*/finish", r -> {
            JsonObject h = must("hole", "holeId", r.v(0));
            h.add("endDateBeforeFinish", h.get("endDate"));
            return set("hole", "holeId", false, "status", "5", "endDate", "$now", "statusBeforeFinish", nonEmpty(str(h, "status"), "2")).handle(r);
        });
        r("app/hole/*/delete", set("hole", "holeId", false, "status", "99"));
        r("app/hole/*/fail", set("hole", "holeId", false, "status", "6"));
        r("app/hole/*/giveup", set("hole", "holeId", false, "status", "0", "recorderId", "", "recorderName", ""));
        r("app/hole/*/transfer", r -> {
            JsonObject to = must("users", "userId", r.p("recorderId")), hole = must("hole", "holeId", r.v(0));
            message(str(to, "userId"), SYS_MSG, "钻孔移交", str(r.user, "nickName") + "将钻孔" + str(hole, "holeNo") + "移交给您："
                    + nonEmpty(r.p("remarks"), ""), str(hole, "holeId"));
            return set("hole", "holeId", false, "recorderId", str(to, "userId"), "recorderName", str(to, "nickName")).handle(r);
        });
        // the recall restores the status and the end date the hole had before its finish
        r(q + "project/hole/*/finish/recall", r -> {
            JsonObject h = must("hole", "holeId", r.v(0));
            if (h.has("endDateBeforeFinish")) h.add("endDate", h.remove("endDateBeforeFinish"));
            return set("hole", "holeId", false, "status", nonEmpty(str(h, "statusBeforeFinish"), "2")).handle(r);
        });
        r("app/user/project/*/hole/*/get", r -> set("hole", "holeId", false, "status", "1", "recorderId", str(r.user, "userId"),
                "recorderName", str(r.user, "nickName")).handle(r));
        r("dw/zk/obs/history/list", r -> mapPoints(filter(coll("hole"), r), "holeId", "holeNo"));
        r("dw/zk/obs/history/detail", r -> must("hole", "holeId", r.p("holeId")));
        // hole sub-data
        r(q + "hole/*/layer/list", page("hole/layer", "holeId"));
        r(q + "hole/*/layer/sync/add", sync("hole/layer", "mapId"));
        for (String c : new String[]{"waterinfo", "dpt", "spt", "diameter", "sampleLayer"}) {
            r(q + "hole/*/" + c + "/list", all("hole/" + c, "holeId"));
        }
        r(q + "hole/*/waterinfo/update", sync("hole/waterinfo", "mapid"));
        r(q + "hole/*/dpt/update", sync("hole/dpt", "mapid"));
        r(q + "hole/*/spt/update", sync("hole/spt", "mapid"));
        r(q + "hole/*/diameter/update", sync("hole/diameter", "mapid"));
        r(q + "hole/*/sampling/update2", sync("hole/sampleLayer", "mapid"));
        r(q + "hole/*/photo/list", all("hole/photo", "holeId"));
        r(q + "hole/*/photo/update", r -> {
            sync("hole/photo", "mapid").handle(r);
            return where("hole/photo", "holeId", r.v(0));
        });
        r(q + "hole/*/photo/delete", r -> {
            List<String> ids = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(nonEmpty(r.p("ids"), "[]")).getAsJsonArray()) {
                JsonObject o = find("hole/photo", "mapid", e.getAsString());
                if (o != null && coll("hole/photo").remove(o)) ids.add(e.getAsString());
            }
            return ids;
        });
        r(q + "hole/*/sampleLayer/qrcode/generate", this::qrcodes);
        r("app/sampling/qrcode_check", this::qrcodeCheck);
        r(q + "project/*/layer/standard/list", page("project/layerStandard", "projectId"));
        // a project's template as edited; one template of a project is enabled, so enabling one turns its others off
        r("PUT", q + "project/*/layer/standard/*/edit", r -> {
            JsonObject edited = null;
            for (JsonObject o : where("project/layerStandard", "projectId", r.v(0))) {
                if (r.v(1).equals(str(o, "standardId"))) edited = o;
                else if ("1".equals(str(r.obj(), "status"))) o.addProperty("status", 0);
            }
            if (edited == null) throw new Fail("4004", "记录不存在：" + r.v(1));
            for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) edited.add(e.getKey(), e.getValue());
            stamp(edited, r.user, false);
            return edited;
        });
        r(q + "project/*/samplelayer/setting/list", all("project/samplePrefix", "projectId"));
        r(q + "project/*/samplelayer/setting/save", r -> {
            coll("project/samplePrefix").removeAll(where("project/samplePrefix", "projectId", r.v(0)));
            for (JsonElement e : r.array()) {
                e.getAsJsonObject().addProperty("projectId", r.v(0));
                upsert("project/samplePrefix", "mapid", e.getAsJsonObject(), r.user);
            }
            return where("project/samplePrefix", "projectId", r.v(0));
        });
        r(q + "project/*/sampleLayer/list", r -> page(filter(projectChildren("hole/sampleLayer", r.v(0)), r), r));
        r(q + "project/*/sampling/deliver_paper", r -> {
            JsonObject d = (JsonObject) save("project/delivery", "mapid", "projectId").handle(r);
            message(str(r.user, "userId"), SAMPLE_DELIVERY_ADD, "送样单生成", str(must("project", "projectId", r.v(0)), "projectName")
                    + "的送样单已生成", str(d, "mapid"));
            return d;
        });
        // hidden and risk points, their patrol and disaster records
        for (String kind : new String[]{"hidden", "risk"}) {
            String c = "dz/" + kind, p = q + c + "/";
            // the list's search names the point's number (系统编号) uuid
            r(p + "list", r -> {
                JsonObject body = r.obj();
                if (body.has("uuid")) body.add("fidldno", body.get("uuid"));
                // a hidden point's 认定时间 (timeType 3) and 核销时间 (4) bound its ratifyTime and cancelTime
                String at = kind.equals("hidden") && r.num("timeType", 0) >= 3 ? r.num("timeType", 0) == 3 ? "ratifyTime" : "cancelTime" : null;
                if (at == null) return page(c, null).handle(r);
                String from = nonEmpty(str(body, "startTime"), ""), to = nonEmpty(str(body, "endTime"), "~");
                body.remove("startTime");
                body.remove("endTime");
                List<JsonObject> found = filter(coll(c), r);
                found.removeIf(o -> nonEmpty(str(o, at), "").compareTo(from) < 0 || nonEmpty(str(o, at), "").substring(0, Math.min(nonEmpty(str(o, at), "").length(), to.length())).compareTo(to) > 0);
                return page(found, r);
            });
            r(p + "save", save(c, "fidldno", null));
            // the points' MapPointType (1 隐患点, 3 风险点); a hidden point's icon follows its scale
            r(p + "map/list", r -> {
                List<JsonObject> points = typed(mapPoints(coll(c), "fidldno", "name"), kind.equals("hidden") ? "1" : "3");
                if (kind.equals("hidden")) {
                    for (JsonObject o : points) {
                        JsonObject map = o.getAsJsonObject("map");
                        map.addProperty("ScaleDisaster", nonEmpty(str(map, "scaleDisaster"), ""));
                        // the point's own number, which a keyword search matches (MapPointModel)
                        map.addProperty("CustomId", nonEmpty(str(map, "fidldno"), ""));
                    }
                }
                return points;
            });
            r(p + "statistics", r -> pointStatistics(r, kind, r.p("startDate"), r.p("endDate")));
            r(p + "total", r -> pointStatistics(r, kind, null, r.p("date")));
            for (String sub : new String[]{"patrol", "disaster"}) {
                String cs = c + "/" + sub;
                r(p + sub + "/save", submitted(save(cs, "recordId", null)));
                r(p + "*/" + sub + "/list", r -> page(live(filter(where(cs, "fidldno", r.v(0)), r), r), r));
                r(p + "*/" + sub + "/*/detail", detail(cs, "recordId"));
                r(p + "*/" + sub + "/*/authority", authority(cs, "recordId"));
                r(p + "*/" + sub + "/*/cancel", set(cs, "recordId", false, "status", "-1", "cancelTime", "$now"));
            }
            r(p + "*/detail", detail(c, "fidldno"));
            r(p + "*/delete", delete(c, "fidldno"));
            r(p + "*/authority", authority(c, "fidldno"));
            r(p + "*/publish", set(c, "fidldno", kind.equals("hidden"), "status", "1", "submitTime", "$now"));
            // a cancel sends the point's id and its cancel fields; the point keeps its own (photos…)
            r(p + "*/cancel", r -> {
                r.obj().entrySet().removeIf(e -> !e.getKey().startsWith("cancel"));
                return set(c, "fidldno", true, "status", kind.equals("hidden") ? "2" : "-1", "cancelTime", "$now").handle(r);
            });
            r(p + "*/contact", r -> contact(must(c, "fidldno", r.last())));
        }
        // warning stations and the two patrol kinds keyed by record id
        r(q + "warning/save", save("warning", "id", null));
        r(q + "warning/detail/*", detail("warning", "id"));
        r(q + "warning/delete/*", delete("warning", "id"));
        r(q + "warning/authority/*", authority("warning", "id"));
        r(q + "warning/map/list", r -> mapPoints(filter(coll("warning"), r), "id", "name"));
        // a station's patrols: the query names the station as id
        r(q + "warning/patrol/list", r -> page(live(filter(where("warning/patrol", "fidldno", str(r.obj(), "id")), r), r), r));
        for (String c : new String[]{"warning/patrol", "dz/fkq/patrol"}) {
            String id = c.startsWith("warning") ? "recordId" : "mapid";
            r(q + c + "/list", r -> page(live(filter(coll(c), r), r), r));
            r(q + c + "/addAndUpdate", submitted(save(c, id, null)));
            r(q + c + "/detail/*", detail(c, id));
            r(q + c + "/authority/*", authority(c, id));
            r(q + c + "/cancel/*", set(c, id, false, "status", "-1", "cancelTime", "$now"));
        }
        // disaster survey and rock mass
        String s = q + "dz/survey/";
        // the list's 是否为灾害 是 (isDisaster 1) finds the 灾情 and 险情 surveys (the form's isDisaster 1 and 2)
        r(s + "list", r -> {
            if (!"1".equals(str(r.obj(), "isDisaster"))) return page("dz/survey", null).handle(r);
            r.obj().remove("isDisaster");
            List<JsonObject> found = filter(coll("dz/survey"), r);
            found.removeIf(o -> dbl(o, "isDisaster") == 0);
            return page(found, r);
        });
        r(s + "save", save("dz/survey", "fidldNo", null));
        r(s + "statistics", this::surveyStatistics);
        r(s + "*/detail", detail("dz/survey", "fidldNo"));
        r(s + "*/delete", delete("dz/survey", "fidldNo"));
        r(s + "*/authority", authority("dz/survey", "fidldNo"));
        r(s + "*/publish", set("dz/survey", "fidldNo", false, "status", "1", "submitTime", "$now"));
        // a survey's document of the requested type (surveyDocType / logSheetDocType code), named after it
        r(s + "*/generate", r -> document(r, must("dz/survey", "fidldNo", r.v(0)),
                nonEmpty(str(find("surveyDocType", "code", r.p("type")), "name"), "调查表")));
        r(s + "*/logSheet/generate", r -> document(r, must("dz/survey", "fidldNo", r.v(0)),
                nonEmpty(str(find("logSheetDocType", "code", r.p("type")), "name"), "野外记录表")));
        r(s + "*/generateApprovalLogs", r -> approvalLog(r, r.v(0)));
        r(s + "*/approval/download", r -> {
            JsonObject f = new JsonObject();
            f.addProperty("url", approvalLog(r, r.v(0)));
            f.addProperty("fileName", r.v(0) + ".doc");
            return f;
        });
        r(q + "wyt/survey/list", page("wyt/survey", null));
        r(q + "wyt/survey/addAndUpdate", save("wyt/survey", "fidldno", null));
        r(q + "wyt/survey/*/detail", detail("wyt/survey", "fidldno"));
        r(q + "wyt/survey/*/delete", delete("wyt/survey", "fidldno"));
        r(q + "wyt/download", r -> table(r, "危岩体调查", filter(coll("wyt/survey"), r)));
        r(q + "wyt/download/select", r -> table(r, "危岩体调查", selected(r, "wyt/survey", "fidldno")));
        r(q + "wyt/photo/download", r -> photoSet(r, "危岩体照片", photos(filter(coll("wyt/survey"), r))));
        r(q + "wyt/photo/download/select", r -> photoSet(r, "危岩体照片", photos(selected(r, "wyt/survey", "fidldno"))));
        // daily and emergency reports, complaints
        // the user's report of today, or a new one of the user's region and unit
        r(q + "daily/report/get", r -> {
            for (JsonObject o : where("daily/report", "createUserId", str(r.user, "userId"))) {
                if (String.valueOf(str(o, "createTime")).startsWith(now().substring(0, 10))) return o;
            }
            JsonObject form = new JsonObject();
            for (String f : new String[]{"region", "orgId", "orgName", "department"}) form.add(f, r.user.get(f));
            form.addProperty("reporter", str(r.user, "nickName"));
            form.addProperty("curDate", now().substring(0, 10));
            return form;
        });
        r(q + "daily/report/save", save("daily/report", "id", null));
        r(q + "daily/report/list", page("daily/report", null));
        r(q + "daily/report/statistics", r -> described(statistics(r, "daily/report", DAILY_COLUMNS), "日报", DAILY_DESC));
        r(q + "emergency/sheet/list", all("emergencySheet", null));
        r(q + "emergency/report/save", save("emergency/report", "mapid", null));
        r(q + "emergency/report/statistics", this::emergencyStatistics);
        r("im/session/report/add", save("im/report", "mapid", null));
        // workflow
        r(q + "wf/flow/start", this::startProcess);
        r(q + "wf/business/create", this::startProcess);
        r(q + "wf/business/list", r -> {
            List<JsonObject> out = filter(coll("wf/process"), r);
            out.removeIf(p -> r.any("type") != null && !r.any("type").equals(str(p, "approvalType")));
            return out;
        });
        r(q + "wf/toDoList", r -> page(approvals(todo(r.user, false), r), r));
        r(q + "wf/person/toDoList", r -> page(approvals(todo(r.user, true), r), r));
        r(q + "wf/doneList", r -> page(approvals(done(r.user), r), r));
        r(q + "wf/*/detail", detail("wf/process", "processInstanceId"));
        r(q + "wf/*/comment/list", all("wf/comment", "processInstanceId"));
        r(q + "wf/*/tasks/todo", r -> tasks(r.v(0), r.user));
        r(q + "wf/*/closeAuditProcess", r -> {
            for (JsonObject t : openTasks(r.v(0))) t.addProperty("status", "closed");
            return set("wf/process", "processInstanceId", false, "state", "3", "endTime", "$now").handle(r);
        });
        r(q + "wf/task/*/claim", set("wf/task", "taskId", false, "assignee", "$user", "claimed", "1"));
        r(q + "wf/task/*/unclaim", set("wf/task", "taskId", false, "assignee", "", "claimed", ""));
        r(q + "wf/task/*/complete", this::completeTask);
        r("GET", q + "wf/*/img", this::processImage);
        r(q + "wf/*/generate/doc", r -> {
            JsonObject f = new JsonObject();
            f.addProperty("file", document(r, must("wf/process", "processInstanceId", r.v(0)), "审批单"));
            f.addProperty("log", approvalLog(r, r.v(0)));
            return f;
        });
        // statistics and generated reports of a project
        String rp = q + "report/*/";
        r(rp + "insitutests/dpt/statistics", r -> experiment(r, "hole/dpt"));
        r(rp + "insitutests/spt/statistics", r -> experiment(r, "hole/spt"));
        r(rp + "samplelayer/quantity/statistics", this::sampleStatistics);
        r(rp + "holelayer", this::layerStatistics);
        r(rp + "holes/*/workload/flow", r -> workload(must("hole", "holeId", r.v(1))));
        r(rp + "holes/workload", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("projectNaming", str(must("project", "projectId", r.v(0)), "projectNaming"));
            o.addProperty("reportDate", now().substring(0, 10));
            JsonArray list = new JsonArray();
            for (JsonObject h : where("hole", "projectId", r.v(0))) list.add(workload(h));
            o.add("list", list);
            return o;
        });
        r(rp + "holelayer/download", r -> table(r, "分层统计", projectChildren("hole/layer", r.v(0))));
        r(rp + "insitutestsSpt/download", r -> table(r, "标贯试验", projectChildren("hole/spt", r.v(0))));
        r(rp + "heavyTypeDpt/download", r -> table(r, "动探试验", projectChildren("hole/dpt", r.v(0))));
        r(rp + "holes/workload/download", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : where("hole", "projectId", r.v(0))) rows.add(workload(h));
            return table(r, "工作量", rows);
        });
        // 项目配置's checks (ProjectStatisticsStandard): the holes, those with soil samples and those
        // with in-situ tests (SPT, DPT) and their shares; the layers with fewer than six samples and tests
        r(q + "project/*/statistics/standard", r -> {
            List<JsonObject> layers = projectChildren("hole/layer", r.v(0));
            Set<String> sampled = new HashSet<>(), tested = new HashSet<>();
            Map<String, Integer> perLayer = new TreeMap<>();
            for (JsonObject l : layers) perLayer.put(nonEmpty(str(l, "code"), "-"), 0);
            for (JsonObject sample : projectChildren("hole/sampleLayer", r.v(0))) {
                sampled.add(str(sample, "holeId"));
                perLayer.merge(nonEmpty(str(sample, "layerCode"), "-"), 1, Integer::sum);
            }
            for (String c : new String[]{"hole/spt", "hole/dpt"}) {
                for (JsonObject t : projectChildren(c, r.v(0))) {
                    tested.add(str(t, "holeId"));
                    for (JsonObject l : layers) {
                        if (String.valueOf(str(l, "holeId")).equals(str(t, "holeId")) && dbl(t, "startDepth") >= dbl(l, "layerDepthTop")
                                && dbl(t, "startDepth") <= dbl(l, "layerDepth")) perLayer.merge(nonEmpty(str(l, "code"), "-"), 1, Integer::sum);
                    }
                }
            }
            int holes = where("hole", "projectId", r.v(0)).size();
            Set<String> either = new HashSet<>(sampled);
            either.addAll(tested);
            JsonObject o = new JsonObject();
            o.addProperty("holeSum", holes);
            o.addProperty("sampleSum", sampled.size());
            o.addProperty("testSum", tested.size());
            o.addProperty("samplePercent", holes == 0 ? 0 : (double) sampled.size() / holes);
            o.addProperty("sampleTestPercent", holes == 0 ? 0 : (double) either.size() / holes);
            JsonArray warning = new JsonArray();
            for (Map.Entry<String, Integer> e : perLayer.entrySet()) {
                if (e.getValue() >= 6) continue;
                JsonObject w = new JsonObject();
                w.addProperty("layerCode", e.getKey());
                w.addProperty("total", e.getValue());
                warning.add(w);
            }
            o.add("warningLayer", warning);
            return o;
        });
        // The project's samples in the date range counted by status (statusN) and by lab type (TF, TS, YH, SY).
        r("lab/stat/sample/layer/statistics", r -> {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"status2", "status3", "status4", "status5", "status6", "TF", "TS", "YH", "SY"}) o.addProperty(k, 0);
            for (JsonObject l : filter(projectChildren("hole/sampleLayer", r.any("projectId")), r)) {
                for (String k : new String[]{"status" + str(l, "status"), str(l, "labType")}) if (k != null && o.has(k)) add(o, k, 1);
            }
            return o;
        });
        r("web3d/HandlerDrawBorehole.ashx", this::boreholeImage);
        r("web3d/HandlerToLZ.ashx", r -> {
            JsonObject pack = new JsonObject();
            for (String c : new String[]{"hole", "hole/layer", "hole/spt", "hole/dpt", "hole/waterinfo", "hole/sampleLayer"}) {
                pack.add(c, GSON.toJsonTree(filter(coll(c), r)));
            }
            return store(r, "export", "lz-" + newId() + ".json", GSON.toJson(pack).getBytes(StandardCharsets.UTF_8));
        });
        // track, messages, map views, ids
        r(q + "track/list", all("track", null));
        r(q + "track/add", r -> str((JsonObject) save("track", "mapid", null).handle(r), "mapid"));
        // a track's points: those its user's app published (MQTT /track/detail/add) from its start to its end
        r(q + "track/detail/*", r -> {
            JsonObject t = must("track", "mapid", r.v(0));
            String from = nonEmpty(str(t, "startTime"), ""), to = nonEmpty(str(t, "endTime"), from);
            List<JsonObject> points = new ArrayList<>();
            for (JsonObject d : coll("track/detail")) {
                String at = nonEmpty(str(d, "recordTime"), "");
                if (String.valueOf(str(t, "userId")).equals(str(d, "userId")) && at.compareTo(from) >= 0 && at.compareTo(to) <= 0) points.add(d);
            }
            return page(filter(points, r), r);
        });
        r(q + "msg/list", r -> page(filter(where("msg", "userId", str(r.user, "userId")), r), r));
        r(q + "msg/read", r -> set("msg", "mapId", true, "isRead", "1").handle(withVar(r, r.any("mapId"))));
        r(q + "msg/delete/*", r -> {
            JsonObject m = must("msg", "mapId", r.v(0));
            coll("msg").remove(m);
            return m;
        });
        // the resource survey points (MapPointType 12, GZSDZZYDCD), whose detail is query/point/*/detail
        r("GET", q + "query/point/map/all", r -> typed(mapPoints(coll("dc/point"), "pkiaa", "ddadc"), "12"));
        r("GET", q + "query/point/*/detail", r -> {
            for (String[] c : new String[][]{{"dz/hidden", "fidldno"}, {"dz/risk", "fidldno"}, {"warning", "id"}, {"quarry", "id"}, {"dc/point", "pkiaa"}}) {
                JsonObject o = find(c[0], c[1], r.v(0));
                if (o != null) return o;
            }
            throw new Fail("4004", "记录不存在：" + r.v(0));
        });
        r(q + "dg/quarry/list", r -> mapPoints(coll("quarry"), "id", "name"));
        r(q + "sdr/qrcode/get/*", r -> {
            List<String> codes = new ArrayList<>();
            for (int i = 0; i < Integer.parseInt(r.v(0)); i++) codes.add("SDR" + newId());
            return codes;
        });
        open("geoserver/**", this::features);
        // field-survey forms (DisasterApi)
        for (String t : new String[]{"remote_sense", "route", "general", "pre_disaster", "slop", "landslide", "collapse",
                "mudrock", "sink", "fissure", "subsidence", "disaster_body", "grid", "project"}) {
            String c = "sz/dc/" + t, p = c + "/";
            r(p + "list", page(c, null));
            r(p + "addAndUpdate", save(c, "mapid", null));
            r(p + "*/detail", detail(c, "mapid"));
            r(p + "*/delete", delete(c, "mapid"));
        }
        r("sz/dc/base/project/list", page("sz/dc/project", null));
        r("sz/dc/base/project/map/list", r -> mapPoints(coll("sz/dc/project"), "mapid", "name"));
        r("sz/sys/relation/add", save("sz/relation", "mapid", null));
        r("sz/sys/relation/listBySource", r -> page(filter(coll("sz/relation"), r), r));
        r("sz/sys/relation/listByTarget", r -> page(filter(coll("sz/relation"), r), r));
        r("sz/sys/relation/*/delete", delete("sz/relation", "mapid"));
    }

    // ---------------------------------------------------------------- auth

    private JsonObject user(Req r, boolean required) {
        Object[] t = tokens.get(r.ex.getRequestHeaders().getFirst("Authorization"));
        if (t == null || (Long) t[1] < System.currentTimeMillis()) {
            if (required) throw new Fail(TOKEN_INVALID, "登录已失效，请重新登录");
            return null;
        }
        t[1] = System.currentTimeMillis() + TOKEN_TTL;
        return find("users", "userName", (String) t[0]);
    }

    /** The digest the app's PasswordEncoder posts: lower-case hex MD5 of the password. */
    static String digest(String password) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** A captcha image of four digits; the code is kept under a new sessionId sent as a header. */
    private Object captcha(Req r) throws Exception {
        String code = String.format("%04d", random.nextInt(10000)), session = newId();
        captchas.put(session, code);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(100, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(java.awt.Color.DARK_GRAY);
        // Seven-segment digits, so the image needs no font on the machine.
        int[] masks = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        for (int i = 0; i < 4; i++) {
            int m = masks[code.charAt(i) - '0'], x = 14 + 20 * i, y = 8, w = 14, h = 24, t = 3;
            int[][] seg = {{x, y, w, t}, {x + w - t, y, t, h / 2}, {x + w - t, y + h / 2, t, h / 2}, {x, y + h - t, w, t},
                    {x, y + h / 2, t, h / 2}, {x, y, t, h / 2}, {x, y + h / 2 - 1, w, t}};
            for (int k = 0; k < 7; k++) if ((m >> k & 1) != 0) g.fillRect(seg[k][0], seg[k][1], seg[k][2], seg[k][3]);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "jpg", out);
        Map<String, String> h = new HashMap<>();
        h.put("sessionId", session);
        send(r.ex, 200, "image/jpeg", out.toByteArray(), h);
        return RAW;
    }

    /** The captcha code of a session, for tests that read the image's text without OCR. */
    public synchronized String captchaCode(String sessionId) {
        return captchas.get(sessionId);
    }

    private Object login(Req r) throws Exception {
        String session = r.ex.getRequestHeaders().getFirst("sessionId");
        String code = session == null ? null : captchas.remove(session);
        if (code == null || !code.equalsIgnoreCase(r.p("captchaCode"))) throw new Fail("1005", "验证码错误或已过期");
        JsonObject u = find("users", "userName", r.p("username"));
        if (u == null || !digest(str(u, "password")).equalsIgnoreCase(String.valueOf(r.p("password")))) {
            // 1001-1007 are the app's own error codes (1007 is logged only), so this one is shown.
            throw new Fail("4001", "用户名或密码错误");
        }
        String access = java.util.UUID.randomUUID().toString().replace("-", "");
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", access);
        token.addProperty("authorization", "Bearer " + access);
        // the IM stand-in takes its token as the user's IM id
        token.addProperty("rongCloudToken", u.has("id") ? str(u, "id") : str(u, "userName"));
        tokens.put("Bearer " + access, new Object[]{str(u, "userName"), System.currentTimeMillis() + TOKEN_TTL});
        return token;
    }

    /** Account: the stored user without its password. */
    static JsonObject account(JsonObject u) {
        JsonObject a = u.deepCopy();
        a.remove("password");
        if (!a.has("lastUpdatePwdDays")) a.addProperty("lastUpdatePwdDays", 0);
        return a;
    }

    /** Users named by a comma list held on a record, or all users; filtered by the request. */
    private List<JsonObject> users(Req r, String ids) {
        List<JsonObject> out = new ArrayList<>();
        Set<String> wanted = ids == null ? null : new HashSet<>(java.util.Arrays.asList(ids.split(",")));
        for (JsonObject u : coll("users")) if (wanted == null || wanted.contains(str(u, "userId"))) out.add(account(u));
        return filter(out, r);
    }

    private Object changePassword(Req r) throws Exception {
        JsonObject u = must("users", "userId", r.v(0));
        if (!digest(str(u, "password")).equalsIgnoreCase(String.valueOf(r.p("oldPwd")))) throw new Fail("1008", "原密码错误");
        u.addProperty("password", r.p("newPwd"));
        u.addProperty("lastUpdatePwdDays", 0);
        return new Coded("1000", "");
    }

    /** QR log-in for the web console: the scanned lgToken is marked with the scanner and a state. */
    private Object qrScan(Req r, String state) {
        JsonObject q = new JsonObject();
        q.addProperty("lgToken", r.p("lgToken"));
        q.addProperty("state", state);
        q.addProperty("userName", str(r.user, "userName"));
        upsert("qrlogin", "lgToken", q, r.user);
        return state;
    }

    /**
     * A project as its caller sees it: carrying the project permits the caller holds on it, a
     * member's oss_qlc_project_* and oss_fw_starter_metro_* permits.
     */
    static JsonObject projectView(JsonObject project, JsonObject user) {
        JsonObject p = project.deepCopy();
        JsonArray permits = new JsonArray();
        if (("," + nonEmpty(str(p, "members"), "") + ",").contains("," + str(user, "userId") + ",")) {
            for (JsonElement a : user.getAsJsonArray("authorities")) {
                if (a.getAsString().startsWith("oss_qlc_project") || a.getAsString().startsWith("oss_fw_starter_metro")) permits.add(a);
            }
        }
        p.add("authorities", permits);
        return p;
    }

    private List<JsonObject> myProjects(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : coll("project")) {
            if (("," + nonEmpty(str(p, "members"), "") + ",").contains("," + str(user, "userId") + ",")) out.add(p);
        }
        return out;
    }

    // ---------------------------------------------------------------- files

    static class Upload {
        String fileName;
        String fileMD5;
        int blocks;
        final Map<Integer, byte[]> parts = new TreeMap<>();
    }

    /**
     * Chunked upload. A check request (blockIndex -1, no file) opens a task, or names the stored
     * file with the same MD5. Blocks may come in any order; the reply to the block that completes
     * the file carries its URL.
     */
    private Object upload(Req r) throws Exception {
        JsonObject o = new JsonObject();
        int index = r.num("blockIndex", -1);
        if (index < 0) {
            Upload u = new Upload();
            u.fileName = nonEmpty(r.p("fileName"), "file");
            u.fileMD5 = r.p("fileMD5");
            u.blocks = r.num("blockSize", 0);
            String taskId = newId(), known = u.fileMD5 == null ? null : filesByMd5.get(u.fileMD5);
            if (known == null) uploads.put(taskId, u);
            o.addProperty("taskId", taskId);
            o.addProperty("url", known != null ? known : u.blocks == 0 ? finish(r, taskId, u) : null);
            return o;
        }
        String taskId = r.p("taskId");
        Upload u = uploads.get(taskId);
        if (u == null) throw new Fail("7003", "上传任务不存在：" + taskId);
        byte[] data = r.parts.get("file");
        if (data == null) throw new Fail("7004", "缺少文件块");
        String md5 = r.p("blockMD5");
        if (md5 != null && !md5.equalsIgnoreCase(hex(MessageDigest.getInstance("MD5").digest(data)))) throw new Fail("7005", "文件块校验失败");
        u.parts.put(index, data);
        o.addProperty("taskId", taskId);
        o.addProperty("blockIndex", index);
        o.addProperty("url", u.parts.size() >= u.blocks ? finish(r, taskId, u) : null);
        return o;
    }

    private String finish(Req r, String taskId, Upload u) throws Exception {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] b : u.parts.values()) all.write(b);
        String url = store(r, taskId, u.fileName, all.toByteArray());
        uploads.remove(taskId);
        if (u.fileMD5 != null) filesByMd5.put(u.fileMD5, url);
        JsonObject f = new JsonObject();
        f.addProperty("fileId", taskId);
        f.addProperty("url", url);
        f.addProperty("fileName", u.fileName);
        upsert("file", "fileId", f, r.user);
        return url;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Writes a file under files/folder/ and returns its absolute URL on this server. */
    String store(Req r, String folder, String name, byte[] data) throws IOException {
        if (data == null) throw new Fail("7004", "缺少文件");
        String safe = new File(nonEmpty(name, "file")).getName();
        Path dir = files.resolve(new File(folder).getName());
        Files.createDirectories(dir);
        Files.write(dir.resolve(safe), data);
        return r.baseUrl() + "files/" + URLEncoder.encode(dir.getFileName().toString(), "UTF-8") + "/"
                + URLEncoder.encode(safe, "UTF-8").replace("+", "%20");
    }

    /** Serves a stored file; query strings such as ?imageMogr2/... are ignored. */
    private Object file(Req r) throws IOException {
        Path p = files.resolve(r.v(0)).normalize();
        if (!p.startsWith(files) || !Files.isRegularFile(p)) {
            send(r.ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
        } else {
            String type = URLConnection.guessContentTypeFromName(p.getFileName().toString());
            send(r.ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(p), null);
        }
        return RAW;
    }

    // ---------------------------------------------------------------- documents

    /** A table of records as a CSV file (UTF-8 with BOM); the reply is its URL. */
    String table(Req r, String title, List<JsonObject> rows) throws IOException {
        Set<String> cols = new java.util.LinkedHashSet<>();
        for (JsonObject o : rows) for (Map.Entry<String, JsonElement> e : o.entrySet()) if (e.getValue().isJsonPrimitive()) cols.add(e.getKey());
        StringBuilder sb = new StringBuilder("\uFEFF").append(String.join(",", cols)).append("\r\n");
        for (JsonObject o : rows) {
            List<String> cells = new ArrayList<>();
            for (String c : cols) cells.add("\"" + nonEmpty(o.has(c) && o.get(c).isJsonPrimitive() ? str(o, c) : "", "").replace("\"", "\"\"") + "\"");
            sb.append(String.join(",", cells)).append("\r\n");
        }
        return store(r, "reports", title + "-" + newId() + ".csv", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A record as a Word-readable HTML document (.doc); the reply is its URL. */
    String document(Req r, JsonObject rec, String title) throws IOException {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(title))
                .append("</title></head><body><h2>").append(esc(title)).append("</h2><table border=\"1\">");
        for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
            if (!e.getValue().isJsonNull()) sb.append("<tr><th>").append(esc(e.getKey())).append("</th><td>")
                    .append(esc(e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString())).append("</td></tr>");
        }
        sb.append("</table></body></html>");
        return store(r, "documents", title + "-" + newId() + ".doc", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The comments of the process that approves a record, as a document. */
    String approvalLog(Req r, String key) throws IOException {
        JsonObject log = new JsonObject();
        JsonObject p = find("wf/process", "businessKey", key);
        if (p == null) p = find("wf/process", "processInstanceId", key);
        String pi = p == null ? key : str(p, "processInstanceId");
        int i = 1;
        for (JsonObject c : where("wf/comment", "processInstanceId", pi)) {
            log.addProperty((i++) + " " + str(c, "userName") + " " + str(c, "time"), nonEmpty(str(c, "comment"), ""));
        }
        return document(r, log, "审批记录");
    }

    /** The photo files of records as one ZIP (those stored here); the reply is its URL. */
    String photoSet(Req r, String title, List<JsonObject> photos) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out, StandardCharsets.UTF_8)) {
            Set<String> names = new HashSet<>();
            for (JsonObject photo : photos) {
                String url = nonEmpty(str(photo, "url"), "");
                if (!url.contains("/files/")) continue;
                Path f = files.resolve(URLDecoder.decode(url.substring(url.indexOf("/files/") + 7).replaceAll("\\?.*", ""), "UTF-8")).normalize();
                if (!f.startsWith(files) || !Files.isRegularFile(f)) continue;
                String name = f.getFileName().toString();
                for (int i = 1; !names.add(name); i++) name = i + "-" + f.getFileName();
                zip.putNextEntry(new java.util.zip.ZipEntry(name));
                zip.write(Files.readAllBytes(f));
                zip.closeEntry();
            }
        }
        return store(r, "reports", title + "-" + newId() + ".zip", out.toByteArray());
    }

    static List<JsonObject> photos(List<JsonObject> recs) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : recs) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (!e.getValue().isJsonArray()) continue;
                for (JsonElement f : e.getValue().getAsJsonArray()) {
                    if (f.isJsonObject() && f.getAsJsonObject().has("url")) out.add(f.getAsJsonObject());
                }
            }
        }
        return out;
    }

    /** Records whose id is in the request's list (a JSON array, or an "ids" list in an object). */
    List<JsonObject> selected(Req r, String coll, String idField) {
        JsonArray ids = r.body.isJsonArray() ? r.array() : r.obj().has("ids") ? r.obj().getAsJsonArray("ids") : new JsonArray();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject o = find(coll, idField, id.isJsonPrimitive() ? id.getAsString() : str(id.getAsJsonObject(), idField));
            if (o != null) out.add(o);
        }
        return out;
    }

    /** A borehole column drawn from the hole's stored layers, as a PNG. */
    private Object boreholeImage(Req r) throws Exception {
        JsonObject hole = find("hole", "holeNo", r.p("holeno"));
        if (hole == null) hole = must("hole", "holeId", r.p("holeno"));
        List<JsonObject> layers = where("hole/layer", "holeId", str(hole, "holeId"));
        double depth = Math.max(1, dbl(hole, "holeDepth"));
        for (JsonObject l : layers) depth = Math.max(depth, dbl(l, "layerDepth"));
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(300, 600, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 300, 600);
        g.setColor(java.awt.Color.BLACK);
        g.drawString(str(hole, "holeNo") + "  " + depth + "m", 10, 15);
        for (JsonObject l : layers) {
            int top = 20 + (int) (dbl(l, "layerDepthTop") / depth * 570), bottom = 20 + (int) (dbl(l, "layerDepth") / depth * 570);
            g.setColor(new java.awt.Color(Math.abs(String.valueOf(str(l, "soilName")).hashCode()) & 0xFFFFFF));
            g.fillRect(10, top, 80, Math.max(1, bottom - top));
            g.setColor(java.awt.Color.BLACK);
            g.drawRect(10, top, 80, Math.max(1, bottom - top));
            g.drawString(nonEmpty(str(l, "code"), "") + " " + nonEmpty(str(l, "soilName"), "") + " " + str(l, "layerDepth") + "m", 100, bottom);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return store(r, "borehole", str(hole, "holeNo") + "-" + nonEmpty(r.p("type"), "0") + ".png", out.toByteArray());
    }

    /** New codes for the posted sample layers: project prefix (setting) and a running number. */
    private Object qrcodes(Req r) {
        JsonObject hole = must("hole", "holeId", r.v(0));
        List<JsonObject> prefixes = where("project/samplePrefix", "projectId", str(hole, "projectId"));
        String prefix = prefixes.isEmpty() ? nonEmpty(str(hole, "holeNo"), "S") + "-" : nonEmpty(str(prefixes.get(0), "prefix"), "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : r.array()) {
            JsonObject s = e.getAsJsonObject();
            s.addProperty("qrcode", prefix + newId());
            s.addProperty("holeId", r.v(0));
            out.add(upsert("hole/sampleLayer", "mapid", s, r.user));
        }
        return out;
    }

    private Object qrcodeCheck(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (String code : nonEmpty(r.p("qrcodes"), "").replaceAll("[\\[\\]\"]", "").split(",")) {
            JsonObject s = find("hole/sampleLayer", "qrcode", code.trim());
            if (s == null) continue;
            JsonObject hole = find("hole", "holeId", str(s, "holeId"));
            JsonObject o = new JsonObject();
            for (String f : new String[]{"qrcode", "mapid", "holeId", "layerDepth", "layerDepthTop"}) o.add(f, s.get(f));
            o.addProperty("holeNo", str(hole, "holeNo"));
            o.addProperty("projectId", str(hole, "projectId"));
            o.addProperty("projectName", str(find("project", "projectId", str(hole, "projectId")), "projectName"));
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- devices, map points

    /** Link records tie a device to a station, hole, project or hidden point. */
    private Object link(Req r, String field, String deviceField) {
        JsonObject l = new JsonObject();
        l.addProperty(field, r.any(field));
        l.addProperty(deviceField, r.any(deviceField));
        for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) l.add(e.getKey(), e.getValue());
        upsert("link", "mapid", l, r.user);
        JsonObject device = find("device", "deviceId", r.any(deviceField));
        return field.equals("stationId") ? (device != null ? device : l) : "";
    }

    private Object unlink(Req r, String field) {
        for (JsonObject l : where("link", field, r.p(field))) if (String.valueOf(r.p("deviceId")).equals(str(l, "deviceId"))) coll("link").remove(l);
        return "";
    }

    /** Records of coll whose id appears in a link with field = value. */
    private List<JsonObject> linked(String coll, String idField, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : where("link", field, value)) {
            JsonObject o = find(coll, idField, str(l, idField));
            if (o != null) out.add(o);
        }
        return out;
    }

    static List<JsonObject> mapPoints(List<JsonObject> recs, String idField, String nameField) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : recs) {
            if (str(o, "longitude") == null || str(o, "latitude") == null) continue;
            JsonObject p = new JsonObject();
            p.addProperty("id", str(o, idField));
            p.addProperty("name", first(o, nameField, "name", "holeNo", idField));
            p.addProperty("longitude", str(o, "longitude"));
            p.addProperty("latitude", str(o, "latitude"));
            // a station's 地理位置 is its location (StationPointDTO), a hazard point's its geoLocation
            p.addProperty("address", first(o, "address", "location", "geoLocation"));
            JsonObject map = new JsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) if (e.getValue().isJsonPrimitive()) map.add(e.getKey(), e.getValue());
            p.add("map", map);
            out.add(p);
        }
        return out;
    }

    /** The points with their MapPointType value, which picks their icon and marker. */
    static List<JsonObject> typed(List<JsonObject> points, String type) {
        for (JsonObject p : points) p.addProperty("type", type);
        return points;
    }

    /**
     * GeoServer stand-in: WFS GetFeature (typeName, maxFeatures, a CQL "field like '%text%'" or
     * an Intersects point filter) and WMS GetFeatureInfo (QUERY_LAYERS, BBOX, FEATURE_COUNT)
     * answered as a GeoJSON FeatureCollection of the stored map points of that layer (mapPoint
     * records, layer = the typeName), their own id as the feature id where they have one, their
     * other fields as properties.
     */
    private Object features(Req r) throws IOException {
        String layer = nonEmpty(r.p("typeName"), nonEmpty(r.p("QUERY_LAYERS"), ""));
        int max = r.num("maxFeatures", r.num("FEATURE_COUNT", Integer.MAX_VALUE));
        Matcher cql = Pattern.compile("\"?([^\"\\s]+)\"?\\s+like\\s+'(.*)'", Pattern.CASE_INSENSITIVE).matcher(nonEmpty(r.p("cql_filter"), ""));
        Matcher at = Pattern.compile("<gml:coordinates>\\s*([-\\d.]+),([-\\d.]+)").matcher(nonEmpty(r.p("filter"), ""));
        String[] box = r.p("BBOX") == null ? null : r.p("BBOX").split(",");
        JsonArray feats = new JsonArray();
        int n = 0;
        for (JsonObject o : where("mapPoint", "layer", layer)) {
            n++;
            double x = dbl(o, "longitude"), y = dbl(o, "latitude");
            if (cql.matches() && !Pattern.compile(Pattern.quote(cql.group(2)).replace("%", "\\E.*\\Q"))
                    .matcher(nonEmpty(str(o, cql.group(1)), "")).matches()) continue;
            // a tap on the map: the points within about 50 m of it
            if (at.find(0) && Math.hypot(x - Double.parseDouble(at.group(1)), y - Double.parseDouble(at.group(2))) > 0.0005) continue;
            if (box != null && (x - Double.parseDouble(box[0])) * (x - Double.parseDouble(box[2])) > 0) continue;
            if (box != null && (y - Double.parseDouble(box[1])) * (y - Double.parseDouble(box[3])) > 0) continue;
            if (feats.size() >= max) break;
            JsonObject f = new JsonObject(), geo = new JsonObject(), properties = o.deepCopy();
            for (String k : new String[]{"layer", "longitude", "latitude", "id"}) properties.remove(k);
            f.addProperty("type", "Feature");
            // a layer group's features keep the ids of their member layers (hpgkq-gd.1)
            f.addProperty("id", nonEmpty(str(o, "id"), layer.substring(layer.indexOf(':') + 1) + "." + n));
            geo.addProperty("type", "Point");
            JsonArray xy = new JsonArray();
            xy.add(x);
            xy.add(y);
            geo.add("coordinates", xy);
            f.add("geometry", geo);
            f.add("properties", properties);
            feats.add(f);
        }
        JsonObject fc = new JsonObject();
        fc.addProperty("type", "FeatureCollection");
        fc.add("features", feats);
        fc.addProperty("totalFeatures", feats.size());
        send(r.ex, 200, "application/json; charset=utf-8", GSON.toJson(fc).getBytes(StandardCharsets.UTF_8), null);
        return RAW;
    }

    static JsonObject contact(JsonObject point) {
        JsonObject c = new JsonObject();
        c.addProperty("fidldNo", str(point, "fidldno"));
        c.addProperty("uniNo", str(point, "unino"));
        for (String f : new String[]{"region", "firstLiaison", "secondLiaison", "thirdLiaison", "firstResponsible", "secondResponsible", "thirdResponsible", "monitoringStaff"}) {
            c.add(f, point.get(f));
            c.add(f + "Phone", point.get(f + "Phone"));
        }
        return c;
    }

    /**
     * Sends a user a message: kept in the msg records (msg/list, read, delete) and published over
     * MQTT (broker -Dbackend.mqtt, default this machine's 1883) as the MqttMessage the app's
     * receiver reads. Without a broker the message is only kept.
     */
    void message(String userId, String[] kind, String title, String content, String pkValue) {
        JsonObject m = new JsonObject();
        m.addProperty("mapId", newId());
        m.addProperty("userId", userId);
        m.addProperty("topic", kind[1]);
        m.addProperty("type", kind[2]);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("pkValue", pkValue);
        m.addProperty("time", now());
        m.addProperty("createTime", now());
        m.addProperty("isRead", 0);
        coll("msg").add(0, m);
        try {
            if (mqtt == null) mqtt = new MqttClient(System.getProperty("backend.mqtt", "tcp://127.0.0.1:1883"), "backend-" + newId(), new MemoryPersistence());
            if (!mqtt.isConnected()) {
                MqttConnectOptions options = new MqttConnectOptions();
                options.setConnectionTimeout(2);
                mqtt.connect(options);
            }
            mqtt.publish(String.format(kind[0], userId), GSON.toJson(m).getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (MqttException e) {
            System.err.println("backend: message kept, not published: " + e);
        }
    }

    /**
     * Subscribes to the topic the app publishes its track points on every 5 s (MyMqttService's
     * trackDetailAddTopic, a JSON list of LocationDetail) and keeps each point in the track/detail
     * records. Without a broker no points arrive.
     */
    void takeTrackPoints() {
        try {
            tracks = new MqttClient(System.getProperty("backend.mqtt", "tcp://127.0.0.1:1883"), "backend-tracks-" + newId(), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setConnectionTimeout(2);
            tracks.connect(options);
            tracks.subscribe("/track/detail/add", 1, (topic, m) -> {
                JsonElement points = JsonParser.parseString(new String(m.getPayload(), StandardCharsets.UTF_8));
                synchronized (this) {
                    for (JsonElement e : points.getAsJsonArray()) coll("track/detail").add(e.getAsJsonObject());
                }
            });
        } catch (MqttException e) {
            System.err.println("backend: track points not taken: " + e);
        }
    }

    static Req withVar(Req r, String v) {
        r.vars = new String[]{v};
        return r;
    }

    static String nonEmpty(String s, String def) {
        return s == null || s.isEmpty() ? def : s;
    }

    // ---------------------------------------------------------------- workflow

    /**
     * Starts a process for a business record: the applicant's step is done with the start and the
     * next step is open; the body's variables (or, without them, the body) become its variables.
     */
    private Object startProcess(Req r) {
        JsonObject in = r.obj(), p = new JsonObject();
        String pi = newId();
        p.addProperty("processInstanceId", pi);
        p.addProperty("businessKey", first(in, "businessKey", "fidldNo", "fidldno", "mapid"));
        p.addProperty("approvalType", str(in, "approvalType"));
        p.addProperty("title", nonEmpty(str(in, "title"), "审批"));
        p.addProperty("state", "1");
        p.addProperty("applicantId", str(r.user, "userId"));
        p.addProperty("applicantName", str(r.user, "nickName"));
        p.add("variables", in.has("variables") && in.get("variables").isJsonObject() ? in.getAsJsonObject("variables") : in);
        p.add("file", in.get("file"));
        // the uploaded attachments stand in the form's variables, where its section reads them (files)
        if (in.has("files")) p.getAsJsonObject("variables").add("files", in.get("files"));
        // a survey's 呈批 carries its 调查函 (file), which the survey offers as approvalAttachments
        JsonObject survey = find("dz/survey", "fidldNo", str(p, "businessKey"));
        if (survey != null && in.has("file") && in.get("file").isJsonObject()) {
            JsonArray letters = new JsonArray();
            letters.add(in.get("file"));
            survey.add("approvalAttachments", letters);
        }
        upsert("wf/process", "processInstanceId", p, r.user);
        newTask(p, 1, first(in, "nextAssignee", "assigneeId"), r.user);
        return p;
    }

    static String[] flow(JsonObject process) {
        return FLOWS.getOrDefault(nonEmpty(str(process, "approvalType"), ""), new String[]{"申请人提交", "审批"});
    }

    private void newTask(JsonObject p, int step, String assignee, JsonObject user) {
        JsonObject t = new JsonObject();
        t.addProperty("taskId", newId());
        t.addProperty("processInstanceId", str(p, "processInstanceId"));
        t.addProperty("taskName", flow(p)[step]);
        t.addProperty("step", step);
        t.addProperty("assignee", assignee);
        t.addProperty("status", "open");
        upsert("wf/task", "taskId", t, user);
        if (assignee != null && !assignee.isEmpty() && !assignee.equals(str(user, "userId"))) {
            message(assignee, SYS_MSG, "审批待办", str(p, "title") + "：" + flow(p)[step], str(p, "processInstanceId"));
        }
    }

    List<JsonObject> openTasks(String pi) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : where("wf/task", "processInstanceId", pi)) if ("open".equals(str(t, "status"))) out.add(t);
        return out;
    }

    /** Processes with an open task for the user (assigned to them, or, unless own, unassigned). */
    private List<JsonObject> todo(JsonObject user, boolean own) {
        Set<String> pis = new java.util.LinkedHashSet<>();
        for (JsonObject t : coll("wf/task")) {
            String a = nonEmpty(str(t, "assignee"), "");
            if ("open".equals(str(t, "status")) && (a.equals(str(user, "userId")) || !own && a.isEmpty())) pis.add(str(t, "processInstanceId"));
        }
        List<JsonObject> out = new ArrayList<>();
        for (String pi : pis) out.add(must("wf/process", "processInstanceId", pi));
        return out;
    }

    /** ApprovalState's names of a process's states, and of a user's open task on it (4, 5). */
    static final String[] STATE_LABELS = {"", "进行中", "已结束", "已终止", "待签收", "待处理"};

    /**
     * Processes as the approval lists show them: those in the flowStatus asked (0: going or
     * ended, else that state) and the query's filters, with their type and state in words; on a
     * to-do list the state is the user's open task: 4 to claim, 5 to handle.
     */
    private List<JsonObject> approvals(List<JsonObject> processes, Req r) {
        int flow = r.num("flowStatus", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : filter(processes, r)) {
            String state = nonEmpty(str(p, "state"), "1");
            if (flow == 0 ? !state.equals("1") && !state.equals("2") : !state.equals(String.valueOf(flow))) continue;
            JsonObject v = p.deepCopy();
            if (r.path.endsWith("oDoList")) {
                for (JsonObject t : openTasks(str(p, "processInstanceId"))) {
                    String a = nonEmpty(str(t, "assignee"), "");
                    if (a.equals(str(r.user, "userId"))) state = "5";
                    else if (a.isEmpty() && !state.equals("5")) state = "4";
                }
                v.addProperty("state", state);
            }
            v.addProperty("stateLabel", STATE_LABELS[Integer.parseInt(state)]);
            v.addProperty("approvalTypeLabel", LABELS.get(nonEmpty(str(p, "approvalType"), "")));
            out.add(v);
        }
        return out;
    }

    private List<JsonObject> done(JsonObject user) {
        Set<String> pis = new java.util.LinkedHashSet<>();
        for (JsonObject c : where("wf/comment", "userId", str(user, "userId"))) pis.add(str(c, "processInstanceId"));
        List<JsonObject> out = new ArrayList<>();
        for (String pi : pis) out.add(must("wf/process", "processInstanceId", pi));
        return out;
    }

    /**
     * The open tasks of a process that the user may act on (unassigned, or theirs), with what they
     * may do: claim an unassigned task; as assignee submit the applicant's step (Apply) or approve
     * or reject a later one, and hand back a task they claimed; as applicant close the process.
     */
    private List<JsonObject> tasks(String pi, JsonObject user) {
        String me = str(user, "userId");
        boolean applicant = me.equals(str(must("wf/process", "processInstanceId", pi), "applicantId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : openTasks(pi)) {
            String a = nonEmpty(str(t, "assignee"), "");
            if (!a.isEmpty() && !a.equals(me)) continue;
            List<String> can = new ArrayList<>();
            if (a.isEmpty()) can.add("Claim");
            else if (dbl(t, "step") == 0) can.add("Apply");
            else can.addAll(java.util.Arrays.asList("Approved", "Reject"));
            if (!a.isEmpty() && "1".equals(str(t, "claimed"))) can.add("Unclaim");
            if (applicant) can.add("Close");
            JsonObject v = t.deepCopy();
            v.add("authorities", GSON.toJsonTree(can));
            out.add(v);
        }
        return out;
    }

    /**
     * Completes a task with an ApprovalComment (auditType 2 rejects): the comment's variables go
     * into the process when it asks so; a pass opens the next step (for the comment's next
     * assignee, else for whoever claims it) or ends the process after the last, a rejection
     * returns it to the applicant's step.
     */
    private Object completeTask(Req r) throws IOException {
        JsonObject t = must("wf/task", "taskId", r.v(0)), in = r.obj();
        t.addProperty("status", "done");
        t.addProperty("assignee", str(r.user, "userId"));
        String pi = str(t, "processInstanceId");
        JsonObject c = in.deepCopy();
        c.addProperty("mapid", newId());
        c.addProperty("processInstanceId", pi);
        c.addProperty("taskId", str(t, "taskId"));
        c.addProperty("taskName", str(t, "taskName"));
        c.addProperty("userId", str(r.user, "userId"));
        c.addProperty("userName", str(r.user, "nickName"));
        c.addProperty("time", now());
        c.addProperty("taskCreateTime", str(t, "createTime"));
        c.addProperty("taskEndTime", now());
        stamp(c, r.user, true);
        coll("wf/comment").add(c);
        JsonObject p = must("wf/process", "processInstanceId", pi);
        if ("true".equals(str(in, "isUpdateToProcess")) && in.has("variables") && in.get("variables").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : in.getAsJsonObject("variables").entrySet()) p.getAsJsonObject("variables").add(e.getKey(), e.getValue());
            if (in.has("files")) p.getAsJsonObject("variables").add("files", in.get("files"));
        }
        int step = "2".equals(str(in, "auditType")) ? 0 : (int) dbl(t, "step") + 1;
        if (step < flow(p).length) {
            newTask(p, step, step == 0 ? str(p, "applicantId") : str(in, "nextAssignee"), r.user);
        } else {
            p.addProperty("state", "2");
            p.addProperty("endTime", now());
            message(str(p, "applicantId"), SYS_MSG, "审批结束", str(p, "title") + "：审批已通过", pi);
            // an approved survey keeps its generated approval form and log (approvalFiles, 呈批表)
            JsonObject survey = find("dz/survey", "fidldNo", str(p, "businessKey"));
            if (survey != null) {
                JsonArray files = new JsonArray();
                for (String url : new String[]{document(r, p, "审批单"), approvalLog(r, pi)}) {
                    JsonObject f = new JsonObject();
                    f.addProperty("url", url);
                    f.addProperty("fileName", URLDecoder.decode(url.substring(url.lastIndexOf('/') + 1), "UTF-8"));
                    files.add(f);
                }
                survey.add("approvalFiles", files);
            }
        }
        stamp(p, r.user, false);
        return "";
    }

    /** The process as a diagram: one box per task, green when done, orange while open. */
    private Object processImage(Req r) throws IOException {
        List<JsonObject> tasks = where("wf/task", "processInstanceId", r.v(0));
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(160, 40 + 60 * tasks.size(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        for (int i = 0; i < tasks.size(); i++) {
            g.setColor("done".equals(str(tasks.get(i), "status")) ? new java.awt.Color(0x4CAF50) : new java.awt.Color(0xFF9800));
            g.fillRoundRect(20, 20 + 60 * i, 120, 40, 10, 10);
            g.setColor(java.awt.Color.BLACK);
            g.drawString(str(tasks.get(i), "taskName") + " " + nonEmpty(str(tasks.get(i), "assignee"), ""), 28, 44 + 60 * i);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        send(r.ex, 200, "image/png", out.toByteArray(), null);
        return RAW;
    }

    // ---------------------------------------------------------------- statistics

    /** Records of a project's holes from a hole child collection. */
    List<JsonObject> projectChildren(String coll, String projectId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : where("hole", "projectId", projectId)) {
            for (JsonObject o : where(coll, "holeId", str(h, "holeId"))) {
                JsonObject c = o.deepCopy();
                c.addProperty("holeNo", str(h, "holeNo"));
                out.add(c);
            }
        }
        return out;
    }

    /**
     * Statistics per region over a collection in the requested date range ("全部" is every
     * region): record count, the numeric fields summed (counts sent as text, xxxNum, too), the
     * types counted. The totals stand at the top, where the list beans read them, and again as
     * tailers under headers.
     */
    private JsonObject statistics(Req r, String coll, String[][] columns) {
        if ("全部".equals(r.any("region"))) {
            r.params.remove("region");
            r.obj().remove("region");
        }
        Map<String, JsonObject> byRegion = new TreeMap<>();
        JsonObject total = new JsonObject();
        for (JsonObject o : filter(coll(coll), r)) {
            JsonObject s = byRegion.computeIfAbsent(nonEmpty(str(o, "region"), "其他"), k -> {
                JsonObject n = new JsonObject();
                n.addProperty("region", k);
                n.add("typeList", new JsonObject());
                return n;
            });
            for (JsonObject acc : new JsonObject[]{s, total}) {
                add(acc, "count", 1);
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    if (!e.getValue().isJsonPrimitive() || NOT_SUMMED.matcher(e.getKey()).find()) continue;
                    if (e.getValue().getAsJsonPrimitive().isNumber()) add(acc, e.getKey(), e.getValue().getAsDouble());
                    else if (e.getKey().endsWith("Num") && e.getValue().getAsString().matches("-?\\d+(\\.\\d+)?")) add(acc, e.getKey(), dbl(o, e.getKey()));
                }
            }
            String type = first(o, "disasterType", "type");
            if (type != null) add(s.getAsJsonObject("typeList"), type, 1);
            s.addProperty("typeCount", s.getAsJsonObject("typeList").size());
        }
        return statisticsList(r, byRegion, total, columns);
    }

    /** The daily export's columns after 序号 and 区域 (ReportStatisticsModel), each with its figure. */
    static final String[][] DAILY_COLUMNS = {{"其他车次", "otherRideNum"}, {"其他人次", "otherPersonNum"}, {"预警短信数", "msgNum"},
            {"值守人员数", "watchmanNum"}, {"成功预警次数", "warningNum"}, {"成功避险人数", "riskAversionNum"}};
    /** The risk point export's columns after 序号 and 区域 (RiskStatisticsModel), each with its figure. */
    static final String[][] RISK_COLUMNS = {{"风险点在册个数", "count"}, {"威胁人数总和", "peopleCount"}, {"潜在经济损失总和", "economicLosses"},
            {"重大风险点个数", "hugeRiskPointCount"}, {"重大风险点威胁人数", "hugeRiskPointPeopleCount"}, {"重大风险点潜在经济损失", "hugeRiskPointEconomicLosses"},
            {"极高风险(红)", "hugeScaleNum"}, {"高风险(橙)", "largeScaleNum"}, {"中风险(黄)", "middleScaleNum"}, {"低风险(蓝)", "smallScaleNum"},
            {"不纳入管理", "noneScaleNum"}, {"风险点巡查次数", "patrolCount"}, {"风险点巡查车次", "patrolRideCount"}, {"风险点巡查人次", "patrolPersonCount"},
            {"风险点发灾次数", "disasterCount"}, {"风险点发灾车次", "disasterRideCount"}, {"风险点发灾人次", "disasterPersonCount"},
            {"风险点发灾死亡人数", "disasterDoomCount"}, {"风险点发灾失踪人数", "disasterMissCount"}, {"风险点发灾受伤人数", "disasterHurtCount"},
            {"风险点发灾撤离人数", "disasterEvacuationCount"}, {"风险点发灾脱险人数", "disasterOutOfDangerCount"},
            {"风险点发灾直接经济损失", "disasterEconomicLosses"}};

    /** SurveyStatistics: each figure and the survey field it sums ("1" counts the survey). */
    static final String[][] SURVEY_FIGURES = {{"receiveCallNum", "1"}, {"surveyRideNum", "rideTime"}, {"surveyPersonNum", "personTime"},
            {"surveyDoomNum", "doomNum"}, {"surveyMissNum", "missNum"}, {"surveyHurtNum", "hurtNum"}, {"surveyEvacuationNum", "evcPerson"},
            {"surveyOutOfDangerNum", "outOfDangerNum"}, {"surveyDirEcoLossNum", "dirEcoLoss"}};
    /** The survey's isDisaster as its form sets it (0 非地灾, 1 灾情, 2 险情) and the figure that counts it. */
    static final String[] SURVEY_KINDS = {"nonEmergencyNum", "emergencyNum", "perilNum"};
    /** The export's columns after 序号 and 区域 (SurveyStatisticsModel), each with the figures it totals. */
    static final String[][] SURVEY_COLUMNS = {{"地灾接报个数", "receiveCallNum"}, {"地灾宗数", "emergencyNum", "perilNum"},
            {"非地灾宗数", "nonEmergencyNum"}, {"调查车次", "surveyRideNum"}, {"调查人次", "surveyPersonNum"}, {"调查死亡人数", "surveyDoomNum"},
            {"调查失踪人数", "surveyMissNum"}, {"调查受伤人数", "surveyHurtNum"}, {"调查撤离人数", "surveyEvacuationNum"},
            {"调查脱险人数", "surveyOutOfDangerNum"}, {"调查直接经济损失", "surveyDirEcoLossNum"}};
    /** The survey figures as the statistics screen labels them, 灾情 and 险情 apart. */
    static final String[][] SURVEY_DESC = {{"地灾接报个数", "receiveCallNum"}, {"灾情宗数", "emergencyNum"}, {"险情宗数", "perilNum"},
            {"非地灾宗数", "nonEmergencyNum"}, {"调查车次", "surveyRideNum"}, {"调查人次", "surveyPersonNum"}, {"调查死亡人数", "surveyDoomNum"},
            {"调查失踪人数", "surveyMissNum"}, {"调查受伤人数", "surveyHurtNum"}, {"调查撤离人数", "surveyEvacuationNum"},
            {"调查脱险人数", "surveyOutOfDangerNum"}, {"调查直接经济损失", "surveyDirEcoLossNum"}};

    /**
     * 应急调查 statistics per region over the published surveys (status 1) of the period ("全部" is
     * every region): the surveys counted by kind, their rides, persons, casualties, evacuated,
     * rescued and loss summed, their disaster types counted.
     */
    private Object surveyStatistics(Req r) {
        if ("全部".equals(r.any("region"))) {
            r.params.remove("region");
            r.obj().remove("region");
        }
        Map<String, JsonObject> byRegion = new TreeMap<>();
        JsonObject total = new JsonObject();
        total.add("types", new JsonObject());
        for (JsonObject o : filter(where("dz/survey", "status", "1"), r)) {
            JsonObject s = byRegion.computeIfAbsent(nonEmpty(str(o, "region"), "其他"), k -> {
                JsonObject n = new JsonObject();
                n.addProperty("region", k);
                n.add("types", new JsonObject());
                return n;
            });
            int kind = (int) dbl(o, "isDisaster");
            String counted = SURVEY_KINDS[kind == 1 || kind == 2 ? kind : 0];
            for (JsonObject acc : new JsonObject[]{s, total}) {
                for (String[] f : SURVEY_FIGURES) add(acc, f[0], f[1].equals("1") ? 1 : dbl(o, f[1]));
                for (String k : SURVEY_KINDS) add(acc, k, k.equals(counted) ? 1 : 0);
                if (str(o, "typeDisaster") != null) add(acc.getAsJsonObject("types"), str(o, "typeDisaster"), 1);
            }
        }
        return described(statisticsList(r, byRegion, total, SURVEY_COLUMNS), "应急调查", SURVEY_DESC);
    }

    /** The list answer: period, totals at the top and as headers/tailers, items by region. */
    static JsonObject statisticsList(Req r, Map<String, JsonObject> byRegion, JsonObject total) {
        return statisticsList(r, byRegion, total, null);
    }

    /**
     * The list answer with the headers and tailers in the columns' order (after 序号 and 区域), a
     * tailer totalling its column's figures; with no columns, every total under its name.
     */
    static JsonObject statisticsList(Req r, Map<String, JsonObject> byRegion, JsonObject total, String[][] columns) {
        JsonObject out = total.deepCopy();
        out.addProperty("startDate", nonEmpty(r.any("startDate"), r.any("date")));
        out.addProperty("endDate", nonEmpty(r.any("endDate"), r.any("date")));
        out.addProperty("updateTime", now());
        List<String> headers = new ArrayList<>(), tailers = new ArrayList<>();
        if (columns == null) {
            for (Map.Entry<String, JsonElement> e : total.entrySet()) {
                if (!e.getValue().isJsonPrimitive()) continue;
                headers.add(e.getKey());
                tailers.add(e.getValue().getAsString());
            }
            headers.add(0, "region");
            tailers.add(0, "合计");
        } else {
            headers.addAll(java.util.Arrays.asList("序号", "区域"));
            tailers.addAll(java.util.Arrays.asList("合计", nonEmpty(r.any("region"), "全部")));
            for (String[] c : columns) {
                JsonObject sum = new JsonObject();
                sum.addProperty("v", 0);
                for (int i = 1; i < c.length; i++) add(sum, "v", dbl(total, c[i]));
                headers.add(c[0]);
                tailers.add(str(sum, "v"));
            }
        }
        out.add("headers", GSON.toJsonTree(headers));
        out.add("tailers", GSON.toJsonTree(tailers));
        out.add("items", GSON.toJsonTree(new ArrayList<>(byRegion.values())));
        return out;
    }

    /**
     * The figures of hazard (HiddenStatistics) and risk points (RiskStatistics), each under its
     * bean's names and summed from SOURCES: the points (count, people threatened, potential
     * loss), their patrol records and their disaster records (count, rides, persons, casualties,
     * evacuated, rescued, loss).
     */
    static final String[] HIDDEN_FIGURES = {"hiddenPointNum", "hiddenPointPepleNum", "hiddenPointEcoLossNum",
            "hiddenPatrolNum", "hiddenRideNum", "hiddenPersonNum", "hiddenHappenNum", "hiddenHappenRideNum",
            "hiddenHappenPersonNum", "hiddenHappenHurtNum", "hiddenHappenDoomNum", "hiddenHappenMissNum",
            "hiddenHappenEvacuationNum", "hiddenHappenOutOfDangerNum", "hiddenHappenEcoLossNum"};
    static final String[] RISK_FIGURES = {"count", "peopleCount", "economicLosses",
            "patrolCount", "patrolRideCount", "patrolPersonCount", "disasterCount", "disasterRideCount",
            "disasterPersonCount", "disasterHurtCount", "disasterDoomCount", "disasterMissCount",
            "disasterEvacuationCount", "disasterOutOfDangerCount", "disasterEconomicLosses"};
    static final String[] SOURCES = {"1", "thNum", "hidEcoloss", "1", "rideTime", "personTime", "1", "rideTime",
            "personTime", "hurtNum", "doomNum", "missNum", "evacuationNum", "outOfDangerNum", "economicLosses"};
    /** A hazard point's scale (levDanger) and the figure that counts it; 特大型 and 大型 are 重大. */
    static final String[][] SCALES = {{"特大型", "hugeScaleNum"}, {"大型", "largeScaleNum"}, {"中型", "middleScaleNum"}, {"小型", "smallScaleNum"}};
    /** The hazard point export's columns after 序号 and 区域 (HiddenStatisticsModel), each with its figure. */
    static final String[][] HIDDEN_COLUMNS = {{"隐患点在册个数", "hiddenPointNum"}, {"重大隐患点个数", "hugeHiddenPointNum"},
            {"重大隐患点威胁人数", "hugeHiddenPointPepleNum"}, {"重大隐患点潜在经济损失", "hugeHiddenPointEcoLossNum"},
            {"险情级别-特大", "hugeScaleNum"}, {"险情级别-大", "largeScaleNum"}, {"险情级别-中", "middleScaleNum"}, {"险情级别-小", "smallScaleNum"},
            {"隐患点巡查次数", "hiddenPatrolNum"}, {"隐患点巡查车次", "hiddenRideNum"}, {"隐患点巡查人次", "hiddenPersonNum"},
            {"隐患点发灾次数", "hiddenHappenNum"}, {"隐患点发灾车次", "hiddenHappenRideNum"}, {"隐患点发灾人次", "hiddenHappenPersonNum"},
            {"隐患点发灾死亡人数", "hiddenHappenDoomNum"}, {"隐患点发灾失踪人数", "hiddenHappenMissNum"}, {"隐患点发灾受伤人数", "hiddenHappenHurtNum"},
            {"隐患点发灾撤离人数", "hiddenHappenEvacuationNum"}, {"隐患点发灾脱险人数", "hiddenHappenOutOfDangerNum"},
            {"隐患点发灾直接经济损失", "hiddenHappenEcoLossNum"}};

    /**
     * Hazard or risk point statistics of a region ("全部" is all): the points registered in the
     * period (or up to the date, for a total) and the patrol and disaster records made in it, per
     * region and summed; types counted, risk levels by their score's band.
     */
    private Object pointStatistics(Req r, String kind, String from, String to) {
        boolean hidden = kind.equals("hidden");
        String region = nonEmpty(r.p("region"), "全部");
        String[] figures = hidden ? HIDDEN_FIGURES : RISK_FIGURES;
        Map<String, JsonObject> byRegion = new TreeMap<>();
        JsonObject total = new JsonObject();
        for (String f : figures) total.addProperty(f, 0);
        for (String[] c : hidden ? HIDDEN_COLUMNS : RISK_COLUMNS) total.addProperty(c[1], 0);
        for (JsonObject point : coll("dz/" + kind)) {
            String at = nonEmpty(str(point, "region"), "其他");
            if (!region.equals("全部") && !region.equals(at)) continue;
            JsonObject s = byRegion.computeIfAbsent(at, k -> {
                JsonObject n = new JsonObject();
                n.addProperty("region", k);
                for (String f : figures) n.addProperty(f, 0);
                for (String[] c : hidden ? HIDDEN_COLUMNS : RISK_COLUMNS) n.addProperty(c[1], 0);
                n.add(hidden ? "types" : "typeList", new JsonObject());
                n.add("riskLevelList", new JsonObject());
                n.add("subTypeList", new JsonObject());
                return n;
            });
            List<JsonObject> registered = within(point, from, to) ? java.util.Collections.singletonList(point) : new ArrayList<>();
            List<JsonObject> patrols = new ArrayList<>(), disasters = new ArrayList<>();
            for (JsonObject o : where("dz/" + kind + "/patrol", "fidldno", str(point, "fidldno"))) if (within(o, from, to)) patrols.add(o);
            for (JsonObject o : where("dz/" + kind + "/disaster", "fidldno", str(point, "fidldno"))) if (within(o, from, to)) disasters.add(o);
            for (int i = 0; i < figures.length; i++) {
                // the potential loss is hidEcoloss on a hazard point, hidEcoLoss on a risk point
                String source = i == 2 && !hidden ? "hidEcoLoss" : SOURCES[i];
                for (JsonObject o : i < 3 ? registered : i < 6 ? patrols : disasters) {
                    for (JsonObject acc : new JsonObject[]{s, total}) add(acc, figures[i], source.equals("1") ? 1 : dbl(o, source));
                }
            }
            if (registered.isEmpty()) continue;
            String type = nonEmpty(first(point, "typeName", "typeDisaster", "type"), "其他");
            add(s.getAsJsonObject(hidden ? "types" : "typeList"), type, 1);
            s.getAsJsonObject("subTypeList").add(type, new JsonObject());
            s.addProperty("typeCount", s.getAsJsonObject(hidden ? "types" : "typeList").size());
            if (!hidden) {
                // the score's band as the point's editor names it (RISK_COLUMNS 6-10); no band is 不纳入管理;
                // 极高风险(红), hugeScaleNum, is 重大 (hugeRiskPoint*)
                int level = (int) dbl(point, "riskLevel");
                String[] band = RISK_COLUMNS[level > 16 ? 6 : level >= 11 ? 7 : level >= 8 ? 8 : level >= 4 ? 9 : 10];
                add(s.getAsJsonObject("riskLevelList"), band[0], 1);
                for (JsonObject acc : new JsonObject[]{s, total}) {
                    add(acc, band[1], 1);
                    if (level <= 16) continue;
                    add(acc, "hugeRiskPointCount", 1);
                    add(acc, "hugeRiskPointPeopleCount", dbl(point, "thNum"));
                    add(acc, "hugeRiskPointEconomicLosses", dbl(point, "hidEcoLoss"));
                }
            }
            for (String[] scale : hidden ? SCALES : new String[0][]) {
                if (!scale[0].equals(str(point, "levDanger"))) continue;
                for (JsonObject acc : new JsonObject[]{s, total}) {
                    add(acc, scale[1], 1);
                    if (!scale[0].endsWith("大型")) continue;
                    add(acc, "hugeHiddenPointNum", 1);
                    add(acc, "hugeHiddenPointPepleNum", dbl(point, "thNum"));
                    add(acc, "hugeHiddenPointEcoLossNum", dbl(point, "hidEcoloss"));
                }
            }
        }
        JsonObject out = statisticsList(r, byRegion, total, hidden ? HIDDEN_COLUMNS : RISK_COLUMNS);
        if (hidden) return described(out, from == null ? "隐患点统计" : "隐患点巡查及灾情统计", from == null ? HIDDEN_TOTAL_DESC : HIDDEN_DESC);
        return described(out, from == null ? "风险点统计" : "风险巡查及灾情统计", from == null ? RISK_TOTAL_DESC : RISK_DESC);
    }

    /** The figures of the hub's daily, hazard and risk sections under the labels its rows show them with. */
    static final String[][] DAILY_DESC = {{"其他车次", "otherRideNum"}, {"其他人次", "otherPersonNum"}, {"预警短信数", "msgNum"},
            {"值守人员数", "watchmanNum"}, {"成功避险人数", "riskAversionNum"}, {"成功预警次数", "warningNum"}};
    static final String[][] HIDDEN_TOTAL_DESC = {{"隐患点个数", "hiddenPointNum"}, {"重大隐患点个数", "hugeHiddenPointNum"},
            {"重大隐患点威胁人数", "hugeHiddenPointPepleNum"}, {"重大隐患点潜在经济损失", "hugeHiddenPointEcoLossNum"}};
    static final String[][] HIDDEN_DESC = {{"巡查次数", "hiddenPatrolNum"}, {"巡查车次", "hiddenRideNum"}, {"巡查人次", "hiddenPersonNum"},
            {"隐患点发灾次数", "hiddenHappenNum"}, {"隐患点发灾车次", "hiddenHappenRideNum"}, {"隐患点发灾人次", "hiddenHappenPersonNum"},
            {"隐患点发灾死亡人数", "hiddenHappenDoomNum"}, {"隐患点发灾失踪人数", "hiddenHappenMissNum"}, {"隐患点发灾受伤人数", "hiddenHappenHurtNum"},
            {"隐患点发灾撤离人数", "hiddenHappenEvacuationNum"}, {"隐患点发灾脱险人数", "hiddenHappenOutOfDangerNum"},
            {"隐患点发灾直接经济损失", "hiddenHappenEcoLossNum"}};
    static final String[][] RISK_TOTAL_DESC = {{"风险点在册个数", "count"}};
    static final String[][] RISK_DESC = {{"风险点巡查次数", "patrolCount"}, {"风险点巡查车次", "patrolRideCount"}, {"风险点巡查人次", "patrolPersonCount"},
            {"风险点发灾次数", "disasterCount"}, {"风险点发灾车次", "disasterRideCount"}, {"风险点发灾人次", "disasterPersonCount"},
            {"风险点发灾受伤人数", "disasterHurtCount"}, {"风险点发灾死亡人数", "disasterDoomCount"}, {"风险点发灾失踪人数", "disasterMissCount"},
            {"风险点发灾撤离人数", "disasterEvacuationCount"}, {"风险点发灾脱险人数", "disasterOutOfDangerCount"},
            {"风险点发灾直接经济损失", "disasterEconomicLosses"}};

    /**
     * A statistics answer with its desc, the text the daily hub's copy row copies: the section's
     * title and each figure (a label and the figures it totals) as the answer carries it.
     */
    static JsonObject described(JsonObject statistics, String title, String[][] figures) {
        List<String> parts = new ArrayList<>();
        for (String[] f : figures) {
            JsonObject sum = new JsonObject();
            sum.addProperty("v", 0);
            for (int i = 1; i < f.length; i++) add(sum, "v", dbl(statistics, f[i]));
            parts.add(f[0] + str(sum, "v"));
        }
        statistics.addProperty("desc", title + "：" + String.join("，", parts) + "。");
        return statistics;
    }

    /** Whether a record was made (created or submitted) in the period; an open end is no bound. */
    static boolean within(JsonObject o, String from, String to) {
        String time = first(o, "createTime", "submitTime");
        if (time == null) return true;
        return (from == null || from.isEmpty() || time.compareTo(from) >= 0)
                && (to == null || to.isEmpty() || time.substring(0, Math.min(time.length(), to.length())).compareTo(to) <= 0);
    }

    static void add(JsonObject o, String k, double v) {
        double sum = dbl(o, k) + v;
        if (sum == Math.rint(sum)) o.addProperty(k, (long) sum);
        else o.addProperty(k, sum);
    }

    /**
     * ReportStatisticsVO: the emergency reports of the date (and of orgId when given) summed field by
     * field, their streets' cases (registerSheetList, nonRegisterSheetList) into registerNum and
     * nonRegisterNum, isPersonReflux set when one of them says so; a branch's own introduction.
     */
    private Object emergencyStatistics(Req r) {
        JsonObject vo = new JsonObject();
        String day = nonEmpty(r.any("curDate"), now().substring(0, 10)), org = r.any("orgId");
        vo.addProperty("curDate", day);
        if (org != null) vo.addProperty("orgId", Integer.parseInt(org));
        vo.addProperty("introduction", str(find("emergencyBranch", "orgId", org), "introduction"));
        for (JsonObject o : coll("emergency/report")) {
            if (!String.valueOf(str(o, "createTime")).startsWith(day)) continue;
            if (org != null && !org.equals(str(o, "orgId"))) continue;
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isNumber() && !e.getKey().equals("orgId")) {
                    add(vo, e.getKey(), e.getValue().getAsDouble());
                }
            }
            if ("true".equals(str(o, "isPersonReflux"))) vo.addProperty("isPersonReflux", true);
            for (String list : new String[]{"registerSheetList", "nonRegisterSheetList"}) {
                if (!o.has(list) || !o.get(list).isJsonArray()) continue;
                for (JsonElement sheet : o.getAsJsonArray(list)) add(vo, list.replace("SheetList", "Num"), dbl(sheet.getAsJsonObject(), "num"));
            }
        }
        return vo;
    }

    /** In-situ tests of a project grouped by the layer they fall in: count, min, max, average. */
    private Object experiment(Req r, String coll) {
        Map<String, List<JsonObject>> groups = new TreeMap<>();
        List<JsonObject> noMatch = new ArrayList<>();
        List<JsonObject> layers = projectChildren("hole/layer", r.v(0));
        for (JsonObject t : projectChildren(coll, r.v(0))) {
            JsonObject layer = null;
            double depth = dbl(t, "startDepth");
            for (JsonObject l : layers) {
                if (String.valueOf(str(l, "holeId")).equals(str(t, "holeId")) && depth >= dbl(l, "layerDepthTop") && depth <= dbl(l, "layerDepth")) layer = l;
            }
            if (layer == null) noMatch.add(t);
            else groups.computeIfAbsent(nonEmpty(str(layer, "code"), "-") + "|" + nonEmpty(str(layer, "soilName"), ""), k -> new ArrayList<>()).add(t);
        }
        JsonArray vos = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
            String[] key = g.getKey().split("\\|", -1);
            JsonObject vo = summary(g.getValue(), "actHitNum", "editHitNum");
            vo.addProperty("code", key[0]);
            vo.addProperty("soilName", key[1]);
            vo.add("details", GSON.toJsonTree(g.getValue()));
            vos.add(vo);
        }
        JsonObject out = new JsonObject();
        out.add("noMatchList", GSON.toJsonTree(noMatch));
        out.add("statisticsVos", vos);
        return out;
    }

    /** minObj, maxObj, avgObj (each keyed by field) and sampleObj {num} of the given fields. */
    static JsonObject summary(List<JsonObject> recs, String... fields) {
        JsonObject min = new JsonObject(), max = new JsonObject(), avg = new JsonObject(), num = new JsonObject();
        for (String f : fields) {
            java.util.DoubleSummaryStatistics s = new java.util.DoubleSummaryStatistics();
            for (JsonObject o : recs) if (str(o, f) != null) s.accept(dbl(o, f));
            if (s.getCount() == 0) continue;
            min.addProperty(f, s.getMin());
            max.addProperty(f, s.getMax());
            avg.addProperty(f, s.getAverage());
            num.addProperty(f, s.getCount());
        }
        JsonObject vo = new JsonObject();
        vo.add("minObj", min);
        vo.add("maxObj", max);
        vo.add("avgObj", avg);
        vo.add("sampleObj", num);
        vo.add("numObj", num);
        return vo;
    }

    /** Layers of a project grouped by code and soil, with thickness and depth statistics. */
    private Object layerStatistics(Req r) {
        Map<String, List<JsonObject>> groups = new TreeMap<>();
        for (JsonObject l : projectChildren("hole/layer", r.v(0))) {
            groups.computeIfAbsent(nonEmpty(str(l, "code"), "-") + "|" + nonEmpty(str(l, "soilName"), ""), k -> new ArrayList<>()).add(l);
        }
        JsonArray vos = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
            JsonObject vo = summary(g.getValue(), "layerThick", "layerDepthTop", "layerDepth");
            JsonObject firstLayer = g.getValue().get(0);
            for (String f : new String[]{"code", "soilName", "age", "cause"}) vo.add(f, firstLayer.get(f));
            vo.add("details", GSON.toJsonTree(g.getValue()));
            vos.add(vo);
        }
        JsonObject out = new JsonObject();
        out.addProperty("projectNaming", str(must("project", "projectId", r.v(0)), "projectNaming"));
        out.add("summaryVo", vos);
        return out;
    }

    /** Samples of a project per layer code, counted by kind (soil, rock, sand, water). */
    private Object sampleStatistics(Req r) {
        Map<String, JsonObject> groups = new TreeMap<>();
        List<JsonObject> noMatch = new ArrayList<>();
        for (JsonObject s : projectChildren("hole/sampleLayer", r.v(0))) {
            String code = str(s, "layerCode");
            if (code == null || code.isEmpty()) {
                noMatch.add(s);
                continue;
            }
            JsonObject vo = groups.computeIfAbsent(code, k -> {
                JsonObject n = new JsonObject();
                n.addProperty("code", k);
                n.addProperty("soilName", str(s, "soilName"));
                n.add("details", new JsonArray());
                return n;
            });
            String kind = nonEmpty(str(s, "labType"), "soil").toLowerCase();
            add(vo, (kind.contains("rock") ? "rock" : kind.contains("sand") ? "sand" : kind.contains("water") ? "water" : "soil") + "LayerQuantity", 1);
            add(vo, "total", 1);
            vo.getAsJsonArray("details").add(s);
        }
        JsonObject out = new JsonObject();
        out.addProperty("projectId", r.v(0));
        out.add("noMatchList", GSON.toJsonTree(noMatch));
        out.add("statisticsVos", GSON.toJsonTree(new ArrayList<>(groups.values())));
        return out;
    }

    /** Workload of one hole (HoleWorkLoadInfo / WorkLoadFlowBean) from its stored records. */
    JsonObject workload(JsonObject hole) {
        JsonObject w = new JsonObject();
        for (String f : new String[]{"holeId", "holeNo", "holeType", "holeTypeLabel", "longitude", "latitude", "holeLevel",
                "openDate", "endDate", "holeDepth", "holeDepthDesign", "waterDepthFirstly", "waterDepthStable"}) w.add(f, hole.get(f));
        w.addProperty("holeStatus", str(hole, "status"));
        w.addProperty("projectNaming", str(find("project", "projectId", str(hole, "projectId")), "projectNaming"));
        String id = str(hole, "holeId");
        for (String k : new String[]{"rock", "soil", "sand", "water"}) w.addProperty(k + "Layer", 0);
        for (String k : new String[]{"rock", "soil", "other"}) w.addProperty(k + "Thickness", 0);
        // Layers by their soil type (LayerSoil's soilTypeName, 岩/土/砂, or rock/soil/sand); what is
        // neither soil nor rock counts as other thickness.
        for (JsonObject l : where("hole/layer", "holeId", id)) {
            String type = nonEmpty(str(l, "soilType"), "soil").toLowerCase();
            String k = type.matches(".*(rock|岩).*") ? "rock" : type.matches(".*(sand|砂).*") ? "sand" : type.matches(".*(soil|土).*") ? "soil" : null;
            if (k != null) add(w, k + "Layer", 1);
            add(w, (k == null || k.equals("sand") ? "other" : k) + "Thickness", dbl(l, "layerThick"));
        }
        w.addProperty("waterLayer", where("hole/waterinfo", "holeId", id).size());
        w.addProperty("sptNum", where("hole/spt", "holeId", id).size());
        // the hole's DPT records (SampleDpt) are the heavy type: 重型, dpt635Num
        w.addProperty("dpt635Num", where("hole/dpt", "holeId", id).size());
        w.addProperty("holePhotosNum", where("hole/photo", "holeId", id).size());
        return w;
    }
}
