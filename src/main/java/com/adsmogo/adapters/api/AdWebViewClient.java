package com.adsmogo.adapters.api;

import android.webkit.WebViewClient;

// SKELETON: made whole under the ad adapter issue.
class AdWebViewClient extends WebViewClient {
	AdWebViewClient(BaiduAdapter adapter) {
	}
}
