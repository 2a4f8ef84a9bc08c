// Part of the backend stand-in (see Backend): REPLACE-ME
package backend;

public class MoreApi {
    MoreApi(Backend backend) throws Exception {
    }
}
