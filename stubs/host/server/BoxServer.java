/*
 * Stand-in for the app's own server (stubs/): answers the app's form-encoded POSTs on the paths
 * that its *link strings name (http://localhost:18765/NAME), keeps users, questions and short links
 * in memory, serves the files that the storage stand-in wrote (system property stub.storage.dir)
 * and takes questions from askers at /ask, as an asker's web form would send them. Requests for
 * the fixed image hosts arrive here through the JVM's http.proxyHost setting. POST /ask with slug
 * and text asks that user a question, e.g. curl -d slug=boxfresh_... -d text=... localhost:18765/ask
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BoxServer {
    public static final int PORT = 18765;
    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyz0123456789";

    public static class User {
        public String id, slug, name, description = "", avatar = "default_profile.png", token = "", shortCode;
        public final Set<String> blockedIps = new HashSet<>();
        /** The batons this user shared to a story (their aid) and passed on (their slug). */
        public final List<String> batonShares = new ArrayList<>(), batonPasses = new ArrayList<>();
    }

    public static class Question {
        public String qid, userId, slug, content, image = "", askerIp;
        public int status, answered, ipStatus;
        public long createdAt = System.currentTimeMillis();
    }

    public static class Answer {
        public String aid, qid, userId, text;
        public boolean secret;
        public long createdAt;
    }

    /** One endpoint: the form's fields in, the JSON object to answer out. */
    interface Endpoint {
        JSONObject answer(Map<String, String> form) throws Exception;
    }

    private final HttpServer http;
    private final File storage;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Question> questions = new ArrayList<>();
    public final List<Answer> answers = new ArrayList<>();
    private int lastId = 1000;

    private BoxServer(File storage) throws IOException {
        this.storage = storage;
        endpoints.put("skiplink", this::register);
        endpoints.put("shortcutFstlink", this::shortLink);
        endpoints.put("loginlink", this::login);
        endpoints.put("quizlink", this::quizzes);
        endpoints.put("renewProfilelink", this::renewAvatar);

        // question list and sharing

        // answering, secret replies and who asked

        // profile tab and settings

        // backgrounds and batons
        endpoints.put("bklink", this::backgrounds);
        endpoints.put("getBatonlink", this::getBaton);
        endpoints.put("shareBatonlink", this::shareBaton);
        endpoints.put("doBatonlink", this::passBaton);

        http = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        http.createContext("/", this::handle);
        http.createContext("/app/images/", this::backgroundImage);
        http.start();
    }

    /** Starts the server on PORT, serving the storage stand-in's directory. */
    public static BoxServer start() throws IOException {
        return new BoxServer(new File(System.getProperty("stub.storage.dir", "target/storage")));
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
            if (exchange.getRequestMethod().equals("POST")) {
                form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (path.startsWith("/uploads/")) {
                File file = new File(storage, path.substring(1));
                if (exchange.getRequestMethod().equals("GET") && file.isFile()) {
                    reply(exchange, 200, "image/" + (path.endsWith(".png") ? "png" : "jpeg"), Files.readAllBytes(file.toPath()));
                } else {
                    reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                String asker = exchange.getRemoteAddress().getAddress().getHostAddress();
                JSONObject answer;
                synchronized (this) {
                    Endpoint endpoint = path.equals("/ask") ? f -> ask(f.get("slug"), f.get("text"), asker) : endpoints.get(path.substring(1));
                    answer = endpoint == null ? error("未対応のリクエストです。") : endpoint.answer(form);
                }
                reply(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- endpoints ----

    /** skiplink: registers a user by name alone. */
    private JSONObject register(Map<String, String> form) throws Exception {
        String name = unescape(form.getOrDefault("name", ""));
        if (name.isEmpty()) return error("名前を入力してください。");
        User user = new User();
        user.id = String.valueOf(++lastId);
        user.slug = "boxfresh_" + randomText(12);
        user.name = name;
        user.token = form.getOrDefault("token", "");
        users.put(user.id, user);
        return ok().put("id", user.id).put("slug", user.slug);
    }

    /** shortcutFstlink (and later the other short-link endpoints): a stable short URL per user. */
    private JSONObject shortLink(Map<String, String> form) throws Exception {
        User user = users.get(form.get("uid"));
        if (user == null) return error("ユーザーが見つかりません。");
        if (user.shortCode == null) user.shortCode = randomText(7);
        return ok().put("short_url", "http://localhost:" + PORT + "/s/" + user.shortCode);
    }

    /** loginlink: the user as the app reads it. */
    private JSONObject login(Map<String, String> form) throws Exception {
        User user = users.get(form.get("id"));
        if (user == null) return error("ユーザーが見つかりません。");
        String token = form.getOrDefault("token", "1111");
        if (!token.equals("1111")) user.token = token;
        return ok().put("id", user.id).put("slug", user.slug).put("name", encode(user.name))
                .put("description", encode(user.description.replace("\n", "<br>")))
                .put("avatar", user.avatar).put("email", "").put("email_notify", "0").put("newuse", "0");
    }

    /** quizlink: the questions asked to that user, newest first. */
    private JSONObject quizzes(Map<String, String> form) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = questions.size() - 1; i >= 0; i--) {
            Question q = questions.get(i);
            if (!q.userId.equals(form.get("id"))) continue;
            list.put(new JSONObject().put("qid", q.qid).put("user_id", q.userId).put("asker_ip", q.askerIp)
                    .put("slug", q.slug).put("content", base64(q.content)).put("image", q.image)
                    .put("status", String.valueOf(q.status)).put("is_answered", q.answered)
                    .put("created_at", timestamp(q.createdAt)).put("be_admin", 0).put("uip", 1)
                    .put("ip_status", q.ipStatus));
        }
        return ok().put("list", list);
    }

    /** renewProfilelink: the avatar's file name, once the app has uploaded it to storage. */
    private JSONObject renewAvatar(Map<String, String> form) throws Exception {
        User user = users.get(form.get("id"));
        if (user == null || !user.slug.equals(form.get("slug"))) return error("ユーザーが見つかりません。");
        user.avatar = form.get("avatar");
        return ok();
    }

    /** The asker's entry: a question for the user with that slug. */
    public synchronized JSONObject ask(String slug, String text, String askerIp) throws Exception {
        User user = null;
        for (User u : users.values()) {
            if (u.slug.equals(slug)) user = u;
        }
        if (user == null) return error("ユーザーが見つかりません。");
        if (text == null || text.trim().isEmpty()) return error("質問を入力してください。");
        Question q = new Question();
        q.qid = String.valueOf(++lastId);
        q.userId = user.id;
        q.slug = randomText(10);
        q.content = text;
        q.askerIp = askerIp;
        questions.add(q);
        return ok().put("qid", q.qid);
    }

    // ---- question list and sharing ----

    // ---- answering, secret replies and who asked ----

    // ---- profile tab and settings ----

    // ---- backgrounds and batons ----

    /** The background images that ship with the server, read from the project directory. */
    private static final File IMAGES = new File("stubs/host/server/images");

    /** The backgrounds: one per image file, numbered in name order. */
    private static File[] backgroundFiles() {
        File[] files = IMAGES.listFiles(File::isFile);
        if (files == null) return new File[0];
        java.util.Arrays.sort(files);
        return files;
    }

    /** bklink: the list of backgrounds (id, name). */
    private JSONObject backgrounds(Map<String, String> form) throws Exception {
        File[] files = backgroundFiles();
        if (files.length == 0) return error("背景がありません。");
        JSONArray list = new JSONArray();
        for (int i = 0; i < files.length; i++) {
            list.put(new JSONObject().put("id", String.valueOf(i + 1)).put("name", files[i].getName()));
        }
        return ok().put("list", list);
    }

    /** GET /app/images/NAME: a background's image, as the image host serves it. */
    private void backgroundImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/app/images/".length());
        for (File file : backgroundFiles()) {
            if (file.getName().equals(name) && exchange.getRequestMethod().equals("GET")) {
                reply(exchange, 200, "image/" + (name.endsWith(".png") ? "png" : "jpeg"), Files.readAllBytes(file.toPath()));
                return;
            }
        }
        reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private Question questionBySlug(String slug) {
        for (Question q : questions) {
            if (q.slug.equals(slug)) return q;
        }
        return null;
    }

    /** getBatonlink: a baton is a question passed on by its public slug, with its latest answer. */
    private JSONObject getBaton(Map<String, String> form) throws Exception {
        Question q = questionBySlug(form.get("slug"));
        if (q == null) return error("バトンが見つかりません。");
        String aid = "";
        for (Answer a : answers) {
            if (a.qid.equals(q.qid)) aid = a.aid;
        }
        return ok().put("qid", q.qid).put("aid", aid).put("slug", q.slug).put("bs_content", base64(q.content));
    }

    /** shareBatonlink: user uid shared the baton of answer aid to a story. */
    private JSONObject shareBaton(Map<String, String> form) throws Exception {
        User user = users.get(form.get("uid"));
        boolean known = answers.stream().anyMatch(a -> a.aid.equals(form.get("aid")));
        if (user == null || !known) return error("バトンが見つかりません。");
        user.batonShares.add(form.get("aid"));
        return ok();
    }

    /** doBatonlink: user uid passed the baton with that slug on. */
    private JSONObject passBaton(Map<String, String> form) throws Exception {
        User user = users.get(form.get("uid"));
        Question q = questionBySlug(form.get("slug"));
        if (user == null || q == null) return error("バトンが見つかりません。");
        user.batonPasses.add(q.slug);
        return ok();
    }

    // ---- formats ----

    static JSONObject ok() throws Exception {
        return new JSONObject().put("status", "ok");
    }

    static JSONObject error(String message) throws Exception {
        return new JSONObject().put("status", "error").put("message", message);
    }

    /** Undoes the app's own escape of typed text. */
    static String unescape(String s) {
        return s.replace("＆jms＆", "&").replace("\\\\", "\\");
    }

    static String encode(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.replace("\n", "<br>").getBytes(StandardCharsets.UTF_8));
    }

    /** The app parses this in the device's zone and takes 9 hours off: send the time 9 hours early. */
    static String timestamp(long millis) {
        return new SimpleDateFormat("yyyy-M-dd HH:mm:ss").format(new Date(millis - 9 * 3600_000L));
    }

    private String randomText(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        return sb.toString();
    }

    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        if (body == null || body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
