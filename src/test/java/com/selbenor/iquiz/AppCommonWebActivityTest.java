/*
 * Launches AppCommonWebActivity with url and title extras and drives its WebView through
 * Robolectric's shadow. It uses the chrome client for progress and title, the web client for page
 * ends and link handling, the download listener, and the back, forward and refresh buttons.
 * Assertions read the loaded URL, views, started intents, toasts and the saved profile.
 */
package com.selbenor.iquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selbenor.iquiz.util.MySharedPreference;
import com.selbenor.iquiz.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class AppCommonWebActivityTest extends AppTestBase {
    private AppCommonWebActivity web;
    private WebView view;

    /**
     * Each call builds a fresh activity and replaces web and view, so later lines act on the
     * newest one.
     */
    private ShadowWebView open(String url) {
        Intent intent = new Intent(context, AppCommonWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "活动");
        web = Robolectric.buildActivity(AppCommonWebActivity.class, intent).setup().get();
        view = (WebView) web.findViewById(R.id.wv_web_view);
        return shadowOf(view);
    }

    @Test
    public void opensTheUrlWithItsTitleThenThePagesTitleAndLoadingBar() {
        ShadowWebView page = open("http://app.example/page");
        TextView title = (TextView) web.findViewById(R.id.tv_title);
        assertEquals("http://app.example/page", page.getLastLoadedUrl());
        assertEquals("活动", title.getText().toString());
        assertEquals(View.VISIBLE, web.findViewById(R.id.ll_bottom_view).getVisibility());

        WebChromeClient chrome = page.getWebChromeClient();
        View bar = web.findViewById(R.id.pb_loading);
        // Progress below 100 keeps the loading bar visible; 100 hides it.
        chrome.onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The page's own title replaces the title extra.
        chrome.onReceivedTitle(view, "页面标题");
        assertEquals("页面标题", title.getText().toString());
        chrome.onProgressChanged(view, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void taobaoUrlsGetTtidAndTheKeptSid() {
        new MySharedPreference(context).setKeyStr("share_prefrence_tb_sid", "kept");
        // With no profile, the stored share_prefrence_tb_sid value becomes the sid; ttid and sid
        // follow the existing query with &.
        assertEquals("http://s.taobao.com/a?x=1&ttid=YOUR_TTID&sid=kept", open("http://s.taobao.com/a?x=1").getLastLoadedUrl());
        UserUtil.setMyUserProfile(context, "{\"u_taobao_sid\":\"mine\"}");
        // A profile's u_taobao_sid wins over the stored value, and a URL without a query gets ?
        // first.
        assertEquals("http://detail.tmall.com/?ttid=YOUR_TTID&sid=mine", open("http://detail.tmall.com/").getLastLoadedUrl());
    }

    @Test
    public void backForwardAndRefreshFollowTheHistory() {
        ShadowWebView page = open("http://app.example/1");
        WebViewClient client = page.getWebViewClient();
        View back = web.findViewById(R.id.btn_web_goback), forward = web.findViewById(R.id.btn_web_goforward);
        // The shadow does not navigate, so history entries are pushed by hand, and onPageFinished
        // makes the activity refresh its buttons.
        page.pushEntryToHistory("http://app.example/1");
        page.pushEntryToHistory("http://app.example/2");
        client.onPageFinished(view, "http://app.example/2");
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());

        // Back calls goBack on the view; after the next page end, back is disabled and forward
        // enabled, following the shadow's history.
        back.performClick();
        client.onPageFinished(view, "http://app.example/1");
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(back.isEnabled());
        assertTrue(forward.isEnabled());

        forward.performClick();
        // Forward and refresh each call their WebView method once.
        assertEquals(1, page.getGoForwardInvocations());
        web.findViewById(R.id.btn_web_refresh).performClick();
        assertEquals(1, page.getReloadInvocations());
    }

    @Test
    public void mailTelAndDownloadsLeaveForTheirApps() {
        ShadowWebView page = open("http://app.example/contact");
        WebViewClient client = page.getWebViewClient();
        // Each outside scheme starts an intent: mailto as ACTION_SENDTO and tel as ACTION_DIAL.
        client.shouldOverrideUrlLoading(view, "mailto:help@app.example");
        Intent mail = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@app.example", mail.getDataString());

        client.shouldOverrideUrlLoading(view, "tel:10086");
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // A download is handed on as ACTION_VIEW on its URL.
        page.getDownloadListener().onDownloadStart("http://app.example/a.apk", "", "", "application/vnd.android.package-archive", 1);
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://app.example/a.apk", browser.getDataString());

        // An ordinary http link loads in the same WebView.
        client.shouldOverrideUrlLoading(view, "http://app.example/next");
        assertEquals("http://app.example/next", page.getLastLoadedUrl());
        // a link that is no URI is left to the WebView
        assertFalse(client.shouldOverrideUrlLoading(view, "http://app.example/a b"));
    }

    @Test
    public void signInPagesEndWithFailureOrTheKeptProfile() throws Exception {
        open("http://app.example/login").getWebViewClient().shouldOverrideUrlLoading(view, "quiz://loginfailure");
        assertEquals("绑定失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());

        open("http://app.example/login").getWebViewClient().shouldOverrideUrlLoading(view, "quiz://loginsuccess");
        // Success finishes later rather than at once, hence the wait; the profile it keeps can
        // then be read through UserUtil.
        waitFor(() -> web.isFinishing());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("新用户", UserUtil.getMyUserProfile(context).getU_nickname());
        assertEquals("1", UserUtil.getMyUserProfile(context).getU_id());
    }
}
