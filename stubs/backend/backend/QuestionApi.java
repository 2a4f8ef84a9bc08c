// Part of the backend stand-in (see Backend): Quiz/quizQuestion, a quiz's question and its options from quiz_questions.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class QuestionApi {
    QuestionApi(Backend backend) throws Exception {
        JsonObject data = Backend.data("quiz_questions.json");
        // by aqq_sequence (types 1, 2), by aqq_id, or the quiz's first question when aqq_id is "0"
        backend.api("Quiz/quizQuestion", p -> {
            JsonObject found = null;
            for (JsonElement e : data.getAsJsonArray("quizquestions")) {
                JsonObject q = e.getAsJsonObject();
                if (!q.get("aqq_aq_id").getAsString().equals(p.get("aq_id"))) {
                    continue;
                }
                int seq = q.get("aqq_sequence").getAsInt();
                if (p.containsKey("aqq_sequence") ? p.get("aqq_sequence").equals(String.valueOf(seq))
                        : "0".equals(p.get("aqq_id")) ? found == null || seq < found.get("aqq_sequence").getAsInt()
                        : q.get("aqq_id").getAsString().equals(p.get("aqq_id"))) {
                    found = q;
                }
            }
            if (found == null) {
                JsonObject fail = new JsonObject();
                fail.addProperty("status", 0);
                fail.addProperty("msg", "no such question");
                return fail;
            }
            JsonArray options = new JsonArray();
            for (JsonElement o : data.getAsJsonArray("quizquestionoptions")) {
                if (o.getAsJsonObject().get("aqqo_aqq_id").equals(found.get("aqq_id"))) {
                    options.add(o);
                }
            }
            JsonObject detail = new JsonObject();
            detail.add("quizquestion", found);
            detail.add("quizquestionoptions", options);
            return Backend.ok(detail);
        });
    }
}
