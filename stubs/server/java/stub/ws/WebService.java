package stub.ws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the event's JSON web service (the PHP service under ".../ws/" that the app calls).
 * The real one is not reachable here, so runs and tests point the app's Api
 * base URL at this server on 127.0.0.1.
 *
 * <p>Start: {@code WebService ws = WebService.start(0); ... ws.baseUrl() ... ws.stop();} in a test,
 * or from the command line (working directory = the repository root):
 * {@code java -cp <classes>:<android-all.jar> stub.ws.WebService [port]} (default 8080); it prints
 * the base URL, "http://127.0.0.1:<port>/ws/", and keeps running.
 *
 * <p>Serves POST {@code <base><name>.php} for the 22 calls that the app's Api names (JSON in, JSON out;
 * event_list answers an array; an unknown name is a 404), GET {@code <base>ppt/<file>} (the
 * presentation files in stubs/server/ppt/) and GET {@code <base>img/<anything>.png} (a 1x1 PNG, for
 * every event, speaker and sponsor image). {@link #state()} gives everything recorded and
 * {@link #handle} runs a call in-process through the same code as HTTP.
 *
 * <p>State is in memory, seeded from ONE data file: system property "ifex.stub.data", default
 * "stubs/server/data.json" (relative to the working directory); {@link #reset()} reseeds it and
 * drops everything recorded. Its keys:
 * <ul>
 * <li>visitors: [{id, name, company, bag, kit}]. overall_count computes total_kit = visitors with
 * kit true (kit collected at registration), total_bag = visitors with bag true or with at least one
 * recorded session entry (the bag is handed out at the first entry scan).</li>
 * <li>exhibitors: [{id, name}].</li>
 * <li>status_text: event status "0"/"1"/"2" to its text; event_types: type "1"/"2"/"3" to the
 * event_type text (day2 shows types 1, 2 and 3 in its three sections i_list, a_list, s_list).</li>
 * <li>events: [{id, date yyyy-MM-dd, type, name, s_time, e_time, img, status, speakers:[speaker
 * ids]}], the sessions of 2018-11-16 (Day1) and 2018-11-17 (day2).</li>
 * <li>speakers / committee: [{id, name, title, company, description, img, presentations:
 * [{event_id, file}]}]; file names a file in ppt/ beside the data file.</li>
 * <li>sponsors: {"TECHNICAL SPONSOR"|"CONCLAVE SPONSOR"|"ASSOCIATE SPONSOR"|"PATRON SPONSOR":
 * [image names]}; feedback_questions: [{id (numeric text), question}].</li>
 * </ul>
 * Image and file names are served under the base.
 * Recorded (see state()): event_ratings, speaker_ratings, questions, notifications (with date),
 * entries (event id to visitor ids), shares, tokens, admin_tokens, status_changes, feedback.
 * A speaker's "rating" in event_list is this visitor's mean of the non-zero ratingone..ratingfour.
 */
public final class WebService {
    static final List<String> CALLS = Arrays.asList("visitor_validate", "exibitor_validate",
            "event_list", "event_rating_list", "event_rating", "event_speaker_rating", "token_add",
            "token_add_admin", "ask_question", "question_user_list", "question_list",
            "push_notification", "push_log", "eventlog_entry", "visitor_count", "exibitor_share",
            "speaker_list", "event_status_change", "overall_count", "sponsor_list1",
            "feedback_list", "overall_feedback");
    static final String[] SPONSOR_HEADS = {"TECHNICAL SPONSOR", "CONCLAVE SPONSOR",
            "ASSOCIATE SPONSOR", "PATRON SPONSOR"};
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private final HttpServer server;
    private final ExecutorService pool;
    private final File dataFile;
    private JSONObject data, rec;
    private Map<String, JSONObject> visitors, exhibitors, events, speakers, committee;

    private WebService(HttpServer server, ExecutorService pool, File dataFile) {
        this.server = server;
        this.pool = pool;
        this.dataFile = dataFile;
    }

    public static WebService start(int port) {
        try {
            File f = new File(System.getProperty("ifex.stub.data", "stubs/server/data.json"));
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService pool = Executors.newCachedThreadPool();
            final WebService ws = new WebService(s, pool, f);
            try {
                ws.reset();
            } catch (RuntimeException e) {
                ws.stop();
                throw e;
            }
            s.createContext("/ws/", x -> {
                try {
                    ws.serve(x);
                } catch (Exception e) {
                    send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    x.close();
                }
            });
            s.setExecutor(pool);
            s.start();
            return ws;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in web service could not start", e);
        }
    }

    public static void main(String[] args) throws Exception {
        WebService ws = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(ws.baseUrl());
        Thread.currentThread().join();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/ws/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Reseeds everything from the data file and forgets everything recorded. */
    public synchronized void reset() {
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            visitors = index("visitors");
            exhibitors = index("exhibitors");
            events = index("events");
            speakers = index("speakers");
            committee = index("committee");
            rec = o("event_ratings", new JSONObject(), "speaker_ratings", new JSONObject(),
                    "questions", new JSONArray(), "notifications", new JSONArray(),
                    "entries", new JSONObject(), "shares", new JSONArray(), "tokens", new JSONArray(),
                    "admin_tokens", new JSONArray(), "status_changes", new JSONArray(),
                    "feedback", new JSONObject());
            for (JSONObject e : events.values()) e.put("event_status", statusText(e.getString("status")));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read stand-in data " + dataFile.getAbsolutePath(), e);
        }
    }

    /** A copy of everything the calls have recorded, plus the events' current status. */
    public synchronized JSONObject state() {
        try {
            JSONObject s = new JSONObject(rec.toString());
            JSONObject st = new JSONObject();
            for (JSONObject e : events.values()) st.put(e.getString("id"), e.getString("status"));
            return s.put("event_status", st);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs call {@code name} (without ".php") with a JSON body in-process; returns the answer text. */
    public String handle(String name, String body) {
        if (!CALLS.contains(name)) throw new IllegalArgumentException("unknown call " + name);
        try {
            return call(name, parse(body)).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad request body for " + name + ": " + body, e);
        }
    }

    private void serve(HttpExchange x) throws Exception {
        String rest = x.getRequestURI().getPath().substring("/ws/".length());
        if (rest.startsWith("img/") && rest.endsWith(".png")) {
            send(x, 200, "image/png", PNG);
        } else if (rest.startsWith("ppt/") && rest.indexOf('/', 4) < 0 && !rest.contains("..")) {
            File f = new File(new File(dataFile.getAbsoluteFile().getParentFile(), "ppt"), rest.substring(4));
            if (!f.isFile()) send(x, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            else send(x, 200, rest.endsWith(".pdf") ? "application/pdf" : rest.endsWith(".ppt")
                    ? "application/vnd.ms-powerpoint" : "application/octet-stream", Files.readAllBytes(f.toPath()));
        } else if (rest.endsWith(".php") && CALLS.contains(rest.substring(0, rest.length() - 4))) {
            JSONObject q;
            try {
                q = parse(new String(readAll(x.getRequestBody()), StandardCharsets.UTF_8));
            } catch (JSONException e) {
                sendJson(x, 400, fail("Bad request").toString());
                return;
            }
            sendJson(x, 200, call(rest.substring(0, rest.length() - 4), q).toString());
        } else {
            sendJson(x, 404, fail("Not found: " + rest).toString());
        }
    }

    private synchronized Object call(String name, JSONObject q) throws JSONException {
        String vid = str(q, "visitor_id"), eid = str(q, "event_id");
        JSONObject v = visitors.get(vid), ev = events.get(eid);
        switch (name) {
            case "visitor_validate":
                if (vid.isEmpty()) return fail("Please enter your visitor id");
                return v == null ? fail("Invalid visitor id") : ok("Welcome " + v.getString("name"));
            case "exibitor_validate": {
                JSONObject x = exhibitors.get(str(q, "exibitor_id"));
                return x == null ? fail("Invalid exhibitor id") : ok("Welcome " + x.getString("name"));
            }
            case "event_list":
                return eventList(v == null ? null : vid);
            case "event_rating_list": {
                JSONObject r = rec.getJSONObject("event_ratings").optJSONObject(vid + "|" + eid);
                if (r == null) return fail("Not rated yet");
                return ok("Rating found").put("data", new JSONArray().put(r));
            }
            case "event_rating": {
                if (v == null || ev == null) return fail("Unable to rate");
                String rating = str(q, "rating");
                if (!rating.matches("[1-5]")) return fail("Please select a rating");
                JSONObject all = rec.getJSONObject("event_ratings");
                JSONObject old = all.optJSONObject(vid + "|" + eid);
                String fb = q.has("feedback") && !q.isNull("feedback") ? str(q, "feedback")
                        : old == null ? "" : old.getString("feedback");
                all.put(vid + "|" + eid, o("rating", rating, "feedback", fb));
                return ok("Thank you for rating " + ev.getString("name"));
            }
            case "event_speaker_rating":
                return speakerRating(q);
            case "token_add":
            case "token_add_admin": {
                String t = str(q, "token");
                if (t.isEmpty()) return fail("No device token");
                JSONArray list = rec.getJSONArray(name.equals("token_add") ? "tokens" : "admin_tokens");
                if (!contains(list, t)) list.put(t);
                return ok("Token registered");
            }
            case "ask_question": {
                String ques = str(q, "ques");
                if (v == null || ev == null) return fail("Unknown visitor or session");
                if (ques.isEmpty()) return fail("Please enter the question");
                rec.getJSONArray("questions").put(o("visitor_id", vid, "event_id", eid, "question", ques, "date", now()));
                return ok("Question sent");
            }
            case "question_user_list":
            case "question_list": {
                boolean own = name.equals("question_user_list");
                JSONArray out = new JSONArray();
                for (JSONObject qu : list(rec.getJSONArray("questions"))) {
                    if (!qu.getString("event_id").equals(eid) || own && !qu.getString("visitor_id").equals(vid)) continue;
                    JSONObject who = visitors.get(qu.getString("visitor_id"));
                    out.put(own ? o("question", qu.getString("question")) : o("visitor_id", qu.getString("visitor_id"),
                            "name", who.getString("name"), "company", who.getString("company"), "question", qu.getString("question")));
                }
                return out.length() == 0 ? fail("No questions yet") : ok("Questions").put("data", out);
            }
            case "push_notification": {
                String t = str(q, "title"), m = str(q, "msg");
                if (t.isEmpty() || m.isEmpty()) return fail("Title and message are required");
                rec.getJSONArray("notifications").put(o("title", t, "msg", m, "date", now()));
                return ok("Notification sent");
            }
            case "push_log": {
                JSONArray log = rec.getJSONArray("notifications"), out = new JSONArray();
                for (int i = log.length() - 1; i >= 0; i--) out.put(log.get(i));
                return out.length() == 0 ? fail("No notifications yet") : ok("Notifications").put("data", out);
            }
            case "eventlog_entry": {
                if (v == null) return fail("Invalid visitor id");
                if (ev == null) return fail("Unknown session");
                JSONObject entries = rec.getJSONObject("entries");
                if (!entries.has(eid)) entries.put(eid, new JSONArray());
                if (contains(entries.getJSONArray(eid), vid))
                    return fail(v.getString("name") + " has already entered " + ev.getString("name"));
                entries.getJSONArray(eid).put(vid);
                return ok("Entry recorded: " + v.getString("name") + " (" + vid + ")");
            }
            case "visitor_count": {
                if (ev == null) return fail("Unknown session");
                JSONArray in = rec.getJSONObject("entries").optJSONArray(eid);
                return ok("Count").put("data", new JSONArray().put(o("count", String.valueOf(in == null ? 0 : in.length()))));
            }
            case "exibitor_share": {
                String xid = str(q, "exibitor_id");
                JSONObject x = exhibitors.get(xid);
                if (v == null) return fail("Invalid visitor code");
                if (x == null) return fail("Invalid exhibitor id");
                String msg = v.getString("name") + " shared details with " + x.getString("name");
                for (JSONObject s : list(rec.getJSONArray("shares")))
                    if (s.getString("visitor_id").equals(vid) && s.getString("exibitor_id").equals(xid)) return ok("Already shared: " + msg);
                rec.getJSONArray("shares").put(o("visitor_id", vid, "exibitor_id", xid, "date", now()));
                return ok(msg);
            }
            case "speaker_list":
                return speakerList("1".equals(str(q, "speaker")), v == null ? null : vid);
            case "event_status_change": {
                String st = str(q, "status");
                if (ev == null) return fail("Unknown session");
                if (!data.getJSONObject("status_text").has(st)) return fail("Invalid status");
                ev.put("status", st).put("event_status", statusText(st));
                rec.getJSONArray("status_changes").put(o("event_id", eid, "status", st, "event_status", statusText(st), "date", now()));
                return ok(ev.getString("name") + ": " + statusText(st));
            }
            case "overall_count": {
                int bag = 0, kit = 0;
                JSONObject entries = rec.getJSONObject("entries");
                Set<String> entered = new HashSet<String>();
                for (Iterator<String> it = entries.keys(); it.hasNext(); ) entered.addAll(strings(entries.getJSONArray(it.next())));
                for (JSONObject vis : visitors.values()) {
                    if (vis.optBoolean("bag") || entered.contains(vis.getString("id"))) bag++;
                    if (vis.optBoolean("kit")) kit++;
                }
                return ok("Counts").put("data", o("total_bag", String.valueOf(bag), "total_kit", String.valueOf(kit)));
            }
            case "sponsor_list1": {
                JSONObject sp = data.optJSONObject("sponsors"), out = o("status", "0", "message", "Sponsors");
                for (String head : SPONSOR_HEADS) {
                    JSONArray urls = new JSONArray(), names = sp == null ? null : sp.optJSONArray(head);
                    for (int i = 0; names != null && i < names.length(); i++) urls.put(url("img/", names.getString(i)));
                    out.put(head, urls);
                }
                return out;
            }
            case "feedback_list": {
                JSONArray out = new JSONArray();
                for (JSONObject fq : list(data.optJSONArray("feedback_questions")))
                    out.put(o("id", fq.getString("id"), "question", fq.getString("question")));
                return out.length() == 0 ? fail("No questions") : ok("Feedback questions").put("data", out);
            }
            case "overall_feedback":
                return overallFeedback(q, v, vid);
            default:
                throw new IllegalArgumentException("unknown call " + name);
        }
    }

    private JSONArray eventList(String vid) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject ratings = rec.getJSONObject("speaker_ratings");
        for (JSONObject e : events.values()) {
            String eid = e.getString("id");
            JSONArray sp = new JSONArray();
            for (String sid : strings(e.optJSONArray("speakers"))) {
                JSONObject s = speakers.get(sid);
                if (s == null) continue;
                JSONObject r = vid == null ? null : ratings.optJSONObject(vid + "|" + sid + "|" + eid);
                int sum = 0, n = 0;
                String[] four = {"ratingone", "ratingtwo", "ratingthree", "ratingfour"};
                for (String k : four) {
                    int x = r == null ? 0 : r.getInt(k);
                    if (x > 0) { sum += x; n++; }
                }
                JSONObject row = o("id", sid, "name", s.getString("name"), "title", s.getString("title"),
                        "company", s.getString("company"), "img", url("img/", s.getString("img")),
                        "rating", String.valueOf(n == 0 ? 0 : Math.round(sum / (double) n)),
                        "speaker_name", s.getString("name"));
                for (String k : four) row.put(k, r == null ? "0" : String.valueOf(r.getInt(k)));
                sp.put(row.put("review", r == null ? "" : r.getString("review"))
                        .put("event_name", e.getString("name")).put("event_id", eid));
            }
            JSONObject d = o("id", eid, "name", e.getString("name"), "s_time", e.getString("s_time"),
                    "e_time", e.getString("e_time"), "img", url("img/", e.getString("img")),
                    "status", e.getString("status"), "event_status", e.getString("event_status"), "speaker", sp);
            out.put(o("date", e.getString("date"), "type", e.getString("type"),
                    "event_type", data.getJSONObject("event_types").optString(e.getString("type"), ""), "data", d));
        }
        return new JSONArray().put(o("status", out.length() > 0 ? "1" : "0",
                "display", vid == null ? "0" : "1", "data", out));
    }

    private JSONObject speakerRating(JSONObject q) throws JSONException {
        String vid = str(q, "user_id"), sid = str(q, "speaker_id"), eid = str(q, "event_id");
        JSONObject s = speakers.get(sid), ev = events.get(eid);
        if (!visitors.containsKey(vid) || s == null || ev == null || !strings(ev.optJSONArray("speakers")).contains(sid))
            return fail("Unable to rate");
        String key = vid + "|" + sid + "|" + eid;
        JSONObject all = rec.getJSONObject("speaker_ratings"), old = all.optJSONObject(key);
        JSONObject r = o("speaker_id", sid, "speaker", s.getString("name"), "event_id", eid, "event", ev.getString("name"));
        for (String k : new String[]{"ratingone", "ratingtwo", "ratingthree", "ratingfour"}) {
            int x = q.optInt(k, old == null ? 0 : old.getInt(k));
            if (x < 0 || x > 5) return fail("Unable to rate");
            r.put(k, x);
        }
        String review = q.has("review") && !q.isNull("review") ? str(q, "review") : old == null ? "" : old.getString("review");
        all.put(key, r.put("review", review));
        return ok(q.has("review") && !review.isEmpty() ? "Thank you for your review" : "Rated Successfully");
    }

    private JSONObject speakerList(boolean committeeList, String vid) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject rated = rec.getJSONObject("event_ratings");
        for (JSONObject p : (committeeList ? committee : speakers).values()) {
            JSONArray ppt = new JSONArray();
            for (JSONObject pr : list(p.optJSONArray("presentations"))) {
                JSONObject ev = events.get(pr.getString("event_id"));
                ppt.put(o("event_name", ev == null ? "" : ev.getString("name"), "ppt", url("ppt/", pr.getString("file")),
                        "display", vid != null && rated.has(vid + "|" + pr.getString("event_id")) ? "1" : "0"));
            }
            out.put(o("id", p.getString("id"), "name", p.getString("name"), "title", p.getString("title"),
                    "company", p.getString("company"), "description", p.getString("description"),
                    "img", url("img/", p.getString("img")), "ppt", ppt.toString()));
        }
        return out.length() == 0 ? fail("No speakers") : ok(committeeList ? "Committee" : "Speakers").put("data", out);
    }

    private JSONObject overallFeedback(JSONObject q, JSONObject v, String vid) throws JSONException {
        if (v == null) return fail("Invalid visitor id");
        JSONArray answers = q.optJSONArray("answers");
        if (answers == null || answers.length() == 0) return fail("Please answer the questions");
        JSONObject known = new JSONObject();
        for (JSONObject fq : list(data.optJSONArray("feedback_questions"))) known.put(fq.getString("id"), fq.getString("question"));
        for (JSONObject ans : list(answers))
            if (!known.has(str(ans, "id"))) return fail("Unknown question " + str(ans, "id"));
        JSONObject fb = rec.getJSONObject("feedback");
        if (!fb.has(vid)) fb.put(vid, new JSONObject());
        for (JSONObject ans : list(answers)) fb.getJSONObject(vid).put(str(ans, "id"), str(ans, "answer"));
        return ok("Thank you for your feedback, " + v.getString("name"));
    }

    // ---- helpers ----

    private Map<String, JSONObject> index(String key) throws JSONException {
        Map<String, JSONObject> m = new LinkedHashMap<String, JSONObject>();
        for (JSONObject x : list(data.optJSONArray(key))) m.put(x.getString("id"), x);
        return m;
    }

    private String statusText(String st) throws JSONException {
        return data.getJSONObject("status_text").optString(st, "");
    }

    private String url(String dir, String name) {
        return baseUrl() + dir + name;
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static List<String> strings(JSONArray a) throws JSONException {
        List<String> l = new ArrayList<String>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.getString(i));
        return l;
    }

    private static boolean contains(JSONArray a, String s) throws JSONException {
        return strings(a).contains(s);
    }

    private static String str(JSONObject q, String k) {
        return q.has(k) && !q.isNull(k) ? q.optString(k, "").trim() : "";
    }

    private static JSONObject o(Object... kv) throws JSONException {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    private static JSONObject ok(String msg) throws JSONException {
        return o("status", "1", "message", msg);
    }

    private static JSONObject fail(String msg) {
        try {
            return o("status", "0", "message", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JSONObject parse(String body) throws JSONException {
        return body == null || body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static void sendJson(HttpExchange x, int code, String json) throws IOException {
        send(x, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = x.getResponseBody();
        os.write(body);
        os.close();
    }
}
