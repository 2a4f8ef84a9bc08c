// Part of the backend stand-in (see Backend): REPLACE-ME
package backend;

public class UserApi {
    UserApi(Backend backend) throws Exception {
    }
}
