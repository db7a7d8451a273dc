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
        public boolean reported;
    }

    /** An answer to a question; a secret one goes to the asker alone. */
    public static class Answer {
        public String aid, qid, userId, text;
        public boolean secret;
        public long createdAt = System.currentTimeMillis();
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
    /** What a test has an endpoint send instead of answering (endpoint name to body), as a failing server would. */
    public final Map<String, String> replies = new java.util.concurrent.ConcurrentHashMap<>();
    private int lastId = 1000;

    private BoxServer(File storage) throws IOException {
        this.storage = storage;
        endpoints.put("skiplink", this::register);
        endpoints.put("shortcutFstlink", this::shortLink);
        endpoints.put("loginlink", this::login);
        endpoints.put("quizlink", this::quizzes);
        endpoints.put("renewProfilelink", this::renewAvatar);

        // question list and sharing
        endpoints.put("chgstatuslink", this::changeStatus);
        endpoints.put("chgInstastatuslink", this::markShared);

        // answering, secret replies and who asked
        endpoints.put("answerlink", this::answerQuestion);
        endpoints.put("secretlink", this::secretReply);
        endpoints.put("sentimentlink", this::sentiment);
        endpoints.put("qslink", this::saveIpStatus);
        endpoints.put("qilink", this::askerIp);

        // profile tab and settings
        endpoints.put("secretAnswerslink", this::secretAnswers);
        endpoints.put("removeSecretlink", this::removeSecret);
        endpoints.put("shortcut2ndlink", this::shortLink);
        endpoints.put("shortcutlink", this::shortLink);
        endpoints.put("renewlink", this::renew);

        // backgrounds and batons
        endpoints.put("bklink", this::backgrounds);
        endpoints.put("getBatonlink", this::getBaton);
        endpoints.put("shareBatonlink", this::shareBaton);
        endpoints.put("doBatonlink", this::passBaton);

        http = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        http.createContext("/", this::handle);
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
            if (path.startsWith("/uploads/") || path.startsWith("/app/images/")) {
                File file = path.startsWith("/uploads/") ? new File(storage, path.substring(1))
                        : new File(IMAGES, path.substring("/app/images/".length()));
                if (exchange.getRequestMethod().equals("GET") && file.isFile()) {
                    reply(exchange, 200, "image/" + (path.endsWith(".png") ? "png" : "jpeg"), Files.readAllBytes(file.toPath()));
                } else {
                    reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                String asker = exchange.getRemoteAddress().getAddress().getHostAddress();
                String answer = replies.get(path.substring(1));
                synchronized (this) {
                    Endpoint endpoint = path.equals("/ask") ? f -> ask(f.get("slug"), f.get("text"), asker) : endpoints.get(path.substring(1));
                    if (answer == null) answer = (endpoint == null ? error("未対応のリクエストです。") : endpoint.answer(form)).toString();
                }
                reply(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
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
        System.out.println("> server: " + name + " registered as " + user.slug);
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
        User user = user(form);
        if (user == null) return error("ユーザーが見つかりません。");
        user.avatar = form.get("avatar");
        return ok();
    }

    /** The user named by the form's id, when its slug matches too. */
    private User user(Map<String, String> form) {
        User user = users.get(form.get("id"));
        return user != null && user.slug.equals(form.get("slug")) ? user : null;
    }

    /** The asker's entry: a question for the user with that slug. */
    public synchronized JSONObject ask(String slug, String text, String askerIp) throws Exception {
        User user = null;
        for (User u : users.values()) {
            if (u.slug.equals(slug)) user = u;
        }
        if (user == null) return error("ユーザーが見つかりません。");
        if (text == null || text.trim().isEmpty()) return error("質問を入力してください。");
        if (user.blockedIps.contains(askerIp)) return error("この質問箱には質問できません。");
        Question q = new Question();
        q.qid = String.valueOf(++lastId);
        q.userId = user.id;
        q.slug = randomText(10);
        q.content = text;
        q.askerIp = askerIp;
        questions.add(q);
        System.out.println("> server: question " + q.qid + " asked to " + user.slug + ", public slug " + q.slug);
        return ok().put("qid", q.qid);
    }

    // ---- question list and sharing ----

    private Question question(String qid) {
        return questions.stream().filter(q -> q.qid.equals(qid)).findFirst().orElse(null);
    }

    /**
     * chgstatuslink: "0" unread, "1" read, "3" blocks the asker's address for that user (the
     * question is hidden), "4" reports the question and deletes it (status 2). "op" is the status
     * the question now has.
     */
    private JSONObject changeStatus(Map<String, String> form) throws Exception {
        Question q = question(form.get("id"));
        if (q == null) return error("質問が見つかりません。");
        switch (form.getOrDefault("status", "")) {
            case "0": q.status = 0; break;
            case "1": q.status = 1; break;
            case "3": q.status = 3; users.get(q.userId).blockedIps.add(q.askerIp); break;
            case "4": q.status = 2; q.reported = true; break;
            default: return error("不正なリクエストです。");
        }
        return ok().put("op", String.valueOf(q.status));
    }

    /** chgInstastatuslink: the user's questions among q1..q5 are read; their ids come back under the same keys. */
    private JSONObject markShared(Map<String, String> form) throws Exception {
        if (!users.containsKey(form.get("uid"))) return error("ユーザーが見つかりません。");
        JSONObject answer = ok();
        for (int i = 1; i <= 5; i++) {
            Question q = question(form.getOrDefault("q" + i, "0"));
            if (q == null || !q.userId.equals(form.get("uid"))) continue;
            q.status = 1;
            answer.put("q" + i, q.qid);
        }
        return answer;
    }

    // ---- answering, secret replies and who asked ----

    private static final String[] POSITIVE = {"好き", "すき", "嬉しい", "うれしい", "楽しい", "たのしい", "ありがとう", "最高",
            "可愛い", "かわいい", "かっこいい", "素敵", "すてき", "応援", "頑張", "がんば", "優しい", "やさしい", "面白い",
            "おもしろい", "幸せ", "綺麗", "きれい", "尊敬", "美味しい", "おいしい", "憧れ"};
    private static final String[] NEGATIVE = {"嫌い", "きらい", "うざ", "ウザ", "きもい", "キモ", "死ね", "最悪", "ブス",
            "バカ", "ばか", "馬鹿", "むかつく", "ムカつく", "消えろ", "つまらない", "下手", "悲しい", "怖い", "クズ", "ひどい", "酷い"};

    /** answerlink: a public answer to question id, which then counts as answered and read. */
    private JSONObject answerQuestion(Map<String, String> form) throws Exception {
        return storeAnswer(form.get("id"), unescape(form.getOrDefault("answer", "")), false);
    }

    /** secretlink: a reply to the asker alone; its text also comes in Base64 as "special". */
    private JSONObject secretReply(Map<String, String> form) throws Exception {
        String special = form.get("special");
        String text = special == null ? unescape(form.getOrDefault("answer", ""))
                : new String(Base64.getMimeDecoder().decode(special), StandardCharsets.UTF_8);
        return storeAnswer(form.get("id"), text, true);
    }

    private JSONObject storeAnswer(String qid, String text, boolean secret) throws Exception {
        Question q = question(qid);
        if (q == null) return error("質問が見つかりません。");
        if (text.trim().isEmpty()) return error("回答を入力してください。");
        Answer a = new Answer();
        a.aid = String.valueOf(++lastId);
        a.qid = q.qid;
        a.userId = q.userId;
        a.text = text;
        a.secret = secret;
        answers.add(a);
        q.answered++;
        if (q.status == 0) q.status = 1;
        return ok();
    }

    /** sentimentlink: (positive - negative words) / (all such words) of the text, 0 without any. */
    private JSONObject sentiment(Map<String, String> form) throws Exception {
        User user = user(form);
        if (user == null) return error("ユーザーが見つかりません。");
        String text = unescape(form.getOrDefault("ct", ""));
        int positive = countWords(text, POSITIVE), negative = countWords(text, NEGATIVE);
        double score = positive + negative == 0 ? 0 : (double) (positive - negative) / (positive + negative);
        return ok().put("score", String.format(java.util.Locale.ROOT, "%.2f", score));
    }

    private static int countWords(String text, String[] words) {
        int n = 0;
        for (String w : words) {
            for (int i = text.indexOf(w); i >= 0; i = text.indexOf(w, i + w.length())) n++;
        }
        return n;
    }

    /** qslink: ip_status p (1 positive, 2 negative, 3 paid) of question q (slug s) of user u. */
    private JSONObject saveIpStatus(Map<String, String> form) throws Exception {
        Question q = whoQuestion(form);
        if (q == null) return error("質問が見つかりません。");
        String p = form.getOrDefault("p", "");
        if (!p.matches("[123]")) return error("不正な状態です。");
        q.ipStatus = Integer.parseInt(p);
        return ok();
    }

    /** qilink: the asker's address, once the question's ip_status says it was paid for. */
    private JSONObject askerIp(Map<String, String> form) throws Exception {
        Question q = whoQuestion(form);
        if (q == null) return error("質問が見つかりません。");
        if (q.ipStatus != 3) return error("購入が確認できません。");
        return ok().put("qi", q.askerIp);
    }

    /** The question named by q, if its slug is s and it was asked to user u. */
    private Question whoQuestion(Map<String, String> form) {
        Question q = question(form.get("q"));
        return q != null && q.slug.equals(form.get("s")) && q.userId.equals(form.get("u")) ? q : null;
    }

    // ---- profile tab and settings ----

    /** secretAnswerslink: the user's private replies with their questions, newest first. */
    private JSONObject secretAnswers(Map<String, String> form) throws Exception {
        User user = users.get(form.get("uid"));
        if (user == null) return error("ユーザーが見つかりません。");
        JSONArray list = new JSONArray();
        for (int i = answers.size() - 1; i >= 0; i--) {
            Answer a = answers.get(i);
            if (!a.secret || !a.userId.equals(user.id)) continue;
            Question q = question(a.qid);
            list.put(new JSONObject().put("qid", a.qid).put("aid", a.aid).put("quiz", base64(q == null ? "" : q.content))
                    .put("answer", base64(a.text)).put("created_at", timestamp(a.createdAt)));
        }
        return ok().put("list", list);
    }

    /** removeSecretlink: deletes the user's reply aid to question qid. */
    private JSONObject removeSecret(Map<String, String> form) throws Exception {
        boolean removed = answers.removeIf(a -> a.secret && a.aid.equals(form.get("aid"))
                && a.qid.equals(form.get("qid")) && a.userId.equals(form.get("uid")));
        return removed ? ok() : error("回答が見つかりません。");
    }

    /** renewlink: the name and description from the settings, and the avatar when one is sent. */
    private JSONObject renew(Map<String, String> form) throws Exception {
        User user = user(form);
        if (user == null) return error("ユーザーが見つかりません。");
        String name = unescape(form.getOrDefault("name", ""));
        if (name.isEmpty()) return error("名前を入力してください。");
        user.name = name;
        user.description = unescape(form.getOrDefault("info", ""));
        if (!form.getOrDefault("avatar", "").isEmpty()) user.avatar = form.get("avatar");
        return ok();
    }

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

    private Question questionBySlug(String slug) {
        return questions.stream().filter(q -> q.slug.equals(slug)).findFirst().orElse(null);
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
