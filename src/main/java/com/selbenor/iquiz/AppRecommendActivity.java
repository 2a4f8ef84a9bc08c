/*
 * Shows a paged, pull-to-refresh list of recommended apps fetched from the server, and opens an
 * app's link when its row is tapped. onResume starts the first load while the list is empty.
 * Pulling down reloads page 1, and flinging or dragging near the bottom asks for the next page
 * while totalCount says more remain. getData sends the request with this activity as delegate, and
 * receiveSuccess or receiveFail clear isLoading, so a new request is sent only after the last one
 * has answered. The adapter draws one row per app plus a loading footer while fewer than
 * totalCount items are held.
 */
package com.selbenor.iquiz;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenor.iquiz.bean.AppRecommend;
import com.selbenor.iquiz.util.AppUtil;
import com.selbenor.iquiz.util.JsonUtil;
import com.selbenor.iquiz.util.NetReceiveDelegate;
import com.selbenor.iquiz.util.NetUtil;
import com.selbenor.iquiz.util.StaticValue;
import com.selbenor.iquiz.widget.ProgressHUD;
import com.selbenor.iquiz.widget.pulltorefresh.PullToRefreshBase;
import com.selbenor.iquiz.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppRecommendActivity extends BaseExitActivity implements NetReceiveDelegate {

	private PullToRefreshListView appRmdListView;
	private AppRecommendAdapter adapter;
	/**
	 * 1-based page last requested; receiveFail steps it back after a failed later page so the same
	 * page is asked for again.
	 */
	private int currentPage = 1;
	/**
	 * Item count reported by the server; it decides whether more pages exist and whether the
	 * adapter adds the footer row.
	 */
	private int totalCount = 0;
	/**
	 * Page size used only to judge whether more pages remain; it is not sent with the request.
	 */
	private int pageNum = 20;
	private boolean empty = true;
	/**
	 * True from getData until a reply arrives, so scroll and refresh cannot start a second
	 * request.
	 */
	private boolean isLoading = false;

	/**
	 * The adapter holds this same list object, so changing it and calling notifyDataSetChanged
	 * updates the rows.
	 */
	private List<AppRecommend> appList = new ArrayList<AppRecommend>();

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row position is shifted down by one to index appList, and the bound check
			// ignores taps past the data, such as on the loading footer.
			if (position - 1 < appList.size()) {
				String url = appList.get(position - 1).getRa_apk_url();
				// A null or empty link shows a toast instead of launching anything.
				if (url == null || "".equals(url)) {
					showToast("抱歉，该链接已失效!");
				} else {
					Uri uri = Uri.parse(url);
					// ACTION_VIEW hands the URL to whichever installed app handles it.
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			}
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		// onScroll is not given the state, so it is kept here; pages load only while the user is
		// dragging or flinging, not on scroll events while idle.
		int scrollState;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			this.scrollState = scrollState;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
					|| this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				if (!isLoading) {
					// Fires when the visible rows reach the last two; e.g. 15 + 6 = 21 > 22 - 2.
					if ((firstVisibleItem + visibleItemCount) > (totalItemCount - 2)) {
						// Example: totalCount 45 on page 2 gives 45 > 40, so page 3 is loaded; on
						// page 3, 45 > 60 fails and paging stops.
						if (totalCount > (currentPage * pageNum)) {
							// Incremented before the request; receiveFail undoes it on failure.
							currentPage++;
							getData();
						}
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app);
		AppUtil.setTitleViewBackground(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only an empty list triggers a load with the progress HUD, so returning to this screen
		// keeps the rows already fetched.
		if (appList.isEmpty()) {
			mProgressHUD = ProgressHUD.show(this, "正在加载...", true, true, null);
			getData();
		}
	}

	private void initView() {
		appRmdListView = (PullToRefreshListView) findViewById(R.id.lv_app);
		appRmdListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Back to page 1 so receiveSuccess replaces the list instead of appending.
				currentPage = 1;
				getData();
			}
		});
		adapter = new AppRecommendAdapter(this, appList);
		appRmdListView.getRefreshableView().setAdapter(adapter);
		appRmdListView.setOnScrollListener(scrollListener);
		appRmdListView.setOnItemClickListener(itemClickListener);
	}

	private void getData() {
		if (!isLoading) {
			isLoading = true;
			Map<String, String> params = new HashMap<String, String>();
			params.put("page", "" + currentPage);
			params.put("type", StaticValue.DEVICE_TYPE);
			// A fresh NetUtil per request; its reply comes back through receiveSuccess or
			// receiveFail.
			NetUtil netUtil = new NetUtil();
			netUtil.delegate = this;
			netUtil.getAppList(params);
		}
	}

	@Override
	public void receiveSuccess(NetReceiveDelegate delegate, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// The reply must be an object whose "data" holds a "recommendapps" array and a
			// "totalCount"; any missing key throws and is handled as a failure.
			String json = jsonObject.getJSONObject("data").getString("recommendapps");
			totalCount = jsonObject.getJSONObject("data").getInt("totalCount");
			// The anonymous TypeToken subclass keeps the generic List<AppRecommend> type for Gson.
			Type type = new TypeToken<List<AppRecommend>>() {
			}.getType();
			List<AppRecommend> list = JsonUtil.json2Any(json, type);
			if (totalCount == 0) {
				empty = true;
			} else {
				empty = false;
			}
			// Page 1 replaces the list; later pages are appended.
			if (currentPage == 1) {
				appList.clear();
			}
			appList.addAll(list);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			receiveFail(delegate, e.toString());
			return;
		}
		// A reply that does not parse goes to receiveFail, which releases the flag, the refresh
		// indicator and the HUD as these lines do.
		isLoading = false;
		appRmdListView.onRefreshComplete();
		mProgressHUD.dismiss();
	}

	@Override
	public void receiveFail(NetReceiveDelegate delegate, String message) {
		// Undoes the page increment made when scrolling, so the next scroll retries that page;
		// page 1 is never decremented.
		if (currentPage != 1) {
			currentPage--;
		}
		isLoading = false;
		appRmdListView.onRefreshComplete();
		mProgressHUD.dismiss();
	}

	private class AppRecommendAdapter extends BaseAdapter {

		private Context context;
		private List<AppRecommend> list;
		private LayoutInflater inflater;

		public AppRecommendAdapter(Context context, List<AppRecommend> list) {
			this.context = context;
			this.list = list;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// One extra row for the loading footer while more items remain on the server
		@Override
		public int getCount() {
			return list.size() < totalCount ? list.size() + 1 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// The footer row has no item and returns null.
			return position < list.size() ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			if (position < list.size()) {
				view = inflater.inflate(R.layout.item_list_apprmd, null);

				LinearLayout marginLayout = (LinearLayout) view.findViewById(R.id.ll_margin_layout);
				LinearLayout insideLinearLayout = (LinearLayout) view.findViewById(R.id.ll_app_item_inside);
				ImageView logo = (ImageView) view.findViewById(R.id.iv_app_logo);
				TextView name = (TextView) view.findViewById(R.id.tv_app_name);
				TextView desc = (TextView) view.findViewById(R.id.tv_app_desc);
				ImageView mark = (ImageView) view.findViewById(R.id.iv_app_mark);

				// A single-item list takes this first branch, so it gets the first-cell
				// background; the middle style uses a 2-pixel top padding instead of bottom
				// padding.
				if (position == 0) {
					marginLayout.setVisibility(View.VISIBLE);
					insideLinearLayout.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.apprecmd_cell_first_bg));
					insideLinearLayout.setPadding(0, 0, 0, 10);
				} else if (position == list.size() - 1) {
					marginLayout.setVisibility(View.GONE);
					insideLinearLayout.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.apprecmd_cell_last_bg));
					insideLinearLayout.setPadding(0, 0, 0, 10);
				} else {
					marginLayout.setVisibility(View.GONE);
					insideLinearLayout.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.apprecmd_cell_middle_bg));
					insideLinearLayout.setPadding(0, 2, 0, 0);
				}

				name.setText(list.get(position).getRa_name() == null ? "" : list.get(position).getRa_name());
				desc.setText(list.get(position).getRa_desc() == null ? "" : list.get(position).getRa_desc());
				// A missing score falls back to "0", and the score is mapped to a drawable named
				// "score_" plus that value; a score with no such drawable leaves the mark as it is.
				String s = list.get(position).getRa_score() == null ? "0" : list.get(position).getRa_score();
				int resId = getResources().getIdentifier("score_" + s, "drawable", "com.selbenor.iquiz");
				Drawable image = resId == 0 ? null : getResources().getDrawable(resId);
				if (image != null) {
					mark.setImageDrawable(image);
				}
				// The icon URL is loaded into the logo view by the image loader.
				imageLoader.displayImage(list.get(position).getRa_icon(), logo, options);
			} else {
				// Footer row, reached only when getCount adds it at position list.size().
				view = inflater.inflate(R.layout.inflate_end_list_progress, null);
			}

			return view;
		}

	}

}
