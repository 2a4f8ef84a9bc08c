/*
 * Fetches a single banner ad from a remote ad endpoint as JSON, turns it into HTML and shows it in
 * a WebView, then reports success or failure to the core listener. handle() gets the activity,
 * scheduler and config center through weak references and stops early if any is gone. It then
 * computes the banner size and schedules an AdFetchTask on the scheduler. The fields activity,
 * extra, baiduAd and webView are shared between these steps. getAdHtml and createAdWebView read
 * the fetched ad, and notifyAdResult stops the timer and clears the listener, so a later call
 * finds no listener and returns.
 */
package com.adsmogo.adapters.api;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Baidu;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoScreenCalc;
import com.adsmogo.util.GetUserInfo;
import com.adsmogo.util.L;
import com.adsmogo.util.TaskScheduler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduAdapter extends AdsMogoAdapter {

	Activity activity;
	AdsMogoConfigInterface configInterface;
	Baidu baiduAd;
	WebView webView;
	Extra extra;
	/**
	 * Fourteen %s placeholders, filled in order q, appid, tp, brd, bdr, sw, sh, sn, nop, im, g,
	 * ip, swi, act, so String.format needs that many arguments in that order.
	 */
	String adUrlFormat = 
			"http://mobads.baidu.com/cpro/ui/mads.php?u=default&ie=1&n=1&tm=512&cm=512&at=3&v=api_mongo" +
			"&q=%s" +
			"&appid=%s" +
			"&w=48&h=320" +
			"&tp=%s" +
			"&brd=%s" +
			"&bdr=%s" +
			"&sw=%s" +
			"&sh=%s" +
			"&sn=%s" +
			"&nop=%s" +
			"&im=%s" +
			"&os=android" +
			"&g=%s" +
			"&ip=%s" +
			"&swi=%s" +
			"&act=%s";

	/**
	 * Set in handle() and reported, truncated to int, by notifyAdResult on success.
	 */
	private double density;
	private double bannerWidthPx;
	private double bannerHeightPx;
	AdsMogoConfigCenter configCenter;

	public BaiduAdapter(AdsMogoConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);
		L.i("AdsMOGO SDK", "start baidu api");
	}

	@Override
	public void clearCache() {
		// Dropping the view means a later requestTimeOut passes null to the listener.
		if(webView != null) {
			webView.clearView();
			webView = null;
		}
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "Baidu Finished");
		// With no listener, any later notifyAdResult returns without calling back.
		this.adsMogoCoreListener = null;
	}

	@Override
	public void handle() {
		// A missing reference returns without any callback, so no result is reported for this
		// request.
		configInterface = adsMogoConfigInterfaceReference.get();
		if(configInterface == null) {
			return;
		}
		WeakReference<Activity> wrActivity = configInterface.getActivityReference();
		if(wrActivity == null) {
			return;
		}
		activity = wrActivity.get();
		if(activity == null) {
			return;
		}
		TaskScheduler scheduler = configInterface.getScheduler();
		if(scheduler == null) {
			return;
		}
		configCenter = configInterface.getAdsMogoConfigCenter();
		if(configCenter == null) {
			return;
		}
		// Only ad type 2 is served; any other type fails at once, before the timer is started.
		if(configCenter.getAdType() != 2) {
			L.e("AdsMOGO SDK", "nonsupport type");
			notifyAdResult(false, null);
			return;
		}
		// The timer runs until notifyAdResult shuts it down.
		startTimer(50000);
		density = AdsMogoScreenCalc.getDensity(activity);
		// A 320 by 50 banner is converted with the screen density; the size in pixels is what
		// requestAdSuccess receives.
		bannerHeightPx = AdsMogoScreenCalc.convertToScreenPixels(50, density);
		bannerWidthPx = AdsMogoScreenCalc.convertToScreenPixels(320, density);
		// Holds the background and text colours that getAdHtml uses for text ads.
		extra = configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();
		// A true return from schedule is treated as failure to start the fetch.
		boolean executeError = scheduler.schedule(new AdFetchTask(this), 0L, TimeUnit.SECONDS);
		if(executeError) {
			notifyAdResult(false, null);
		}
	}

	final void reportClick() {
		// The click is counted only while the core is still reachable.
		AdsMogoCore parentCore = adsMogoCoreReference.get();
		if(parentCore != null) {
			parentCore.countClick(this.getRation());
		}
	}

	@Override
	public void onPageComplete() {
		reportClick();
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "baidu API time out");
		// Passes whatever view exists now, which is null if none was built yet or clearCache ran.
		notifyAdResult(false, webView);
	}
	
	final void notifyAdResult(boolean isSuccessed, ViewGroup layout) {
		// The timer is stopped first, even when the activity is finishing or the listener is
		// already gone and nothing is reported.
		this.shoutdownTimer();
        if (activity == null || activity.isFinishing()) {
            return;
		}
		if(adsMogoCoreListener == null) {
			return;
		}
		if (!isSuccessed) {
			adsMogoCoreListener.requestAdFail(layout);
		} else {
			//报展
			AdImpressionTask impression = new AdImpressionTask(BaiduAdapter.this);
			impression.start();
			adsMogoCoreListener.requestAdSuccess(layout,
					44,
					(int) bannerWidthPx,
					(int) bannerHeightPx);
		}
		adsMogoCoreListener = null;
	}
	
	/**
	 * Reads only the first element of the "ad" array; returns null when the array is empty or the
	 * text is not an object with an "ad" array.
	 */
	static Baidu parseBaiduAd(String fetchedXML) {
		Baidu baiduAd = null;
		try {
			JSONObject json = new JSONObject(fetchedXML);
			JSONArray adArray = json.getJSONArray("ad");
			if(adArray.length() > 0) {
				JSONObject obj = adArray.getJSONObject(0);
				baiduAd = new Baidu();
				baiduAd.setId(obj.getString("id"));
				baiduAd.setSrc(obj.getString("src"));
				baiduAd.setTit(obj.getString("tit"));
				baiduAd.setDesc(obj.getString("desc"));
				baiduAd.setPhone(obj.getString("phone"));
				baiduAd.setSurl(obj.getString("surl"));
				baiduAd.setCurl(obj.getString("curl"));
				baiduAd.setClklogurl(obj.getString("clklogurl"));
				baiduAd.setAd_charge(obj.getString("ad_charge"));
				baiduAd.setType(obj.getString("type"));
				baiduAd.setW_picurl(obj.getString("w_picurl"));
				baiduAd.setActt(obj.getString("actt"));
				baiduAd.setPict(obj.getString("pict"));
				baiduAd.setStyt(obj.getString("styt"));
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "baidu api analysisJson err:"+e);
		}
		return baiduAd;
	}

	/**
	 * Encodes as UTF-8 form data, so "a b" becomes "a+b"; if the exception is caught the input is
	 * returned unchanged.
	 */
	static String urlEncode(String src) {
		String encodedStr = src;
		try {
			encodedStr = URLEncoder.encode(encodedStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			//Never happen
		}
		return encodedStr;
	}

	/**
	 * Does nothing when there is no activity. The interface name "javaScriptInterface" is the
	 * object that the image onload and onerror handlers in getAdHtml call.
	 */
	void createAdWebView(String html) {
		if(activity != null) {
			L.d("AdsMOGO SDK", "Serving LmMob type: banner");
			webView = new WebView(activity);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.addJavascriptInterface(new AdJavaScriptInterface(this), "javaScriptInterface");
			webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setWebViewClient(new AdWebViewClient(this));
		}
	}

	/**
	 * Returns null when no ad was parsed or the ad type ends with neither "text" nor "image".
	 */
	String getAdHtml() {
		String html;
		if(baiduAd == null) {
			L.e("AdsMOGO SDK", "getadHtml baidumidel is null");
			html = null;
		} else {
			String clickUrl;
			// a phone number turns the ad into a dial link
			if(!TextUtils.isEmpty(baiduAd.getPhone())) {
				clickUrl = "tel:" + baiduAd.getPhone();
			} else {
				clickUrl = String.format("http://mobads.baidu.com/ad.html?url=%s&sn=%s&clk=1", urlEncode(baiduAd.getCurl()),
						GetUserInfo.getImei(activity));
			}
			String head = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
			// Text ads without a picture use a 320px text cell; with a picture, a 44px icon sits
			// beside a 267px text cell. Title and description are joined and HTML-escaped, and
			// each colour gets a "#" prefix.
			if(baiduAd.getType().endsWith("text")) {
				String bgColor = extra.bgColor;
				String textColor = extra.textColor;
				if(TextUtils.isEmpty(baiduAd.getW_picurl())) {
					html = head + String.format("<a href='%s'><div style='width:320px;height:50px;background-color:%s'> <table width=\"320\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" ><tr height=\"50\"><td height=\"50\"align=\"left\" style=\"color:%s\">%s</td></tr></table></div></a>",
							TextUtils.htmlEncode(clickUrl), "#" + bgColor, "#" + textColor,
							TextUtils.htmlEncode(baiduAd.getTit() + baiduAd.getDesc()));
				} else {
					html = head + String.format("<a href='%s'><div style='width:320px;height:50px;background-color:%s'><img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\"style='width:44px;height:44px;float:left;padding-bottom:3; padding-left:3; padding-right:6; padding-top:3;' src='%s'></img> <table width=\"267\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" ><tr height=\"50\"><td height=\"50\"align=\"left\" style=\"color:%s\">%s</td></tr></table></div></a>",
							TextUtils.htmlEncode(clickUrl), "#" + bgColor, TextUtils.htmlEncode(baiduAd.getW_picurl()), "#" + textColor,
							TextUtils.htmlEncode(baiduAd.getTit() + baiduAd.getDesc()));
				}
			} else if(baiduAd.getType().endsWith("image")) {
				// Image ads are a single 320 by 50 image wrapped in the click link.
				html = head + String.format("<a href='%s'><img onerror=\"window.javaScriptInterface.adsmogoImageOnError();\" onload=\"window.javaScriptInterface.adsmogoImageOnload();\" width='320' height='50' src='%s'></img></a>",
						TextUtils.htmlEncode(clickUrl), TextUtils.htmlEncode(baiduAd.getW_picurl()));
			} else {
				L.e("AdsMOGO SDK", "getadHtml nonsupport type");
				html = null;
			}
		}
		return html;
	}

	String getClickLogUrl() {
		// Appends a version and a fixed extra2 parameter to the ad's click-log URL; null when no
		// ad is held.
		return baiduAd == null ? null
				: String.format("%s&v=%s&extra2=nj0snjDsnj0snj0snj0sniskrHTsnjDsnH0snj0sn0Cb", baiduAd.getClklogurl(),
				"api_mongo");
	}

}
