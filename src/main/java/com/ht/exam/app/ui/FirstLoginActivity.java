/*
 * Shows a first-run guide of five full-screen images in a ViewPager and reveals the "open" image
 * only while the last page is selected. The page listener posts delayed TO_THE_END or
 * LEAVE_FROM_END messages to handler, which toggles that image's visibility. Tapping the image
 * starts MainTabActivity, closes this screen and records that the first launch is done.
 */
package com.ht.exam.app.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ht.exam.app.R;
import com.ht.exam.app.adapter.GuidePagerAdapter;
import com.ht.exam.app.util.Preference;
import com.tencent.mm.sdk.platformtools.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航界面
 */
public class FirstLoginActivity extends BaseActivity {

	// 导航图
	private int[] ids = new int[] { R.drawable.guide_one,
			R.drawable.guide_two, R.drawable.guide_three,
			R.drawable.guide_four, R.drawable.guide_five};

	// 开启体验
	private ImageView open;

	// 存储导航页面
	private List<View> guides = new ArrayList<View>();

	// 导航页面的显示
	private ViewPager pager;

	// 导航页面的适配器
	private GuidePagerAdapter mAdapter;

	// 标示出前一个页面
	private int curPos = 0;

	/**
	 * Holds this activity for the anonymous listeners, where "this" would refer to the listener;
	 * it is set in initData before any of them can fire.
	 */
	private FirstLoginActivity context;

	// 标示到达末尾的view或者离开末尾的view
	private static final int TO_THE_END = 0;

	private static final int LEAVE_FROM_END = 1;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.yindao);
	}

	@Override
	public void initView() {
		open = (ImageView) findViewById(R.id.open);
		pager = (ViewPager) findViewById(R.id.contentPager);
	}

	@Override
	public void initData() {
		for (int i = 0; i < ids.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(ids[i]);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			iv.setLayoutParams(params);
			// FIT_XY stretches each guide image to fill the whole page, whatever its aspect ratio.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			guides.add(iv);
		}
		context = this;
		Log.e("mAdapter", "mAdapter:" + guides.size());
		mAdapter = new GuidePagerAdapter(guides);
		pager.setAdapter(mAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 如果是最后一个界面
				if (position == ids.length - 1) {
					// Selecting the last page shows the button after 500 ms. Leaving the last page
					// cancels any pending show and hides the button after 100 ms, so a quick swipe
					// onto index 4 and back to 3 leaves it hidden. curPos still holds the previous
					// page when it is compared. Moving from 2 to 3 changes nothing.
					handler.sendEmptyMessageDelayed(TO_THE_END, 500);

				} else if (curPos == ids.length - 1)// 如果前一个是最后的界面.
				{
					handler.removeMessages(TO_THE_END);
					handler.sendEmptyMessageDelayed(LEAVE_FROM_END, 100);
				}
				curPos = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MainTabActivity.class);
				startActivity(intent);
				finish();
				// 已经第一次启动
				Preference.setFirst(context, true);
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == TO_THE_END) {
				open.setVisibility(View.VISIBLE);
			} else if (msg.what == LEAVE_FROM_END) {
				open.setVisibility(View.GONE);
			}
		};
	};

	@Override
	protected void initEvent() {

	}

	@Override
	protected void initNetLoading() {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");

	}

}
