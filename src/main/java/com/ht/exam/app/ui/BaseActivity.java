package com.ht.exam.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the app's screens. onCreate runs the hooks once, in order: the layout is set before
 * initView looks up views, initData fills those views and builds what initEvent attaches
 * listeners to.
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every layout draws its own title bar. This must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadViewLayout();
		initView();
		initData();
		initEvent();
		initNetLoading();
	}

	/** 设置布局 */
	protected abstract void loadViewLayout();

	/** 查找控件 */
	protected abstract void initView();

	/** 初始化数据 */
	protected abstract void initData();

	/** 设置监听 */
	protected abstract void initEvent();

	/** 网络加载 */
	protected abstract void initNetLoading();
}
