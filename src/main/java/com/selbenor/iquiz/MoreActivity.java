/*
 * Shows the settings screen where the user links Sina, Tencent and QZone accounts through the
 * Umeng social service, plus entries for personal settings, feedback, the about page and clearing
 * the image cache. Each time the screen resumes, or an authorisation finishes, refreshLoginView
 * fetches the linked accounts, sets per-platform flags and names, and setLoginView redraws each
 * row. After a fresh authorisation, each account's platform info is stored as JSON in the shared
 * cache, which is uploaded with the user session. Turning a row's switch on asks for confirmation
 * and then deletes that platform's authorisation.
 */
package com.selbenor.iquiz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selbenor.iquiz.util.AppUtil;
import com.selbenor.iquiz.util.JsonUtil;
import com.selbenor.iquiz.util.NetUtil;
import com.selbenor.iquiz.util.UserUtil;
import com.selbenor.iquiz.widget.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.bean.Gender;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreActivity extends BaseExitActivity {
	private Button sinaIndicator, qqIndicator, zoneIndicator;
	private TextView sinaName, qqName, zoneName;
	private SwitchButton sinaSwitchButton, qqSwitchButton, zoneSwitchButton;
	/**
	 * Kept between refreshes even when an account disappears; setLoginView ignores them for rows
	 * whose flag is false.
	 */
	private String sinaNameStr = "", qqNameStr = "", zoneNameStr = "";
	/**
	 * Set from the fetched account list and cleared by a successful logout. They gate the login
	 * handlers so a linked platform is not authorised again, and they decide which rows
	 * setLoginView shows.
	 */
	private boolean sinaLogined = false, qqLogined = false, zoneLogined = false;
	private UMSocialService controller;
	/**
	 * Raised only on the last fetched account when the refresh follows a successful authorisation;
	 * while it is true, each completed platform-info callback uploads the cache.
	 */
	private boolean done = false;
	// the platforms' entries gathered for one profile upload
	private Map<String, String> cache = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		AppUtil.setTitleViewBackground(this);
		initView();
	}

	private void initView() {
		sinaIndicator = (Button) findViewById(R.id.btn_sina_indicator);
		qqIndicator = (Button) findViewById(R.id.btn_qq_indicator);
		zoneIndicator = (Button) findViewById(R.id.btn_zone_indicator);
		sinaName = (TextView) findViewById(R.id.tv_sina_name);
		qqName = (TextView) findViewById(R.id.tv_tencent_name);
		zoneName = (TextView) findViewById(R.id.tv_zone_name);
		sinaSwitchButton = (SwitchButton) findViewById(R.id.sb_sina_switch);
		qqSwitchButton = (SwitchButton) findViewById(R.id.sb_qq_switch);
		zoneSwitchButton = (SwitchButton) findViewById(R.id.sb_zone_switch);
		sinaSwitchButton.setOnCheckedChangeListener(checkedChangeListener);
		qqSwitchButton.setOnCheckedChangeListener(checkedChangeListener);
		zoneSwitchButton.setOnCheckedChangeListener(checkedChangeListener);
		// Must be set here because onResume, which runs after onCreate, uses it straight away
		// through refreshLoginView.
		controller = UMServiceFactory.getUMSocialService("quiz",RequestType.SOCIAL);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passing false redraws the rows without ever setting done, so a plain return to the
		// screen uploads nothing.
		refreshLoginView(false);
	}

	/**
	 * Asks the social service for the current user's linked accounts; loginSuccess decides whether
	 * the platform info gathered in this pass is uploaded.
	 */
	private void refreshLoginView(final boolean loginSuccess) {
		controller.getUserInfo(this, new SocializeListeners.FetchUserListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, SocializeUser users) {
				// If users or its account list is null, the exception is swallowed before
				// setLoginView runs, so the rows keep their earlier state.
				try {
					List<SnsAccount> accounts = users.accounts;
					// Flags, done and cache are reset first so accounts unlinked elsewhere drop
					// out and no entry from an earlier pass is uploaded.
					sinaLogined = false;
					qqLogined = false;
					zoneLogined = false;
					done = false;
					cache.clear();
					int i = 0;
					for (SnsAccount item : accounts) {
						i++;
						// With three accounts, i reaches 3 on the last one, so done becomes true
						// just before that account's platform-info request is issued; with no
						// accounts the loop body never runs and done stays false.
						if (accounts.size() == i)
							if (loginSuccess)
								done = true;

						// Accounts on any other platform set no flag and add no cache entry.
						if ("sina".equals(item.getPlatform())) {
							sinaLogined = true;
							sinaNameStr = item.getUserName();
							accountEntityToJSONString(item, SHARE_MEDIA.SINA);
						} else if ("tencent".equals(item.getPlatform())) {
							qqLogined = true;
							qqNameStr = item.getUserName();
							accountEntityToJSONString(item, SHARE_MEDIA.TENCENT);
						} else if ("qzone".equals(item.getPlatform())) {
							zoneLogined = true;
							zoneNameStr = item.getUserName();
							accountEntityToJSONString(item, SHARE_MEDIA.QZONE);
						}
					}
					setLoginView(sinaNameStr, qqNameStr, zoneNameStr);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Builds the upload entry for one account from the fields already on the account, then adds
	 * the token and openid fetched from the platform before storing it in cache under the platform
	 * name.
	 */
	private void accountEntityToJSONString(SnsAccount account, final SHARE_MEDIA media) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("platformName", account.getPlatform());
		params.put("userName", account.getUserName());
		params.put("usid", account.getUsid());
		params.put("iconURL", account.getAccount_icon_url());
		params.put("profileURL", account.getProfileUrl());
		// Any gender other than male, including an unknown one, is sent as 0.
		params.put("gender", account.getGender() == Gender.MALE ? "1" : "0");
		controller.getPlatformInfo(this, media, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				try {
					// A missing access_token or openid key makes toString throw; the catch
					// swallows it, so that account adds no entry and its callback triggers no
					// upload.
					if (status == 200 && info != null) {
						params.put("accessToken",info.get("access_token").toString());
						params.put("openId", info.get("openid").toString());
						if (media == SHARE_MEDIA.SINA)
							cache.put("sina", JsonUtil.toJson(params));
						else if (media == SHARE_MEDIA.TENCENT)
							cache.put("tencent", JsonUtil.toJson(params));
						else if (media == SHARE_MEDIA.QZONE)
							cache.put("qzone", JsonUtil.toJson(params));
					}
					// All calls share the cache map, so the upload carries every account's entry
					// gathered so far.
					if (done)
						updateUserProfile(cache);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Each row is driven only by its flag: linked rows hide the login button and show the name and
	 * switch, others the reverse. Every switch is reset to off, and the listener acts only on a
	 * switch turned on, so the reset opens no dialog.
	 */
	private void setLoginView(String sinaNameStr, String qqNameStr, String zoneNameStr) {
		if (sinaLogined) {
			sinaIndicator.setVisibility(View.GONE);
			sinaName.setText(sinaNameStr);
			sinaName.setVisibility(View.VISIBLE);
			sinaSwitchButton.setVisibility(View.VISIBLE);
			sinaSwitchButton.setChecked(false);
		} else {
			sinaIndicator.setVisibility(View.VISIBLE);
			sinaName.setText("");
			sinaName.setVisibility(View.GONE);
			sinaSwitchButton.setVisibility(View.GONE);
			sinaSwitchButton.setChecked(false);
		}
		if (qqLogined) {
			qqIndicator.setVisibility(View.GONE);
			qqName.setText(qqNameStr);
			qqName.setVisibility(View.VISIBLE);
			qqSwitchButton.setVisibility(View.VISIBLE);
			qqSwitchButton.setChecked(false);
		} else {
			qqIndicator.setVisibility(View.VISIBLE);
			qqName.setText("");
			qqName.setVisibility(View.GONE);
			qqSwitchButton.setVisibility(View.GONE);
			qqSwitchButton.setChecked(false);
		}
		if (zoneLogined) {
			zoneIndicator.setVisibility(View.GONE);
			zoneName.setText(zoneNameStr);
			zoneName.setVisibility(View.VISIBLE);
			zoneSwitchButton.setVisibility(View.VISIBLE);
			zoneSwitchButton.setChecked(false);
		} else {
			zoneIndicator.setVisibility(View.VISIBLE);
			zoneName.setText("");
			zoneName.setVisibility(View.GONE);
			zoneSwitchButton.setVisibility(View.GONE);
			zoneSwitchButton.setChecked(false);
		}
	}

	/**
	 * Turning a switch on is the logout request; turning it off, including the reset in
	 * setLoginView and the dialog's cancel button, does nothing here.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton view, boolean isChecked) {
			if (isChecked) {
				switch (view.getId()) {
				case R.id.sb_sina_switch:
					showLoginOutDialog(SHARE_MEDIA.SINA);
					break;
				case R.id.sb_qq_switch:
					showLoginOutDialog(SHARE_MEDIA.TENCENT);
					break;
				case R.id.sb_zone_switch:
					showLoginOutDialog(SHARE_MEDIA.QZONE);
					break;
				default:
					break;

				}
			}
		}
	};

	/**
	 * Login handlers ignore taps on an already linked platform; the logout handlers below have no
	 * such check and take a null view when called from the dialog.
	 */
	public void loginSina(View view) {
		if (!sinaLogined)
			login(SHARE_MEDIA.SINA);
	}

	public void loginOutSina(View view) {
		loginOut(SHARE_MEDIA.SINA);
	}

	public void loginTencent(View view) {
		if (!qqLogined)
			login(SHARE_MEDIA.TENCENT);
	}

	public void loginOutTencent(View view) {
		loginOut(SHARE_MEDIA.TENCENT);
	}

	public void loginZone(View view) {
		if (!zoneLogined)
			login(SHARE_MEDIA.QZONE);
	}

	public void loginOutZone(View view) {
		loginOut(SHARE_MEDIA.QZONE);
	}

	/**
	 * A new Sina SSO handler is installed before every authorisation so onActivityResult can pass
	 * the Sina result to it. A successful authorisation refreshes with true, which makes the
	 * refresh upload the gathered profiles.
	 */
	private void login(final SHARE_MEDIA media) {
		controller.getConfig().setSinaSsoHandler(new SinaSsoHandler());
		controller.doOauthVerify(this, media, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA arg0) {

			}

			@Override
			public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
				showToast("授权出错,请重试！");
			}

			@Override
			public void onComplete(Bundle arg0, SHARE_MEDIA arg1) {
				refreshLoginView(true);
			}

			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				showToast("授权取消！");
			}
		});
	}

	/**
	 * On success only the chosen platform's flag and name are cleared and the rows redrawn
	 * locally, without fetching the account list again.
	 */
	private void loginOut(final SHARE_MEDIA media) {
		controller.deleteOauth(this, media, new SocializeListeners.SocializeClientListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, SocializeEntity arg1) {
				// An authorisation that the server did not delete stays shown.
				if (status != 200) {
					return;
				}
				if (media == SHARE_MEDIA.SINA) {
					sinaLogined = false;
					sinaNameStr = "";
				} else if (media == SHARE_MEDIA.TENCENT) {
					qqLogined = false;
					qqNameStr = "";
				} else if (media == SHARE_MEDIA.QZONE) {
					zoneLogined = false;
					zoneNameStr = "";
				}
				setLoginView(sinaNameStr, qqNameStr, zoneNameStr);
			}
		});
	}

	/**
	 * The confirm button removes the authorisation; the cancel button turns the switch back off so
	 * it can be turned on again.
	 */
	private void showLoginOutDialog(final SHARE_MEDIA media) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("要取消分享账号登陆吗？记得回来哦！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (media == SHARE_MEDIA.SINA) {
							loginOutSina(null);
						} else if (media == SHARE_MEDIA.TENCENT) {
							loginOutTencent(null);
						} else if (media == SHARE_MEDIA.QZONE) {
							loginOutZone(null);
						}
					}
				})

				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (media == SHARE_MEDIA.SINA) {
							sinaSwitchButton.setChecked(false);
						} else if (media == SHARE_MEDIA.TENCENT) {
							qqSwitchButton.setChecked(false);
						} else if (media == SHARE_MEDIA.QZONE) {
							zoneSwitchButton.setChecked(false);
						}
					}

				}).create().show();

	}

	public void personSet(View view) {
		Intent intent = new Intent(this, MorePersonalSettingActivity.class);
		startActivity(intent);
	}

	/**
	 * The image loader is initialised with its default configuration before both its disc and
	 * memory caches are cleared; the second toast follows as soon as those calls return.
	 */
	public void clean(View view) {
		showToast("正在清理缓存数据...");
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();
		showToast("清理完毕！");
	}

	public void suggest(View view) {
		Intent intent = new Intent(this, MoreSuggestActivity.class);
		startActivity(intent);
	}

	public void about(View view) {
		Intent intent = new Intent(this, AppCommonWebActivity.class);
		intent.putExtra("hideBottomView", true);
		// The running version name is sent as the ver query value.
		intent.putExtra("url", "http://app.example/Mobile//About/aboutus?ver=" + AppUtil.getVersionName(this));
		intent.putExtra("title", "关于我们");
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is handed to the Sina handler installed by login and the rows are refreshed
		// with true, so this path also uploads the profile.
		UMSsoHandler sinaSsoHandler = controller.getConfig().getSinaSsoHandler();
		// 64132 is the request code of the Sina SSO authorization activity
		if (sinaSsoHandler != null && requestCode == 64132) {
			sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			refreshLoginView(true);
		}
	}

	/**
	 * Copies the cache into a new map so the session entry is not added to the shared map, then
	 * hands that map to NetUtil for the upload.
	 */
	private void updateUserProfile(Map<String, String> cache) {
		Map<String, String> params = new HashMap<String, String>();
		params.putAll(cache);
		params.put("xfsession", UserUtil.getMySession(this));
		NetUtil netUtil = new NetUtil();
		netUtil.updateUserSNSProfile(params);
	}
}
