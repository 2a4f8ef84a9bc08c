package com.selbenor.iquiz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selbenor.iquiz.util.AppUtil;
import com.selbenor.iquiz.util.Common;
import com.selbenor.iquiz.util.NetReceiveDelegate;
import com.selbenor.iquiz.util.NetUtil;
import com.selbenor.iquiz.util.UserUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppCommonWebActivity extends BaseActivity implements
		NetReceiveDelegate {

	private String urlStr;
	private String titleStr;

	private TextView titleView;
	private ImageButton goBack;
	private ImageButton goForward;

	private WebView webView;
	private ProgressBar progressBar;

	/**
	 * Read from the intent in onCreate before initView, which decides from it whether the bottom
	 * buttons get listeners.
	 */
	private boolean hideBottomView = false;

	private enum DirectionEnum {
		BACK, FORWARD
	}

	/**
	 * Unmatched ids are ignored; only btn_back is wired every time, the others only when the
	 * bottom bar is shown.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_back:
				back();
				break;
			case R.id.btn_web_goback:
				webDirection(DirectionEnum.BACK);
				break;
			case R.id.btn_web_goforward:
				webDirection(DirectionEnum.FORWARD);
				break;
			case R.id.btn_web_refresh:
				webView.reload();
				break;
			case R.id.btn_web_more:
				moreFunction();
				break;
			}
		}
	};
	
	/**
	 * Downloads are never handled in place; the URL goes to another app through ACTION_VIEW.
	 */
	private DownloadListener downloadListener = new DownloadListener() {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			goOtherBrowser(url);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_app_common_web);

		hideBottomView = getIntent().getBooleanExtra("hideBottomView", false);

		initView();

	}

	private void initView() {
		
		//设置头标题颜色
		AppUtil.setTitleViewBackground(this);
		
		Intent intent = getIntent();
		this.urlStr = intent.getExtras().getString("url");
		this.titleStr = intent.getExtras().getString("title");

		Button btnBack = (Button) this.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(clickListener);

		this.titleView = (TextView) findViewById(R.id.tv_title);

		// A missing title extra shows as empty until the page reports its own title.
		this.titleView.setText(titleStr == null ? "" : titleStr);

		LinearLayout bottomView = (LinearLayout) this
				.findViewById(R.id.ll_bottom_view);
		// Looked up even when the bar is hidden, because setDirectionButtonEnable uses both
		// buttons on every page load.
		goBack = (ImageButton) this.findViewById(R.id.btn_web_goback);
		goForward = (ImageButton) this.findViewById(R.id.btn_web_goforward);

		if (hideBottomView == true) {
			bottomView.setVisibility(View.GONE);
		} else {
			ImageButton btnRefresh = (ImageButton) this
					.findViewById(R.id.btn_web_refresh);
			ImageButton btnMore = (ImageButton) this
					.findViewById(R.id.btn_web_more);

			goBack.setOnClickListener(clickListener);
			goForward.setOnClickListener(clickListener);
			btnRefresh.setOnClickListener(clickListener);
			btnMore.setOnClickListener(clickListener);

		}
		this.webView = (WebView) this.findViewById(R.id.wv_web_view);
		this.progressBar = (ProgressBar) this.findViewById(R.id.pb_loading);

		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new mWebViewClient());
		webView.setWebChromeClient(new mWebChromeClient());
		webView.setDownloadListener(downloadListener);
		
		// The URL passes through Common.appendTTID before loading.
		webView.loadUrl(Common.appendTTID(this, urlStr));

	}

	private void back() {
		this.finish();
	}

	private void webDirection(DirectionEnum direction) {
		// Does nothing when history has no step in the requested direction.
		if (direction == DirectionEnum.BACK && webView.canGoBack()) {
			webView.goBack();
		} else if (direction == DirectionEnum.FORWARD && webView.canGoForward()) {
			webView.goForward();
		}
	}

	private class mWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			URI uri = null;
			try {
				uri = new URI(url);
			} catch (URISyntaxException e) {
				e.printStackTrace();
				// the WebView loads what it can of it
				return false;
			}
			// A quiz link with any other host is swallowed without action.
			if ("quiz".equals(uri.getScheme())) {
				if ("loginsuccess".equals(uri.getHost())) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("xfsession", UserUtil.getMySession(AppCommonWebActivity.this));
					NetUtil netUtil = new NetUtil();
					netUtil.setDelegate(AppCommonWebActivity.this);
					netUtil.getUserProfile(params);
				} else if ("loginfailure".equals(uri.getHost())) {
					showToast("绑定失败！");
					finish();
				}
			} else if ("mailto".equals(uri.getScheme())) {
				String[] emails = url.split(":");
				if (emails.length >= 2) {
					mailTo(emails[1]);
				}
			} else if ("tel".equals(uri.getScheme())) {
				callTo(url);
			} else {
				// Every parseable URL returns true, so ordinary links are loaded here explicitly
				// rather than by the WebView itself.
				view.loadUrl(url);
			}

			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			view.clearView();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			setDirectionButtonEnable();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			setDirectionButtonEnable();
		}
	}

	private class mWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Shown on every progress update and hidden only when progress reaches 100.
			progressBar.setVisibility(View.VISIBLE);
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

			// Only a non-empty page title replaces the one given by the intent.
			if (title != null && !"".equals(title)) {
				titleView.setText(title);
			}
		}
	}

	@Override
	public void receiveSuccess(NetReceiveDelegate delegate, String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			String datas = jsonObj.getString("data");
			UserUtil.setMyUserProfile(this, datas);
		} catch (Exception e) {
			e.printStackTrace();
			// A missing "data" key or bad JSON goes through the failure path, and the return keeps
			// the success toast and a second finish from running.
			receiveFail(delegate, e.toString());
			return;
		}

		showToast("登录成功！");
		finish();
	}

	@Override
	public void receiveFail(NetReceiveDelegate delegate, String message) {
		showToast("获取用户信息失败！");
		finish();
	}

	// 设置buton是否可用
	private void setDirectionButtonEnable() {
		// Mirrors the WebView history so each button is usable only when that step exists.
		if (webView.canGoBack()) {
			goBack.setEnabled(true);
		} else {
			goBack.setEnabled(false);
		}

		if (webView.canGoForward()) {
			goForward.setEnabled(true);
		} else {
			goForward.setEnabled(false);
		}
	}

	private void mailTo(String mail) {
		try {
			Uri uri = Uri.parse("mailto:" + mail);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			this.startActivity(it);
		} catch (Exception e) {
			showToast("抱歉，无法开启邮箱服务，请手动输入");
		}
	}

	private void callTo(String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
		this.startActivity(intent);
	}

	private void moreFunction() {
	}

	private void goOtherBrowser(String url) {
		// A null URL only shows a toast instead of starting an activity.
		if (url != null) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else {
			showToast("空链接，不支持跳转！");
		}

	}

	@SuppressWarnings("unused")
	private void copy(String content) {
		if (content != null && !"".equals(content)) {
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Stores the trimmed text; empty or null content only shows a toast.
			cmb.setText(content.trim());

			showToast("网址已经复制到您的剪贴板，您可以在任意浏览器粘贴。");
		} else {
			showToast("无链接");
		}
	}
}
