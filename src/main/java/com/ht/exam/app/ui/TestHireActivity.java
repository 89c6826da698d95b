/*
 * Shows a paged list of BookInfo items for the "do" and "type" values passed in the Intent,
 * fetched in the background by UnderstandExamTask. initData requests page 1 behind a spinner that
 * the user cannot cancel. Replies come back to mUIHandler, which stores the list, moves the page
 * counter forward and refreshes the adapter. onScroll asks for the next page once the last row is
 * visible, guarded by the isNext and isLoading flags. Tapping a row opens DetailActivity for that
 * item, and onResume and onPause report page visits to MobclickAgent.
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
import com.ht.exam.app.http.UnderstandExamTask;
import com.ht.exam.app.util.MyToast;
import com.ht.exam.app.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestHireActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, DialogInterface.OnKeyListener {

	/**
	 * action and typeId come from the "do" and "type" extras and are sent again with every page
	 * request; titleName only fills the header text.
	 */
	private String action, typeId, titleName;
	private ListView myListView;
	private TestHireActivity context;
	/** 列表数据 */
	private List<BookInfo> mMaterBeans = new ArrayList<BookInfo>();
	private AllListAdapter mAdapter;
	private TextView mHeadTitle;
	private RelativeLayout mFootViewRl;
	private Button mBack;
	private String canch;
	private ProgressDialog pd = null;
	/**
	 * Number of the next page to request. It goes up only when a reply's arg1 is 1, so after page
	 * 1 arrives with arg1 = 1 the next scroll request sends page "2".
	 */
	private int page = 1;
	/**
	 * Stays false until a successful reply says more pages exist, so onScroll sends no request
	 * before that.
	 */
	private boolean isNext = false;
	/**
	 * True while a page request sent from onScroll is in flight; every reply, success or failure,
	 * sets it back to false.
	 */
	private boolean isLoading = false;
	/** 获取资讯列表成功 */
	public static final int GET_EXAMLIST_SUCCESS = 10;
	/** 网络通讯错误 */
	public static final int GET_FAL = -1;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.testhire_list);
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
		context = TestHireActivity.this;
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
			UnderstandExamTask bookListTask = new UnderstandExamTask(mUIHandler);
			bookListTask.execute(map);
			// The spinner covers the first load, so the "loading more" footer stays hidden.
			mFootViewRl.setVisibility(View.INVISIBLE);
			showProgress();
		} else {
			MyToast.show(context, "页面加载失败");
		}
		// 存储的地址
		canch = AppConfig.SDCARD_DIR;
		// Runs before any reply arrives, so the list view is first bound to the empty list.
		updateAdapter();
	}

	public void showProgress() {
		pd.setMessage("加载中...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The spinner is closed only by mUIHandler or by the Back key in onKey.
		pd.setCancelable(false);
		pd.show();
	}

	/**
	 * MainScreen 是统计时的 Activity 名称，也可以是一个任意的字符串。
	 * */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pd.dismiss();
			pd.cancel();
		}
		// Returning false lets the dialog keep its own handling of the key.
		return false;
	}

	/**
	 * The first call creates the adapter and binds it to the list view; later calls hand the
	 * current mMaterBeans to the existing adapter.
	 */
	private void updateAdapter() {
		if (mAdapter == null) {
			mAdapter = new AllListAdapter(context, mMaterBeans, canch);
			myListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged(mMaterBeans);
		}
	}

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_EXAMLIST_SUCCESS:
				isNext = true;
				isLoading = false;
				pd.dismiss();
				// The field is replaced with whatever list this reply carries, which may be null.
				mMaterBeans = (List<BookInfo>) msg.obj;
				int resultPage = msg.arg1;
				// A reply whose arg1 is anything other than 1 marks the last page.
				if (resultPage != 1) {
					// 不存在下一页数据
					isNext = false;
					mFootViewRl.setVisibility(View.INVISIBLE);
				} else {
					page++;
					isNext = true;
				}
				// 如果返回数据为空
				if (null == mMaterBeans) {
					myListView.removeFooterView(mFootViewRl);
					mFootViewRl.setVisibility(View.INVISIBLE);
				} else {
					// A page with fewer than 10 items is also treated as the end of the list.
					if (mMaterBeans.size() < 10) {
						myListView.removeFooterView(mFootViewRl);
						mFootViewRl.setVisibility(View.INVISIBLE);
					}
					updateAdapter();
				}
				break;
			// On failure the page counter and isNext are left as they were, so scrolling to the
			// bottom again requests the same page.
			case GET_FAL:
				pd.dismiss();
				isLoading = false;
				break;
			}
		}
	};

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
			// 返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 滚动到底部时加载下一页
		if (view.getLastVisiblePosition() + 1 == view.getCount()
				&& mMaterBeans != null && mMaterBeans.size() > 0) {
			// The request only goes out when another page exists and no request is already
			// pending.
			if (!isNext) {
				myListView.removeFooterView(mFootViewRl);
				mFootViewRl.setVisibility(View.INVISIBLE);
			} else if (!isLoading) {
				if (StringUtil.isNetConnected(context)) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("do", action);
					map.put("type", typeId);
					map.put("page", String.valueOf(page));
					UnderstandExamTask bookListTask = new UnderstandExamTask(
							mUIHandler);
					bookListTask.execute(map);
					mFootViewRl.setVisibility(View.VISIBLE);
					// Set only when a request went out, so scrolling sends no further request
					// until a reply clears it.
					isLoading = true;
				} else {
					MyToast.show(context, "页面加载失败");
				}
			}
		} else {
			mFootViewRl.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		if (StringUtil.isNetConnected(context)) {
			Intent intent = new Intent(getApplicationContext(),
					DetailActivity.class);
			// The position indexes the adapter's current data list.
			intent.putExtra("book",
					(Serializable) mAdapter.getDatas().get(position));
			intent.putExtra("do", "catalog");
			startActivity(intent);
		} else {
			MyToast.show(context, "网络连接失败");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the MobclickAgent page session opened in onResume under the same "MainScreen"
		// name.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");
	}
}
