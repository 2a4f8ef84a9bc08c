/*
 * Decides the ad WebView's outcome and handles its clicks. onPageFinished reports success only for
 * ads whose type ends in "text" and that have no picture URL, leaving picture ads to the
 * JavaScript image callbacks. shouldOverrideUrlLoading sends every navigation to an outside
 * ACTION_VIEW activity, requests the click-log URL on a new thread, counts the click through
 * reportClick, and returns true so the WebView never loads the link itself.
 */
package com.adsmogo.adapters.api;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adsmogo.model.obj.Baidu;
import com.adsmogo.util.L;
import com.selbenor.iquiz.util.HttpUtil;

/** 无图的文字广告在页面加载完时成功; 点击广告用浏览器打开, 发送点击日志并计点击 */
class AdWebViewClient extends WebViewClient {
	private final BaiduAdapter adapter;

	AdWebViewClient(BaiduAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Baidu ad = adapter.baiduAd;
		if (ad != null && ad.getType().endsWith("text") && TextUtils.isEmpty(ad.getW_picurl())) {
			adapter.notifyAdResult(true, view);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets the view intent start its own task instead of joining the ad's activity
		// stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adapter.activity.startActivity(intent);
		final String clickLogUrl = adapter.getClickLogUrl();
		new Thread() {
			public void run() {
				try {
					HttpUtil.doGet(clickLogUrl, null);
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "baidu api click log err:" + e);
				}
			}
		}.start();
		adapter.reportClick();
		return true;
	}
}
