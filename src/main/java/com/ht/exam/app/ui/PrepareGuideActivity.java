/*
 * Shows a paged list of BookInfo items fetched by UnderstandExamTask for the "do" and "type"
 * extras of the launching intent, with the "name" extra as the title. initData requests page 1
 * behind a blocking spinner. onScroll asks for the next page whenever the last row is visible,
 * with isNext and isLoading guarding against repeat requests. Every result comes back on
 * mUIHandler, which updates the paging flags, hides the footer and refreshes the adapter. Tapping
 * a row opens DetailActivity with that book, and onResume/onPause report the page to the analytics
 * agent.
 */
package com.ht.exam.app.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.ht.exam.app.util.MyToast;
import com.ht.exam.app.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrepareGuideActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, DialogInterface.OnKeyListener {
	private Button mBack;
	private ListView myListView;
	private RelativeLayout mFootViewRl;
	private AllListAdapter mAdapter;
	private List<BookInfo> mMaterBeans = new ArrayList<BookInfo>();
	private TextView mHeadTitle;
	private PrepareGuideActivity context;
	private ProgressDialog pd = null;
	private String titleName;
	/**
	 * Next page number to request by scrolling. The first request hardcodes "1", and each result
	 * whose arg1 is 1 increments this, so the first scroll asks for page 2, then 3.
	 */
	private int page = 1;
	/**
	 * Whether another page may be fetched; the handler sets it from each result's arg1.
	 */
	private boolean isNext = false;
	/**
	 * True while a scroll-triggered request is in flight; both handler cases clear it, so a failed
	 * load can be retried by scrolling again.
	 */
	private boolean isLoading = false;
	private String canch;
	private String action;
	private String typeId;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.prepare_guide_list);
	}

	@Override
	protected void initView() {
		mBack = (Button) findViewById(R.id.back);
		mFootViewRl = (RelativeLayout) findViewById(R.id.footview_rl);
		mHeadTitle = (TextView) findViewById(R.id.j_baodian_title);
		myListView = (ListView) findViewById(R.id.list_down_view);
	}

	@Override
	protected void initData() {
		context = this;
		// The dialog is created here, so initData must run before initEvent, which registers the
		// key listener on pd.
		pd = new ProgressDialog(context);
		Intent intent = getIntent();
		action = intent.getStringExtra("do");
		typeId = intent.getStringExtra("type");
		titleName = intent.getStringExtra("name");
		mHeadTitle.setText(titleName);
		if (StringUtil.isNetConnected(context)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("do", action);
			map.put("type", typeId);
			map.put("page", "1");
			// Only this first request sends subtype; requests made by scrolling omit it.
			map.put("subtype", "0");
			new UnderstandExamTask(mUIHandler).execute(map);
			mFootViewRl.setVisibility(View.INVISIBLE);
			showProgress();
		} else {
			MyToast.show(context, "页面加载失败");
		}
		canch = AppConfig.SDCARD_DIR;
		// Runs even before any data arrives, so the list gets an adapter built on the empty list.
		updateAdapter();
	}
	public void showProgress() {
		pd.setMessage("加载中...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false);
		pd.show();
	}

	/**
	 * Builds the adapter once; afterwards it hands the current list to the adapter's own
	 * notifyDataSetChanged overload.
	 */
	private void updateAdapter() {
		if (mAdapter == null) {
			mAdapter = new AllListAdapter(context, mMaterBeans, canch);
			myListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged(mMaterBeans);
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
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// onScroll fires repeatedly while the bottom row stays visible, so isLoading is what stops
		// the same page from being requested many times.
		if (view.getLastVisiblePosition() + 1 == view.getCount()
				&& mMaterBeans != null && mMaterBeans.size() > 0) {
			// With no further pages, the footer spinner is taken away instead of loading more.
			if (!isNext) {
				myListView.removeFooterView(mFootViewRl);
				mFootViewRl.setVisibility(View.INVISIBLE);
			} else {
				if (!isLoading) {
					if (StringUtil.isNetConnected(context)) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("do", action);
						map.put("type", typeId);
						map.put("page", String.valueOf(page));
						new UnderstandExamTask(mUIHandler).execute(map);
						mFootViewRl.setVisibility(View.VISIBLE);
						isLoading = true;
					} else {
						MyToast.show(context, "页面加载失败");
					}
				}
			}
		} else {
			mFootViewRl.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * The Handler is created on the main thread, so results are applied there and can touch views.
	 */
	private Handler mUIHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.GET_EXAMLIST_SUCCESS:
				isNext = true;
				isLoading = false;
				pd.dismiss();
				// Replaces the shown list with the task's list rather than appending to it.
				mMaterBeans = (List<BookInfo>) msg.obj;
				int resultPage = msg.arg1;
				// arg1 of 1 allows another page and advances page; any other value ends paging.
				// For example, arg1 = 0 sets isNext false, so the next scroll to the bottom only
				// removes the footer.
				if (resultPage != 1) {
					isNext = false;
					mFootViewRl.setVisibility(View.INVISIBLE);
				} else {

					page++;
					isNext = true;
				}
				if (mMaterBeans == null) {
					myListView.removeFooterView(mFootViewRl);
					mFootViewRl.setVisibility(View.INVISIBLE);
				} else {
					// A result of fewer than 10 items is treated as the end of the list for the
					// footer, even when arg1 still allowed paging.
					if (mMaterBeans.size() < 10) {
						myListView.removeFooterView(mFootViewRl);
						mFootViewRl.setVisibility(View.INVISIBLE);
					}
					updateAdapter();
				}
				break;

			// Failure code: it only stops the spinner and unlocks loading, and the list keeps its
			// current items.
			case -1:
				pd.dismiss();
				isLoading = false;
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		if (StringUtil.isNetConnected(context)) {
			Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
			// Reads the book from the adapter's own data, so position must index that list.
			intent.putExtra("book", (Serializable)mAdapter.getDatas().get(position));
			intent.putExtra("do", "catalog");
			startActivity(intent);
		} else {
			MyToast.show(context, "网络连接失败");
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// The spinner is not cancelable, so the back key is the only way to close it while
		// loading; returning false leaves the key event unconsumed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			pd.dismiss();
			pd.cancel();
		}
		
		return false;
	}
	 /**
	  * Page tracking is reported under a fixed name.
	  */
	 public void onResume() {
         super.onResume();
         MobclickAgent.onResume(this);
         MobclickAgent.onPageStart("MainScreen"); //统计页面
 }
 public void onPause() {
         super.onPause();
         MobclickAgent.onPause(this);
         MobclickAgent.onPageEnd("MainScreen");
 }
}
