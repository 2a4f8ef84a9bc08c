// Part of the backend stand-in (see Backend): Quiz/quizList (new, hot, my; 20 a page), Quiz/result (a quiz's result, its analytics and comments; records a quiz taken) and Quiz/voteForPrecision, from quiz.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuizApi {
    /** the quizzes of quiz.json (a test may add more) */
    public final JsonArray quizzes;
    /** the results of every quiz, with their user and agree/disagree counts */
    public final JsonArray results;
    /** session -> (aq_id -> aqr_id) of the quizzes that session took, in the order taken */
    public final Map<String, LinkedHashMap<String, String>> taken = new HashMap<>();
    private final Backend backend;

    QuizApi(Backend backend) throws Exception {
        this.backend = backend;
        JsonObject data = Backend.data("quiz.json");
        quizzes = data.getAsJsonArray("quizzes");
        results = data.getAsJsonArray("results");
        backend.api("Quiz/quizList", this::quizList);
        backend.api("Quiz/result", this::result);
        backend.api("Quiz/voteForPrecision", this::vote);
    }

    /** The result with this aqr_id, or null. */
    public JsonObject result(String aqrId) {
        return find(results, "aqr_id", aqrId);
    }

    /** order new: newest first; hot: most joined first; my: the session's quizzes, last taken first. */
    private synchronized JsonObject quizList(Map<String, String> p) {
        backend.device(p);
        List<String> mine = new ArrayList<>(taken.getOrDefault(p.get("xfsession"), new LinkedHashMap<>()).keySet());
        String order = p.get("order");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : quizzes) {
            JsonObject q = withSession(e.getAsJsonObject(), p.get("xfsession"));
            if (!"my".equals(order) || mine.contains(q.get("aq_id").getAsString())) {
                list.add(q);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject q) -> "my".equals(order) ? mine.indexOf(q.get("aq_id").getAsString())
                : q.get("hot".equals(order) ? "aq_join_user_count" : "a_publish_time").getAsLong()).reversed());
        JsonArray all = new JsonArray();
        list.forEach(all::add);
        JsonObject data = new JsonObject();
        data.add("quies", Backend.page(all, Integer.parseInt(p.getOrDefault("page", "1")), 20));
        data.addProperty("totalCount", all.size());
        return Backend.ok(data);
    }

    /** The result by aqr_id or by score; recorded as the session's unless onlyview is 1. */
    private synchronized JsonObject result(Map<String, String> p) {
        backend.device(p);
        String session = p.get("xfsession"), aqId = p.get("aq_id");
        JsonObject quiz = find(quizzes, "aq_id", aqId), result = null;
        JsonArray analytics = new JsonArray();
        for (JsonElement e : results) {
            JsonObject r = e.getAsJsonObject();
            if (!r.get("aqr_aq_id").getAsString().equals(aqId)) {
                continue;
            }
            if (p.containsKey("score") ? r.has("aqr_min_score") && in(p.get("score"), r)
                    : r.get("aqr_id").getAsString().equals(p.get("aqr_id"))) {
                result = r;
            }
        }
        if (quiz == null || result == null) {
            throw new IllegalArgumentException("no such result");
        }
        if (!"1".equals(p.get("onlyview"))) {
            LinkedHashMap<String, String> mine = taken.computeIfAbsent(session, s -> new LinkedHashMap<>());
            String before = mine.remove(aqId);
            if (before == null) {
                add(quiz, "aq_join_user_count", 1);
            } else {
                add(result(before), "aqr_user_count", -1);
            }
            add(result, "aqr_user_count", 1);
            mine.put(aqId, result.get("aqr_id").getAsString());
        }
        for (JsonElement e : results) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("aqr_aq_id").getAsString().equals(aqId)) {
                JsonObject a = new JsonObject();
                a.add("aqr_id", r.get("aqr_id"));
                a.add("aqr_title", r.get("aqr_title"));
                a.add("aqr_user_count", r.get("aqr_user_count"));
                analytics.add(a);
            }
        }
        JsonObject data = new JsonObject();
        data.add("quiz", withSession(quiz, session));
        data.add("result", result);
        data.add("resultanalytics", analytics);
        data.add("comments", backend.teaser.comments(quiz.get("a_id").getAsString()));
        return Backend.ok(data);
    }

    /** agree "1" adds to the result's agree count, "0" to its disagree count; replies the result. */
    private synchronized JsonObject vote(Map<String, String> p) {
        backend.device(p);
        JsonObject r = result(p.get("aqr_id"));
        if (r == null) {
            throw new IllegalArgumentException("no such result");
        }
        add(r, "1".equals(p.get("agree")) ? "aqr_agree_user_count" : "aqr_disagree_user_count", 1);
        return Backend.ok(r);
    }

    /** A copy of the quiz with the session's joined and uq_* fields. */
    private JsonObject withSession(JsonObject quiz, String session) {
        JsonObject q = quiz.deepCopy();
        String aqrId = taken.getOrDefault(session, new LinkedHashMap<>()).get(q.get("aq_id").getAsString());
        q.addProperty("joined", aqrId != null);
        if (aqrId != null) {
            q.add("uq_aq_id", q.get("aq_id"));
            q.addProperty("uq_aqr_id", aqrId);
        }
        return q;
    }

    private static boolean in(String score, JsonObject r) {
        int s = Integer.parseInt(score);
        return s >= r.get("aqr_min_score").getAsInt() && s <= r.get("aqr_max_score").getAsInt();
    }

    private static void add(JsonObject o, String key, int n) {
        o.addProperty(key, String.valueOf(o.get(key).getAsInt() + n));
    }

    private static JsonObject find(JsonArray all, String key, String value) {
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
