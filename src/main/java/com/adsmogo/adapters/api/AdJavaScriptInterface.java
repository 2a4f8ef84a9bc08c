/*
 * Receives the ad page's image onload and onerror calls as JavaScript methods and turns them into
 * success or failure for the adapter, posted to the UI thread together with the adapter's current
 * webView.
 */
package com.adsmogo.adapters.api;

import android.webkit.JavascriptInterface;

/** 广告页面中图片加载的结果: 加载成功即广告成功, 失败即广告失败 */
class AdJavaScriptInterface {
	private final BaiduAdapter adapter;

	AdJavaScriptInterface(BaiduAdapter adapter) {
		this.adapter = adapter;
	}

	@JavascriptInterface
	public void adsmogoImageOnload() {
		result(true);
	}

	@JavascriptInterface
	public void adsmogoImageOnError() {
		result(false);
	}

	// 页面的调用来自 JS 线程, 结果在 UI 线程报出
	private void result(final boolean success) {
		adapter.activity.runOnUiThread(new Runnable() {
			public void run() {
				adapter.notifyAdResult(success, adapter.webView);
			}
		});
	}
}
