/*
 * Drives the app-recommendation screen under Robolectric against the Backend that AppTestBase
 * starts. It checks which apps the list shows, how the list pages on scroll, how it refreshes on a
 * pull and how it reacts to taps. Each test opens the activity and waits on the main looper until
 * rows are laid out. It then reads the views and counts the requests the backend recorded in
 * backend.hits. drag is static so that MoreSuggestActivityTest can reuse the same gesture.
 */
package com.selbenor.iquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selbenor.iquiz.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AppRecommendActivityTest extends AppTestBase {

    /** A finger drag on v from fromY to toY, then lifted. */
    static void drag(View v, float fromY, float toY) {
        // All events share the down time t, and event times step 50 ms per move, ending with the
        // lift at t + 600. The ten moves step evenly: for fromY 300 and toY 100, move i lands at
        // 300 - 20 * i, so the last move is exactly at 100 before the finger lifts.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private long hits(String query) {
        // A request counts only if it hits the recommendation index and also contains query, e.g.
        // "page=2". Requests to any other path never count, whatever their parameters.
        return backend.hits.stream().filter(h -> h.contains("RecommendApp/index") && h.contains(query)).count();
    }

    private PullToRefreshListView open() throws Exception {
        AppRecommendActivity a = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
        PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.lv_app);
        // More than one item and more than one child are needed because position 0 is the header.
        // Returning earlier would let a test read rows before the first page has arrived.
        waitFor(() -> lv.getRefreshableView().getCount() > 1 && lv.getRefreshableView().getChildCount() > 1);
        return lv;
    }

    @Test
    public void listsThisDeviceTypesAppsWithScoreMarksOnFirstMiddleLastBackgrounds() throws Exception {
        // a score with no mark of its own shows none
        backend.more.apps.get(1).getAsJsonObject().addProperty("ra_score", "7.5");
        ListView list = open().getRefreshableView();
        // header row + the three Android apps of the data (the iPhone-only one is left out)
        assertEquals(4, list.getCount());
        String[][] rows = {{"天天记账", "随手记下每一笔花销"}, {"口袋词典", "离线查词, 每日一句"}, {"小小画板", "给孩子的涂鸦本"}};
        int[] backgrounds = {R.drawable.apprecmd_cell_first_bg, R.drawable.apprecmd_cell_middle_bg, R.drawable.apprecmd_cell_last_bg};
        String[] marks = {"score_9", null, "score_0"};
        // With the header at position 0, app i is child i + 1. The expected mark is the drawable's
        // resource entry name, or null when the mark ImageView has no drawable.
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i + 1);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.tv_app_desc)).getText().toString());
            assertEquals(backgrounds[i], shadowOf(row.findViewById(R.id.ll_app_item_inside).getBackground()).getCreatedFromResId());
            ImageView mark = (ImageView) row.findViewById(R.id.iv_app_mark);
            assertEquals(marks[i], mark.getDrawable() == null ? null : list.getResources().getResourceEntryName(shadowOf(mark.getDrawable()).getCreatedFromResId()));
        }
        // The whole load makes exactly one index request carrying type=1. Waiting for the fourth
        // app's icon URL shows the rows also fetch their images.
        assertEquals(1, hits("type=1"));
        waitFor(() -> backend.hits.contains("img.example/app/4.png"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageWhileTotalCountSaysThereIsOne() throws Exception {
        // These 20 Android apps plus the three already there make 23. The first page shows only 20
        // of them plus a loading footer, so a second page is due.
        for (int i = 0; i < 20; i++) {
            JsonObject app = new JsonObject();
            app.addProperty("ra_name", "应用" + i);
            app.addProperty("ra_score", "5");
            app.addProperty("ra_support_android", "1");
            backend.more.apps.add(app);
        }
        ListView list = open().getRefreshableView();
        assertEquals(1 + 20 + 1, list.getCount()); // header, page 1, loading footer
        // Selecting position 15 brings the end of page 1 near the bottom, so the upward drag
        // reaches the footer and asks for page 2.
        list.setSelection(15);
        waitFor(() -> list.getFirstVisiblePosition() == 15);
        drag(list, 300, 100);
        // Page 2 brings the last 3 apps: 1 header + 23 apps, with the footer gone because the
        // total count is reached.
        waitFor(() -> list.getCount() == 1 + 23);
        assertEquals(1, hits("page=2"));
        // all 23 are here: no footer, and scrolling on asks for no page 3
        drag(list, 300, 100);
        // This condition is already true, so the call only idles the main looper once, giving any
        // request the drag started a chance to be sent.
        waitFor(() -> true);
        assertEquals(0, hits("page=3"));
    }

    @Test
    public void pullingTheListDownAtItsTopShowsRefreshingAndReloadsPageOne() throws Exception {
        PullToRefreshListView lv = open();
        View header = lv.getHeaderLoadingView();
        TextView label = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        // Before any pull the header is collapsed to zero height.
        assertEquals(0, lv.getHeaderLayout().getHeight());
        // a short pull falls back without a reload
        drag(lv, 50, 90);
        waitFor(() -> true);
        // The short drag adds no request: the only page-1 hit is still the initial load, and the
        // label is back to its pull text.
        assertEquals(1, hits("page=1"));
        assertEquals(lv.getContext().getString(R.string.pull_to_refresh_pull_label), label.getText().toString());

        // Removing the first app on the server makes the reload visible: afterwards only two
        // Android apps remain, so the count becomes header + 2 = 3 and the old second app moves to
        // row 1.
        backend.more.apps.remove(0);
        drag(lv, 50, 400);
        // The label turns to the refreshing text as soon as the drag ends, before any reply has
        // been handled.
        assertEquals(lv.getContext().getString(R.string.pull_to_refresh_refreshing_label), label.getText().toString());
        waitFor(() -> hits("page=1") == 2 && lv.getRefreshableView().getCount() == 3);
        // Once the reply lands, the header shrinks back to zero height and the label resets to the
        // pull text.
        waitFor(() -> lv.getHeaderLayout().getHeight() == 0);
        assertEquals(lv.getContext().getString(R.string.pull_to_refresh_pull_label), label.getText().toString());
        assertEquals("口袋词典", ((TextView) lv.getRefreshableView().getChildAt(1).findViewById(R.id.tv_app_name)).getText().toString());
    }

    @Test
    public void tappingAnAppOpensItsApkOrToastsWhenItHasNone() throws Exception {
        // Four laid-out children means the header plus the three app rows.
        AppRecommendActivity a = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_app)).getRefreshableView();
        waitFor(() -> list.getChildCount() == 4);
        // The first app has an APK link, so tapping it starts an ACTION_VIEW intent on that link.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://dl.example/apk/jizhang.apk", intent.getDataString());

        // The second app has no usable link: no activity starts and a toast appears instead.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("抱歉，该链接已失效!", ShadowToast.getTextOfLatestToast());
    }
}
