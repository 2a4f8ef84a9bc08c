/*
 * Shows the comments of one teaser in a pull-to-refresh list, loaded page by page from the server,
 * and posts new comments. The TeaserDetail passed in the intent supplies the a_id that both
 * requests send. getData asks for page currentPage+1, and receiveSuccess parses the reply,
 * advances currentPage and replaces the list on page 1 or appends to it otherwise. The adapter
 * reads comments, currentPage, pageNum, totalCount and empty to decide which rows to show.
 * Creation, a pull-to-refresh and a successful post all restart from page 0, while scrolling near
 * the end asks for the next page.
 */
package com.selbenor.iquiz;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenor.iquiz.bean.Comment;
import com.selbenor.iquiz.bean.TeaserDetail;
import com.selbenor.iquiz.util.AppUtil;
import com.selbenor.iquiz.util.JsonUtil;
import com.selbenor.iquiz.util.NetReceiveDelegate;
import com.selbenor.iquiz.util.NetUtil;
import com.selbenor.iquiz.util.UserUtil;
import com.selbenor.iquiz.widget.ProgressHUD;
import com.selbenor.iquiz.widget.pulltorefresh.PullToRefreshBase;
import com.selbenor.iquiz.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class TeaserCommentActivity extends BaseActivity implements NetReceiveDelegate {
	
	private PullToRefreshListView commentListView;
	private TeaserCommentAdapter adapter;
	private TeaserDetail teaserDetail;
	private EditText addCommentEditText;
	
	/**
	 * totalCount is the server's comment total and currentPage the number of pages loaded. pageNum
	 * is never sent and only judges whether more pages remain; e.g. with 45 comments and 2 pages
	 * loaded, 2*20=40 < 45, so another page is wanted.
	 */
	private int totalCount = 0,
			pageNum = 20, currentPage = 0;
	/**
	 * empty starts true, so before the first reply the adapter shows one placeholder row;
	 * afterwards it follows whether commenttotalcount is zero.
	 */
	private boolean empty = true,isLoading = false, isCommentLoading = false;
	private NetUtil listRequest; // the list request in flight

	/**
	 * The adapter holds this same list object, so clearing or appending here changes what it shows
	 * after notifyDataSetChanged.
	 */
	private List<Comment> comments = new ArrayList<Comment>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teaser_comment);
		
		AppUtil.setTitleViewBackground(this);
		
		// getData reads its a_id, so this must be set before the first load.
		teaserDetail = (TeaserDetail) getIntent().getSerializableExtra("teaserDetail");
		
		initView();
		getData();
	}
	
	@Override
	protected void imageLoaderOption() {
		// Avatars show default_icon_index while loading, for an empty URL and on failure, and are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_icon_index)
		.showImageForEmptyUri(R.drawable.default_icon_index)
		.showImageOnFail(R.drawable.default_icon_index)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}
	
	private void initView()
	{
		addCommentEditText = (EditText) this.findViewById(R.id.et_comment);
		// Keeps the keyboard hidden on entry and resizes the window when it opens, so the input
		// stays above it.
		addCommentEditText.clearFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		commentListView = (PullToRefreshListView) this.findViewById(R.id.lv_teaser_comment);
		commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Stamps the refresh header with the current date and time before reloading.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// Resetting to 0 makes getData request page 1 and replace any load in flight, and
				// the reply then clears the list before adding.
				currentPage = 0;
				getData();
			}
		});
		adapter = new TeaserCommentAdapter(this, comments);
		commentListView.setAdapter(adapter);
		commentListView.getRefreshableView().setOnScrollListener(scrollListener);
		
	}
	// Loads the next page when the user scrolls near the end of the list
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		// Starts at 0, the idle state, so onScroll calls made before any touch, such as during
		// layout, never load a page.
		int scrollState;
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			this.scrollState = scrollState;
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			System.out.println("onscroll");
			
			if((this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) && !isLoading){
				// True when the last visible row is within the final two; e.g. 21 rows (20
				// comments plus the progress row) with first 15 and 6 visible gives 21 > 19.
				if(firstVisibleItem + visibleItemCount > totalItemCount - 2){
					// More is asked for only while loaded pages times 20 fall short of the total;
					// with 45 total and 3 pages loaded, 60 is past 45 and loading stops.
					if(totalCount>currentPage*pageNum)
						getData();
				}
			}
		}
	};
	
	private void getData()
	{
		// Requests made while one is in flight are dropped, not queued, except a reload from page
		// 0: it replaces the page load in flight, whose reply is then dropped.
		if(isLoading && currentPage == 0){
			listRequest.delegate = null;
			isLoading = false;
		}
		if(!isLoading){
			isLoading = true;
			Map<String,String> params = new HashMap<String,String>();
			params.put("a_id",teaserDetail.getA_id());
			// The page sent is one past the pages already loaded, so page numbering starts at 1.
			params.put("page",(currentPage + 1)+"");
			NetUtil netUtil = listRequest = new NetUtil();
			netUtil.setDelegate(this);
			netUtil.setTag(NetUtil.Net_Tag.QuizCommentList);
			netUtil.commentList(params);
		}
	}
	
	@Override
	public void receiveSuccess(NetReceiveDelegate delegate,String result) {
		// Both requests report here; the tag set before sending tells them apart.
		NetUtil req = (NetUtil)delegate;
		if(req.tag == NetUtil.Net_Tag.QuizAddComment){
			// After a post succeeds, the list reloads from page 1 so the new comment appears, then
			// the input is cleared and another post is allowed.
			currentPage = 0;
			getData();
			isCommentLoading = false;
			addCommentEditText.setText("");
		}else if(req.tag == NetUtil.Net_Tag.QuizCommentList){
			// An empty reply leaves the page count and the list unchanged, but still ends the load
			// below.
			if(!"".equals(result)){
				// The page count is raised before parsing. If parsing then throws, it is stepped
				// back so the page can be loaded again.
				currentPage++;
				try {
					JSONObject jsonObject = new JSONObject(result);			
					String json= jsonObject.getJSONObject("data").getString("comments");
					// The total arrives as a string; a non-numeric value throws and lands in the
					// catch.
					totalCount = Integer.valueOf(jsonObject.getJSONObject("data").getString("commenttotalcount"));
					if(totalCount == 0) {
							empty = true;
					} else {
						empty = false;
					}
					Type type = new TypeToken<List<Comment>>(){}.getType();
					List<Comment> list=JsonUtil.json2Any(json,type);
					// currentPage is 1 only after the first page, so a refresh replaces the old
					// comments instead of adding to them.
					if(currentPage == 1){
						comments.clear();
					}
					comments.addAll(list);
				} catch (Exception e) {
					e.printStackTrace();
					currentPage--;
				}
				// Runs after a parse failure too, so the row count is recomputed from the current
				// fields.
				adapter.notifyDataSetChanged();
			}
			// Clearing isLoading lets paging resume, and onRefreshComplete hides the pull header
			// whether or not the load began with a pull.
			isLoading = false;
			commentListView.onRefreshComplete();
		}
		mProgressHUD.dismiss();
	}

	@Override
	public void receiveFail(NetReceiveDelegate delegate,String message) {
		NetUtil req = (NetUtil)delegate;
		if(req.tag == NetUtil.Net_Tag.QuizAddComment){
			this.showToast("评论失败，请重试！");
			isCommentLoading = false;
		}else if(req.tag == NetUtil.Net_Tag.QuizCommentList){
			// A failed page load leaves currentPage and the list unchanged, so a later scroll or
			// pull asks for the same page.
			isLoading = false;
			commentListView.onRefreshComplete();
		}
		mProgressHUD.dismiss();
	}
	
	public void back(View view)
	{
		this.finish();
	}
	
	public void addComment(View view)
	{
		String commentStr = addCommentEditText.getText().toString().trim();
		// A post is sent only when text remains after trimming and no earlier post is pending;
		// either callback clears isCommentLoading.
		if(!"".equals(commentStr) && !isCommentLoading){
			isCommentLoading = true;
			mProgressHUD = ProgressHUD.show(TeaserCommentActivity.this, "发送评论...",true,true,null);
			Map<String,String> params = new HashMap<String,String>();
			params.put("a_id",teaserDetail.getA_id());
			params.put("a_content",commentStr);
			params.put("xfsession",UserUtil.getMySession(this));
			NetUtil netUtil = new NetUtil();
			netUtil.setDelegate(this);
			netUtil.setTag(NetUtil.Net_Tag.QuizAddComment);
			netUtil.addComment(params);
		}else{
			this.showToast("评论内容不能为空...");
		}
	}
	
	/**
	 * Rows come from the activity's fields as well as the list: one placeholder row while empty,
	 * otherwise one row per comment plus a trailing progress row while more pages remain.
	 */
	private class TeaserCommentAdapter extends BaseAdapter {

		private List<Comment> list;

		private LayoutInflater inflater;
		
		public TeaserCommentAdapter(Context context, List<Comment> list) {
			this.list = list;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			// E.g. 45 comments in total, 2 pages and 40 comments loaded: 40 < 45 gives 41 rows,
			// the last being the progress row; after page 3, 60 >= 45 gives 45 rows.
			return  empty ? 1 : (currentPage * pageNum >= totalCount ? list
					.size() : list.size() + 1);
		}

		public Object getItem(int position) {
			// The placeholder and progress rows have no comment behind them and return null.
			return position < list.size() ? list.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View result;
			if(empty){
				// A fresh view is inflated for each position and convertView is not reused, so the
				// three row layouts never get mixed up.
				result = inflater.inflate(
						R.layout.item_empty_list_comment, null);
				ImageView imageView = (ImageView) result.findViewById(R.id.iv_comment_logo);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
				// Pushes the placeholder icon 80dp below the top of its row.
				layoutParams.setMargins(0, AppUtil.dip2px(TeaserCommentActivity.this, 80), 0, 0);
				imageView.setLayoutParams(layoutParams);
				
			}else {
				if (position < list.size()) {
					result = inflater.inflate(
							R.layout.item_list_quiz_result_comment, null);
					ImageView userLogo = (ImageView) result.findViewById(R.id.iv_user_logo);
					TextView userName = (TextView) result.findViewById(R.id.tv_user_name);
					TextView commentContent = (TextView) result.findViewById(R.id.tv_comment_content);
					TextView commentDate = (TextView) result.findViewById(R.id.tv_comment_date);
					
					Comment item = list.get(position);
					commentContent.setText(item.getAco_text());
					userName.setText(item.getU_nickname());
					imageLoader.displayImage(item.getU_avatar(), userLogo, options);
					// A missing time is treated as 0 seconds.
					String commentTime = item.getAco_time() == null ? "0" : item.getAco_time() ;
					
					SimpleDateFormat fm = new SimpleDateFormat("MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE); 
					// aco_time is in seconds, so it is multiplied up to milliseconds; e.g. 1000
					// becomes 1000000 ms. A non-numeric value throws from Long.valueOf.
					String time = fm.format(new Date(Long.valueOf(commentTime)*1000)); 
					commentDate.setText(time);
				}else		
					result = inflater.inflate(R.layout.inflate_end_list_progress, null);
			}
			return result;
		}
	}
}
