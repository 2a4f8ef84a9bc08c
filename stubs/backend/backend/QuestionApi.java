// Part of the backend stand-in (see Backend): REPLACE-ME
package backend;

public class QuestionApi {
    QuestionApi(Backend backend) throws Exception {
    }
}
