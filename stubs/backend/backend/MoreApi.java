// Part of the backend stand-in (see Backend): recommended apps by device type, and suggestions (feedback) per device with replies.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MoreApi {
    /** RecommendApp/index pages by 20 (the app's page size), Feedback/feedBackList by 40. */
    public static final int APP_PAGE = 20, FEEDBACK_PAGE = 40;

    /** All recommended apps; a test may add more. */
    public final JsonArray apps;
    /** Every suggestion, the data's and the ones sent, in the order they came. */
    public final List<JsonObject> feedbacks = new ArrayList<>();

    MoreApi(Backend backend) throws Exception {
        JsonObject data = Backend.data("more.json");
        apps = data.getAsJsonArray("recommendapps");
        for (JsonElement e : data.getAsJsonArray("feedbacks")) {
            feedbacks.add(e.getAsJsonObject());
        }

        // type 1 is Android (StaticValue.DEVICE_TYPE), otherwise iPhone
        backend.api("RecommendApp/index", p -> {
            String support = "1".equals(p.get("type")) ? "ra_support_android" : "ra_support_iphone";
            JsonArray list = new JsonArray();
            for (JsonElement e : apps) {
                JsonElement s = e.getAsJsonObject().get(support);
                if (s != null && "1".equals(s.getAsString())) {
                    list.add(e);
                }
            }
            JsonObject out = new JsonObject();
            out.add("recommendapps", Backend.page(list, Integer.parseInt(p.getOrDefault("page", "1")), APP_PAGE));
            out.addProperty("totalCount", list.size());
            return Backend.ok(out);
        });

        backend.api("Feedback/addFeedBack", p -> {
            JsonObject fb = new JsonObject();
            fb.addProperty("fb_id", String.valueOf(feedbacks.size() + 1));
            fb.addProperty("fb_device_id", device(backend, p));
            fb.addProperty("fb_email", p.getOrDefault("fb_email", ""));
            fb.addProperty("fb_content", p.get("fb_content"));
            fb.addProperty("fb_add_time", String.valueOf(System.currentTimeMillis() / 1000));
            fb.addProperty("fb_is_reply", "0");
            fb.addProperty("fb_status", "1");
            synchronized (feedbacks) {
                feedbacks.add(fb);
            }
            return Backend.ok(fb);
        });

        // this device's suggestions, newest first
        backend.api("Feedback/feedBackList", p -> {
            String device = device(backend, p);
            JsonArray list = new JsonArray();
            synchronized (feedbacks) {
                for (int i = feedbacks.size() - 1; i >= 0; i--) {
                    if (device.equals(feedbacks.get(i).get("fb_device_id").getAsString())) {
                        list.add(feedbacks.get(i));
                    }
                }
            }
            JsonObject out = new JsonObject();
            out.add("feedbacks", Backend.page(list, Integer.parseInt(p.getOrDefault("p", "1")), FEEDBACK_PAGE));
            out.addProperty("totalCount", list.size());
            return Backend.ok(out);
        });
    }

    /** fb_device_id as sent, else the session's device. */
    private static String device(Backend backend, java.util.Map<String, String> p) {
        String d = p.get("fb_device_id");
        return d == null || d.isEmpty() ? backend.device(p) : d;
    }
}
