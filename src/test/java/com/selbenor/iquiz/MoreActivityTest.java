/*
 * Tests the settings screen. It covers signing in to share platforms, signing out through the
 * platform switch and its confirm dialog, clearing the image caches, and the rows that open other
 * screens. Sign-in state is read from UMSocialService.signedInAccounts, which is cleared before
 * each test before MoreActivity is opened fresh. row finds a view by its visible text, and
 * parentOf finds the row that holds a given view.
 */
package com.selbenor.iquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selbenor.iquiz.util.UserUtil;
import com.selbenor.iquiz.widget.SwitchButton;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class MoreActivityTest extends AppTestBase {
    private MoreActivity more;

    @Before
    public void openMore() {
        // signedInAccounts is static, so it is emptied before each test to keep one test's
        // sign-ins out of the next.
        UMSocialService.signedInAccounts.clear();
        more = Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    /** The row (or its label) showing text. */
    static View row(Activity a, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // The search covers the whole window tree, and get(0) throws when nothing shows text, so a
        // missing row fails the test at this point.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private View parentOf(int id) {
        // Returns the row containing the view with id, which is the view the tests click to act on
        // a platform.
        return (View) more.findViewById(id).getParent();
    }

    @Test
    public void tappingAPlatformRowSignsInShowsTheNameAndUploadsTheProfile() throws Exception {
        // After sign-in, the sina row swaps its indicator for the user name and the switch, while
        // other platforms keep their indicators.
        parentOf(R.id.btn_sina_indicator).performClick();

        assertEquals("sina用户", ((TextView) more.findViewById(R.id.tv_sina_name)).getText().toString());
        assertEquals(View.VISIBLE, more.findViewById(R.id.sb_sina_switch).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.btn_sina_indicator).getVisibility());
        assertEquals(View.VISIBLE, more.findViewById(R.id.btn_qq_indicator).getVisibility());
        String session = UserUtil.getMySession(context);
        // The profile upload is asynchronous; snsProfiles is keyed first by session, then by
        // platform name.
        waitFor(() -> backend.user.snsProfiles.containsKey(session));
        JsonObject sina = backend.user.snsProfiles.get(session).get("sina");
        assertEquals("sina_access_token", sina.get("accessToken").getAsString());
        assertEquals("sina_openid", sina.get("openId").getAsString());
        assertEquals("sina_usid_10001", sina.get("usid").getAsString());
        assertEquals("1", sina.get("gender").getAsString());
    }

    @Test
    public void checkingTheSwitchAsksToSignOutCancelKeepsConfirmSignsOut() throws Exception {
        parentOf(R.id.btn_zone_indicator).performClick();
        SwitchButton zone = (SwitchButton) more.findViewById(R.id.sb_zone_switch);

        // Clicking the switch asks for confirmation before signing out. Cancel leaves the switch
        // unchecked and the QZONE account still signed in.
        zone.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("要取消分享账号登陆吗？记得回来哦！", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dialog's click handling finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(zone.isChecked());
        assertTrue(UMSocialService.signedInAccounts.containsKey(SHARE_MEDIA.QZONE));

        zone.performClick();
        // Confirming removes the account and returns the row to its signed-out look: switch and
        // name hidden, indicator shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UMSocialService.signedInAccounts.containsKey(SHARE_MEDIA.QZONE));
        assertEquals(View.GONE, zone.getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.tv_zone_name).getVisibility());
        assertEquals(View.VISIBLE, more.findViewById(R.id.btn_zone_indicator).getVisibility());
    }

    @Test
    public void cleanRowClearsTheImageCaches() throws Exception {
        ImageLoader loader = ImageLoader.getInstance();
        // Seeds both caches under one key: a bitmap in memory, and an empty file at the path the
        // disc cache assigns to that key.
        loader.getMemoryCache().put("http://img.example/a.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        File cached = loader.getDiscCache().get("http://img.example/a.png");
        new FileOutputStream(cached).close();
        loader.getDiscCache().put("http://img.example/a.png", cached);

        row(more, "清除缓存").performClick();

        // showedToast looks through every toast shown, while getTextOfLatestToast reads only the
        // last. Together they show a progress toast followed by a done toast.
        assertTrue(ShadowToast.showedToast("正在清理缓存数据..."));
        assertEquals("清理完毕！", ShadowToast.getTextOfLatestToast());
        assertTrue(loader.getMemoryCache().keys().isEmpty());
        // The clean empties the memory cache's keys and deletes the file on disc.
        assertFalse(cached.exists());
    }

    @Test
    public void aboutSuggestAndPersonalRowsOpenTheirScreens() throws Exception {
        row(more, "关于我们").performClick();
        // The about intent is fed into a real AppCommonWebActivity, so the title, the hidden
        // bottom bar and the loaded page are checked on the screen itself.
        Intent about = shadowOf(more).getNextStartedActivity();
        AppCommonWebActivity web = Robolectric.buildActivity(AppCommonWebActivity.class, about).setup().get();
        assertEquals("关于我们", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, web.findViewById(R.id.ll_bottom_view).getVisibility());
        assertEquals("http://app.example/Mobile//About/aboutus?ver=1.5",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_web_view)).getLastLoadedUrl());

        row(more, "意见反馈").performClick();
        // The suggestion and personal-settings rows each start their own activity directly.
        assertEquals(MoreSuggestActivity.class.getName(),
                shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        row(more, "个人设置").performClick();
        assertEquals(MorePersonalSettingActivity.class.getName(),
                shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }
}
