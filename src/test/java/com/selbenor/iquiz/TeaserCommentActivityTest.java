/*
 * Tests the teaser comment list. open builds TeaserCommentActivity with a TeaserDetail read from
 * the backend, and rows and text are read through TeaserIndexActivityTest's helpers. Adapter
 * counts include one header, plus a trailing loading row while another page may follow. The tests
 * cover how comments are shown, paging by scrolling, reloading by pulling (including a pull while
 * page 2 is pending), and posting a comment with the session.
 */
package com.selbenor.iquiz;

import static com.selbenor.iquiz.TeaserIndexActivityTest.row;
import static com.selbenor.iquiz.TeaserIndexActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selbenor.iquiz.bean.TeaserDetail;
import com.selbenor.iquiz.util.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TeaserCommentActivityTest extends AppTestBase {

    private TeaserCommentActivity open(String aId) {
        TeaserDetail t = JsonUtil.json2Obj(backend.teaser.teaser(aId).toString(), TeaserDetail.class);
        return Robolectric.buildActivity(TeaserCommentActivity.class,
                new Intent(context, TeaserCommentActivity.class).putExtra("teaserDetail", t)).setup().get();
    }

    private static ListView list(TeaserCommentActivity a) {
        return TeaserIndexActivityTest.list(a, R.id.lv_teaser_comment);
    }

    @Test
    public void listsTheCommentsWithNameTextDateAndAvatarOrTheEmptyRow() throws Exception {
        ListView lv = list(open("202"));
        waitFor(() -> lv.getAdapter().getCount() == 3); // header + 2 comments
        View first = row(lv, 0), second = row(lv, 1);
        assertEquals("小明", text(first, R.id.tv_user_name));
        assertEquals("我数了四只", text(first, R.id.tv_comment_content));
        // Comment dates are formatted as MM-dd HH:mm.
        assertEquals(new SimpleDateFormat("MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE).format(new Date(1375200000000L)),
                text(first, R.id.tv_comment_date));
        assertEquals("好难", text(second, R.id.tv_comment_content));
        // The first comment's avatar is fetched from the backend, while the second has none and
        // keeps the default icon.
        waitFor(() -> backend.hits.contains("img.example/user/7.png"));
        // no avatar: the default one
        assertEquals(R.drawable.default_icon_index,
                shadowOf(((ImageView) second.findViewById(R.id.iv_user_logo)).getDrawable()).getCreatedFromResId());

        // Teaser 201 has no comments. Once its request is seen, the single row is the empty row
        // with its comment icon.
        ListView none = list(open("201"));
        waitFor(() -> backend.hits.stream().anyMatch(h -> h.contains("commentList") && h.contains("a_id=201")));
        waitFor(() -> row(none, 0).findViewById(R.id.iv_comment_logo) != null);
        assertEquals(2, none.getAdapter().getCount());
    }

    @Test
    public void scrollingLoadsTheNextPageAndPullingReloads() throws Exception {
        // The copies keep comment 2's a_id, so teaser 203 ends up with 22 comments, more than one
        // page of 20.
        for (int i = 0; i < 21; i++) {
            JsonObject c = backend.teaser.comments.get(2).deepCopy();
            c.addProperty("aco_text", "评" + i);
            backend.teaser.comments.add(c);
        }
        TeaserCommentActivity a = open("203");
        ListView lv = list(a);
        waitFor(() -> lv.getAdapter().getCount() == 22); // header + 20 + loading row
        TeaserIndexActivityTest.scrollToEnd(lv);
        // 23 entries is the header plus all 22 comments; no loading row remains once nothing more
        // follows. Row 21 is the last copy, 评20.
        waitFor(() -> lv.getAdapter().getCount() == 23);
        assertTrue(backend.hits.stream().anyMatch(h -> h.contains("commentList") && h.contains("page=2")));
        assertEquals("评20", text(row(lv, 21), R.id.tv_comment_content));

        // Editing the first comment on the backend makes the pull's reload visible. The list goes
        // back to page 1's 22 entries.
        backend.teaser.comments.get(2).addProperty("aco_text", "改过了");
        TeaserIndexActivityTest.pull(a.findViewById(R.id.lv_teaser_comment));
        waitFor(() -> "改过了".equals(text(row(lv, 0), R.id.tv_comment_content)));
        assertEquals(22, lv.getAdapter().getCount());

        // a pull while page 2 is on its way reloads page 1, and page 2 is dropped
        TeaserIndexActivityTest.scrollToEnd(lv);
        backend.teaser.comments.get(2).addProperty("aco_text", "又改了");
        TeaserIndexActivityTest.pull(a.findViewById(R.id.lv_teaser_comment));
        waitFor(() -> "又改了".equals(text(row(lv, 0), R.id.tv_comment_content)));
        // Still 22 entries: page 2's reply is not appended on top of the reloaded page 1.
        assertEquals(22, lv.getAdapter().getCount());
    }

    @Test
    public void sendingPostsWithTheSessionClearsTheBoxAndShowsTheComment() throws Exception {
        TeaserCommentActivity a = open("201");
        ListView lv = list(a);
        EditText box = (EditText) a.findViewById(R.id.et_comment);
        // The send button is the box's sibling at index 1.
        View send = ((ViewGroup) box.getParent()).getChildAt(1);
        waitFor(() -> lv.getAdapter().getCount() == 2);

        // Whitespace only is refused with a toast before any request is made.
        box.setText("   ");
        send.performClick();
        assertEquals("评论内容不能为空...", ShadowToast.getTextOfLatestToast());

        box.setText("是水吧");
        send.performClick();
        // A count of 2 with a content view at row 0 means the empty row was replaced by the posted
        // comment.
        waitFor(() -> lv.getAdapter().getCount() == 2 && row(lv, 0).findViewById(R.id.tv_comment_content) != null);
        assertEquals("是水吧", text(row(lv, 0), R.id.tv_comment_content));
        assertEquals("", box.getText().toString());
        JsonObject posted = backend.teaser.comments("201").get(0).getAsJsonObject();
        // The comment is stored under the user id that the session maps to.
        assertEquals("860000000000001", posted.get("u_id").getAsString());
        // Only one addComment request went out, so the blank attempt sent nothing.
        assertEquals(1, backend.hits.stream().filter(h -> h.contains("addComment")).count());

        // an unknown session is refused: the toast says so and nothing is stored
        backend.sessions.clear();
        box.setText("再来");
        send.performClick();
        waitFor(() -> "评论失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.teaser.comments("201").size());
    }
}
