/*
 * Two-way call channel between Java and a WebView page. The constructor registers this object
 * under the JavaScript name "JavascriptBridge". The page uses call to run a Java Function added
 * with addJavaMethod and gets its result back through jsb._answer; require sends a command to the
 * page's jsb._require and keeps its callback under a numeric id until the page calls complete.
 * Both page entry points post to the main looper, so functions, callbacks and loadUrl run on the
 * UI thread.
 */
package com.selbenor.iquiz.jsb;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Java 与页面互调: 页面经 JavascriptBridge 接口的 call 调用 Java 方法, 用 complete 回复 Java 的请求;
 * Java 经 loadUrl("javascript:jsb._answer/_require(...)") 回复或调用页面. 页面一侧见 assets/quizdetail.html.
 */
public class JavascriptBridge {
	public interface Function {
		public Object execute(JSONObject params);
	}

	public interface Callback {
		public void onComplate(JSONObject response, String cmd, String params);
	}

	private WebView webView;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Map<String, Function> functions = new HashMap<String, Function>();
	/**
	 * Maps a request id to {cmd, params, callback}; an entry leaves the map when the page answers
	 * and stays if it never does.
	 */
	private Map<Integer, Object[]> callbacks = new HashMap<Integer, Object[]>();
	/**
	 * Incremented before use, so the first id is 1.
	 */
	private int lastId = 0;

	public JavascriptBridge(WebView webView) {
		this.webView = webView;
		webView.addJavascriptInterface(this, "JavascriptBridge");
	}

	public void addJavaMethod(String name, Function function) {
		functions.put(name, function);
	}

	/** 调用页面的 cmd 处理函数, 页面的回复交给 callback */
	public void require(String cmd, String params, Callback callback) {
		int id = ++lastId;
		callbacks.put(id, new Object[] { cmd, params, callback });
		// cmd is quoted as a JSON string but params is inserted as it is, so it must already be a
		// JavaScript expression, e.g. require("x", "{}", cb) first sends
		// javascript:jsb._require("x",{},1).
		webView.loadUrl("javascript:jsb._require(" + JSONObject.quote(cmd) + "," + params + "," + id + ")");
	}

	/** 页面调用 Java 方法 name; 在 UI 线程执行, 结果以 id 回给页面 */
	@JavascriptInterface
	public void call(final String name, final String params, final int id) {
		// Calls from the page arrive on a WebView thread; posting moves the function and the
		// loadUrl reply onto the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Object ret = null;
				// An unknown name or a failing function leaves ret null, and String.valueOf turns
				// that into the string "null" for the page.
				Function function = functions.get(name);
				try {
					if (function != null) {
						ret = function.execute(new JSONObject(params));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				webView.loadUrl("javascript:jsb._answer(" + id + "," + JSONObject.quote(String.valueOf(ret)) + ")");
			}
		});
	}

	/** 页面对 require 的回复 */
	@JavascriptInterface
	public void complete(final int id, final String response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// An unknown or already answered id finds nothing and is ignored.
				Object[] pending = callbacks.remove(id);
				if (pending != null) {
					JSONObject json = null;
					try {
						// A response that isn't a JSON object reaches the callback as null.
						json = new JSONObject(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
					((Callback) pending[2]).onComplate(json, (String) pending[0], (String) pending[1]);
				}
			}
		});
	}
}
