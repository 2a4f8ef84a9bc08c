// Part of the backend stand-in (see Backend): REPLACE-ME
package backend;

public class AdApi {
    AdApi(Backend backend) throws Exception {
    }
}
