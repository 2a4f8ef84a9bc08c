// Part of the backend stand-in (see Backend): REPLACE-ME
package backend;

import com.google.gson.JsonArray;

public class TeaserApi {
    TeaserApi(Backend backend) throws Exception {
    }

    /** The comments of an article (a teaser or a quiz, by its a_id), newest first. */
    public JsonArray comments(String aId) {
        return new JsonArray();
    }
}
