package com.selbenor.iquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenor.iquiz.bean.TeaserDetail;
import com.selbenor.iquiz.util.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

/**
 * Native graphics mode makes Canvas drawing produce real pixels, which pixel() reads back; in
 * Robolectric's legacy mode nothing is drawn.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeaserDetailActivityTest extends AppTestBase {

    private static String text(TeaserDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The colour the scratch card shows at (x, y). */
    private static int pixel(View v, int x, int y) {
        // The bitmap is exactly the view's size, so x and y must lie inside it, or getPixel throws
        // IllegalArgumentException.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    @Test
    public void countdownRevealsTheAnswerUnderTheScratchCardAndMarksTheTeaserPlayed() throws Exception {
        // The real list builds the intent, so the extra it carries matches what the app sends.
        ActivityController<TeaserIndexActivity> lc = Robolectric.buildActivity(TeaserIndexActivity.class).setup();
        ListView lv = TeaserIndexActivityTest.list(lc.get(), R.id.lv_teaser);
        // A count of 4 is the pull header plus three teasers.
        waitFor(() -> lv.getAdapter().getCount() == 4);
        // Position 3 is data row 2, since position 0 is the header; that row is teaser 203.
        lv.performItemClick(null, 3, 3);
        Intent open = shadowOf(lc.get()).getNextStartedActivity();
        // The list is only stopped, not destroyed, so it can be restarted later to show the played
        // mark.
        lc.pause().stop();

        ActivityController<TeaserDetailActivity> c = Robolectric.buildActivity(TeaserDetailActivity.class, open).setup();
        TeaserDetailActivity a = c.get();
        assertEquals("这是什么字？", text(a, R.id.tv_teaser_title));
        assertTrue(text(a, R.id.tv_count_down).matches("\\d+秒后刮开答案"));
        // The answer stays blank while the countdown runs.
        assertEquals("", text(a, R.id.tv_teaser_answer));
        View scratch = a.findViewById(R.id.scratch_view);
        assertEquals(View.INVISIBLE, scratch.getVisibility());
        // Opening the screen reports a join to the backend, and this waits until its count for 203
        // reads 8.
        waitFor(() -> backend.teaser.teaser("203").get("at_join_user_count").getAsString().equals("8"));

        // one tick a second on the real clock; the card comes once 0 has passed
        waitFor(() -> text(a, R.id.tv_count_down).startsWith("1秒"));
        // At "1秒" the answer is still hidden; it only appears after the tick past 0.
        assertEquals("", text(a, R.id.tv_teaser_answer));
        waitFor(() -> "田".equals(text(a, R.id.tv_teaser_answer)));
        assertEquals(View.GONE, a.findViewById(R.id.tv_count_down).getVisibility());
        assertEquals(View.VISIBLE, scratch.getVisibility());
        // The local row is keyed by t_a_id, and queryTable returns column values as strings, hence
        // "1" rather than 1.
        List<Map<String, Object>> rows = new DBHelper(context).queryTable("select * from cs_teaser where t_a_id = ?", new String[] {"203"});
        assertEquals(1, rows.size());
        assertEquals("1", rows.get(0).get("t_count_down_done"));
        assertEquals("这是什么字？", rows.get(0).get("t_title"));

        // the card covers the answer until a finger rubs it away
        assertEquals(0xff9e9e9e, pixel(scratch, 40, 30));
        // The down, move and up events share one timestamp, so the stroke runs straight from x=20
        // to x=60 at y=30 and passes over (40, 30).
        long t = SystemClock.uptimeMillis();
        scratch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 30, 0));
        scratch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 30, 0));
        scratch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 30, 0));
        // Shifting right by 24 keeps only the alpha byte; 0 means the card is fully cleared at the
        // rubbed point.
        assertEquals(0, pixel(scratch, 40, 30) >>> 24);
        // A point near the right edge, away from the stroke, is still grey, so only the rubbed
        // strip was cleared.
        assertEquals(0xff9e9e9e, pixel(scratch, scratch.getWidth() - 5, 30));

        // back on the list it is marked played, the others not
        ((ViewGroup) a.findViewById(R.id.rl_title_layout)).getChildAt(0).performClick();
        // The first child of the title bar acts as back and finishes the activity.
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        // Restarting the list makes it show the teaser's new played state.
        lc.restart().resume();
        // Row 2 is teaser 203, the one just played, while row 1 still has its mark hidden.
        assertEquals(View.VISIBLE, TeaserIndexActivityTest.row(lv, 2).findViewById(R.id.tv_teaser_tested).getVisibility());
        assertEquals(View.INVISIBLE, TeaserIndexActivityTest.row(lv, 1).findViewById(R.id.tv_teaser_tested).getVisibility());

        // opening it again shows the answer at once and still counts the join
        TeaserDetailActivity again = Robolectric.buildActivity(TeaserDetailActivity.class, open).setup().get();
        // The stored done flag skips the countdown, so the answer shows at once.
        assertEquals("田", text(again, R.id.tv_teaser_answer));
        assertEquals(View.GONE, again.findViewById(R.id.tv_count_down).getVisibility());
        // The count goes from 8 to 9, so each opening counts one join.
        waitFor(() -> backend.teaser.teaser("203").get("at_join_user_count").getAsString().equals("9"));
        // Reopening does not insert a second row for the same teaser.
        assertEquals(1, new DBHelper(context).queryTable("select * from cs_teaser", null).size());

        // its comment button opens the teaser's comments
        ViewGroup root = (ViewGroup) again.findViewById(R.id.iv_detail_bg).getParent();
        // The comment button is taken as the last child of the background image's parent.
        root.getChildAt(root.getChildCount() - 1).performClick();
        Intent comments = shadowOf(again).getNextStartedActivity();
        assertEquals(TeaserCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("203", ((TeaserDetail) comments.getSerializableExtra("teaserDetail")).getA_id());
    }

    @Test
    public void aTeaserWithoutImageShowsNoImage() throws Exception {
        // Teaser 201 has no image, so this builds the TeaserDetail extra by hand instead of going
        // through the list.
        TeaserDetail t = com.selbenor.iquiz.util.JsonUtil.json2Obj(backend.teaser.teaser("201").toString(), TeaserDetail.class);
        ActivityController<TeaserDetailActivity> c = Robolectric.buildActivity(TeaserDetailActivity.class,
                new Intent(context, TeaserDetailActivity.class).putExtra("teaserDetail", t)).setup();
        assertEquals("什么东西越洗越脏？", text(c.get(), R.id.tv_teaser_title));
        // With no image, the image view is removed from the layout entirely, not just hidden.
        assertEquals(View.GONE, c.get().findViewById(R.id.iv_teaser_image).getVisibility());
        c.pause().stop().destroy();
    }
}
