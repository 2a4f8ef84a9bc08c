/*
 * Turns the back key into an exit prompt; confirming finishes the parent activity when this one
 * runs inside another, such as a tab host, and otherwise finishes this one.
 */
package com.selbenor.iquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 四个标签页的基类: 按返回键确认后退出应用.
 */
public class BaseExitActivity extends BaseActivity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要退出吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Activity top = getParent() == null ? BaseExitActivity.this : getParent();
							top.finish();
						}
					}).setNegativeButton("取消", null).show();
			// Returning true consumes back so the default finish doesn't run before the user
			// answers; other keys go to the superclass.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
