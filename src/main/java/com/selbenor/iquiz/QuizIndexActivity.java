/*
 * Shows a paged list of quizzes under three tabs (newest, hottest, the user's own) and opens a
 * quiz's detail or result screen when a row is tapped. Pages are fetched through NetUtil with this
 * activity as delegate, and receiveSuccess or receiveFail then updates the shared paging state.
 * That state is currentPage, totalCount, empty and isLoading, and QuizAdapter reads it to choose
 * rows. A tab click, a pull-to-refresh or the first window focus loads page 1. Scrolling near the
 * end loads the next page.
 */
package com.selbenor.iquiz;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenor.iquiz.bean.QuizDesc;
import com.selbenor.iquiz.util.AppUtil;
import com.selbenor.iquiz.util.JsonUtil;
import com.selbenor.iquiz.util.NetReceiveDelegate;
import com.selbenor.iquiz.util.NetUtil;
import com.selbenor.iquiz.util.UserUtil;
import com.selbenor.iquiz.widget.ProgressHUD;
import com.selbenor.iquiz.widget.pulltorefresh.PullToRefreshBase;
import com.selbenor.iquiz.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class QuizIndexActivity extends BaseExitActivity implements
		NetReceiveDelegate {

	private Button newButton;
	private Button hotButton;
	private Button myButton;

	private PullToRefreshListView quizListView;

	// 将要显示的测验处于第几页
	private int totalCount = 0;
	/**
	 * Paging math assumes the server returns pageNum (20) quizzes per page, though the size is
	 * never sent. totalCount is the server's total for the current tab, and currentPage counts
	 * from 1.
	 */
	private int pageNum = 20;
	private int currentPage = 1;
	private boolean empty = true; // 当前页是否为空表
	private boolean isLoading = false; // 当前是否在加载数据
	private NetUtil listRequest; // the page request in flight
	/**
	 * The adapter is given this same list object, so clearing or appending here followed by
	 * notifyDataSetChanged is all it takes to redraw.
	 */
	private List<QuizDesc> quizDescs = new ArrayList<QuizDesc>();
	private QuizAdapter adapter;

	private QuizType quizType = QuizType.QuizType_New;

	/**
	 * Makes only the first window focus gain trigger the initial load; later focus changes, such
	 * as returning from another screen, do not reload.
	 */
	private boolean firstEnter = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz);
		AppUtil.setTitleViewBackground(this);

		initView();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (firstEnter) {
			firstEnter = false;
			this.getData();
		}
	}

	/**
	 * 初始化Activity的view
	 */
	private void initView() {
		int screenWidth = AppUtil.getSreenWidth(this);
		LinearLayout subNavLayout = (LinearLayout) this
				.findViewById(R.id.ll_sub_nav);
		ViewGroup.LayoutParams layoutParams = subNavLayout.getLayoutParams();
		// Keeps the sub-nav height at 81/638 of the screen width, multiplying before dividing so
		// integer division loses less. For example, a width of 1080 gives 87480 / 638 = 137
		// pixels.
		layoutParams.height = 81 * screenWidth / 638;
		subNavLayout.setLayoutParams(layoutParams);

		newButton = (Button) this.findViewById(R.id.btn_subnav_new);
		hotButton = (Button) this.findViewById(R.id.btn_subnav_hot);
		myButton = (Button) this.findViewById(R.id.btn_subnav_my);

		newButton.setOnClickListener(clickListener);
		hotButton.setOnClickListener(clickListener);
		myButton.setOnClickListener(clickListener);
		int padding = AppUtil.dip2px(this, 30.0F);
		// Splits the width left after 30dp margins on each side into three equal shares and
		// left-pads each button by half of what remains of its share after 100 pixels. For
		// example, with width 1080 and padding 90, each share is 300 and the padding is 100.
		int eachButtonLayoutWidth = (screenWidth - padding * 2) / 3;
		int insidePadding = (eachButtonLayoutWidth - 100) / 2;
		newButton.setPadding(insidePadding, 0, 0, 0);
		hotButton.setPadding(insidePadding, 0, 0, 0);
		myButton.setPadding(insidePadding, 0, 0, 0);

		quizListView = (PullToRefreshListView) this.findViewById(R.id.lv_quiz);
		quizListView.getHeaderLayout().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.empty_bg));
		quizListView.getHeaderLoadingView().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.refresh_bg));
		quizListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh resets only the page; totalCount keeps its old value until the reply
				// replaces it.
				currentPage = 1;
				getData();
			}
		});

		ListView actualListView = quizListView.getRefreshableView();
		adapter = new QuizAdapter(this, quizDescs);
		actualListView.setAdapter(adapter);
		actualListView.setOnScrollListener(scrollListener);
		actualListView.setOnItemClickListener(itemClickListener);

		// Marks the initial tab (New) as selected before any data arrives.
		this.switchSubNav();
	}

	private void getData() {
		// Only one request may be in flight. Scroll triggers are dropped while isLoading is set,
		// and both receive callbacks clear it. A page-1 load from a refresh or a tab switch
		// replaces the request in flight, whose reply is then dropped.
		if (this.isLoading && this.currentPage != 1) {
			return;
		} else if (this.isLoading) {
			listRequest.delegate = null;
		}
		isLoading = true;
		if (this.currentPage == 1) {
			mProgressHUD = ProgressHUD.show(this, "正在加载...", true, true, null);
			// On a first-page load, jumps to the first row after the pull-to-refresh header, so
			// the list starts at the top.
			quizListView.getRefreshableView().setSelectionAfterHeaderView();
			quizListView.getRefreshableView().setSelection(1);
		}
		// Maps the tab to the server's order value; "new" is kept if no branch matches.
		String type = "new";
		if (quizType == QuizType.QuizType_New) {
			type = "new";
		} else if (quizType == QuizType.QuizType_Hot) {
			type = "hot";
		} else if (quizType == QuizType.QuizType_My) {
			type = "my";
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "" + this.currentPage);
		params.put("order", type);
		params.put("xfsession", UserUtil.getMySession(this));
		// The request is kept in listRequest so a later page-1 load can detach its delegate and
		// ignore its reply.
		NetUtil netUtil = listRequest = new NetUtil();
		netUtil.delegate = this;
		netUtil.getQuizList(params);
	}

	@Override
	public void receiveSuccess(NetReceiveDelegate delegate, String result) {
		if (!"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Expects a reply of the form data.quies (the quiz array) and data.totalCount. A
				// literal "null" total leaves the previous totalCount in place.
				String json = jsonObject.getJSONObject("data").getString(
						"quies");
				if (!"null".equals(jsonObject.getJSONObject("data").getString(
						"totalCount"))) {
					this.totalCount = jsonObject.getJSONObject("data")
							.getInt("totalCount");
				}
				Type resultType = new TypeToken<List<QuizDesc>>() {
				}.getType();
				List<QuizDesc> list = JsonUtil.json2Any(json, resultType);
				// empty follows the server total, not the size of the parsed page, and switches
				// the adapter to its two placeholder rows.
				if (this.totalCount == 0) {
					this.empty = true;
				} else {
					this.empty = false;
				}
				// Page 1 replaces the list, while later pages append to it.
				if (this.currentPage == 1) {
					quizDescs.clear();
				}
				quizDescs.addAll(list);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				// Routing parse errors to receiveFail rolls the page back and clears the spinners.
				// The return then stops the dismissal below from running twice.
				receiveFail(delegate, e.toString());
				return;
			}
		}
		// This runs even when the result is empty, so the loading flag and spinners are always
		// reset; a reply that does not parse is handled as a failure.
		this.isLoading = false;
		quizListView.onRefreshComplete();
		mProgressHUD.dismiss();
	}

	@Override
	public void receiveFail(NetReceiveDelegate delegate, String message) {
		// Rolls back the page number that onScroll advanced, so the next scroll asks for the same
		// page again. Page 1 is never decremented.
		if (this.currentPage != 1) {
			this.currentPage--;
		}
		this.isLoading = false;
		quizListView.onRefreshComplete();
		mProgressHUD.dismiss();
	}

	/**
	 * 切换顶部subnav的选中状态
	 */
	private void switchSubNav() {
		if (quizType == QuizType.QuizType_Hot) {
			hotButton.setSelected(true);
			newButton.setSelected(false);
			myButton.setSelected(false);
		} else if (quizType == QuizType.QuizType_New) {
			hotButton.setSelected(false);
			newButton.setSelected(true);
			myButton.setSelected(false);
		} else if (quizType == QuizType.QuizType_My) {
			hotButton.setSelected(false);
			newButton.setSelected(false);
			myButton.setSelected(true);
		}
	}

	/** 为标题和图标设置热度标识 **/
	private void setHotLevel(TextView titleView, ImageView imageView, int grade) {
		// Grades above 3 are clamped to 3 and pick drawable quizlist_hot_1 to quizlist_hot_3 by
		// name. A grade of 0 or less leaves the icon as the layout set it. For example, grade 5
		// becomes 3, shows quizlist_hot_3 and highlights the title.
		if (grade > 0) {
			if (grade > 3) {
				grade = 3;
			}
			int resID = getResources().getIdentifier(
					"quizlist_hot_" + grade, "drawable",
					"com.selbenor.iquiz");
			Drawable drawable = getResources().getDrawable(resID);
			imageView.setImageDrawable(drawable);
		}
		// Only the top grade (3 after clamping) gets the highlight colour; every other grade gets
		// the normal colour.
		if (grade >= 3) {
			titleView.setTextColor(getResources().getColor(
					R.color.quiz_index_title_highlight));
		} else {
			titleView.setTextColor(getResources().getColor(
					R.color.quiz_index_title_normal));
		}
	}

	private class QuizAdapter extends BaseAdapter {
		private List<QuizDesc> list;
		private Context context;
		private LayoutInflater inflater;

		public QuizAdapter(Context context, List<QuizDesc> list) {
			this.list = list;
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// When empty, the list shows two placeholder rows (a middle and a bottom background).
			// Otherwise it shows one row per quiz plus one footer row.
			return empty ? 2 : (list.size() + 1);
		}

		@Override
		public Object getItem(int position) {
			// The footer and placeholder rows have no backing quiz, so null is returned for them.
			return position < list.size() ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Every call builds a new view and ignores convertView, so no state from an earlier
			// row carries over.
			if(empty) {
				if(position == 0) {
					// Only the user's own tab shows the inflated empty-state layout in the top
					// placeholder row; the other tabs show a stretched background image.
					if(quizType == QuizType.QuizType_My) {
						view = inflater.inflate(R.layout.item_list_quiz_empty,
								null);
					} else {
						view = new ImageView(context);
						((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
						((ImageView)view).setImageResource(R.drawable.quizlist_middle_bg);
					}
				} else {
					view = new ImageView(context);
					((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
					((ImageView)view).setPadding(1, 0, 0, 0);
					((ImageView)view).setImageResource(R.drawable.quizlist_bottom_bg);
				}
				
			} else if (position < list.size()) {
				view = inflater.inflate(R.layout.item_list_quiz, null);

				// 设置标题
				TextView titleTextView = (TextView) view
						.findViewById(R.id.tv_quiz_title);
				titleTextView
						.setText(list.get(position).getA_title() == null ? ""
								: list.get(position).getA_title());

				// 设置描述
				TextView desc = (TextView) view.findViewById(R.id.tv_quiz_desc);
				desc.setText(list.get(position).getA_desc() == null ? "" : list
						.get(position).getA_desc());

				/** 设置"查看结果"按钮，该按钮仅在"我的测验"中出现 **/
				ImageView seeResult = (ImageView) view
						.findViewById(R.id.iv_see_result);
				
				/** 题目是否已完成，只在“最新”和“热门”两个页面显示 **/
				ImageView testedImageView = (ImageView) view.findViewById(R.id.iv_tested);
				if (list.get(position).isJoined() && quizType != QuizType.QuizType_My) {
					testedImageView.setVisibility(View.VISIBLE);
				} else {
					testedImageView.setVisibility(View.INVISIBLE);
				}

				/** 设置下部的图标及文字说明，热门下为参加人数，最新下为发布时间，我的测验下隐藏 **/
				LinearLayout layout = (LinearLayout) view
						.findViewById(R.id.ll_join_layout);
				ImageView hotLevelView = (ImageView) view
						.findViewById(R.id.iv_hot_level);
				ImageView joinImage = (ImageView) view
						.findViewById(R.id.iv_join_logo);
				TextView joinCount = (TextView) view
						.findViewById(R.id.tv_join_count);

				if (quizType == QuizType.QuizType_My) {
					layout.setVisibility(View.GONE);
					seeResult.setVisibility(View.VISIBLE);

					// The quiz is stored in the button's tag so the click handler reads the row's
					// quiz from the clicked view.
					seeResult.setTag(list.get(position));
					seeResult
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											QuizIndexActivity.this,
											QuizResultActivity.class);
									intent.putExtra("onlyview", true);
									intent.putExtra("quizDesc",
											(QuizDesc) v.getTag());
									startActivity(intent);
								}
							});
				} else if (quizType == QuizType.QuizType_Hot) {
					seeResult.setVisibility(View.GONE);
					layout.setVisibility(View.VISIBLE);
					joinImage.setImageDrawable(getResources().getDrawable(
							R.drawable.index_user));
					joinCount
							.setText(list.get(position).getAq_join_user_count() == null ? "0"
									: list.get(position)
											.getAq_join_user_count());

					// Integer.valueOf needs the hot level to be a decimal integer string.
					setHotLevel(titleTextView, hotLevelView, Integer
							.valueOf(list.get(position).getAq_hot_level()));
				} else {
					seeResult.setVisibility(View.GONE);
					layout.setVisibility(View.VISIBLE);
					joinImage.setImageDrawable(getResources().getDrawable(
							R.drawable.index_date));
					// The publish time is read as seconds since the epoch, multiplied by 1000 for
					// Date's milliseconds and shown as month-day.
					String dateStr = list.get(position).getA_publish_time();
					SimpleDateFormat fm = new SimpleDateFormat("MM-dd",
							Locale.SIMPLIFIED_CHINESE);
					String time = fm
							.format(new Date(Long.valueOf(dateStr) * 1000L));
					joinCount.setText(time == null ? "" : time);

					/** 最新和热门类别显示热度 **/
					setHotLevel(titleTextView, hotLevelView, Integer
							.valueOf(list.get(position).getAq_hot_level()));
				}

				// 设置缩略图
				ImageView thumb = (ImageView) view
						.findViewById(R.id.iv_quiz_logo);
				String imageUrl = list.get(position).getA_thumb();
				imageLoader.displayImage(
						AppUtil.fitImage(context, imageUrl, 100, 100), thumb,
						options);
			} else {
				// The footer shows a closing background once the loaded pages cover the total, and
				// a loading row otherwise. For example, page 2 of size 20 against a total of 45
				// gives 40 < 45, so the loading row shows.
				if(currentPage * pageNum >= totalCount) {
					view = new ImageView(context);
					((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
					((ImageView)view).setPadding(1, 0, 0, 0);
					((ImageView)view).setImageResource(R.drawable.quizlist_bottom_bg);
					
				} else {
					view = inflater.inflate(
							R.layout.inflate_end_list_progress, null);
				}
			}
			return view;
		}

	}

	/** 点击列表里面的一个item **/
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// ListView positions include the pull-to-refresh header at 0, so position - 1 indexes
			// quizDescs. The bound check skips the footer row.
			if ((position - 1) < quizDescs.size()) {
				if (quizType != QuizType.QuizType_My) {
					Intent intent = new Intent(QuizIndexActivity.this,
							QuizDetailActivity.class);
					intent.putExtra("quizDesc", quizDescs.get(position - 1));
					startActivity(intent);
				} else {
					Intent intent = new Intent(QuizIndexActivity.this,
							QuizResultActivity.class);
					intent.putExtra("onlyview", true);
					intent.putExtra("quizDesc", quizDescs.get(position - 1));
					startActivity(intent);
				}
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Re-clicking the selected tab leaves change false, so nothing reloads.
			boolean change = false;
			switch (v.getId()) {
			case R.id.btn_subnav_new:
				if (QuizIndexActivity.this.quizType != QuizType.QuizType_New) {
					change = true;
					QuizIndexActivity.this.quizType = QuizType.QuizType_New;
				}
				break;
			case R.id.btn_subnav_hot:
				if (QuizIndexActivity.this.quizType != QuizType.QuizType_Hot) {
					change = true;
					QuizIndexActivity.this.quizType = QuizType.QuizType_Hot;
				}
				break;
			case R.id.btn_subnav_my:
				if (QuizIndexActivity.this.quizType != QuizType.QuizType_My) {
					change = true;
					QuizIndexActivity.this.quizType = QuizType.QuizType_My;
				}
				break;
			}
			if (change) {
				// Resets paging for the new tab before loading. getData then replaces any request
				// still in flight because the page is 1.
				QuizIndexActivity.this.currentPage = 1;
				QuizIndexActivity.this.totalCount = 0;
				QuizIndexActivity.this.switchSubNav();
				QuizIndexActivity.this.getData();
			}
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		// Remembers the last scroll state, because onScroll also fires without user input, such as
		// after a layout or data change.
		int scrollState;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			this.scrollState = scrollState;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Loads more only while the user is scrolling or flinging, no load is running and the
			// last visible row is one of the final two. For example, 22 rows with first 15 and 6
			// visible gives 21 > 20.
			if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
					&& !isLoading
					&& ((firstVisibleItem + visibleItemCount) > (totalItemCount - 2))) {
				// Advances only while the server total exceeds what the loaded pages hold. For
				// example, a total of 45 against 1 × 20 moves to page 2.
				if (totalCount > (currentPage * pageNum)) {
					currentPage = currentPage + 1;
					getData();
				}
			}
		}

	};

	/**
	 * Each value selects the order parameter sent to the server and how QuizAdapter lays out rows.
	 */
	private enum QuizType {
		QuizType_New, QuizType_Hot, QuizType_My
	}

}
