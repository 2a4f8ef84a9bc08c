// Part of the backend stand-in (see Backend): the ad server: mads.php gives the ad of the request's appid (none for an unknown one); records show and click-log hits.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdApi {
    /** ids of the ads whose show URL was hit, in order */
    public final List<String> shows = Collections.synchronizedList(new ArrayList<>());
    /** ids of the ads whose click log was hit, in order */
    public final List<String> clicks = Collections.synchronizedList(new ArrayList<>());
    /** parameters of every ad request, in order */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    AdApi(Backend backend) throws Exception {
        JsonObject ads = Backend.data("ad.json").getAsJsonObject("ads");
        backend.plain("mobads.baidu.com/cpro/ui/mads.php", p -> {
            requests.add(p);
            JsonArray ad = new JsonArray();
            if (ads.has(p.get("appid"))) {
                ad.add(ads.get(p.get("appid")));
            }
            JsonObject reply = new JsonObject();
            reply.add("ad", ad);
            return new String[] {"application/json; charset=utf-8", reply.toString()};
        });
        backend.plain("ads.example/show", p -> record(shows, p));
        backend.plain("ads.example/clk", p -> record(clicks, p));
    }

    private static String[] record(List<String> hits, Map<String, String> p) {
        hits.add(p.get("id"));
        return new String[] {"text/plain", "ok"};
    }
}
