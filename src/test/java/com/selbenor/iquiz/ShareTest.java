/*
 * Tests the invite share flow from teaser 202. Before each test, the recorded shares, signed-in
 * accounts and sent requests are cleared. The teaser screen is then opened, the test waits for its
 * image to load as a 40-pixel-wide bitmap, and the 邀请 row is clicked to show the share board.
 * choose clicks a board item by label, and the tests check what the share service or WXAPIFactory
 * recorded and what the backend stored afterwards.
 */
package com.selbenor.iquiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.selbenor.iquiz.bean.TeaserDetail;
import com.selbenor.iquiz.util.JsonUtil;
import com.selbenor.iquiz.util.UserUtil;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Inviting from teaser 202 (with an image) through the share board. */
public class ShareTest extends AppTestBase {
    private ActivityController<TeaserDetailActivity> teaser;

    @Before
    public void openTeaserAndInvite() throws Exception {
        // These lists are static, so they are cleared here or counts would carry over between
        // tests.
        UMSocialService.shares.clear();
        UMSocialService.signedInAccounts.clear();
        WXAPIFactory.sentRequests.clear();
        Intent intent = new Intent(context, TeaserDetailActivity.class);
        intent.putExtra("teaserDetail", JsonUtil.json2Obj(backend.teaser.teaser("202").toString(), TeaserDetail.class));
        teaser = Robolectric.buildActivity(TeaserDetailActivity.class, intent).setup();
        ImageView image = (ImageView) teaser.get().findViewById(R.id.iv_teaser_image);
        // The share uses the teaser's image, so the image must have loaded before the board is
        // opened.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 40);
        MoreActivityTest.row(teaser.get(), "邀请").performClick();
    }

    private static void choose(String platform) {
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The label must match a board item exactly; indexOf yields -1 otherwise.
        board.clickOnItem(java.util.Arrays.asList(board.getItems()).indexOf(platform));
    }

    @Test
    public void boardShowsFivePlatformsAndAnSnsChoiceSharesTheTeasersTextAndImage() {
        assertArrayEquals(new CharSequence[] {"sina", "tencent", "qzone", "微信好友", "微信朋友圈"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        choose("tencent");
        // Choosing an SNS platform records exactly one share with that platform, the teaser's text
        // and its 40-wide image.
        assertEquals(1, UMSocialService.shares.size());
        UMSocialService.Share share = UMSocialService.shares.get(0);
        assertEquals(SHARE_MEDIA.TENCENT, share.platform);
        assertTrue(share.text.startsWith("我在#2B测试#猜了猜 “图里藏着几只猫？”"));
        assertEquals(40, share.image.getWidth());
    }

    @Test
    public void weChatFriendsGetAWebPageAndTheTimelineAText() {
        choose("微信好友");
        // The 邀请 row is clicked again so a board is shown for the second choice.
        MoreActivityTest.row(teaser.get(), "邀请").performClick();
        choose("微信朋友圈");
        assertEquals(2, WXAPIFactory.sentRequests.size());
        SendMessageToWX.Req friends = WXAPIFactory.sentRequests.get(0), timeline = WXAPIFactory.sentRequests.get(1);
        // Scene 0 is the friends send and scene 1 the timeline. Friends get a web page with a
        // thumbnail 48 pixels wide, and the timeline gets a text object with the same description.
        assertEquals(0, friends.scene);
        assertEquals("http://app.example", ((WXWebpageObject) friends.message.mediaObject).webpageUrl);
        assertEquals("2B测试分享", friends.message.title);
        assertTrue(friends.message.description.contains("图里藏着几只猫？"));
        assertEquals(48, BitmapFactory.decodeByteArray(friends.message.thumbData, 0, friends.message.thumbData.length).getWidth());
        assertEquals(1, timeline.scene);
        assertEquals(friends.message.description, ((WXTextObject) timeline.message.mediaObject).text);
    }

    @Test
    public void comingBackFromTheBoardUploadsTheSignedInAccount() throws Exception {
        choose("sina");
        // the platform's own screens (sign-in, share editor) cover the teaser and close again
        teaser.pause().resume();
        String session = UserUtil.getMySession(context);
        waitFor(() -> backend.user.snsProfiles.containsKey(session));
        JsonObject sina = backend.user.snsProfiles.get(session).get("sina");
        assertEquals("sina用户", sina.get("userName").getAsString());
        assertEquals("sina_access_token", sina.get("accessToken").getAsString());
    }
}
