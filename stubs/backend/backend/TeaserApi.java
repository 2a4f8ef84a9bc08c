// Part of the backend stand-in (see Backend): teasers (list, join counts) and article comments (list, posting), from data/teaser.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class TeaserApi {
    /** all teasers, in list order; a test may add more */
    public final JsonArray teasers;
    /** all comments of all articles (field a_id), newest first; posted ones are added at the front */
    public final List<JsonObject> comments = new ArrayList<>();
    public final int pageSize;

    TeaserApi(Backend backend) throws Exception {
        JsonObject data = Backend.data("teaser.json");
        teasers = data.getAsJsonArray("teasers");
        for (JsonElement e : data.getAsJsonArray("comments")) {
            comments.add(e.getAsJsonObject());
        }
        pageSize = data.get("pageSize").getAsInt();

        backend.api("Teaser/teaserList", p -> {
            JsonObject out = new JsonObject();
            out.add("teasers", Backend.page(teasers, Integer.parseInt(p.get("p")), pageSize));
            out.addProperty("totalCount", teasers.size());
            return Backend.ok(out);
        });
        backend.api("Teaser/addTeaserJoinCount", p -> {
            JsonObject t = teaser(p.get("a_id"));
            synchronized (this) {
                t.addProperty("at_join_user_count", String.valueOf(t.get("at_join_user_count").getAsInt() + 1));
            }
            return Backend.ok(new JsonObject());
        });
        backend.api("Article/commentList", p -> {
            JsonArray all = comments(p.get("a_id"));
            JsonObject out = new JsonObject();
            out.add("comments", Backend.page(all, Integer.parseInt(p.get("page")), pageSize));
            out.addProperty("commenttotalcount", all.size());
            return Backend.ok(out);
        });
        backend.api("Article/addComment", p -> {
            String device = backend.device(p);
            JsonObject c = new JsonObject();
            c.addProperty("a_id", p.get("a_id"));
            c.addProperty("aco_time", String.valueOf(System.currentTimeMillis() / 1000));
            c.addProperty("aco_text", p.get("a_content"));
            c.addProperty("u_nickname", "网友" + device.substring(Math.max(0, device.length() - 4)));
            c.addProperty("u_id", device);
            c.addProperty("u_avatar", "");
            synchronized (this) {
                comments.add(0, c);
            }
            return Backend.ok(c);
        });
    }

    /** The teaser with this a_id. */
    public JsonObject teaser(String aId) {
        for (JsonElement e : teasers) {
            if (e.getAsJsonObject().get("a_id").getAsString().equals(aId)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no teaser " + aId);
    }

    /** The comments of an article (a teaser or a quiz, by its a_id), newest first. */
    public synchronized JsonArray comments(String aId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : comments) {
            if (c.get("a_id").getAsString().equals(aId)) {
                out.add(c);
            }
        }
        return out;
    }
}
