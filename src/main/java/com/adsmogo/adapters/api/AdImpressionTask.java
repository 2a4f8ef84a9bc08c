/*
 * Reports one impression by requesting the show URL of the adapter's ad on its own thread. The URL
 * is read at construction; null or empty makes run do nothing, and request errors are only logged.
 */
package com.adsmogo.adapters.api;

import com.adsmogo.util.L;
import com.selbenor.iquiz.util.HttpUtil;

/** 报展: 请求广告的展示地址 (surl) */
class AdImpressionTask extends Thread {
	private final String showUrl;

	AdImpressionTask(BaiduAdapter adapter) {
		showUrl = adapter.baiduAd == null ? null : adapter.baiduAd.getSurl();
	}

	@Override
	public void run() {
		if (showUrl == null || showUrl.length() == 0) {
			return;
		}
		try {
			HttpUtil.doGet(showUrl, null);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "baidu api impression err:" + e);
		}
	}
}
