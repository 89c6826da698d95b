/*
 * Shows a list of books under a fixed header title, fetched with the "do" and "type" extras of the
 * starting intent. initData sends a first request that has no page entry, attaches an inflated
 * load-more footer, then builds the adapter. mUIHandler replaces the data with each reply and
 * decides whether more pages follow. onScroll requests the page held in page once the list bottom
 * is visible. Tapping a row opens DetailActivity, but only while online.
 */
package com.ht.exam.app.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.adapter.NumRelativeListAdapter;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.config.AppConfig;
import com.ht.exam.app.config.Constants;
import com.ht.exam.app.http.UnderstandExamTask;
import com.ht.exam.app.util.MyToast;
import com.ht.exam.app.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NumRelativeActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, DialogInterface.OnKeyListener {

	private ListView myListView;

	private Button mBack;
	private NumRelativeListAdapter mNumRelativeAdapter;
	/**
	 * Inflated in loadViewLayout rather than taken from the activity layout. mRl is looked up
	 * inside it, so loadViewLayout must run before initView.
	 */
	private View loadMoreView;
	private RelativeLayout mRl;
	private TextView text;
	
	private NumRelativeActivity context;
	private ProgressDialog pd = null;
	
	private List<BookInfo> mNumRelativeList = new ArrayList<BookInfo>();
	
	private String type, action, canch;

	/**
	 * Starts at 0. The first request carries no page, and a reply with arg1 of 1 makes this 1, so
	 * the first scroll request asks for page "1".
	 */
	private int page = 0;
	private boolean isNext = false;
	private boolean isLoading = false;

	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.num_relative_list);
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
	}

	@Override
	protected void initView() {
		mBack = (Button) findViewById(R.id.back);
		mRl = (RelativeLayout) loadMoreView.findViewById(R.id.rl);
		myListView = (ListView) findViewById(R.id.list_down_view);
		text=(TextView) findViewById(R.id.j_baodian_title);
		// The title is fixed here rather than read from the intent.
		text.setText("数量关系");
	}

	@Override
	protected void initData() {
		context = this;
		// pd is created here and used by initEvent, so initData must run first.
		pd = new ProgressDialog(context);
		Intent intent = getIntent();
		action = intent.getStringExtra("do");
		type = intent.getStringExtra("type");
		// Offline, the list stays empty, and onScroll needs at least one book before it will
		// request anything.
		if (StringUtil.isNetConnected(context)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("do", action);
			map.put("type", type);
			new UnderstandExamTask(mUIHandler).execute(map);
			showProgress();
		} else {
			com.ht.exam.app.util.MyToast.show(context, "页面加载失败");
		}
		// Added before updateAdapter calls setAdapter, because older platform versions reject a
		// footer added after setAdapter. It is not selectable, so a tap on it opens no book.
		myListView.addFooterView(loadMoreView, null, false);
		canch = AppConfig.SDCARD_DIR;
		updateAdapter();
	}
	
	/**
	 * 显示进度条
	 */
	public void showProgress() {
		pd.setMessage("加载中...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		pd.setCancelable(false);// 设置是否可以通过点击Back键取消
		pd.show();
	}
	/**
	 * Bound to the constructing thread's looper, so replies arrive on that thread.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// what == 10 is a page, -1 a failed request. The result replaces the list, and
			// isLoading is cleared so scrolling can load again.
			case -1:
				pd.dismiss();
				isLoading = false;
				break;
			case Constants.GET_EXAMLIST_SUCCESS:
				isNext = true;
				isLoading = false;
				pd.dismiss();
				mNumRelativeList = (List<BookInfo>) msg.obj;
				int resultPage = msg.arg1;
				// An arg1 of 1 advances page. Anything else clears isNext and ends paging. Unlike
				// the other list screens, the footer is not hidden in this branch.
				if (resultPage == 1) {
					page += 1;
					isNext = true;
				} else if (resultPage != 1) {
					isNext = false;
				}
				// A null reply removes the footer and skips updateAdapter. A reply with fewer than
				// 10 books, for example 4, removes the footer, and the rows are still shown.
				if (mNumRelativeList == null) {
					myListView.removeFooterView(loadMoreView);
					break;
				} else {
					if (mNumRelativeList.size() < 10) {
						myListView.removeFooterView(loadMoreView);
					}
				}
				updateAdapter();
				break;
			}
		};
	};
	/**
	 * Creates and attaches the adapter on the first call. After that it passes the newly assigned
	 * list to the adapter's notifyDataSetChanged overload.
	 */
	private void updateAdapter() {
		if (mNumRelativeAdapter == null) {
			mNumRelativeAdapter = new NumRelativeListAdapter(context, mNumRelativeList,canch);
			myListView.setAdapter(mNumRelativeAdapter);

		} else {
			mNumRelativeAdapter.notifyDataSetChanged(mNumRelativeList);
		}
	}

	@Override
	protected void initEvent() {
		pd.setOnKeyListener(this);
		mBack.setOnClickListener(this);
		myListView.setOnScrollListener(this);
		myListView.setOnItemClickListener(this);
	}

	@Override
	protected void initNetLoading() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// getCount counts the footer while it is attached, so the footer row itself must come into
		// view before a load starts.
		if (view.getLastVisiblePosition() + 1 == view.getCount()
				&& mNumRelativeList != null
				&& mNumRelativeList.size() > 0) {
			// Once paging has ended, the footer is removed for good instead of being hidden.
			if (!isNext) {
				myListView.removeFooterView(loadMoreView);
			} else {
				if (!isLoading) {
					//数据加载
					if (StringUtil.isNetConnected(context)) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("do", action);
						map.put("type", type);
						map.put("page", String.valueOf(page));
						new UnderstandExamTask(mUIHandler).execute(map);
						// mRl is the inner layout of the footer. Only its visibility changes here;
						// the footer row stays attached until it is removed.
						mRl.setVisibility(View.VISIBLE);
						// Set only when a request went out. Only a reply in mUIHandler clears it again.
						isLoading = true;
					} else {
						com.ht.exam.app.util.MyToast.show(context, "页面加载失败");
					}
				}
			}
		} else {
			// Hides just the footer content when the bottom is not reached.
			mRl.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Opens the detail only when online, with do set to "catalog" as on the other list screens.
		if(StringUtil.isNetConnected(context)){
			Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
			// position indexes the adapter's data, which is the latest reply's list.
			intent.putExtra("book", (Serializable) mNumRelativeAdapter.getDatas().get(position));
			intent.putExtra("do", "catalog");
			startActivity(intent);
		}else{
			MyToast.show(context, "网络连接失败");
		}
		
	}
	
	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		// The dialog is not cancelable, so Back closes it only through this listener. Returning
		// false lets the key event go on to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pd.dismiss();
			pd.cancel();
		}
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reported as "MainScreen", with start and end paired across onResume and onPause.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");
	}

}
