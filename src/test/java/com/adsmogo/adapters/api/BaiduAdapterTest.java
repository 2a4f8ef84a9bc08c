/*
 * request builds a BaiduAdapter around a hand-made config (activity, scheduler, and a config
 * center holding the ad type and banner colours) and a listener that records each outcome in
 * results. loadPage acts as the WebView: it waits for it, reads the loaded HTML, fires
 * onPageFinished, answers any image after a real fetch, and idles the main looper. The tests then
 * check results, the HTML and what the test backend recorded.
 */
package com.adsmogo.adapters.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.listener.AdsMogoCoreListener;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.AdsMogoConfigData;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.TaskScheduler;
import com.selbenor.iquiz.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Plays the ad SDK (config, listener, core) and the WebView's page around BaiduAdapter. */
public class BaiduAdapterTest extends AppTestBase {
	/**
	 * Outcomes in callback order, as success WxH or fail; several requests in one test share this
	 * list.
	 */
	private final List<String> results = new ArrayList<>();
	private final AdsMogoCore core = new AdsMogoCore();
	private ViewGroup adView;
	private Activity activity;
	private AdsMogoConfigInterface config;

	private BaiduAdapter request(String appid, int adType) {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		final TaskScheduler scheduler = new TaskScheduler();
		final AdsMogoConfigCenter center = new AdsMogoConfigCenter();
		center.setAdType(adType);
		Extra extra = new Extra();
		extra.bgColor = "FFEEAA";
		extra.textColor = "223344";
		center.adsMogoConfigDataList.setCurConfigData(new AdsMogoConfigData(extra));
		config = new AdsMogoConfigInterface() {
			public WeakReference<Activity> getActivityReference() { return new WeakReference<>(activity); }
			public TaskScheduler getScheduler() { return scheduler; }
			public AdsMogoConfigCenter getAdsMogoConfigCenter() { return center; }
		};
		Ration ration = new Ration();
		ration.key = appid;
		// key2 is what the ad request sends as q, which the first test checks.
		ration.key2 = "q" + appid;
		BaiduAdapter adapter = new BaiduAdapter(config, ration);
		adapter.setAdsMogoCore(core);
		adapter.setAdsMogoCoreListener(new AdsMogoCoreListener() {
			public void requestAdSuccess(ViewGroup view, int type, int w, int h) {
				adView = view;
				results.add("success " + w + "x" + h);
			}

			public void requestAdFail(ViewGroup view) {
				results.add("fail");
			}
		});
		// handle starts the request; for ad type 2 the WebView appears later, so loadPage has to
		// wait for it.
		adapter.handle();
		return adapter;
	}

	/** The WebView's part: the page loads, then its image (if any) is fetched and reports onload or onerror. */
	private String loadPage(BaiduAdapter adapter) throws Exception {
		waitFor(() -> adapter.webView != null);
		String html = shadowOf(adapter.webView).getLastLoadDataWithBaseURL().data;
		shadowOf(adapter.webView).getWebViewClient().onPageFinished(adapter.webView, "about:blank");
		Matcher img = Pattern.compile("<img [^>]*src='([^']*)'").matcher(html);
		if (img.find()) {
			AdJavaScriptInterface js = (AdJavaScriptInterface) shadowOf(adapter.webView).getJavascriptInterface("javaScriptInterface");
			// A 200 answer for the image URL counts as a loaded image, and anything else as an
			// error.
			if (((HttpURLConnection) new URL(img.group(1)).openConnection()).getResponseCode() == 200) {
				js.adsmogoImageOnload();
			} else {
				js.adsmogoImageOnError();
			}
		}
		// Runs the tasks posted to the main thread so listener calls reach results before the test
		// checks them.
		shadowOf(Looper.getMainLooper()).idle();
		return html;
	}

	@Test
	public void textAdSucceedsWithA320By50BannerOfItsTitleAndDescription() throws Exception {
		BaiduAdapter adapter = request("text-app", 2);
		String html = loadPage(adapter);
		assertEquals(Arrays.asList("success 320x50"), results);
		assertEquals(adapter.webView, adView);
		assertTrue(html, html.contains("width:320px;height:50px;background-color:#FFEEAA"));
		assertTrue(html, html.contains("color:#223344\">Quiz Cup Win a prize this week</td>"));
		// the request named the ration and the device
		assertEquals("qtext-app", backend.ad.requests.get(0).get("q"));
		assertEquals("860000000000001", backend.ad.requests.get(0).get("sn"));
	}

	@Test
	public void imageAdSucceedsWhenItsImageLoadsAndFailsWhenNot() throws Exception {
		loadPage(request("image-app", 2));
		loadPage(request("broken-image-app", 2));
		// Only the image that loads gives a success; the broken one is reported as a failure, in
		// request order.
		assertEquals(Arrays.asList("success 320x50", "fail"), results);
	}

	@Test
	public void otherAdTypeFailsAtOnceAndAnUnknownAppGetsNoAd() throws Exception {
		request("text-app", 1);
		// Type 1 fails during handle itself, with no waiting and no request sent.
		assertEquals(Arrays.asList("fail"), results);
		assertTrue(backend.ad.requests.isEmpty());

		BaiduAdapter adapter = request("unknown-app", 2);
		waitFor(() -> results.size() == 2);
		assertEquals("fail", results.get(1));
		assertNull(adapter.webView);
	}

	@Test
	public void tapOpensTheClickUrlAndLogsTheClick() throws Exception {
		BaiduAdapter adapter = request("text-app", 2);
		Matcher a = Pattern.compile("<a href='([^']*)'").matcher(loadPage(adapter));
		assertTrue(a.find());
		// The href in the HTML escapes & as &amp;, so the escape is undone before the URL is
		// passed on.
		String href = a.group(1).replace("&amp;", "&");
		// A true result means the adapter handled the tap itself by starting a browser intent.
		assertTrue(shadowOf(adapter.webView).getWebViewClient().shouldOverrideUrlLoading(adapter.webView, href));

		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://mobads.baidu.com/ad.html?url=http%3A%2F%2Fshop.example%2Fcup&sn=860000000000001&clk=1",
				browser.getDataString());
		waitFor(() -> backend.ad.clicks.contains("101"));
		assertTrue(AdsMogoCore.clickedRations.contains(adapter.getRation()));
	}

	@Test
	public void impressionReachesTheAdServerOnlyForAShownAd() throws Exception {
		loadPage(request("broken-image-app", 2));
		loadPage(request("text-app", 2));
		waitFor(() -> !backend.ad.shows.isEmpty());
		// Waiting for the first show and then asserting exactly one id shows that the broken-image
		// ad never reported an impression.
		assertEquals(Collections.singletonList("101"), backend.ad.shows);
	}
}
