package com.adsmogo.adapters.api;

// SKELETON: made whole under the ad adapter issue.
class AdFetchTask extends Thread {
	AdFetchTask(BaiduAdapter adapter) {
	}
}
