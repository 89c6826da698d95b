/*
 * Shows a paged list of books for the "do" and "type" values passed in the intent: initData asks
 * for page 1 through UnderstandExamTask behind a progress dialog, and onScroll asks for the next
 * page when the list bottom is reached. Replies arrive in mUIHandler, which decides from msg.arg1
 * and the list size whether more pages exist and passes the list to ShenLunListAdapter through
 * updateAdapter. isNext and isLoading together keep a single request in flight and stop paging
 * after the last page. Tapping an item opens DetailActivity for that book; back, from the button
 * or the progress dialog, returns to MainTabActivity with mark 0.
 */
package com.ht.exam.app.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.adapter.ShenLunListAdapter;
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

@SuppressLint("HandlerLeak")
public class ShenLunActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,DialogInterface.OnKeyListener {

	private ShenLunActivity context;
	private ListView myListView;
	private ShenLunListAdapter mShenLunAdapter;

	private RelativeLayout mFootViewRl;

	private String canch;
	private Button mBack;
	private TextView text;

	private List<BookInfo> mShenLunList = new ArrayList<BookInfo>();
	private ProgressDialog pd = null;
	
	/**
	 * Next page number to ask for; starts at 1 and grows only when a reply carries arg1 equal to
	 * 1.
	 */
	private int page = 1;

	/**
	 * True while more pages may exist; when false, onScroll sends no request.
	 */
	private boolean isNext = false;

	/**
	 * Set when onScroll sends a request and cleared by either reply, so repeated scroll callbacks
	 * at the bottom send only one.
	 */
	private boolean isLoading = false;

	private String type;
	private String action;

	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case Constants.GET_EXAMLIST_SUCCESS:
				isNext = true;
				isLoading = false;

				pd.dismiss();
				mShenLunList = (List<BookInfo>) msg.obj;
				int resultPage = msg.arg1;
				// An arg1 other than 1 marks the last page; an arg1 of 1 moves page on, e.g. after
				// page 1 loads, page becomes 2 for the next scroll.
				if (resultPage != 1) {
					isNext = false;
					mFootViewRl.setVisibility(View.INVISIBLE);
				} else {
					page = page + 1;
					Log.e("sdsada", "page:" + page);
					isNext = true;
				}

				// A null list returns before updateAdapter, so the adapter keeps its previous
				// data.
				if (mShenLunList == null) {
					myListView.removeFooterView(mFootViewRl);
					mFootViewRl.setVisibility(View.INVISIBLE);
					return;
				}

				// Fewer than ten entries is taken as the end of the data and the footer is
				// dropped, while isNext stays as arg1 set it.
				if (mShenLunList.size() < 10) {
					myListView.removeFooterView(mFootViewRl);
					mFootViewRl.setVisibility(View.INVISIBLE);
				}
				updateAdapter();

				break;

			// A failed request: the dialog closes and the next scroll may ask again.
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
	protected void loadViewLayout() {
		setContentView(R.layout.shenlun_list);
	}

	@Override
	protected void initView() {
		mBack = (Button) findViewById(R.id.back);
		mFootViewRl = (RelativeLayout) findViewById(R.id.footview_rl);
		myListView = (ListView) findViewById(R.id.list_down_view);
		text = (TextView) findViewById(R.id.j_baodian_title);
		text.setText("申论");

	}

	@Override
	protected void initData() {
		// context must be set before the progress dialog and the adapter use it.
		context = this;
		
		pd = new ProgressDialog(context);

		Intent intent = getIntent();
		action = intent.getStringExtra("do");
		type = intent.getStringExtra("type");

		// Without a network only a toast shows; updateAdapter below still attaches an adapter with
		// the empty list.
		if (StringUtil.isNetConnected(context)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("do", action);
			map.put("type", type);
			map.put("page", "1");
			new UnderstandExamTask(mUIHandler).execute(map);
			mFootViewRl.setVisibility(View.INVISIBLE);
			showProgress();
		} else {
			MyToast.show(context, "页面加载失败");
		}

		// canch is handed to the adapter as its directory argument.
		canch = AppConfig.SDCARD_DIR;
		updateAdapter();
	}

	public void showProgress() {

		pd.setMessage("加载中...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false);
		pd.show();
	}

	/**
	 * Creates the adapter once; later calls pass the current list to its notifyDataSetChanged
	 * overload.
	 */
	private void updateAdapter() {

		if (mShenLunAdapter == null) {
			mShenLunAdapter = new ShenLunListAdapter(context, mShenLunList,
					canch);
			myListView.setAdapter(mShenLunAdapter);
		} else {
			mShenLunAdapter.notifyDataSetChanged(mShenLunList);

		}
	}

	@Override
	protected void initEvent() {

		// pd is created in initData, so this must run after it.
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
			MainTabActivity.mark = 0;
			Intent intentBack = new Intent(context, MainTabActivity.class);
			startActivity(intentBack);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The bottom is reached when the last visible position is the final row, footer included;
		// an empty or null list never starts paging.
		if ((view.getLastVisiblePosition() + 1) == view.getCount()
				&& mShenLunList != null && mShenLunList.size() > 0) {
			if (!isNext) {

				myListView.removeFooterView(mFootViewRl);
				mFootViewRl.setVisibility(View.INVISIBLE);
			} else if (!isLoading) {

				if (StringUtil.isNetConnected(context)) {
					Log.e("ds", "page:" + page);
					Map<String, String> map = new HashMap<String, String>();
					map.put("do", action);
					map.put("type", type);
					// page was already moved on by the previous success, so this asks for the page
					// after the last one loaded.
					map.put("page", String.valueOf(page));

					new UnderstandExamTask(mUIHandler).execute(map);
					mFootViewRl.setVisibility(View.VISIBLE);
					isLoading = true;
				}else {
					MyToast.show(context, "页面加载失败");
				}
			}
		} else {
			// Away from the bottom the footer stays hidden.
			mFootViewRl.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if(StringUtil.isNetConnected(context)){
			Intent intent = new Intent(getApplicationContext(),
					DetailActivity.class);
			// The item is taken from the adapter's own list by position and passed as a
			// Serializable extra together with do=catalog.
			intent.putExtra("book", (Serializable) mShenLunAdapter.getDatas().get(position));
			intent.putExtra("do", "catalog");
			startActivity(intent);
		}else {
			MyToast.show(context, "网络连接失败");
		}

	}




	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// The dialog is not cancelable, so back is caught here to close it and leave the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pd.dismiss();
			pd.cancel();
			finish();
			MainTabActivity.mark = 0;
			Intent intent = new Intent(context, MainTabActivity.class);
			startActivity(intent);
		}
		return false;
	}


	
	/**
	 * Activity 返回时 统计activity
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The same page name is used in onPageEnd, so the two calls pair up.
		MobclickAgent.onPageStart("MainScreen");
	}

	/**
	 * Activity 暂停时 统计activity
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");
	}

	
}
