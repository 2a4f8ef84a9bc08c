// Part of the backend stand-in (see Backend): REPLACE-ME
package backend;

public class TeaserApi {
    TeaserApi(Backend backend) throws Exception {
    }
}
