/*
 * Robolectric tests of the teaser index list, together with static helpers the detail test reuses:
 * unwrapping the ListView inside the pull-to-refresh widget, building data rows past the pull
 * header, and faking a pull and a fling to the end. One test checks the three row layouts (no
 * image, thumbnail, big image), the played counts, the image fetches and the tap that opens a
 * detail. The other adds teasers to the backend to cover paging by 20, a pull that reloads page 1,
 * and a pull that races a page-2 load.
 */
package com.selbenor.iquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selbenor.iquiz.bean.TeaserDetail;
import com.selbenor.iquiz.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeaserIndexActivityTest extends AppTestBase {

    static ListView list(android.app.Activity a, int id) {
        // The list adapter lives on the inner ListView that PullToRefreshListView wraps, not on
        // the widget itself.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Row i of the data (the list's position 0 is the pull header). */
    static View row(ListView lv, int i) {
        // Passing a null convertView builds a fresh row from the adapter's current data, so no
        // recycled view can carry over stale state.
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger pulls the list down from its top and lets go. */
    static void pull(View ptr) {
        // Every event shares the one timestamp; the finger moves from y=10 to y=600 at x=50, a
        // 590-pixel pull that the test expects to be enough to refresh.
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0));
        }
    }

    /** A finger flings the list to its last rows. */
    static void scrollToEnd(ListView lv) {
        // This calls the list's own scroll listener directly instead of laying out and scrolling
        // the view.
        AbsListView.OnScrollListener l = shadowOf(lv).getOnScrollListener();
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        // The first visible item is count-5 and five are shown, so the last visible item is the
        // last one; with 22 items, that is items 17 to 21.
        l.onScroll(lv, lv.getCount() - 5, 5, lv.getCount());
    }

    @Test
    public void listShowsTeasersWithPlayedCountsAndImagesAndOpensOne() throws Exception {
        TeaserIndexActivity a = Robolectric.buildActivity(TeaserIndexActivity.class).setup().get();
        ListView lv = list(a, R.id.lv_teaser);
        waitFor(() -> lv.getAdapter().getCount() == 4); // header + 3 teasers, no loading row

        // Data rows 0, 1 and 2 are teasers 201, 202 and 203.
        View noImage = row(lv, 0), thumb = row(lv, 1), big = row(lv, 2);
        assertEquals("什么东西越洗越脏？", text(noImage, R.id.tv_teaser_title));
        assertEquals("12人玩过", text(noImage, R.id.tv_tested_count));
        assertEquals(View.GONE, noImage.findViewById(R.id.iv_imageview_thumb).getVisibility());
        assertEquals(View.GONE, noImage.findViewById(R.id.rl_bigimage_layout).getVisibility());
        assertEquals(View.VISIBLE, thumb.findViewById(R.id.iv_imageview_thumb).getVisibility());
        assertEquals(View.GONE, thumb.findViewById(R.id.rl_bigimage_layout).getVisibility());
        assertEquals(View.GONE, big.findViewById(R.id.iv_imageview_thumb).getVisibility());
        assertEquals(View.VISIBLE, big.findViewById(R.id.rl_bigimage_layout).getVisibility());
        assertEquals("7人玩过", text(big, R.id.tv_tested_count));
        // nothing played yet on a fresh phone
        assertEquals(View.INVISIBLE, thumb.findViewById(R.id.tv_teaser_tested).getVisibility());
        // Each image row makes a request that the backend records in its hits as host plus path.
        waitFor(() -> backend.hits.contains("img.example/teaser/202.png")
                && backend.hits.contains("img.example/teaser/203.png"));

        // Position 2 is data row 1 after the header, teaser 202.
        lv.performItemClick(thumb, 2, 2);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TeaserDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("202", ((TeaserDetail) next.getSerializableExtra("teaserDetail")).getA_id());
    }

    @Test
    public void scrollingLoadsTheNextPageAndPullingReloadsTheFirst() throws Exception {
        // Copies of teaser 201 with new ids and titles raise the backend's total to 25; the first
        // three rows stay ahead of them.
        for (int i = 0; i < 22; i++) {
            JsonObject t = backend.teaser.teaser("201").deepCopy();
            t.addProperty("a_id", String.valueOf(200 + i));
            t.addProperty("a_title", "题" + i);
            backend.teaser.teasers.add(t);
        }
        TeaserIndexActivity a = Robolectric.buildActivity(TeaserIndexActivity.class).setup().get();
        ListView lv = list(a, R.id.lv_teaser);
        // 22 is the header, page 1 of 20, and a loading row, which appears because more teasers
        // remain.
        waitFor(() -> lv.getAdapter().getCount() == 22); // header + 20 + loading row
        assertTrue(backend.hits.stream().anyMatch(h -> h.contains("Teaser/teaserList?") && h.contains("p=1")));

        scrollToEnd(lv);
        // With all 25 loaded, the loading row is gone: 1 + 25 = 26.
        waitFor(() -> lv.getAdapter().getCount() == 26); // header + all 25, no loading row
        assertTrue(backend.hits.stream().anyMatch(h -> h.contains("Teaser/teaserList?") && h.contains("p=2")));
        // Data row 24 is the last copy added, i = 21, since the copies fill rows 3 to 24.
        assertEquals("题21", text(row(lv, 24), R.id.tv_teaser_title));

        // Changing the backend's copy shows when the reloaded page 1 has arrived.
        backend.teaser.teaser("201").addProperty("a_title", "新标题");
        pull(a.findViewById(R.id.lv_teaser));
        waitFor(() -> "新标题".equals(text(row(lv, 0), R.id.tv_teaser_title)));
        // A count of 22 again means page 1 replaced the list instead of being appended to it.
        assertEquals(22, lv.getAdapter().getCount()); // page 1 replaced the list

        // a pull while page 2 is on its way reloads page 1, and page 2 is dropped
        scrollToEnd(lv);
        // scrollToEnd has just started the page-2 request, so this pull overlaps it.
        backend.teaser.teaser("201").addProperty("a_title", "又改了");
        pull(a.findViewById(R.id.lv_teaser));
        waitFor(() -> "又改了".equals(text(row(lv, 0), R.id.tv_teaser_title)));
        // Still 22, so the late page-2 reply did not add its rows.
        assertEquals(22, lv.getAdapter().getCount());
    }
}
