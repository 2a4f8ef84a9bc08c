/*
 * Hosts the four main screens in a TabHost driven by a bottom RadioGroup, and overlays the chosen
 * tab with a highlighted icon and label plus a sliding selector image. onCreate starts the update
 * check, initializes the image loader, registers the device, then builds the selector slots and
 * the four tabs. When the window first gains focus and views have sizes, it measures tab labels,
 * builds floating copies of each tab's icon and text, blanks the radio buttons' labels and
 * highlights tab 0. On each check change the selector is moved into pageView on first use, slid to
 * the new tab, and the icon overlay is moved there.
 */
package com.selbenor.iquiz;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.adsmogo.adview.AdsMogoLayout;
import com.selbenor.iquiz.util.AppUtil;
import com.selbenor.iquiz.util.UserUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends TabActivity {
	public TabHost tabHost;
	public TabHost.TabSpec spec = null;

	private static final int TAB_NUM = 4;
	private RadioGroup mainTab;
	private RelativeLayout pageView;
	private ImageView topBar;
	/**
	 * Left edge the selector starts from, centered under the previously selected tab.
	 */
	private int startLeft;
	/**
	 * Selector size, captured in changeTop from the laid-out original image.
	 */
	private int select_width;
	private int select_height;
	/**
	 * Layout left of the moved selector in pageView; animation offsets are measured from it
	 * because the view's layout position never changes.
	 */
	private int firstLeft;
	private LinearLayout rootTopBar;
	private RelativeLayout iconShiftLayout;
	/**
	 * Per-tab copies of the icons and labels in iconShiftLayout; null until first built, which
	 * also marks the one-time setup as done.
	 */
	private ImageView[] floatTopImageViews;
	private TextView[] floatTopTextViews;
	/**
	 * Button, icon and index of the last highlighted tab, kept so its icon and label can be put
	 * back.
	 */
	private RadioButton oldSelectButton;
	private int oldPosition;

	/**
	 * currentPage is the tab just checked; presentPage is the tab the selector is sitting under.
	 */
	private int currentPage = 0;
	private int presentPage = 0;

	/**
	 * Whether the selector has been moved from its slot into pageView yet.
	 */
	private boolean isAdd = false;

	private Drawable oldDrawable = null;

	/**
	 * Both arrays are indexed by tab position 0 to 3, in the order getCheckPositionById returns.
	 */
	private int[] highLightIcon = { R.drawable.tab_icons_quiz_highlight, R.drawable.tab_icons_teaser_highlight,
			R.drawable.tab_icons_app_highlight, R.drawable.tab_icons_set_highlight };
	private int[] bottomText = { R.string.tab_quiz, R.string.tab_teaser, R.string.tab_app, R.string.tab_set };

	/**
	 * Measured label widths per tab, used to center each label under its icon.
	 */
	private int[] textWidth = null;

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int position = getCheckPositionById(checkedId);
			currentPage = position;
			try {
				// The selector must be moved before the first animation, since
				// setRootViewAnimation finds it by its "move" tag.
				if (isAdd == false) {
					changeTop(rootTopBar);
					isAdd = true;
				}

				setRootViewAnimation(mainTab);

				setIconAnimation(position);
				tabHost.setCurrentTab(position);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Update check runs on any network and shows its dialog automatically.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.update(this);

		setContentView(R.layout.activity_main);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The loader is set up before the tab activities that display images are created in
		// initTabHost.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		UserUtil.regDevice(this);
		initRadioTab();
		initTabHost();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		AdsMogoLayout.clear();
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		try {
			// Widths are zero before layout, so measuring waits for window focus; the null check
			// makes this setup run only once.
			if (floatTopImageViews == null) {
				initTabWidthArray();
				initFloatTopView();
				setTabTextInVisible();
				setIconAnimation(0);
			}
		} catch (Exception e) {

		}
	}

	private void initTabHost() {
		tabHost = this.getTabHost();

		// Each tab's indicator is an inflated label view and its content an Intent for its
		// activity; the adding order fixes tab indexes 0 to 3 to match the radio positions.
		View tabQuiz = View.inflate(this, R.layout.item_tab_main, null);
		((TextView) tabQuiz.findViewById(R.id.tab_text)).setText(getResources().getString(R.string.tab_quiz));
		spec = tabHost.newTabSpec("tab1").setIndicator(tabQuiz)
				.setContent(new Intent(this, QuizIndexActivity.class));
		tabHost.addTab(spec);

		View tabTeaser = View.inflate(this, R.layout.item_tab_main, null);
		((TextView) tabTeaser.findViewById(R.id.tab_text)).setText(getResources().getString(R.string.tab_teaser));
		spec = tabHost.newTabSpec("tab2").setIndicator(tabTeaser)
				.setContent(new Intent(this, TeaserIndexActivity.class));
		tabHost.addTab(spec);

		View tabApp = View.inflate(this, R.layout.item_tab_main, null);
		((TextView) tabApp.findViewById(R.id.tab_text)).setText(getResources().getString(R.string.tab_app));
		spec = tabHost.newTabSpec("tab3").setIndicator(tabApp)
				.setContent(new Intent(this, AppRecommendActivity.class));
		tabHost.addTab(spec);

		View tabSet = View.inflate(this, R.layout.item_tab_main, null);
		((TextView) tabSet.findViewById(R.id.tab_text)).setText(getResources().getString(R.string.tab_set));
		spec = tabHost.newTabSpec("tab4").setIndicator(tabSet).setContent(new Intent(this, MoreActivity.class));
		tabHost.addTab(spec);

		tabHost.setCurrentTab(0);
	}

	private void initRadioTab() {
		mainTab = (RadioGroup) findViewById(R.id.rg_main_tab);
		pageView = (RelativeLayout) findViewById(R.id.mytab);
		rootTopBar = (LinearLayout) findViewById(R.id.rl_root_topbar_select);
		iconShiftLayout = (RelativeLayout) findViewById(R.id.rl_icon_shift);
		mainTab.setOnCheckedChangeListener(checkedChangeListener);

		// Weight 1 gives each of the four selector slots an equal share of rootTopBar.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT,
				RadioGroup.LayoutParams.FILL_PARENT, 1f);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < TAB_NUM; i++) {
			RelativeLayout relativeLayout = new RelativeLayout(this);
			rootTopBar.addView(relativeLayout, params);
		}

		rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		topBar = new ImageView(this);
		// The "first" tag lets changeTop find this image in its slot.
		topBar.setTag("first");
		topBar.setImageResource(R.drawable.tab_selector);
		((RelativeLayout) rootTopBar.getChildAt(0)).addView(topBar, rl);
	}

	private int getCheckPositionById(int checkedId) {
		// An unknown id falls through to tab 0.
		int position = 0;
		switch (checkedId) {
		case R.id.tab_quiz:
			position = 0;
			break;
		case R.id.tab_teaser:
			position = 1;
			break;
		case R.id.tab_app:
			position = 2;
			break;
		case R.id.tab_set:
			position = 3;
			break;
		default:
			break;
		}
		return position;
	}

	private void changeTop(LinearLayout rootTopBar) {

		// Copies the selector from its slot into pageView at the same on-screen spot, then removes
		// the original so it can be animated freely across tabs.
		RelativeLayout relativeLayout = (RelativeLayout) rootTopBar.getChildAt(presentPage);
		ImageView old = (ImageView) relativeLayout.findViewWithTag("first");

		select_width = old.getWidth();
		select_height = old.getHeight();
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(select_width, select_height);
		// Position in pageView is the image's left and top within its slot plus rootTopBar's own
		// left and top.
		rl.leftMargin = old.getLeft() + ((LinearLayout) old.getParent().getParent()).getLeft();
		rl.topMargin = old.getTop() + ((LinearLayout) old.getParent().getParent()).getTop();
		firstLeft = old.getLeft() + ((LinearLayout) old.getParent().getParent()).getLeft();
		ImageView iv = new ImageView(this);
		iv.setTag("move");
		iv.setImageResource(R.drawable.tab_selector);
		pageView.addView(iv, rl);
		relativeLayout.removeView(old);
	}

	private void setRootViewAnimation(RadioGroup rootView) {

		ImageView top_select = (ImageView) pageView.findViewWithTag("move");

		boolean run = false;
		int endLeft = 0;
		if (currentPage != presentPage) {

			// Target is the tab's center minus half the selector width; e.g. a tab at 240 with
			// width 120 and an 80-wide selector gives 300 - 40 = 260.
			int tabLeft = rootView.getChildAt(currentPage).getLeft() + rootView.getChildAt(currentPage).getWidth() / 2;

			endLeft = tabLeft - select_width / 2;

			tabLeft = rootView.getChildAt(presentPage).getLeft() + rootView.getChildAt(presentPage).getWidth() / 2;

			startLeft = tabLeft - select_width / 2;
			presentPage = currentPage;
			run = true;
		}

		if (run) {
			// Offsets are relative to firstLeft and fillAfter keeps the end position, so the next
			// slide starts where this one stopped; e.g. firstLeft 20, tab 0 to 2 with endLeft 260
			// moves from 0 to 240.
			TranslateAnimation animation = new TranslateAnimation(startLeft - firstLeft, endLeft - firstLeft, 0, 0);
			animation.setDuration(500);
			animation.setFillAfter(true);
			top_select.startAnimation(animation);
		}
	}

	private void setIconAnimation(int position) throws Exception {

		// Widths measured before layout are zero, so they are measured again.
		if (textWidth == null || textWidth[0] == 0) {
			initTabWidthArray();
		}
		int screenWidth = AppUtil.getSreenWidth(this);
		// Puts the previous tab's icon back on its radio button and restores its floating icon and
		// label.
		if (oldSelectButton != null && oldDrawable != null) {
			if (floatTopImageViews == null) {
				initFloatTopView();
				setTabTextInVisible();
			}
			oldSelectButton.setCompoundDrawables(null, oldDrawable, null, null);
			floatTopImageViews[oldPosition].setImageDrawable(oldDrawable);
			floatTopTextViews[oldPosition].setText(bottomText[oldPosition]);
		}

		// The new tab's floating copy is blanked because the highlighted overlay takes its place.
		if (floatTopImageViews != null) {
			floatTopImageViews[position].setImageBitmap(null);
			floatTopTextViews[position].setText("");
		}

		RadioButton selectButton = (RadioButton) mainTab.getChildAt(position);
		// Children 0 and 1 of iconShiftLayout are the highlight image and text; the floating
		// copies are added after them.
		ImageView imageView = (ImageView) iconShiftLayout.getChildAt(0);
		TextView textView = (TextView) iconShiftLayout.getChildAt(1);
		imageView.setImageResource(highLightIcon[position]);
		textView.setText(bottomText[position]);

		// Index 1 is the button's top drawable, whose size is used to place the overlay.
		Drawable selectDrawable = selectButton.getCompoundDrawables()[1];

		RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		// Each tab is a quarter of the screen, and the icon is centered in its quarter. Example: a
		// 480 screen, position 2 and a 48-wide icon gives 240 + 60 - 24 = 276.
		imageViewLayoutParams.leftMargin = screenWidth / TAB_NUM * position + screenWidth / TAB_NUM / 2
				- selectDrawable.getIntrinsicWidth() / 2;
		// The icon top lines up with the button's drawable: the tab bar's top margin plus the
		// button's top padding.
		imageViewLayoutParams.topMargin = ((RelativeLayout.LayoutParams) mainTab.getLayoutParams()).topMargin
				+ selectButton.getPaddingTop();
		imageView.setLayoutParams(imageViewLayoutParams);

		RelativeLayout.LayoutParams textViewLayoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
		textViewLayoutParams.leftMargin = screenWidth / TAB_NUM * position + screenWidth / TAB_NUM / 2 - textWidth[position] / 2;
		// The label sits directly below the icon.
		textViewLayoutParams.topMargin = imageViewLayoutParams.topMargin + selectDrawable.getIntrinsicHeight();
		textView.setLayoutParams(textViewLayoutParams);
		textView.setTextColor(getResources().getColor(R.color.tab_text_highlight));

		imageView.setVisibility(View.VISIBLE);
		// Brings the overlay in front of the tab bar.
		iconShiftLayout.bringToFront();

		oldSelectButton = selectButton;
		oldDrawable = selectDrawable;
		oldPosition = position;

		// The button loses its text and icon so only the overlay shows; the icon is kept in
		// oldDrawable for restoring.
		selectButton.setText("");
		selectButton.setCompoundDrawables(null, null, null, null);
	}

	private void initTabWidthArray() {
		// rl_hide_layout holds one TextView per tab, read here for label widths and in
		// initFloatTopView for label text.
		RelativeLayout hideLayout = (RelativeLayout) findViewById(R.id.rl_hide_layout);
		textWidth = new int[TAB_NUM];
		for (int i = 0; i < TAB_NUM; i++) {
			textWidth[i] = ((TextView) hideLayout.getChildAt(i)).getWidth();
		}
	}

	private void initFloatTopView() throws Exception {
		int screenWidth = AppUtil.getSreenWidth(this);
		floatTopImageViews = new ImageView[TAB_NUM];
		floatTopTextViews = new TextView[TAB_NUM];

		for (int i = 0; i < TAB_NUM; i++) {
			ImageView imageView = new ImageView(this);
			TextView textView = new TextView(this);
			RadioButton button = (RadioButton) mainTab.getChildAt(i);
			Drawable drawable = button.getCompoundDrawables()[1];
			RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Same centering as setIconAnimation: tab i's quarter of the screen, centered, minus
			// half the icon width.
			imageViewLayoutParams.leftMargin = screenWidth / TAB_NUM * i + screenWidth / TAB_NUM / 2
					- drawable.getIntrinsicWidth() / 2;
			imageViewLayoutParams.topMargin = ((RelativeLayout.LayoutParams) mainTab.getLayoutParams()).topMargin
					+ button.getPaddingTop();
			RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textViewLayoutParams.leftMargin = screenWidth / TAB_NUM * i + screenWidth / TAB_NUM / 2 - textWidth[i] / 2;
			textViewLayoutParams.topMargin = imageViewLayoutParams.topMargin + drawable.getIntrinsicHeight();
			imageView.setLayoutParams(imageViewLayoutParams);
			textView.setLayoutParams(textViewLayoutParams);

			RelativeLayout hideLayout = (RelativeLayout) findViewById(R.id.rl_hide_layout);
			imageView.setImageDrawable(drawable);
			textView.setText(((TextView) hideLayout.getChildAt(i)).getText().toString());
			textView.setTextAppearance(this, R.style.quiz_main_tab_bottom_text);
			
			floatTopImageViews[i] = imageView;
			floatTopTextViews[i] = textView;

			// Added after the highlight image and text, so those remain children 0 and 1.
			iconShiftLayout.addView(imageView);
			iconShiftLayout.addView(textView);
		}
	}

	/**
	 * The floating labels replace the buttons' own text.
	 */
	private void setTabTextInVisible() {
		for (int i = 0; i < TAB_NUM; i++) {
			((RadioButton) mainTab.getChildAt(i)).setText("");
		}
	}
}
