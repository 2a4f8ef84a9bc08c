package com.adsmogo.adapters.api;

// SKELETON: made whole under the ad adapter issue.
class AdJavaScriptInterface {
	AdJavaScriptInterface(BaiduAdapter adapter) {
	}
}
