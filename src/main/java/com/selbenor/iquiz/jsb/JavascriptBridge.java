package com.selbenor.iquiz.jsb;

import android.webkit.WebView;

import org.json.JSONObject;

// SKELETON: made whole under the quiz-detail issue.
public class JavascriptBridge {
	public interface Function {
		public Object execute(JSONObject params);
	}

	public interface Callback {
		public void onComplate(JSONObject response, String cmd, String params);
	}

	public JavascriptBridge(WebView webView) {
	}

	public void addJavaMethod(String name, Function function) {
	}

	public void require(String cmd, String params, Callback callback) {
	}
}
