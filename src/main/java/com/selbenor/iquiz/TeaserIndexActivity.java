/*
 * Shows a paged, pull-to-refresh list of teasers fetched over the network, twenty per page.
 * onCreate builds the list and asks for page one, scrolling near the end asks for the next page,
 * and pulling down resets to page one. Each reply arrives through receiveSuccess or receiveFail,
 * which parse the JSON, replace or extend the teaserDetails list that the adapter reads, and
 * release the isLoading guard. Each row shows a title, a play count, an optional thumbnail or
 * large image, and a played marker read from a local database table. Tapping a row opens the
 * detail screen with that teaser.
 */
package com.selbenor.iquiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbenor.iquiz.bean.TeaserDetail;
import com.selbenor.iquiz.util.AppUtil;
import com.selbenor.iquiz.util.DBHelper;
import com.selbenor.iquiz.util.JsonUtil;
import com.selbenor.iquiz.util.NetReceiveDelegate;
import com.selbenor.iquiz.util.NetUtil;
import com.selbenor.iquiz.widget.pulltorefresh.PullToRefreshBase;
import com.selbenor.iquiz.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TeaserIndexActivity extends BaseExitActivity implements NetReceiveDelegate {
	
	private PullToRefreshListView teaserListView;
	private TeaserIndexAdapter adapter;
	
	/**
	 * Reported by the server and compared with currentPage * pageNum to decide whether another
	 * page exists, e.g. 45 items with 2 pages loaded gives 45 > 40, so more remain.
	 */
	private int totalCount = 0; //总数
	private int pageNum = 20; //一页20条
	private int currentPage = 0; //已加载的页数
	private boolean empty = true; //是否为空
	/**
	 * Guards against overlapping requests; it is set in getData and cleared in receiveSuccess or
	 * receiveFail, or when a refresh replaces the request in flight.
	 */
	private boolean isLoading = false; //是否正在加载中
	/**
	 * Kept so a refresh can detach this request's delegate and ignore its reply.
	 */
	private NetUtil listRequest; //正在加载的请求
	/**
	 * The adapter holds this same list, so changes here show once notifyDataSetChanged is called.
	 */
	private List<TeaserDetail> teaserDetails = new ArrayList<TeaserDetail>(); //当前展现的所有题目
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_teaser);
		AppUtil.setTitleViewBackground(this);
		
		initView();
		getData();
	}
	
	@Override 
    protected void onResume() {
		super.onResume();
		// Rebinds every row so each one re-runs checkReaded and shows the current played marker
		// when this screen returns.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void imageLoaderOption(){
		// Fills the inherited options used by the image loads in getView, caching images in memory
		// and on disk.
		options = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
			.build();
	}
	
	private void initView() {
		teaserListView = (PullToRefreshListView) findViewById(R.id.lv_teaser);
		teaserListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Zeroing the page makes getData take its refresh branch and request page 1, and
				// makes receiveSuccess clear the list before adding that page.
				currentPage = 0;
				getData();				
			}			 
		});
		
		adapter = new TeaserIndexAdapter(this, teaserDetails);
		teaserListView.setAdapter(adapter);
		teaserListView.getRefreshableView().setOnItemClickListener(itemClickListener);
		teaserListView.getRefreshableView().setOnScrollListener(scrollListener);
		
	}
	
	/**
	 * Does nothing while a request is in flight, except for a refresh: that replaces the page
	 * load in flight, whose reply is then dropped.
	 */
	private void getData() {
		if (isLoading && currentPage == 0) {
			listRequest.delegate = null;
			isLoading = false;
		}
		if (!isLoading) {
			isLoading = true;
			Map<String, String> params = new HashMap<String, String>();
			// The requested page is one-based: with 2 pages loaded, currentPage is 2 and "3" is
			// sent.
			params.put("p", (currentPage + 1) + "");
			
			NetUtil netUtil = listRequest = new NetUtil();
			netUtil.delegate = this;
			netUtil.getTeaserList(params);
		}
		
	}
	
	private class TeaserIndexAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		private List<TeaserDetail> list;
		
		public TeaserIndexAdapter(Context context, List<TeaserDetail> list) {
			this.list = list;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			// E.g. totalCount 45 with one page of 20 loaded: 45 > 20, so there are 21 rows and the
			// last is the loading row; after three pages 60 >= 45, so there is no extra row.
			if (list.size() == 0 || totalCount <= currentPage * pageNum) { //为0时，或没有下一页时就不加“正在加载”一项。
				return list.size();
			}
			return list.size() + 1;
		}
		
		@Override
		public Object getItem(int position) {
			if (position < list.size()) {
				return list.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (position < list.size()) {
				view = inflater.inflate(R.layout.item_list_teaser, null);
				//标题
				TextView titleTextView = (TextView) view.findViewById(R.id.tv_teaser_title);
				titleTextView.setText(list.get(position).getA_title() == null ? "" : list.get(position).getA_title());
				//测试过人数
				TextView testedCountTextView = (TextView) view.findViewById(R.id.tv_tested_count);
				testedCountTextView.setText(list.get(position).getAt_join_user_count() == null ? "" : list.get(position).getAt_join_user_count() + "人玩过"); 
				//尺寸控制
				RelativeLayout bigImageLayout = (RelativeLayout) view.findViewById(R.id.rl_bigimage_layout);
				ImageView thumbImageView = (ImageView) view.findViewById(R.id.iv_imageview_thumb);
				ImageView bigImageView = (ImageView) view.findViewById(R.id.iv_imageview_big);
				// With no image URL both image areas are hidden; otherwise the tag picks the view:
				// 0 shows the thumbnail, 1 shows the large image, and any other value leaves
				// visibility as inflated.
				if(list.get(position).getAt_img() == null || "".equals(list.get(position).getAt_img())){
					thumbImageView.setVisibility(View.GONE);
					bigImageLayout.setVisibility(View.GONE);
				}else{
					//设置图片大小
					int tag = Integer.valueOf(list.get(position).getAt_img_tag());
					if(tag == 0){
						imageLoader.displayImage(list.get(position).getAt_img(), thumbImageView, options);
						thumbImageView.setVisibility(View.VISIBLE);
						bigImageLayout.setVisibility(View.GONE);
					}else if(tag == 1){
						imageLoader.displayImage(list.get(position).getAt_img(), bigImageView, options);
						thumbImageView.setVisibility(View.GONE);
						bigImageLayout.setVisibility(View.VISIBLE);
					}
				}
				
				TextView testedView = (TextView) view.findViewById(R.id.tv_teaser_tested);
				// INVISIBLE rather than GONE keeps the marker's space in the row for teasers not
				// yet played.
				if(checkReaded(position)){
					testedView.setVisibility(View.VISIBLE);
				}else{
					testedView.setVisibility(View.INVISIBLE);
				}
				
				
			} else { //显示“正在加载...”
				view = inflater.inflate(R.layout.inflate_end_list_progress, null);
			}
			
			return view;
		}
		
		/**
		 * 检测该teaser是否已玩过
		 * @param position
		 * @return
		 */
		private boolean checkReaded(int position){
			boolean flag = false;
			String t_a_id = list.get(position).getA_id();
			//转义单引号，防止SQL注入
			String safeId = t_a_id == null ? null : t_a_id.replace("'", "''");
			DBHelper dbHelper = new DBHelper(TeaserIndexActivity.this);
			String sSql = "select * from cs_teaser where t_a_id = '" + safeId + "'";
			List<Map<String, Object>> list = dbHelper.queryTable(sSql, null);
			
			// Only the first matching row counts, and only when its t_count_down_done column reads
			// 1; no row gives false.
			if(list != null && list.size() > 0){
				if(Integer.valueOf(list.get(0).get("t_count_down_done").toString()) == 1){
					flag = true;
				}
			}
			return flag;
		}
		
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
			// List positions run one ahead of teaserDetails indexes; a position whose index falls
			// past the end, such as a trailing row, opens nothing.
			if (position - 1 < teaserDetails.size()) {
				Intent intent = new Intent(TeaserIndexActivity.this, TeaserDetailActivity.class);
				intent.putExtra("teaserDetail", teaserDetails.get(position - 1));
				startActivity(intent);
			}
		}
	};
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		// Holds the last reported state, so onScroll only pages during touch scrolls or flings and
		// never while the list is idle.
		int scrollState;
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			this.scrollState = scrollState;
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// E.g. 21 rows, first visible 14, 6 visible: 20 > 19, so the next page loads if
			// nothing is loading and totalCount exceeds the pages loaded times 20.
			if ((scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) && !isLoading && firstVisibleItem + visibleItemCount > totalItemCount - 2 && totalCount > currentPage * pageNum) { //当滚动到倒数第二行并且没有正在加载并且有更多可加载item时，加载下一页
				getData();
			}
		}
	};
	
	@Override
	public void receiveSuccess(NetReceiveDelegate delegate, String result) {
		// An empty reply skips parsing and leaves the page count alone, but the cleanup below
		// still runs.
		if (!"".equals(result)) {
			try {
				// The page counter goes up before parsing; a malformed response steps it back.
				currentPage++;
				JSONObject jsonObject = new JSONObject(result);
				String json = jsonObject.getJSONObject("data").getString("teasers");
				// A JSON null totalCount reads back as the string "null" and keeps the previous
				// total.
				if(!"null".equals(jsonObject.getJSONObject("data").getString("totalCount"))){
					totalCount = jsonObject.getJSONObject("data").getInt("totalCount");
				}
				System.out.println(totalCount);
				Type type = new TypeToken<List<TeaserDetail>>(){}.getType();				
				List<TeaserDetail> list = JsonUtil.json2Any(json, type);
				
				if (totalCount == 0) {
					empty = true;
				} else {
					empty = false;
				}
				
				// Page 1, from the first load or a refresh, replaces the list; later pages append.
				if (currentPage == 1) {
					teaserDetails.clear();
				}
				teaserDetails.addAll(list);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				currentPage--;
			}		
		}
		// Runs for every reply, parsed or not, releasing the guard so getData and scrolling can
		// request again.
		isLoading = false;
		teaserListView.onRefreshComplete();
		mProgressHUD.dismiss();
	}
	
	@Override
	public void receiveFail(NetReceiveDelegate delegate, String message) {
		// currentPage is left unchanged, so the next scroll-triggered load asks for the same page
		// again.
		isLoading = false;
		teaserListView.onRefreshComplete();
		mProgressHUD.dismiss();
	}
	
}
