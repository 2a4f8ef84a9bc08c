/*
 * Tests the quiz list screen. open builds QuizIndexActivity with window focus and waits for more
 * than two rows. The helpers read rows through the list adapter, skipping header views and the
 * single trailing footer. Tests switch among the new, hot and my tabs with their buttons, check
 * row text, icons and colours, open quizzes and results, and use drag to send raw touch events for
 * pull-to-refresh and scrolling. The backend's hits list records request URLs, so paging can be
 * checked.
 */
package com.selbenor.iquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbenor.iquiz.bean.QuizDesc;
import com.selbenor.iquiz.util.UserUtil;
import com.selbenor.iquiz.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class QuizIndexActivityTest extends AppTestBase {
    private QuizIndexActivity activity;
    private PullToRefreshListView widget;
    private ListView list;

    private void open() throws Exception {
        activity = Robolectric.buildActivity(QuizIndexActivity.class).setup().windowFocusChanged(true).get();
        widget = (PullToRefreshListView) activity.findViewById(R.id.lv_quiz);
        list = widget.getRefreshableView();
        waitFor(() -> rows() > 2);
    }

    /** quiz rows shown (the rows before the footer) */
    private int rows() {
        // Adapter count minus headers minus the one footer. For example, with one header and an
        // adapter count of 5, this gives 3.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - 1;
    }

    private View row(int i) {
        // Offsets by the header count, so row(0) is the first quiz. Each call builds a new view
        // from the adapter rather than reading the one on screen.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void tab(int id, String first) throws Exception {
        activity.findViewById(id).performClick();
        // Waits until the first row is a quiz row (it has a title view) with the expected title,
        // so the tab's new data has replaced the old.
        waitFor(() -> row(0).findViewById(R.id.tv_quiz_title) != null && first.equals(text(row(0), R.id.tv_quiz_title)));
    }

    @Test
    public void newListsQuizzesNewestFirstWithDates() throws Exception {
        open();
        assertEquals(3, rows());
        assertEquals("你适合去哪里旅行？", text(row(0), R.id.tv_quiz_title));
        assertEquals("你的生活有多健康？", text(row(1), R.id.tv_quiz_title));
        // On the new tab the join count field shows the publish date as MM-dd, next to the date
        // icon.
        assertEquals(new SimpleDateFormat("MM-dd", Locale.SIMPLIFIED_CHINESE).format(new Date(1370390400000L)),
                text(row(0), R.id.tv_join_count));
        assertEquals(R.drawable.index_date, shadowOf(((ImageView) row(0).findViewById(R.id.iv_join_logo)).getDrawable()).getCreatedFromResId());
        assertTrue(activity.findViewById(R.id.btn_subnav_new).isSelected());
        // the thumbnail of the row on screen comes from the stand-in through the image loader
        ImageView thumb = (ImageView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.iv_quiz_logo);
        waitFor(() -> shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.quizlistimgholder);
        assertTrue(backend.hits.stream().anyMatch(h -> h.startsWith("img.example/quiz/3.png")));
    }

    @Test
    public void hotListsQuizzesByJoinCountWithHotMarks() throws Exception {
        open();
        tab(R.id.btn_subnav_hot, "你是内向还是外向？");
        assertTrue(activity.findViewById(R.id.btn_subnav_hot).isSelected());
        View top = row(0), last = row(2);
        // Hot rows show the join count with the user icon. The top row gets hot level 3 and the
        // highlight colour, the second gets level 2, and the third gets no hot mark and the normal
        // colour.
        assertEquals("1200", text(top, R.id.tv_join_count));
        assertEquals("50", text(last, R.id.tv_join_count));
        assertEquals(R.drawable.index_user, shadowOf(((ImageView) top.findViewById(R.id.iv_join_logo)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.quizlist_hot_3, shadowOf(((ImageView) top.findViewById(R.id.iv_hot_level)).getDrawable()).getCreatedFromResId());
        assertEquals(activity.getResources().getColor(R.color.quiz_index_title_highlight), ((TextView) top.findViewById(R.id.tv_quiz_title)).getCurrentTextColor());
        assertEquals(R.drawable.quizlist_hot_2, shadowOf(((ImageView) row(1).findViewById(R.id.iv_hot_level)).getDrawable()).getCreatedFromResId());
        assertEquals(null, ((ImageView) last.findViewById(R.id.iv_hot_level)).getDrawable());
        assertEquals(activity.getResources().getColor(R.color.quiz_index_title_normal), ((TextView) last.findViewById(R.id.tv_quiz_title)).getCurrentTextColor());
    }

    @Test
    public void tappingAQuizOpensIt() throws Exception {
        open();
        // Position 1 is the first quiz after the header. The started intent carries that row's
        // QuizDesc, a_id 103.
        list.performItemClick(row(0), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuizDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("103", ((QuizDesc) next.getSerializableExtra("quizDesc")).getA_id());
    }

    @Test
    public void myListsTheQuizzesTakenWithTheirResultOrTheEmptyLayout() throws Exception {
        open();
        activity.findViewById(R.id.btn_subnav_my).performClick();
        // With nothing taken, the my tab shows one row without a title view: the empty layout with
        // its hint text.
        waitFor(() -> rows() == 1 && row(0).findViewById(R.id.tv_quiz_title) == null);
        assertEquals("你还没有做过测验, 去最新或热门里挑一个吧", ((TextView) ((ViewGroup) row(0)).getChildAt(1)).getText().toString());
        // the user takes the score quiz; QuizDetailActivity hands its score on to the result
        QuizDesc taken = new Gson().fromJson(backend.quiz.quizzes.get(1), QuizDesc.class);
        Robolectric.buildActivity(QuizResultActivity.class, new Intent(context, QuizResultActivity.class)
                .putExtra("quizDesc", taken).putExtra("type", "2").putExtra("score", "3")).setup();
        waitFor(() -> backend.quiz.taken.containsKey(UserUtil.getMySession(context)));
        tab(R.id.btn_subnav_new, "你适合去哪里旅行？");
        // Back on the new tab, the taken quiz (second row) shows the tested mark and the other
        // rows do not.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_tested).getVisibility());
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.iv_tested).getVisibility());
        tab(R.id.btn_subnav_my, "你的生活有多健康？");
        assertEquals(1, rows());
        View r = row(0);
        // On the my tab, the row hides the join layout and the tested mark.
        assertEquals(View.GONE, r.findViewById(R.id.ll_join_layout).getVisibility());
        assertEquals(View.INVISIBLE, r.findViewById(R.id.iv_tested).getVisibility());
        // The see-result button and a tap on the row each start QuizResultActivity in view-only
        // mode with the kept result 21. The loop takes the two started intents in turn.
        r.findViewById(R.id.iv_see_result).performClick();
        list.performItemClick(r, 1, 1);
        for (int i = 0; i < 2; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(QuizResultActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("onlyview", false));
            assertEquals("21", ((QuizDesc) next.getSerializableExtra("quizDesc")).getUq_aqr_id());
        }
    }

    @Test
    public void pullingDownReloadsPageOne() throws Exception {
        open();
        // The title is changed on the backend after the first load, so seeing it proves page 1 was
        // fetched again.
        backend.quiz.quizzes.get(2).getAsJsonObject().addProperty("a_title", "新的标题");
        // A 600-pixel downward drag from the top pulls the header. Its label reads refreshing
        // until the reply, then returns to the pull label.
        drag(10, 610);
        TextView label = (TextView) widget.getHeaderLayout().findViewById(R.id.pull_to_refresh_text);
        assertEquals(activity.getString(R.string.pull_to_refresh_refreshing_label), label.getText().toString());
        waitFor(() -> "新的标题".equals(text(row(0), R.id.tv_quiz_title)));
        // Two page=1 requests are expected: the first load and the refresh. The pattern requires &
        // or the end after page=1, so page=10 is not counted.
        assertEquals(2, backend.hits.stream().filter(h -> h.matches(".*quizList.*[?&]page=1(&.*)?")).count());
        assertEquals(activity.getString(R.string.pull_to_refresh_pull_label), label.getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageWhileThereIsOne() throws Exception {
        // 22 extra quizzes with older publish times give 25 in all, more than the 20 rows of page
        // 1.
        for (int i = 0; i < 22; i++) {
            com.google.gson.JsonObject q = backend.quiz.quizzes.get(0).getAsJsonObject().deepCopy();
            q.addProperty("a_title", "plain " + i);
            q.addProperty("a_publish_time", String.valueOf(1360000000 - i));
            backend.quiz.quizzes.add(q);
        }
        open();
        assertEquals(20, rows());
        // Upward drags scroll the list, with at most 30 tries until a page=2 request appears.
        for (int i = 0; i < 30 && !hit("page=2"); i++) {
            drag(300, 20);
            waitFor(() -> true);
        }
        // Page 2 adds the last 5 rows, and the oldest added quiz, plain 21, ends up at row 24.
        waitFor(() -> rows() == 25);
        assertEquals("plain 21", text(row(24), R.id.tv_quiz_title));
        // page 2 covers the 25: the footer is the bottom cap, and further scrolling asks for no page 3
        assertTrue(row(25) instanceof ImageView);
        // Five more drags at the end must not request page 3.
        for (int i = 0; i < 5; i++) {
            drag(300, 20);
            waitFor(() -> true);
        }
        assertTrue(!hit("page=3"));

        // a tab switch or a pull while a later page is on its way loads that tab's page 1
        tab(R.id.btn_subnav_hot, "你是内向还是外向？");
        TeaserIndexActivityTest.scrollToEnd(list);
        tab(R.id.btn_subnav_new, "你适合去哪里旅行？");
        // After the tab switch, only page 1's 20 rows are shown.
        assertEquals(20, rows());
        TeaserIndexActivityTest.scrollToEnd(list);
        backend.quiz.quizzes.get(2).getAsJsonObject().addProperty("a_title", "新的标题");
        drag(10, 610);
        waitFor(() -> "新的标题".equals(text(row(0), R.id.tv_quiz_title)));
        assertEquals(20, rows());
    }

    private boolean hit(String s) {
        return backend.hits.stream().anyMatch(h -> h.contains("quizList") && h.contains(s));
    }

    /** a finger drawn over the list from fromY to toY, then lifted */
    private void drag(int fromY, int toY) {
        long t = android.os.SystemClock.uptimeMillis();
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Steps 20 pixels toward toY, so fromY and toY must differ by a multiple of 20 for y to
        // land on toY and end the loop. For example, 10 to 610 takes 30 steps.
        for (int y = fromY; y != toY; y += Integer.signum(toY - y) * 20) {
            widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
