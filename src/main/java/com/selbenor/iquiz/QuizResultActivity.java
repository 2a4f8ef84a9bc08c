/*
 * Shows one quiz result: its title and text, a row per result with its user count, agree and
 * disagree vote buttons, and the quiz's comments with a box to add one. onCreate reads the
 * QuizDesc extra, builds the list with a header and the comment adapter, and getData requests the
 * result. receiveSuccess and receiveFail dispatch on the NetUtil tag to fill the header and
 * comments, put a new comment first, or refresh the vote counts. isVoting and isCommentLoading
 * keep a second vote or comment from being sent before the previous one answers.
 */
package com.selbenor.iquiz;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenor.iquiz.bean.Comment;
import com.selbenor.iquiz.bean.QuizDesc;
import com.selbenor.iquiz.bean.QuizResult;
import com.selbenor.iquiz.bean.QuizResultAnalytics;
import com.selbenor.iquiz.bean.QuizResultParams;
import com.selbenor.iquiz.util.AppUtil;
import com.selbenor.iquiz.util.JsonUtil;
import com.selbenor.iquiz.util.NetReceiveDelegate;
import com.selbenor.iquiz.util.NetUtil;
import com.selbenor.iquiz.util.UserUtil;
import com.selbenor.iquiz.widget.ProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 测验结果: 结果的标题和描述, 各结果的人数(自己的结果高亮), 准/不准投票, 测验的评论和发表评论.
 * 做完测验时带 type("1","3" 带 aqqo_aqr_id, "2" 带 score), 从"我的"进入时带 onlyview, 结果为 quizDesc 的 uq_aqr_id.
 */
public class QuizResultActivity extends BaseActivity implements NetReceiveDelegate {

	/**
	 * From the intent; getData and addComment take the quiz ids from it.
	 */
	private QuizDesc quizDesc;
	/**
	 * Null until the first result arrives, which keeps vote from sending; a vote answer replaces
	 * it with the result's latest counts.
	 */
	private QuizResult quizResult;
	private ListView resultListView;
	/**
	 * Inflated without a parent and added as a non-selectable list header; it holds the title,
	 * text, analytics rows and vote buttons.
	 */
	private View headerView;
	/**
	 * Shown only when the first result comes with no comments, and removed once a comment is
	 * added.
	 */
	private View footerView;
	private Button agreeButton;
	private Button disagreeButton;
	private EditText commentEditText;
	private boolean isVoting = false;
	private boolean isCommentLoading = false;
	/**
	 * The same list object is handed to CommentAdapter, so every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private List<Comment> comments = new ArrayList<Comment>();
	private CommentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_result);
		AppUtil.setTitleViewBackground(this);
		quizDesc = (QuizDesc) getIntent().getSerializableExtra("quizDesc");
		initView();
		getData();
	}

	@Override
	protected void imageLoaderOption() {
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_icon_comment)
		.showImageForEmptyUri(R.drawable.default_icon_comment)
		.showImageOnFail(R.drawable.default_icon_comment)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}

	private void initView() {
		resultListView = (ListView) findViewById(R.id.lv_result);
		LayoutInflater inflater = getLayoutInflater();
		headerView = inflater.inflate(R.layout.item_list_quiz_result_header, null);
		footerView = inflater.inflate(R.layout.item_list_quiz_result_footer, null);
		agreeButton = (Button) headerView.findViewById(R.id.btn_agree);
		disagreeButton = (Button) headerView.findViewById(R.id.btn_disagree);
		// The comment box sits in the activity layout, not in the header.
		commentEditText = (EditText) findViewById(R.id.et_comment);
		// Header added before setAdapter, as older Android versions require for list headers.
		resultListView.addHeaderView(headerView, null, false);
		adapter = new CommentAdapter(this, comments);
		resultListView.setAdapter(adapter);
	}

	private void getData() {
		mProgressHUD = ProgressHUD.show(this, "正在加载...", true, true, null);
		Map<String, String> params = new HashMap<String, String>();
		params.put("a_id", quizDesc.getA_id());
		params.put("aq_id", quizDesc.getAq_id());
		params.put("xfsession", UserUtil.getMySession(this));
		// 只查看时不再记录一次测验
		if (getIntent().getBooleanExtra("onlyview", false)) {
			params.put("onlyview", "1");
			params.put("aqr_id", quizDesc.getUq_aqr_id());
		} else if ("2".equals(getIntent().getStringExtra("type"))) {
			params.put("score", getIntent().getStringExtra("score"));
		} else {
			params.put("aqr_id", getIntent().getStringExtra("aqqo_aqr_id"));
		}
		NetUtil netUtil = new NetUtil();
		netUtil.setDelegate(this);
		netUtil.setTag(NetUtil.Net_Tag.QuizResult);
		netUtil.getQuizResult(params);
	}

	@Override
	public void receiveSuccess(NetReceiveDelegate delegate, String result) {
		// Errors in any branch go to receiveFail, which clears both flags and dismisses the HUD;
		// the return keeps the steps below from running a second time.
		NetUtil req = (NetUtil) delegate;
		try {
			String data = new JSONObject(result).getString("data");
			if (req.tag == NetUtil.Net_Tag.QuizResult) {
				QuizResultParams resultParams = JsonUtil.json2Obj(data, QuizResultParams.class);
				quizResult = resultParams.getResult();
				((TextView) headerView.findViewById(R.id.tv_quiz_result_title)).setText(quizResult.getAqr_title());
				((TextView) headerView.findViewById(R.id.tv_quiz_result_content)).setText(quizResult.getAqr_desc());
				showAnalytics(resultParams.getResultanalytics());
				showVotes();
				comments.clear();
				comments.addAll(resultParams.getComments());
				if (comments.isEmpty()) {
					resultListView.addFooterView(footerView, null, false);
				}
				adapter.notifyDataSetChanged();
			} else if (req.tag == NetUtil.Net_Tag.QuizAddComment) {
				// 新评论排在最前
				comments.add(0, JsonUtil.json2Obj(data, Comment.class));
				resultListView.removeFooterView(footerView);
				adapter.notifyDataSetChanged();
				commentEditText.setText("");
			} else {
				// 投票返回该结果的最新票数
				quizResult = JsonUtil.json2Obj(data, QuizResult.class);
				showVotes();
				showToast("谢谢你的评价");
			}
		} catch (Exception e) {
			e.printStackTrace();
			receiveFail(delegate, "");
			return;
		}
		// Cleared for every tag, since only one of the two flags was set by the request that
		// answered.
		isVoting = false;
		isCommentLoading = false;
		mProgressHUD.dismiss();
	}

	@Override
	public void receiveFail(NetReceiveDelegate delegate, String message) {
		NetUtil req = (NetUtil) delegate;
		if (req.tag == NetUtil.Net_Tag.QuizResult) {
			showToast("获取测验结果失败，请重试");
		} else if (req.tag == NetUtil.Net_Tag.QuizAddComment) {
			showToast("评论失败，请重试！");
		} else {
			showToast("评价失败，请重试");
		}
		isVoting = false;
		isCommentLoading = false;
		mProgressHUD.dismiss();
	}

	/** 每个结果一行: 结果名和人数, 自己的结果高亮 */
	private void showAnalytics(List<QuizResultAnalytics> analytics) {
		LinearLayout layout = (LinearLayout) headerView.findViewById(R.id.ll_result_analyse);
		layout.removeAllViews();
		for (QuizResultAnalytics item : analytics) {
			TextView row = new TextView(this);
			// Four dp of top padding converted to pixels for the current screen.
			row.setPadding(0, AppUtil.dip2px(this, 4), 0, 0);
			boolean mine = item.getAqr_id() != null && item.getAqr_id().equals(quizResult.getAqr_id());
			row.setText(item.getAqr_title() + "：" + (item.getAqr_user_count() == null ? "0" : item.getAqr_user_count())
					+ "人" + (mine ? "（你的结果）" : ""));
			row.setTextColor(getResources().getColor(mine ? R.color.quiz_result_analyse_highlight
					: R.color.quiz_result_analyse_normal));
			layout.addView(row);
		}
	}

	private void showVotes() {
		agreeButton.setText("准 " + (quizResult.getAqr_agree_user_count() == null ? "0" : quizResult.getAqr_agree_user_count()));
		disagreeButton.setText("不准 " + (quizResult.getAqr_disagree_user_count() == null ? "0" : quizResult.getAqr_disagree_user_count()));
	}

	public void agree(View view) {
		vote(true);
	}

	public void disagree(View view) {
		vote(false);
	}

	private void vote(boolean agree) {
		// 结果未加载或上一次投票未返回时不再发送
		if (quizResult == null || isVoting) {
			return;
		}
		isVoting = true;
		mProgressHUD = ProgressHUD.show(this, "正在提交...", true, true, null);
		Map<String, String> params = new HashMap<String, String>();
		params.put("aqr_id", quizResult.getAqr_id());
		// Agree sends "1", disagree "0"; the two tags both land in the vote branch of the
		// callbacks.
		params.put("agree", agree ? "1" : "0");
		params.put("xfsession", UserUtil.getMySession(this));
		NetUtil netUtil = new NetUtil();
		netUtil.setDelegate(this);
		netUtil.setTag(agree ? NetUtil.Net_Tag.QuizVotePrecision_Agree : NetUtil.Net_Tag.QuizVotePrecision_Disagree);
		netUtil.voteForQuizPrecision(params);
	}

	/**
	 * The empty check comes before the busy check, so blank input always gets its toast.
	 */
	public void addComment(View view) {
		String commentStr = commentEditText.getText().toString().trim();
		if ("".equals(commentStr)) {
			showToast("评论内容不能为空...");
			return;
		}
		if (isCommentLoading) {
			return;
		}
		isCommentLoading = true;
		mProgressHUD = ProgressHUD.show(this, "发送评论...", true, true, null);
		Map<String, String> params = new HashMap<String, String>();
		params.put("a_id", quizDesc.getA_id());
		params.put("a_content", commentStr);
		params.put("xfsession", UserUtil.getMySession(this));
		NetUtil netUtil = new NetUtil();
		netUtil.setDelegate(this);
		netUtil.setTag(NetUtil.Net_Tag.QuizAddComment);
		netUtil.addComment(params);
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Reads the activity's comments list directly; getItemId is just the position.
	 */
	private class CommentAdapter extends BaseAdapter {
		private List<Comment> list;
		private LayoutInflater inflater;

		public CommentAdapter(Context context, List<Comment> list) {
			this.list = list;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView.
			View view = inflater.inflate(R.layout.item_list_quiz_result_comment, null);
			Comment item = list.get(position);
			((TextView) view.findViewById(R.id.tv_user_name)).setText(item.getU_nickname());
			((TextView) view.findViewById(R.id.tv_comment_content)).setText(item.getAco_text());
			imageLoader.displayImage(item.getU_avatar(), (ImageView) view.findViewById(R.id.iv_user_logo), options);
			// aco_time holds seconds since the epoch as text; an empty value becomes "0" (the
			// epoch) and seconds are multiplied by 1000 for Date's milliseconds, then shown as
			// month-day hour:minute in the device's time zone.
			String commentTime = "".equals(item.getAco_time()) ? "0" : item.getAco_time();
			SimpleDateFormat fm = new SimpleDateFormat("MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE);
			((TextView) view.findViewById(R.id.tv_comment_date)).setText(fm.format(new Date(Long.valueOf(commentTime) * 1000)));
			return view;
		}
	}
}
