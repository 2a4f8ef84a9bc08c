/*
 * Shows one teaser with a countdown before its answer can be scratched open, and records in the
 * local cs_teaser table whether that countdown has finished. On creation a finished teaser reveals
 * the answer at once; otherwise a Timer posts a message each second to doActionHandler, which
 * counts down on the main thread. When the count passes zero the handler reveals the scratch view
 * and answer, marks the row finished and stops the timer. Each creation also reports a join to the
 * server. After the share panel or a Sina SSO result, uploadUserInfo gathers the user's linked
 * social accounts through the Umeng controller and sends them with the session as a profile
 * update.
 */
package com.selbenor.iquiz;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbenor.iquiz.bean.TeaserDetail;
import com.selbenor.iquiz.util.AppUtil;
import com.selbenor.iquiz.util.Common;
import com.selbenor.iquiz.util.DBHelper;
import com.selbenor.iquiz.util.JsonUtil;
import com.selbenor.iquiz.util.NetUtil;
import com.selbenor.iquiz.util.UMFactoryUtil;
import com.selbenor.iquiz.util.UserUtil;
import com.selbenor.iquiz.widget.scratchview.WScratchView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.socialize.bean.Gender;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TeaserDetailActivity extends BaseActivity{
	
	private TeaserDetail teaserDetail;
	private TextView countDownView, answerView;
	private UMSocialService controller;
	
	private Timer mTimer = null;
	private WScratchView scratchView;
	/**
	 * Seconds left. The handler decrements before testing, so from 10 the answer appears on the
	 * 11th tick, about 11 s after opening; setting it to 0 and sending one message reveals it at
	 * once.
	 */
	private int countDown = 10;
	/**
	 * Set when the share panel opens, so the next onResume uploads the linked accounts.
	 */
	private boolean sharePageEntered = false;
	/**
	 * Filled by the image loader so sharing can attach the picture; stays null until the image has
	 * loaded.
	 */
	private Bitmap loadedBitmap = null;
	
	/**
	 * Built during construction on the main thread, so ticks posted from the timer's thread are
	 * handled on the main thread, where the views may be touched.
	 */
	private Handler doActionHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			countDown --;
			if(countDown < 0)
			{
				scratchView.setVisibility(View.VISIBLE);
				answerView.setText(teaserDetail.getAt_answer() == null ? "" : teaserDetail.getAt_answer());
				countDownView.setVisibility(View.GONE);
				// Marks the row finished, so later opens skip the countdown.
				insertDB(true);
				if(mTimer != null)
					mTimer.cancel();
			}
			// Runs on every tick, including the last one, where the now hidden view gets -1.
			countDownView.setText(countDown + "秒后刮开答案");
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teaser_detail);
		AppUtil.setTitleViewBackground(this);
		
		teaserDetail = (TeaserDetail) getIntent().getSerializableExtra("teaserDetail");
		
		setView();
		
		// A finished teaser skips the timer: one message drops countDown from 0 to -1 and reveals
		// the answer right away.
		if(checkIfReaded())
		{
			countDown = 0;
			doActionHandler.sendEmptyMessage(0);
		}
		else
		{
			setTimerTask();
			// Writes the row with the finished flag 0, creating it on first open or refreshing the
			// teaser fields otherwise.
			insertDB(false);
		}
		
		addJoinCount();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before uploading, so a later resume does not upload again.
		if(sharePageEntered)
		{
			sharePageEntered = false;
			uploadUserInfo();
		}
	}
	@Override
	protected void onDestroy() {
		// Stops the timer's thread from posting further ticks once the activity is gone.
		if(mTimer != null)
			mTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void imageLoaderOption() {
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}
	
	private void setView() {
		int screenWidth = AppUtil.getSreenWidth(this);
		
		ImageView bgView = (ImageView) this.findViewById(R.id.iv_detail_bg);
		ViewGroup.LayoutParams layoutParams = bgView.getLayoutParams();
		layoutParams.width = screenWidth;
		// Fits the background to the screen width and keeps the drawable's aspect ratio; e.g. a
		// width of 1080 with a 640x960 drawable gives 1080*960/640 = 1620.
		layoutParams.height = screenWidth * bgView.getDrawable().getIntrinsicHeight() / bgView.getDrawable().getIntrinsicWidth();
		bgView.setLayoutParams(layoutParams);
		
		TextView titleView = (TextView) this.findViewById(R.id.tv_teaser_title);
		titleView.setText(teaserDetail.getA_title() == null ? "" : teaserDetail.getA_title());
		
		ImageView imageView = (ImageView) this.findViewById(R.id.iv_teaser_image);
		// An image counts as present only when the URL is neither null nor empty.
		boolean haveImage = teaserDetail.getAt_img() == null || "".equals(teaserDetail.getAt_img()) ? false : true;		
		if (haveImage) {
			imageView.setVisibility(View.VISIBLE);
			// A tag of 1 fixes the image at 120dp high; the same tag below also places the text
			// block. A non-numeric tag throws from Integer.valueOf.
			if(1 == Integer.valueOf(teaserDetail.getAt_img_tag()))
			{
				RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
				imageParams.height = AppUtil.dip2px(TeaserDetailActivity.this, 120);
				imageView.setLayoutParams(imageParams);
			}
			
			imageLoader.displayImage(teaserDetail.getAt_img(), imageView, options,new ImageLoadingListener(){

				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}

				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					loadedBitmap = loadedImage;
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
		}
		
		RelativeLayout contentLayout = (RelativeLayout) this.findViewById(R.id.ll_teaser_content_view);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)contentLayout.getLayoutParams();
		// Any other tag centres the content vertically, and gives the title 5dp of bottom padding
		// when there is an image or 55dp when there is none; tag 1 instead puts a 35dp top margin
		// on the content.
		if(1 != Integer.valueOf(teaserDetail.getAt_img_tag()))
		{
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			if(haveImage)
				titleView.setPadding(0, 0, 0, AppUtil.dip2px(this, 5));
			else
				titleView.setPadding(0, 0, 0, AppUtil.dip2px(this, 55));
		}
		else
		{
			params.setMargins(0, AppUtil.dip2px(TeaserDetailActivity.this, 35), 0, 0);
		}
		contentLayout.setLayoutParams(params);
		
		
		countDownView = (TextView) this.findViewById(R.id.tv_count_down);
		countDownView.setText(countDown + "秒后刮开答案");
		Common.setBoldFont(countDownView);
		
		scratchView = (WScratchView) this.findViewById(R.id.scratch_view);
		scratchView.setActivity(this);
		
		answerView = (TextView) this.findViewById(R.id.tv_teaser_answer);
		Common.setBoldFont(answerView);
	}
	
	private void setTimerTask()
	{
		mTimer = new Timer();
		// First fires after one second, then every second. run executes on the timer's thread, so
		// it only posts a message and leaves the views to the handler.
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				doActionHandler.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}
	
	private void addJoinCount() {
		Map<String, String> params = new HashMap<String, String>();
		// No delegate is set here, and nothing in this class reads the reply.
		params.put("a_id", teaserDetail.getA_id());
		NetUtil netUtil = new NetUtil();
		netUtil.teaserUserJoinCount(params);
	}
	
	public void back(View view)
	{
		this.finish();
	}
	
	public void goCommentView(View view)
	{
		Intent intent = new Intent(this, TeaserCommentActivity.class);
		intent.putExtra("teaserDetail", teaserDetail);
		this.startActivity(intent);
	}
	
	public void invite(View view)
	{
		String shareContent= "我在#2B测试#猜了猜 “" + teaserDetail.getA_title()+"”，答案好奇葩，你猜是啥，还有其他的题目很有意思，一起来玩玩吧？http://share.example";
		
		// The loaded picture goes with the share text when it is ready; otherwise a null image is
		// passed.
		if(loadedBitmap != null)
			controller = UMFactoryUtil.getInstance(TeaserDetailActivity.this,shareContent,loadedBitmap).getController();
		else
			controller = UMFactoryUtil.getInstance(TeaserDetailActivity.this,shareContent,null).getController();
		controller.openShare(this, false);
		// Set after openShare, so the upload happens on the following onResume.
		sharePageEntered = true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode,data);
		UMSsoHandler sinaSsoHandler = controller.getConfig().getSinaSsoHandler();
		// Only a result with request code 64132 is passed to the Sina SSO handler, and only then
		// are the accounts uploaded.
		if (sinaSsoHandler != null && requestCode == 64132) {
			sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			uploadUserInfo();
		}
	}
	
	/**
	 * Set true once the loop in uploadUserInfo reaches its last account; each platform callback
	 * that completes while it is true sends the cache.
	 */
	private boolean done = false;
	// the platforms' entries gathered for one profile upload
	private Map<String,String> cache = new HashMap<String,String>();
	private void uploadUserInfo()
	{
		if(controller != null)
		{
		controller.getUserInfo(this, new SocializeListeners.FetchUserListener() {

				@Override
				public void onStart() {}

				@Override
				public void onComplete(int status, SocializeUser users) {
					try {
						List<SnsAccount> accounts = users.accounts;
						// Each fetch starts from an empty cache with done false, so entries from
						// an earlier upload are not sent again.
						done = false;
						cache.clear();
						int i = 0;
						for (SnsAccount item : accounts) {							
							i++;
							// E.g. with 2 accounts, done turns true at i == 2, before the second
							// account's platform info is requested.
							if(accounts.size() == i)done = true;
							// Accounts on other platforms are skipped but still count towards
							// done.
							if ("sina".equals(item.getPlatform()))
								accountEntityToJSONString(item,SHARE_MEDIA.SINA);
							else if ("tencent".equals(item.getPlatform()))
								accountEntityToJSONString(item,SHARE_MEDIA.TENCENT);
							else if ("qzone".equals(item.getPlatform()))
								accountEntityToJSONString(item,SHARE_MEDIA.QZONE);
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}
	
	private void accountEntityToJSONString(SnsAccount account,
			final SHARE_MEDIA media) {
		// All calls share the cache, so the map passed to updateUserProfile holds every platform
		// gathered so far.
		final Map<String,String> params = new HashMap<String,String>();
		params.put("platformName", account.getPlatform());
		params.put("userName", account.getUserName());
		params.put("usid", account.getUsid());
		params.put("iconURL", account.getAccount_icon_url());
		params.put("profileURL", account.getProfileUrl());
		// Gender is sent as 1 for male and 0 for any other value.
		params.put("gender", account.getGender() == Gender.MALE ? "1" : "0");
		
		controller.getPlatformInfo(this, media, new SocializeListeners.UMDataListener() {

			@Override
			public void onStart() {}

			@Override
			public void onComplete(int status, Map<String, Object> info) {

				try {
					// Only a 200 status with data adds the platform's tokens to the cache;
					// otherwise the platform is left out, but done is still checked below.
					if(status == 200 && info != null){
						// A missing access_token or openid throws into the empty catch, which
						// skips both this cache entry and the upload from this callback.
						params.put("accessToken", info.get("access_token").toString());
						params.put("openId", info.get("openid").toString());
						if(media == SHARE_MEDIA.SINA)
							cache.put("sina", JsonUtil.toJson(params));
						else if(media == SHARE_MEDIA.TENCENT)
							cache.put("tencent", JsonUtil.toJson(params));
						else if(media == SHARE_MEDIA.QZONE)
							cache.put("qzone", JsonUtil.toJson(params));						
					}
					if(done)
						updateUserProfile(cache);
				} catch (Exception e) {
				}
			}
		});	
	}
	
	private void updateUserProfile(Map<String,String> cache)
	{
		Map<String,String> params = new HashMap<String, String>();
		// Each platform's JSON string sits under its own key (sina, tencent or qzone), next to
		// xfsession.
		params.putAll(cache);
		params.put("xfsession", UserUtil.getMySession(this));	
		NetUtil netUtil = new NetUtil();
		netUtil.updateUserSNSProfile(params);
	}

	/**
	 * Returns true only when a stored row for this a_id has t_count_down_done equal to 1; when no
	 * row exists the countdown counts as not run.
	 */
	private boolean checkIfReaded() {
		String t_a_id = teaserDetail.getA_id();
		DBHelper dbHelper = new DBHelper(this);
		// sqlEscapeString quotes the id, so it is compared as a string literal.
		String sSql = "select * from cs_teaser where t_a_id = " + DatabaseUtils.sqlEscapeString(t_a_id);
		List<Map<String, Object>> list = dbHelper.queryTable(sSql, null);
		if(list != null && list.size() > 0)
		{
			// Only the first matching row is checked.
			return Integer.valueOf(list.get(0).get("t_count_down_done").toString()) == 1;
		}
		return false;
	}
	
	private void insertDB(boolean readed)
	{
		String t_a_id = teaserDetail.getA_id();
		DBHelper dbHelper = new DBHelper(this);
		String sSql = "select * from cs_teaser where t_a_id = " + DatabaseUtils.sqlEscapeString(t_a_id);
		List<Map<String, Object>> list = dbHelper.queryTable(sSql, null);
		String[] arrColName = { "t_a_id", "t_type",
				"t_publish_time", "t_title", "t_status",
				"t_answer", "t_img", "t_img_tag",
				"t_join_user_count", "t_last_join_time",
				"t_count_down_done" };
		// Values line up by index with arrColName, so index 10 is t_count_down_done.
		String[] value = { t_a_id, teaserDetail.getA_type(),
				teaserDetail.getA_publish_time(), teaserDetail.getA_title(),
				teaserDetail.getA_status(), teaserDetail.getAt_answer(),
				teaserDetail.getAt_img(), teaserDetail.getAt_img_tag(),
				teaserDetail.getAt_join_user_count(),
				teaserDetail.getAt_last_join_time(), "0" };
		if(readed)
			value[10] = "1";
		// An existing row is updated in place, matched on both t_id and t_a_id; otherwise a new
		// row is inserted, so this method never adds a second row for an a_id.
		if (list != null && list.size() > 0) {
			String t_id = list.get(0).get("t_id").toString();
			String sWhere = "t_id = " + DatabaseUtils.sqlEscapeString(t_id) + " and t_a_id = " + DatabaseUtils.sqlEscapeString(t_a_id);
			dbHelper.updateTable("cs_teaser", arrColName, value,
					sWhere);
		} else {
			dbHelper.insertTable("cs_teaser", arrColName, value);
		}
	}
}
