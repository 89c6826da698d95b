/*
 * Shows a paged list of books, titled by the "name" extra, for the "do" and "type" extras of the
 * starting intent. initData asks for page 1 with subtype 0 and shows a spinner. mUIHandler
 * replaces mMaterBeans with each reply, advances page and decides whether paging continues.
 * onScroll asks for the next page when the last row is visible. Rows open DetailActivity only
 * while online.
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
import com.ht.exam.app.util.MyToast;
import com.ht.exam.app.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PositionTableActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, DialogInterface.OnKeyListener {
	/**
	 * typeId holds the intent's "type" extra and is sent as the "type" parameter.
	 */
	private String action, canch, typeId, titleName;

	private ProgressDialog pd = null;
	private AllListAdapter mAdapter;
	private List<BookInfo> mMaterBeans = new ArrayList<BookInfo>();

	private PositionTableActivity context;
	private Button mBack;
	private ListView myListView;
	private RelativeLayout mFootViewRl;
	private TextView mHeadTitle;
	/**
	 * The first request sends "1" literally. A reply with arg1 of 1 moves this to 2, which the
	 * next scroll request sends.
	 */
	private int page = 1;
	/**
	 * False until a successful reply, so onScroll cannot load before the first page lands.
	 */
	private boolean isNext = false;
	private boolean isLoading = false;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.position_table_list);
	}

	@Override
	protected void initView() {
		// This screen uses its own ids, so onClick has to match position_back and not back.
		mBack = (Button) findViewById(R.id.position_back);
		mFootViewRl = (RelativeLayout) findViewById(R.id.footview_rl);
		mHeadTitle = (TextView) findViewById(R.id.position_title);
		myListView = (ListView) findViewById(R.id.list_down_view);
	}

	@Override
	protected void initData() {
		context = this;
		// pd must exist before initEvent sets its key listener.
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
			// subtype goes only on this first request; scroll requests send just do, type and
			// page.
			map.put("subtype", "0");
			new UnderstandExamTask(mUIHandler).execute(map);
			mFootViewRl.setVisibility(View.INVISIBLE);
			showProgress();
		} else {
			com.ht.exam.app.util.MyToast.show(context, "页面加载失败");
		}
		canch = AppConfig.SDCARD_DIR;
		// Runs even offline, so the list view gets an adapter over the empty list.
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
	 * Bound to the looper of the thread that constructs the activity.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// what == 10 is a page; -1 a failed request. Each result replaces mMaterBeans rather
			// than adding to it.
			case -1:
				pd.dismiss();
				isLoading = false;
				break;
			case Constants.GET_EXAMLIST_SUCCESS:
				isNext = true;
				isLoading = false;
				pd.dismiss();
				mMaterBeans = (List<BookInfo>) msg.obj;
				int resultPage = msg.arg1;
				// An arg1 of 1 keeps paging on and bumps page. Any other value ends paging and
				// hides the footer.
				if (resultPage == 1) {
					page += 1;
					isNext = true;
				} else if (resultPage != 1) {
					isNext = false;
					// 得到新的数据list后，如果不是最后一页，那么直接显示；如果是最后一页，就不显示加载更多布局
					mFootViewRl.setVisibility(View.INVISIBLE);
				}
				// A null reply hides and removes the footer and leaves the adapter untouched.
				if (mMaterBeans == null) {
					myListView.removeFooterView(mFootViewRl);
					mFootViewRl.setVisibility(View.INVISIBLE);
					break;
				} else {
					// Under 10 books ends paging visually. For example, 9 books drop the footer
					// even with arg1 of 1.
					if (mMaterBeans.size() < 10) {
						myListView.removeFooterView(mFootViewRl);
						mFootViewRl.setVisibility(View.INVISIBLE);
					}
				}
				updateAdapter();
				break;
			}
		};
	};

	/**
	 * The first call attaches a new adapter. Later calls hand it the replaced list through its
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
		case R.id.position_back:
			this.finish();
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Counts any attached footer, so the true last row must be visible. Null or empty data
		// never loads.
		if (view.getLastVisiblePosition() + 1 == view.getCount()
				&& mMaterBeans != null
				&& mMaterBeans.size() > 0) {
			if (!isNext) {
				myListView.removeFooterView(mFootViewRl);
				mFootViewRl.setVisibility(View.INVISIBLE);
			} else {
				if (!isLoading) {
					// 数据加载
					if (StringUtil.isNetConnected(context)) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("do", action);
						map.put("type", typeId);
						// Sends the current counter; only mUIHandler moves it forward.
						map.put("page", String.valueOf(page));
						new UnderstandExamTask(mUIHandler).execute(map);
						mFootViewRl.setVisibility(View.VISIBLE);
						// Set only when a request went out. Only the handler clears it, which
						// blocks duplicate requests from repeated scroll events.
						isLoading = true;
					} else {
						com.ht.exam.app.util.MyToast.show(context, "页面加载失败");
					}
				}
			}
		} else {
			// Away from the bottom the footer is hidden but stays in place.
			mFootViewRl.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Offline taps only show a toast and open nothing.
		if(StringUtil.isNetConnected(context)){
			Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
			intent.putExtra("book", (Serializable) mAdapter.getDatas().get(position));
			intent.putExtra("do", "catalog");
			startActivity(intent);
		}else{
			MyToast.show(context, "网络连接失败");
		}
	}

	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		// The dialog is not cancelable, so Back dismisses it only through this listener. Returning
		// false does not consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pd.dismiss();
			pd.cancel();
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page is reported as "MainScreen", started here and ended in onPause.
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
