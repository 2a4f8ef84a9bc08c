/*
 * Fetches one ad for the adapter's ration on whatever thread runs the task and hands the outcome
 * back on the UI thread. run builds the request URL from the ration keys plus device and network
 * data, parses the response with parseBaiduAd, and either reports failure through notifyAdResult
 * or stores the parsed ad in adapter.baiduAd and asks the adapter to build its WebView from
 * getAdHtml. Fetch and parse errors are logged and end the same way as no ad.
 */
package com.adsmogo.adapters.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.adsmogo.model.obj.Baidu;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoScreenCalc;
import com.adsmogo.util.GetUserInfo;
import com.adsmogo.util.L;
import com.selbenor.iquiz.util.HttpUtil;

/** 按 ration 与设备信息向广告服务器请求一条广告, 有广告则在 UI 线程生成其 WebView */
class AdFetchTask implements Runnable {
	private final BaiduAdapter adapter;

	AdFetchTask(BaiduAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		Baidu ad = null;
		try {
			// Any exception from the request or the parse leaves ad null and so counts as no ad.
			ad = BaiduAdapter.parseBaiduAd(HttpUtil.doGet(adUrl(), null));
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "baidu api fetch err:" + e);
		}
		if (ad == null) {
			adapter.activity.runOnUiThread(new Runnable() {
				public void run() {
					adapter.notifyAdResult(false, null);
				}
			});
			return;
		}
		// Stored before the UI work is posted, so getAdHtml, the WebView client and the impression
		// task all read this ad.
		adapter.baiduAd = ad;
		adapter.activity.runOnUiThread(new Runnable() {
			public void run() {
				adapter.createAdWebView(adapter.getAdHtml());
			}
		});
	}

	private String adUrl() {
		Context ctx = adapter.activity;
		Ration ration = adapter.getRation();
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi;
		try {
			// Without phone-state permission the call throws SecurityException; the IMSI is then
			// sent empty.
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			imsi = null;
		}
		NetworkInfo net = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// 1 only when the active network is Wi-Fi; no active network gives 0.
		boolean wifi = net != null && net.getType() == ConnectivityManager.TYPE_WIFI;
		// 位置与 IP 不取, 留空
		Object[] values = { ration.key2, ration.key, Build.MODEL, Build.BRAND, Build.VERSION.RELEASE,
				AdsMogoScreenCalc.getScreenWidth(ctx), AdsMogoScreenCalc.getScreenHeight(ctx),
				GetUserInfo.getImei(ctx), tm.getNetworkOperator(), imsi, "", "", wifi ? 1 : 0, "LP,PHONE" };
		// Each value becomes a string, null as "", and is URL-encoded; the 14 values fill the
		// placeholders of adUrlFormat in this order, so the two must be kept in step.
		for (int i = 0; i < values.length; i++) {
			values[i] = BaiduAdapter.urlEncode(values[i] == null ? "" : String.valueOf(values[i]));
		}
		return String.format(adapter.adUrlFormat, values);
	}
}
