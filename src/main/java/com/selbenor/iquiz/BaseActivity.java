/*
 * Base for the app's screens: onCreate makes a ProgressHUD and then calls imageLoaderOption, so a
 * subclass that overrides it has its own placeholder options set before its own onCreate body
 * runs. It also shares one image loader and a short toast helper.
 */
package com.selbenor.iquiz;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selbenor.iquiz.widget.ProgressHUD;

public class BaseActivity extends Activity {
	/**
	 * ImageLoader.getInstance returns the library's single instance, so every screen shares one
	 * loader.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	protected ProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProgressHUD = new ProgressHUD(this, R.style.ProgressHUD);
		imageLoaderOption();
	}

	/** 图片加载选项, 子类可以覆盖 */
	protected void imageLoaderOption() {
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.quizlistimgholder)
		.showImageForEmptyUri(R.drawable.quizlistimgholder)
		.showImageOnFail(R.drawable.quizlistimgholder)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
