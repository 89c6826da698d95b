/*
 * Shows a paged list of books for the "do" and "type" extras of the starting intent, titled with
 * its "name" extra. initData sends the request for page 1 and shows a blocking spinner. handler
 * takes each reply, swaps in the returned list and decides whether more pages may be asked for.
 * onScroll sends the next request when the last row is on screen, guarded by isNext and isLoading.
 * Tapping a row opens DetailActivity for that book.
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
import com.ht.exam.app.adapter.AllListAdapter;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.config.AppConfig;
import com.ht.exam.app.config.Constants;
import com.ht.exam.app.http.UnderstandExamTask;
import com.ht.exam.app.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewMoreListActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, DialogInterface.OnKeyListener {
	private ListView mInterViewLv ;
	private Button mBack;
	
	private AllListAdapter mNewMoreViewAdapter;
	/**
	 * Starts empty so that updateAdapter in initData can build the adapter before any reply
	 * arrives. onScroll asks for more only once this holds at least one book.
	 */
	private List<BookInfo> newMoreViewList = new ArrayList<BookInfo>();
	
	private TextView mHeadTitle;
	private RelativeLayout mFootViewRl;
	
	private NewMoreListActivity context;
	private ProgressDialog pd = null;
	
	/**
	 * Next page to request. The first request sends "1" literally, and a reply with arg1 of 1
	 * bumps this to 2, so the next scroll request asks for page "2".
	 */
	private int page =1;
	/**
	 * Stays false until the first successful reply, so onScroll requests nothing before then.
	 */
	private boolean isNext = false;
	private boolean isLoading = false;
	private String type, action, titleName,canch;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.interview);
	}

	@Override
	protected void initView() {
		mBack = (Button) findViewById(R.id.back);
		mFootViewRl = (RelativeLayout) findViewById(R.id.footview_rl);
		mHeadTitle=(TextView) findViewById(R.id.j_baodian_title);
		mInterViewLv = (ListView) findViewById(R.id.interview_lv);
	}

	@Override
	protected void initData() {
		context = this;
		// pd is created here and initEvent later attaches its key listener to it, so initData has
		// to run before initEvent.
		pd = new ProgressDialog(context);
		Intent intent = getIntent();
		action = intent.getStringExtra("do");
		type = intent.getStringExtra("type");
		titleName =intent.getStringExtra("name");
		mHeadTitle.setText(titleName);
		// Offline, no request goes out and no spinner shows. The list stays empty, so onScroll
		// never requests a page either.
		if (StringUtil.isNetConnected(context)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("do", action);
			map.put("type", type);
			map.put("page", "1");
			new UnderstandExamTask(handler).execute(map);
			mFootViewRl.setVisibility(View.INVISIBLE);
			showProgress();
		} else {
			com.ht.exam.app.util.MyToast.show(context, "页面加载失败");
		}
		canch = AppConfig.SDCARD_DIR;
		// Runs in both branches, so the list view has an adapter even when offline.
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
	 * A Handler built with no argument binds to the looper of the thread constructing the
	 * activity, so replies are handled on that thread, not inside the request task.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// what == 10 is a page; -1 a failed request. Each reply replaces the list instead of
			// appending to it.
			case -1:
				pd.dismiss();
				isLoading = false;
				break;
			case Constants.GET_EXAMLIST_SUCCESS:
				isNext = true;
				isLoading = false;
				pd.dismiss();
				newMoreViewList = (List<BookInfo>) msg.obj;
				int resultPage = msg.arg1;
				// An arg1 of 1 advances page and keeps paging on. Any other value clears isNext,
				// so the next bottom scroll removes the footer instead of asking again.
				if (resultPage == 1) {
					page += 1;
					isNext = true;
				} else if (resultPage != 1) {
					isNext = false;
					// 得到新的数据list后，如果不是最后一页，那么直接显示；如果是最后一页，就不显示加载更多布局
					mFootViewRl.setVisibility(View.INVISIBLE);
				}
				// A null list skips updateAdapter, so the adapter is never handed null.
				// newMoreViewList staying null also stops onScroll from loading.
				if (newMoreViewList == null) {
					mInterViewLv.removeFooterView(mFootViewRl);
					mFootViewRl.setVisibility(View.INVISIBLE);
					break;
				} else {
					// Fewer than 10 books counts as the end. For example, a reply of 7 books drops
					// the footer even when arg1 was 1.
					if (newMoreViewList.size() < 10) {
						mInterViewLv.removeFooterView(mFootViewRl);
						mFootViewRl.setVisibility(View.INVISIBLE);
					}
				}
				updateAdapter();
				break;
			}
		};
	};
	
	/**
	 * The first call builds and attaches the adapter. Later calls pass the current list to the
	 * adapter's notifyDataSetChanged overload, which is needed because handler replaces the list
	 * reference on every reply.
	 */
	private void updateAdapter() {
		if (mNewMoreViewAdapter == null) {
			mNewMoreViewAdapter = new AllListAdapter(context, newMoreViewList,canch);
			mInterViewLv.setAdapter(mNewMoreViewAdapter);

		} else {
			mNewMoreViewAdapter.notifyDataSetChanged(newMoreViewList);
		}
	}

	@Override
	protected void initEvent() {
		pd.setOnKeyListener(this);
		mBack.setOnClickListener(this);
		mInterViewLv.setOnScrollListener(this);
		mInterViewLv.setOnItemClickListener(this);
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
		// getCount includes any footer, so this holds only when the very last row is visible. For
		// example, with 10 rows the last visible position must be 9. A null or empty list never
		// triggers a load.
		if (view.getLastVisiblePosition() + 1 == view.getCount()
				&& newMoreViewList != null
				&& newMoreViewList.size() > 0) {
			if (!isNext) {
				mInterViewLv.removeFooterView(mFootViewRl);
				mFootViewRl.setVisibility(View.INVISIBLE);
			} else {
				if (!isLoading) {
					//数据加载
					if (StringUtil.isNetConnected(context)) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("do", action);
						map.put("type", type);
						// Sends the counter as it stands; only handler advances it.
						map.put("page", String.valueOf(page));
						new UnderstandExamTask(handler).execute(map);
						mFootViewRl.setVisibility(View.VISIBLE);
						// Set only when a request went out. Only a reply in the handler clears
						// it, so repeated scroll events cannot queue duplicate requests.
						isLoading = true;
					} else {
						com.ht.exam.app.util.MyToast.show(context, "页面加载失败");
					}
				}
			}
		} else {
			// Away from the bottom the footer is only hidden, not removed, so it can show again on
			// the next load.
			mFootViewRl.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Intent xingCeIntent = new Intent(this,  DetailActivity.class);
		// position indexes the adapter's data directly. The detail screen opens with no network
		// check here.
		xingCeIntent.putExtra("book", (Serializable) mNewMoreViewAdapter.getDatas().get(position));
		xingCeIntent.putExtra("do", "catalog");
		startActivity(xingCeIntent);
		
	}
	
	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		// The dialog is built not cancelable, so this listener is what lets Back close it.
		// Returning false leaves the key event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pd.dismiss();
			pd.cancel();
		}
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page is reported under "MainScreen". onResume starts it and onPause ends it, so the
		// two calls must stay paired.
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
