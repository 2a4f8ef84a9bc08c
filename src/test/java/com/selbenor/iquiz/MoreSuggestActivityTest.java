/*
 * Tests the suggestion screen, which has a form and a paged list of past suggestions, switched by
 * two sub-navigation buttons. Sending posts the trimmed content with the phone's device id, or
 * with the registered id when the phone reports none. It then clears the form and shows the list.
 * Content that is all blank only opens a dialog. The list pages by 40 over the Backend's
 * feedbacks, which start with three entries, and reloads page 1 on a pull. listHits counts list
 * requests for one page number.
 */
package com.selbenor.iquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selbenor.iquiz.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreSuggestActivityTest extends AppTestBase {
    /**
     * The device id AppTestBase gives the phone before registering.
     */
    private static final String DEVICE = "860000000000001";

    private MoreSuggestActivity open() {
        return Robolectric.buildActivity(MoreSuggestActivity.class).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private long listHits(String page) {
        // The trailing & stops "p=1" from also matching a request for page 10 or any page starting
        // with 1.
        return backend.hits.stream().filter(h -> h.contains("Feedback/feedBackList") && h.contains("p=" + page + "&")).count();
    }

    @Test
    public void aNewPhonesFirstSuggestionIsPostedWithItsDeviceIdClearsTheFormAndShowsInTheList() throws Exception {
        // A different id from the registered one: none of the seeded suggestions belong to it, so
        // the list holds only the header and an empty-state row.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000777");
        MoreSuggestActivity a = open();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_sug)).getRefreshableView();
        // none yet: the list shows its empty row
        a.findViewById(R.id.btn_subnav_list).performClick();
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("您还没有提过建议", ((TextView) list.getChildAt(1)).getText().toString());

        a.findViewById(R.id.btn_subnav_edit).performClick();
        ((EditText) a.findViewById(R.id.et_email)).setText("me@mail.example");
        ((EditText) a.findViewById(R.id.et_content)).setText("  加一些历史测验  ");
        // After the post the screen shows the list again. The wait ends when row 1 is a suggestion
        // row rather than the empty-state row.
        a.findViewById(R.id.btn_send).performClick();
        waitFor(() -> list.getChildAt(1).findViewById(R.id.tv_feedback_content) != null);

        // The new entry follows the three seeded ones at index 3, with the surrounding spaces
        // trimmed from its content.
        JsonObject sent = backend.more.feedbacks.get(3);
        assertEquals("860000000000777", sent.get("fb_device_id").getAsString());
        assertEquals("me@mail.example", sent.get("fb_email").getAsString());
        assertEquals("加一些历史测验", sent.get("fb_content").getAsString());
        assertEquals("提交建议成功！", ShadowToast.getTextOfLatestToast());
        // Both fields are emptied, and the list replaces the form.
        assertEquals("", ((EditText) a.findViewById(R.id.et_email)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.et_content)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lv_sug).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.sv_sug).getVisibility());
        assertEquals("加一些历史测验", text(list.getChildAt(1), R.id.tv_feedback_content));
    }

    @Test
    public void aPhoneWithNoDeviceIdSendsAndListsByItsSession() throws Exception {
        // With no device id on the phone, the post carries the id the session was registered with,
        // and the list still finds the entry under it.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        MoreSuggestActivity a = open();
        ((EditText) a.findViewById(R.id.et_content)).setText("没有设备号");
        a.findViewById(R.id.btn_send).performClick();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_sug)).getRefreshableView();
        waitFor(() -> list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.tv_feedback_content) != null);
        assertEquals("没有设备号", text(list.getChildAt(1), R.id.tv_feedback_content));
        assertEquals(DEVICE, backend.more.feedbacks.get(3).get("fb_device_id").getAsString());
    }

    @Test
    public void anEmptySuggestionOnlyShowsItsDialog() throws Exception {
        MoreSuggestActivity a = open();
        ((EditText) a.findViewById(R.id.et_content)).setText("   ");
        // Content that is blank once trimmed counts as empty.
        a.findViewById(R.id.btn_send).performClick();
        waitFor(() -> true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("内容为空", shadowOf(dialog).getTitle().toString());
        // The feedback store keeps its three entries, and no Feedback request of any kind, not
        // even a list load, reaches the backend.
        assertEquals(3, backend.more.feedbacks.size());
        assertTrue(backend.hits.stream().noneMatch(h -> h.contains("Feedback/")));
    }

    @Test
    public void theListShowsThisDevicesSuggestionsNewestFirstWithRepliesOrTheNoReplyNote() throws Exception {
        MoreSuggestActivity a = open();
        a.findViewById(R.id.btn_subnav_list).performClick();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_sug)).getRefreshableView();
        // Three children are the header plus this device's two seeded suggestions.
        waitFor(() -> list.getChildCount() == 3);
        View first = list.getChildAt(1), second = list.getChildAt(2);
        // Rows are numbered from 1 in the form "1.".
        assertEquals("1.", text(first, R.id.tv_row));
        assertEquals("脑筋急转弯太少了", text(first, R.id.tv_feedback_content));
        // Without a reply, the no-reply note is VISIBLE and the reply view GONE. With a reply, as
        // in the second row, the note is INVISIBLE and the reply text shows.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_no_reply).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_reply_content).getVisibility());
        assertEquals("希望多出一些星座测验", text(second, R.id.tv_feedback_content));
        assertEquals("谢谢建议, 下个版本就有", text(second, R.id.tv_reply_content));
        assertEquals(View.INVISIBLE, second.findViewById(R.id.tv_no_reply).getVisibility());
        // The date is formatted yyyy-MM-dd in the default time zone, so the expected text is
        // computed the same way instead of being written out.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(1370000000000L)), text(second, R.id.tv_time));
    }

    @Test
    public void theListPagesBy40OnScrollAndReloadsOnPull() throws Exception {
        // Adding 41 at the front gives this device 43 suggestions: page 1 holds 40 plus a footer,
        // and page 2 holds the last 3.
        for (int i = 0; i < 41; i++) {
            JsonObject fb = new JsonObject();
            fb.addProperty("fb_device_id", DEVICE);
            fb.addProperty("fb_content", "建议" + i);
            backend.more.feedbacks.add(0, fb);
        }
        MoreSuggestActivity a = open();
        a.findViewById(R.id.btn_subnav_list).performClick();
        PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.lv_sug);
        ListView list = lv.getRefreshableView();
        waitFor(() -> list.getCount() == 1 + 40 + 1);
        // Selecting 36 puts the end of page 1 on screen, so the drag reaches the footer.
        list.setSelection(36);
        waitFor(() -> list.getFirstVisiblePosition() == 36);
        AppRecommendActivityTest.drag(list, 300, 100);
        // After page 2 the list holds 1 header + 43 rows, fetched with exactly one page-2 request.
        waitFor(() -> list.getCount() == 1 + 43);
        assertEquals(1, listHits("2"));

        // The list is scrolled back to its top before the pull in the next steps.
        list.setSelection(1);
        waitFor(() -> list.getFirstVisiblePosition() == 1);
        backend.more.feedbacks.remove(0);
        AppRecommendActivityTest.drag(lv, 50, 400);
        // page 1 again, replacing the 43 rows: 42 are left on the server
        waitFor(() -> listHits("1") == 2 && list.getCount() == 1 + 40 + 1);
        // After the refresh, the sub text under the header label is visible and filled in.
        TextView updated = (TextView) lv.getHeaderLoadingView().findViewById(R.id.pull_to_refresh_sub_text);
        assertEquals(View.VISIBLE, updated.getVisibility());
        assertFalse(updated.getText().toString().isEmpty());
    }

    @Test
    public void theSubNavButtonsSwitchBetweenTheFormAndTheList() throws Exception {
        ActivityController<MoreSuggestActivity> c = Robolectric.buildActivity(MoreSuggestActivity.class).setup();
        // Window focus is delivered before heights are read. The content's background bitmap must
        // then have the same height as the laid-out view.
        c.windowFocusChanged(true);
        MoreSuggestActivity a = c.get();
        View content = a.findViewById(R.id.rl_sug_content);
        assertEquals(content.getHeight(), ((BitmapDrawable) content.getBackground()).getBitmap().getHeight());
        View edit = a.findViewById(R.id.btn_subnav_edit), list = a.findViewById(R.id.btn_subnav_list);
        // The edit button starts selected. Each button selects itself and deselects the other.
        // List shows the list and back instead of send, and edit shows the form with send and
        // cancel.
        assertTrue(edit.isSelected());
        list.performClick();
        assertTrue(list.isSelected());
        assertFalse(edit.isSelected());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lv_sug).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.sv_sug).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_back).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_send).getVisibility());
        edit.performClick();
        assertTrue(edit.isSelected());
        assertEquals(View.VISIBLE, a.findViewById(R.id.sv_sug).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.lv_sug).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_send).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_cancle).getVisibility());
    }
}
