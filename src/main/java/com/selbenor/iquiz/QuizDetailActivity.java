/*
 * Runs one quiz inside a WebView: a local HTML page draws each question, and the activity fetches
 * questions over the network, records the chosen options and finally opens QuizResultActivity.
 * When the page finishes loading, the first question is requested. Each network reply moves
 * currentQuestionSeq and is pushed to the page through the bridge's setView call, and a tap in the
 * page comes back through the "optionselected" bridge method. The quiz type decides the flow:
 * types 1 and 2 step through questions by sequence up to the question count and end with the most
 * frequent result id or a summed score, while type 3 follows each option's next question id until
 * an option marks the end. isLoading lets one request run at a time and blocks answers and back
 * steps meanwhile, and preQuestion and selectedOption carry a back step from the button or back
 * key into the next reply.
 */
package com.selbenor.iquiz;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.selbenor.iquiz.bean.QuizDesc;
import com.selbenor.iquiz.bean.QuizDetailParams;
import com.selbenor.iquiz.bean.QuizQuestionOption;
import com.selbenor.iquiz.jsb.JavascriptBridge;
import com.selbenor.iquiz.util.AppUtil;
import com.selbenor.iquiz.util.JsonUtil;
import com.selbenor.iquiz.util.NetReceiveDelegate;
import com.selbenor.iquiz.util.NetUtil;
import com.selbenor.iquiz.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class QuizDetailActivity extends BaseActivity implements NetReceiveDelegate {
	private WebView webView;
	private JavascriptBridge jsBridge;
	private Button preButton;
	private QuizDesc quizDesc;
	private QuizDetailParams quizParams;
	/**
	 * Chosen option per question id; a new answer to the same question replaces the old one, and
	 * every result is computed from what is left here.
	 */
	private Map<String, QuizQuestionOption> quizOptionAnswer = new HashMap<String, QuizQuestionOption>();
	/**
	 * 1-based sequence of the question on screen, 0 until the first reply arrives; it changes only
	 * when a reply is handled, not when a request is sent.
	 */
	private int currentQuestionSeq = 0;
	/**
	 * Rebuilt from quizOptionAnswer on every type-2 answer rather than added to.
	 */
	private int quizScore = 0;
	/**
	 * True from sending a request until its reply or failure; while set, further loads, option
	 * taps and back steps are ignored.
	 */
	private boolean isLoading = false;
	/**
	 * Marks the pending request as a step back, so receiveSuccess lowers currentQuestionSeq
	 * instead of raising it.
	 */
	private boolean preQuestion = false;
	/**
	 * Earlier answer to show on the question being returned to; handed to the next reply and then
	 * cleared.
	 */
	private QuizQuestionOption selectedOption;
	/**
	 * Type 3 only: question ids in the order they were answered, without repeats, which the back
	 * step walks in place of sequence numbers.
	 */
	private List<String> redirectKey = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_detail);
		AppUtil.setTitleViewBackground(this);
		// initView dereferences quizDesc right away, so starting without the "quizDesc" extra
		// fails there.
		quizDesc = (QuizDesc) getIntent().getSerializableExtra("quizDesc");
		initView();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.tv_quiz_title);
		TextView desc = (TextView) findViewById(R.id.tv_quiz_desc);
		preButton = (Button) findViewById(R.id.btn_pre_question);
		title.setText(quizDesc.getA_title() == null ? "" : quizDesc.getA_title());
		desc.setText(quizDesc.getA_desc() == null ? "" : "    " + quizDesc.getA_desc());
		webView = (WebView) findViewById(R.id.wv_quiz_content);
		jsBridge = new JavascriptBridge(webView);
		// Called by the page when an option is tapped; the reply to the page is the same whatever
		// optionSelected does.
		jsBridge.addJavaMethod("optionselected", new JavascriptBridge.Function() {
			@Override
			public Object execute(JSONObject params) {
				optionSelected(params);
				return "{\"ret\":\"success\"}";
			}
		});
		jsBridge.addJavaMethod("resize", new JavascriptBridge.Function() {
			@Override
			public Object execute(JSONObject params) {
				resize(params);
				return "{\"ret\":\"success\"}";
			}

		});
		webView.setWebViewClient(new mWebViewClient());
		webView.setWebChromeClient(new mWebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Questions are requested only once this page has finished loading, in mWebViewClient, so
		// the page is there to receive setView.
		webView.loadUrl("file:///android_asset/quizdetail.html");
		// Dismissed in receiveSuccess or receiveFail of the first question request.
		mProgressHUD = ProgressHUD.show(this, "正在加载...", true, true, null);
	}

	private void loadQuestion(String aq_id) {
		// Used for the first question, passing "0" as the question id.
		loadQuestion(aq_id, "0");
	}

	private void loadQuestion(String aq_id, String aqq_id) {
		// A second request while one is pending is dropped, not queued.
		if (!isLoading) {
			isLoading = true;
			Map<String, String> params = new HashMap<String, String>();
			params.put("aq_id", aq_id);
			params.put("aqq_id", aqq_id);
			NetUtil netUtil = new NetUtil();
			netUtil.setDelegate(this);
			netUtil.getQuizQuestions(params);
		}
	}

	/**
	 * Asks for the question at a 1-based position, as the fixed-order types 1 and 2 do.
	 */
	private void loadQuestionByDequence(String aq_id, int sequence) {
		if (!isLoading) {
			isLoading = true;
			Map<String, String> params = new HashMap<String, String>();
			params.put("aq_id", aq_id);
			params.put("aqq_sequence", "" + sequence);
			NetUtil netUtil = new NetUtil();
			netUtil.setDelegate(this);
			netUtil.getQuizQuestions(params);
		}
	}

	@Override
	public void receiveSuccess(NetReceiveDelegate delegate, String result) {
		// An empty reply leaves the sequence and the page as they were but still clears the flags
		// below.
		if (!"".equals(result)) {
			try {
				// The sequence moves before parsing. If the JSON then throws, the catch moves it
				// back.
				if (preQuestion) {
					currentQuestionSeq -= 1;
				} else {
					currentQuestionSeq += 1;
				}
				String str = new JSONObject(result).getString("data");
				quizParams = JsonUtil.json2Obj(str, QuizDetailParams.class);
				// Carries the earlier answer of a question reached by a back step, so the page
				// gets it together with the question.
				if (selectedOption != null) {
					quizParams.setSelectedOptions(selectedOption);
					selectedOption = null;
				}

				// Types 1 and 2 get progress figures: at question 3 of 10, 3 * 100 * 1.0 / 10
				// gives 30.0. Type 3 and above send -1.0 instead.
				if (Integer.valueOf(quizDesc.getAq_type()) < 3) {
					int totalQuestion = Integer.valueOf(quizDesc.getAq_question_count());
					quizParams.setProgress(currentQuestionSeq * 100 * 1.0 / totalQuestion);
					quizParams.setCurrentseq(currentQuestionSeq);
					quizParams.setTotalcount(totalQuestion);
				} else {
					quizParams.setProgress(-1.0);
				}

				str = JsonUtil.toJson(quizParams);
				// Hands the question to the page's setView; the page's reply is ignored.
				jsBridge.require("setView", str, new JavascriptBridge.Callback() {
					@Override
					public void onComplate(JSONObject response, String cmd, String params) {

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				currentQuestionSeq += preQuestion ? 1 : -1;
			}
		}
		// There is no earlier question at sequence 1, so the back button is hidden there; this
		// also runs after an empty or unparsable reply.
		if (currentQuestionSeq == 1) {
			preButton.setVisibility(View.INVISIBLE);
		} else {
			preButton.setVisibility(View.VISIBLE);
		}
		preQuestion = false;
		isLoading = false;
		mProgressHUD.dismiss();
	}

	@Override
	public void receiveFail(NetReceiveDelegate delegate, String message) {
		// The sequence is left alone, as it only moves on success; a pending back step and its
		// preselected answer are dropped.
		preQuestion = false;
		selectedOption = null;
		isLoading = false;
		mProgressHUD.dismiss();
	}

	/**
	 * Called through the bridge with the tapped option's aqqo_id; it finds that option among the
	 * current question's options and records it under the question id. Parse errors, such as
	 * non-numeric ids, are printed and the tap is dropped.
	 */
	private void optionSelected(JSONObject params) {
		if (!isLoading) {
			try {
				int aqqo_id = params.getInt("aqqo_id");
				if (quizParams != null) {
					int quizQuestionCount = Integer.valueOf(quizDesc.getAq_question_count());
					if ("1".equals(quizDesc.getAq_type())) {
						System.out.println("倾向型");
						for (QuizQuestionOption option : quizParams.getQuizquestionoptions()) {
							if (aqqo_id == Integer.valueOf(option.getAqqo_id())) {
								quizOptionAnswer.put(quizParams.getQuizquestion().getAqq_id(), option);
								// The last question is reached when currentQuestionSeq equals the
								// question count.
								if (quizQuestionCount == currentQuestionSeq) {
									// count answers per result id and pick the most frequent one
									Map<String, Integer> trendSelectOption = new HashMap<String, Integer>();
									Set<String> keys = quizOptionAnswer.keySet();
									Iterator<String> it = keys.iterator();
									while (it.hasNext()) {
										String key = it.next();
										QuizQuestionOption select = quizOptionAnswer.get(key);
										if (trendSelectOption.containsKey(select.getAqqo_aqr_id())) {
											int count = trendSelectOption.get(select.getAqqo_aqr_id()) + 1;
											trendSelectOption.put(select.getAqqo_aqr_id(), count);
										} else {
											trendSelectOption.put(select.getAqqo_aqr_id(), 1);
										}
									}
									// Strictly greater keeps the first result id met at the top
									// count: with answers pointing to ids A, A, B the counts are
									// A=2, B=1 and A wins. A tie is settled by HashMap iteration
									// order.
									int max_count = 0;
									String aqrId = "0";
									Set<String> trendKeys = trendSelectOption.keySet();
									Iterator<String> trendIterator = trendKeys.iterator();
									while (trendIterator.hasNext()) {
										String aqr_id = trendIterator.next();
										if (trendSelectOption.get(aqr_id) > max_count) {
											max_count = trendSelectOption.get(aqr_id);
											aqrId = aqr_id;
										}
									}
									Intent intent = new Intent(this, QuizResultActivity.class);
									intent.putExtra("quizDesc", quizDesc);
									intent.putExtra("aqqo_aqr_id", aqrId);
									intent.putExtra("type", "1");
									startActivity(intent);
									finish();
								} else {
									loadQuestionByDequence(quizDesc.getAq_id(), currentQuestionSeq + 1);
								}
							}
						}
					} else if ("2".equals(quizDesc.getAq_type())) {
						System.out.println("积分型");
						for (QuizQuestionOption option : quizParams.getQuizquestionoptions()) {
							if (aqqo_id == Integer.valueOf(option.getAqqo_id())) {
								quizOptionAnswer.put(quizParams.getQuizquestion().getAqq_id(), option);
								// The score is the sum over the answers kept, so going back drops
								// the scores of the answers it forgets.
								quizScore = 0;
								for (QuizQuestionOption answer : quizOptionAnswer.values()) {
									quizScore += Integer.valueOf(answer.getAqqo_score());
								}
								if (quizQuestionCount == currentQuestionSeq) {
									Intent intent = new Intent(this, QuizResultActivity.class);
									intent.putExtra("quizDesc", quizDesc);
									intent.putExtra("score", "" + quizScore);
									intent.putExtra("type", "2");
									startActivity(intent);
									finish();
								} else {
									loadQuestionByDequence(quizDesc.getAq_id(), currentQuestionSeq + 1);
								}
							}
						}
					} else if ("3".equals(quizDesc.getAq_type())) {
						System.out.println("跳转型");
						for (QuizQuestionOption option : quizParams.getQuizquestionoptions()) {
							if (aqqo_id == Integer.valueOf(option.getAqqo_id())) {
								// A re-answered question keeps its first place in the visit order.
								if (!redirectKey.contains(quizParams.getQuizquestion().getAqq_id())) {
									redirectKey.add(quizParams.getQuizquestion().getAqq_id());
								}
								quizOptionAnswer.put(quizParams.getQuizquestion().getAqq_id(), option);
								// An option with aqqo_is_end above 0 ends the quiz with its own
								// result id; otherwise its aqqo_next_aqq_id picks the next
								// question.
								if (Integer.valueOf(option.getAqqo_is_end()) > 0) {
									Intent intent = new Intent(this, QuizResultActivity.class);
									intent.putExtra("quizDesc", quizDesc);
									intent.putExtra("aqqo_aqr_id", option.getAqqo_aqr_id());
									intent.putExtra("type", "3");
									startActivity(intent);
									finish();
								} else {
									loadQuestion(quizDesc.getAq_id(), option.getAqqo_next_aqq_id());
								}
							}
						}
					} else {
						showError("未知测试类型");
					}
				} else {
					showError("测试项目数据丢失，请重试");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * params is not read; the WebView is set to a fixed height of 900 pixels. The change is posted
	 * to the UI thread, as views may only be changed there.
	 */
	private void resize(JSONObject params) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
				layoutParams.height = 900;
				webView.setLayoutParams(layoutParams);
			}
		});
	}

	private void showError(String string) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("很抱歉，" + string).setNegativeButton("好的", null).create().show();
	}

	public void back(View view) {
		finish();
	}

	// goes back to the previous question and drops the answers recorded after it; ignored, as option
	// taps are, while a question is loading
	public void presentButtonHandler(View view) {
		try {
			if (isLoading) {
				return;
			}
			// Set before any load so that receiveSuccess moves the sequence down.
			preQuestion = true;
			int seq = currentQuestionSeq;
			ArrayList<String> removeKeys = new ArrayList<String>();
			if ("1".equals(quizDesc.getAq_type())) {
				// Answers are paired with positions by ascending question id, so the i-th smallest
				// id counts as question i. At seq 4 with ids 11, 12, 13, id 13 at position 3 is
				// preselected and question 3 reloaded, and no position 4 or beyond exists to drop.
				int i = 1;
				TreeMap<Integer, QuizQuestionOption> treeMap = sortMap();
				Set<Integer> keys = treeMap.keySet();
				Iterator<Integer> it = keys.iterator();
				while (it.hasNext()) {
					int key = it.next();
					if (i == seq - 1) {
						selectedOption = quizOptionAnswer.get("" + key);
						loadQuestionByDequence(quizDesc.getAq_id(), seq - 1);
					} else if (i >= seq) {
						removeKeys.add("" + key);
					}
					i++;
				}
			} else if ("2".equals(quizDesc.getAq_type())) {
				// Same walk as type 1.
				int i = 1;
				TreeMap<Integer, QuizQuestionOption> treeMap = sortMap();
				Set<Integer> keys = treeMap.keySet();
				Iterator<Integer> it = keys.iterator();
				while (it.hasNext()) {
					int key = it.next();
					if (i == seq - 1) {
						selectedOption = quizOptionAnswer.get("" + key);
						loadQuestionByDequence(quizDesc.getAq_id(), seq - 1);
					} else if (i >= seq) {
						removeKeys.add("" + key);
					}
					i++;
				}
			} else if ("3".equals(quizDesc.getAq_type())) {
				int i = 1;
				ArrayList<Integer> removePos = new ArrayList<Integer>();
				// Type 3 walks the visit order instead of sorted ids and reloads by question id.
				Iterator<String> iterator = redirectKey.iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					if (i == seq - 1) {
						selectedOption = quizOptionAnswer.get(key);
						loadQuestion(quizDesc.getAq_id(), key);
						// The returned-to question is also taken out of the visit list; answering
						// it again adds it back at the end.
						removePos.add(i - 1);
					} else if (i >= seq) {
						removePos.add(i - 1);
						removeKeys.add(key);
					}
					i++;
				}
				// Removing from the last position down keeps the positions still to remove valid.
				Collections.reverse(removePos);
				Iterator<Integer> posIterator = removePos.iterator();
				while (posIterator.hasNext()) {
					int pos = posIterator.next();
					if (pos < redirectKey.size()) {
						redirectKey.remove(pos);
					}
				}
			} else {
				showError("未知测试类型");
			}

			// The answer of the returned-to question stays here and is overwritten when that
			// question is answered again.
			Iterator<String> iterator = removeKeys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				quizOptionAnswer.remove(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// answers keyed by question id, ordered numerically
	private TreeMap<Integer, QuizQuestionOption> sortMap() {
		TreeMap<Integer, QuizQuestionOption> treeMap = new TreeMap<Integer, QuizQuestionOption>();
		Set<String> answerKeys = quizOptionAnswer.keySet();
		Iterator<String> it = answerKeys.iterator();
		while (it.hasNext()) {
			String keyStr = it.next();
			// Integer.valueOf throws on a non-numeric question id, and the caller's catch then
			// ends the back step.
			int key = Integer.valueOf(keyStr);
			treeMap.put(key, quizOptionAnswer.get(keyStr));
		}
		return treeMap;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean defaultTag = true;
		// Back goes to the previous question while one exists and reports the key as handled; at
		// the first question it falls to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentQuestionSeq > 1) {
				presentButtonHandler(null);
			} else {
				defaultTag = super.onKeyDown(keyCode, event);
			}
		} else {
			defaultTag = super.onKeyDown(keyCode, event);
		}
		return defaultTag;
	}

	private class mWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			System.out.println("finished");
			// Each finished page load asks for the first question.
			loadQuestion(quizDesc.getAq_id());
		}
	}

	private class mWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Leaves page alerts to the default handling.
			return super.onJsAlert(view, url, message, result);
		}
	}
}
