/*
 * Checks QuizResultActivity when opened after each quiz type or in view-only mode. open builds the
 * activity from an intent, takes the list's first adapter view as the header, and waits until the
 * result title is filled. The tests read the result, per-result counts, vote buttons and comments
 * from the header and list. They also check what the backend recorded: the taken quiz, the join
 * count, votes and comments.
 */
package com.selbenor.iquiz;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selbenor.iquiz.bean.QuizDesc;
import com.selbenor.iquiz.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class QuizResultActivityTest extends AppTestBase {
    private QuizResultActivity activity;
    private ListView list;
    private View header;

    private QuizDesc quiz(int i) {
        // Reads quiz i straight from the backend's list, so intents carry the data the server
        // holds.
        return new Gson().fromJson(backend.quiz.quizzes.get(i), QuizDesc.class);
    }

    /** Starts the result screen as QuizDetailActivity (or 我的) does and waits for the result. */
    private void open(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(QuizResultActivity.class, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.lv_result);
        // Position 0 is the header with title, analysis and vote buttons; comments start at
        // position 1.
        header = list.getAdapter().getView(0, null, list);
        // An empty title means the result has not arrived yet.
        waitFor(() -> !"".equals(text(header, R.id.tv_quiz_result_title)));
    }

    private void afterQuiz(int quiz, String type, String key, String value) throws Exception {
        open(new Intent(context, QuizResultActivity.class).putExtra("quizDesc", quiz(quiz))
                .putExtra("type", type).putExtra(key, value));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private String analytics(int i) {
        return ((TextView) ((LinearLayout) header.findViewById(R.id.ll_result_analyse)).getChildAt(i)).getText().toString();
    }

    @Test
    public void afterEachQuizTypeShowsTheResultItsAnalyticsVotesAndComments() throws Exception {
        JsonObject c = new JsonObject();
        c.addProperty("a_id", "101");
        c.addProperty("aco_time", "1375200000");
        c.addProperty("aco_text", "很准");
        c.addProperty("u_nickname", "小李");
        // Added at the front of the shared list with a_id 101, so it shows first on quiz 0's
        // result page.
        backend.teaser.comments.add(0, c);

        afterQuiz(0, "1", "aqqo_aqr_id", "12");
        assertEquals("外向型", text(header, R.id.tv_quiz_result_title));
        assertEquals("你热情开朗，喜欢热闹。", text(header, R.id.tv_quiz_result_content));
        assertEquals("内向型：700人", analytics(0));
        // Each analysis line reads name：count人, and the user's own result is tagged and
        // highlighted. 501 here, and 701 after taking 11 in a later test (700 before), show the
        // take itself is counted.
        assertEquals("外向型：501人（你的结果）", analytics(1));
        TextView mine = (TextView) ((LinearLayout) header.findViewById(R.id.ll_result_analyse)).getChildAt(1);
        assertEquals(activity.getResources().getColor(R.color.quiz_result_analyse_highlight), mine.getCurrentTextColor());
        assertEquals("准 20", text(header, R.id.btn_agree));
        assertEquals("不准 8", text(header, R.id.btn_disagree));
        assertEquals(0, list.getFooterViewsCount()); // no "还没有评论" footer
        View comment = list.getAdapter().getView(1, null, list);
        assertEquals("小李", text(comment, R.id.tv_user_name));
        assertEquals("很准", text(comment, R.id.tv_comment_content));
        // the stand-in recorded the quiz taken
        assertEquals("12", backend.quiz.taken.get(UserUtil.getMySession(context)).get("1"));
        // The join count stored on the backend moves to 1201 after the take.
        assertEquals("1201", backend.quiz.quizzes.get(0).getAsJsonObject().get("aq_join_user_count").getAsString());

        // Type 2 sends a score instead of a result id, and 6 maps to 非常健康.
        afterQuiz(1, "2", "score", "6");
        assertEquals("非常健康", text(header, R.id.tv_quiz_result_title));
        assertEquals("需要调整：20人", analytics(0));

        afterQuiz(2, "3", "aqqo_aqr_id", "33");
        assertEquals("古镇", text(header, R.id.tv_quiz_result_title));
        assertEquals("古镇：101人（你的结果）", analytics(2));
    }

    @Test
    public void agreeAndDisagreeSendTheVoteAndShowTheNewCount() throws Exception {
        afterQuiz(0, "1", "aqqo_aqr_id", "11");
        header.findViewById(R.id.btn_agree).performClick();
        // The buttons show the count that comes back: agree rises to 31 and disagree to 6 for
        // result 11, matching what the backend stores.
        waitFor(() -> "准 31".equals(text(header, R.id.btn_agree)));
        assertEquals("31", backend.quiz.result("11").get("aqr_agree_user_count").getAsString());
        header.findViewById(R.id.btn_disagree).performClick();
        waitFor(() -> "不准 6".equals(text(header, R.id.btn_disagree)));
        assertEquals("6", backend.quiz.result("11").get("aqr_disagree_user_count").getAsString());
        assertEquals("谢谢你的评价", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsPostedOnTheResultShowFirstAndAnEmptyOneIsNotSent() throws Exception {
        afterQuiz(1, "2", "score", "6");
        // One footer holds the no-comment notice until a comment is posted.
        assertEquals(1, list.getFooterViewsCount()); // "还没有评论"
        EditText box = (EditText) activity.findViewById(R.id.et_comment);
        for (String text : new String[] {"第一条", "第二条"}) {
            box.setText(text);
            activity.findViewById(R.id.btn_comment).performClick();
            // The box is cleared once a post succeeds; waiting on that keeps the two posts in
            // order.
            waitFor(() -> box.getText().length() == 0);
        }
        assertEquals(0, list.getFooterViewsCount());
        // The newest comment comes first: the second post is at position 1.
        assertEquals("第二条", text(list.getAdapter().getView(1, null, list), R.id.tv_comment_content));
        assertEquals("第一条", text(list.getAdapter().getView(2, null, list), R.id.tv_comment_content));
        assertEquals(2, backend.teaser.comments("102").size());

        // Whitespace only is refused with a toast, and the stored count stays 2.
        box.setText("  ");
        activity.findViewById(R.id.btn_comment).performClick();
        waitFor(() -> true);
        assertEquals("评论内容不能为空...", ShadowToast.getTextOfLatestToast());
        assertEquals(2, backend.teaser.comments("102").size());

        // reopening the result shows them
        QuizDesc mine = quiz(1);
        // View-only mode shows the result named by uq_aqr_id.
        mine.setUq_aqr_id("22");
        open(new Intent(context, QuizResultActivity.class).putExtra("quizDesc", mine).putExtra("onlyview", true));
        assertEquals("第二条", text(list.getAdapter().getView(1, null, list), R.id.tv_comment_content));
    }

    @Test
    public void viewOnlyShowsTheKeptResultWithoutRecordingTheQuizAgain() throws Exception {
        afterQuiz(0, "1", "aqqo_aqr_id", "11");
        QuizDesc mine = quiz(0);
        mine.setUq_aqr_id("11");
        open(new Intent(context, QuizResultActivity.class).putExtra("quizDesc", mine).putExtra("onlyview", true));
        assertEquals("内向型", text(header, R.id.tv_quiz_result_title));
        assertEquals("内向型：701人（你的结果）", analytics(0));
        // The join count is still 1201 after the view-only open, so the quiz was not recorded
        // again.
        assertEquals("1201", backend.quiz.quizzes.get(0).getAsJsonObject().get("aq_join_user_count").getAsString());
    }

    @Test
    public void aResultTheQuizDoesNotHaveShowsAnError() throws Exception {
        // Result id 0 is not one of the quiz's results. The error toast appears and nothing is
        // recorded as taken.
        Intent intent = new Intent(context, QuizResultActivity.class).putExtra("quizDesc", quiz(0))
                .putExtra("type", "1").putExtra("aqqo_aqr_id", "0");
        Robolectric.buildActivity(QuizResultActivity.class, intent).setup();
        waitFor(() -> "获取测验结果失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, backend.quiz.taken.get(UserUtil.getMySession(context)));
    }
}
