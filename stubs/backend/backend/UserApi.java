// Part of the backend stand-in (see Backend): each session's profile (read, modify) and SNS profiles, and the about page.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserApi {
    /** session -> its profile (a User JSON), made from user.json's profile on first use */
    public final Map<String, JsonObject> profiles = new LinkedHashMap<>();
    /** session -> platform (sina, tencent, qzone) -> the SNS profile the app sent */
    public final Map<String, Map<String, JsonObject>> snsProfiles = new LinkedHashMap<>();

    UserApi(Backend backend) throws Exception {
        JsonObject data = Backend.data("user.json");
        backend.api("User/getMyProfile", p -> Backend.ok(profile(backend, data, p)));
        backend.api("User/modifyUserInfo", p -> {
            JsonObject profile = profile(backend, data, p);
            profile.addProperty("u_nickname", p.get("u_nickname"));
            profile.addProperty("u_gender", p.get("u_gender"));
            return Backend.ok(profile);
        });
        backend.api("User/updateSNSProfile", p -> {
            backend.device(p);
            Map<String, JsonObject> sns = snsProfiles.computeIfAbsent(p.get("xfsession"), s -> new LinkedHashMap<>());
            for (String platform : new String[] { "sina", "tencent", "qzone" }) {
                if (p.containsKey(platform)) {
                    sns.put(platform, JsonParser.parseString(p.get(platform)).getAsJsonObject());
                }
            }
            return Backend.ok(new JsonObject());
        });
        backend.plain("app.example/Mobile//About/aboutus", p -> new String[] { "text/html; charset=utf-8",
                String.format(data.get("about").getAsString(), p.getOrDefault("ver", "")) });
    }

    private synchronized JsonObject profile(Backend backend, JsonObject data, Map<String, String> p) {
        backend.device(p);
        return profiles.computeIfAbsent(p.get("xfsession"), s -> {
            JsonObject profile = data.getAsJsonObject("profile").deepCopy();
            profile.addProperty("u_id", String.valueOf(profiles.size() + 1));
            return profile;
        });
    }
}
