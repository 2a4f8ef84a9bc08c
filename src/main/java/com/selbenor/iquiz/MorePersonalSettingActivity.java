/*
 * Shows and saves the user's avatar, nickname and gender. onCreate fills the form from the locally
 * stored profile and then asks the server for the current one, while send posts the edited
 * nickname and gender. Both answers come back through receiveSuccess and receiveFail, which tell
 * them apart by the NetUtil tag. Each request replaces mProgressHUD with a new dialog that its
 * callback dismisses.
 */
package com.selbenor.iquiz;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selbenor.iquiz.bean.User;
import com.selbenor.iquiz.util.AppUtil;
import com.selbenor.iquiz.util.JsonUtil;
import com.selbenor.iquiz.util.NetReceiveDelegate;
import com.selbenor.iquiz.util.NetUtil;
import com.selbenor.iquiz.util.UserUtil;
import com.selbenor.iquiz.widget.ProgressHUD;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人设置: 头像, 昵称和性别 (u_gender: 1 男, 2 女).
 */
public class MorePersonalSettingActivity extends BaseActivity implements NetReceiveDelegate {
	private ImageView logoView;
	private EditText nicknameET;
	private RadioGroup sexGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_personal_setting);
		AppUtil.setTitleViewBackground(this);

		logoView = (ImageView) findViewById(R.id.iv_logo);
		nicknameET = (EditText) findViewById(R.id.et_nickname);
		sexGroup = (RadioGroup) findViewById(R.id.rg_sex_view);

		// 先显示保存的资料, 再向服务器取最新的
		setUserView(UserUtil.getMyUserProfile(this));
		getUserInfo();
	}

	private void getUserInfo() {
		// Replaces the HUD made in BaseActivity.onCreate; the callbacks dismiss this one.
		mProgressHUD = ProgressHUD.show(this, "正在加载...", true, true, null);
		Map<String, String> params = new HashMap<String, String>();
		params.put("xfsession", UserUtil.getMySession(this));
		NetUtil netUtil = new NetUtil();
		netUtil.setDelegate(this);
		netUtil.setTag(NetUtil.Net_Tag.GetUserProfile);
		netUtil.getUserInfo(params);
	}

	/**
	 * A null user leaves the form as it is; only gender "1" or "2" checks a button (first or
	 * second child of the group), and the avatar loads only when its URL is non-empty.
	 */
	private void setUserView(User user) {
		if (user == null)
			return;
		nicknameET.setText(user.getU_nickname() == null ? "" : user.getU_nickname());
		if ("1".equals(user.getU_gender()))
			((RadioButton) sexGroup.getChildAt(0)).setChecked(true);
		else if ("2".equals(user.getU_gender()))
			((RadioButton) sexGroup.getChildAt(1)).setChecked(true);
		if (user.getU_avatar() != null && !"".equals(user.getU_avatar()))
			imageLoader.displayImage(user.getU_avatar(), logoView, options);
	}

	public void back(View view) {
		finish();
	}

	public void send(View view) {
		// With nothing checked the id is -1, findViewById gives null and indexOfChild gives -1, so
		// gender becomes "0"; the first child gives "1", the second "2", matching setUserView.
		int checked = sexGroup.indexOfChild(findViewById(sexGroup.getCheckedRadioButtonId()));
		mProgressHUD = ProgressHUD.show(this, "正在保存...", true, true, null);
		Map<String, String> params = new HashMap<String, String>();
		params.put("xfsession", UserUtil.getMySession(this));
		// The nickname is trimmed and then URL-encoded with the platform default charset, e.g. "a
		// b" becomes "a+b".
		params.put("u_nickname", URLEncoder.encode(nicknameET.getText().toString().trim()));
		params.put("u_gender", checked == 0 ? "1" : (checked == 1 ? "2" : "0"));
		NetUtil netUtil = new NetUtil();
		netUtil.setDelegate(this);
		netUtil.setTag(NetUtil.Net_Tag.SaveUser);
		netUtil.saveUser(params);
	}

	@Override
	public void receiveSuccess(NetReceiveDelegate delegate, String result) {
		mProgressHUD.dismiss();
		try {
			// Both answers carry their payload under "data": a profile answer is parsed into a
			// User for the form, while a save answer is stored as the local profile that onCreate
			// reads next time.
			String data = new JSONObject(result).getString("data");
			if (((NetUtil) delegate).tag == NetUtil.Net_Tag.GetUserProfile) {
				setUserView(JsonUtil.json2Obj(data, User.class));
			} else {
				UserUtil.setMyUserProfile(this, data);
				showToast("保存成功！");
			}
		} catch (Exception e) {
			// Parse errors are only printed; the HUD was already dismissed above.
			e.printStackTrace();
		}
	}

	@Override
	public void receiveFail(NetReceiveDelegate delegate, String message) {
		mProgressHUD.dismiss();
		showToast(((NetUtil) delegate).tag == NetUtil.Net_Tag.GetUserProfile ? "获取用户信息失败！" : "保存失败！");
	}
}
