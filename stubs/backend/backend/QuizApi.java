// Part of the backend stand-in (see Backend): REPLACE-ME
package backend;

public class QuizApi {
    QuizApi(Backend backend) throws Exception {
    }
}
