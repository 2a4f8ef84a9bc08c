package com.adsmogo.adapters.api;

// SKELETON: made whole under the ad adapter issue.
class AdImpressionTask extends Thread {
	AdImpressionTask(BaiduAdapter adapter) {
	}
}
