/*
 * Lists mock exam items one page at a time. initData reads the do, type and name extras and
 * requests page 1 through UnderstandExamTask, and onScroll asks for the next page when the last
 * row comes into view. Each reply arrives in handler, which stores the page in interViewList,
 * advances page, and decides from arg1 and the list size whether more pages follow. isNext and
 * isLoading, shared by handler and onScroll, keep onScroll from sending a second request while one
 * is pending and stop requests once no more pages are expected. The back button and the back key
 * both lead to MainTabActivity.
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

/**
 * 理解性模拟试题界面
 * 
 */
public class InterviewActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, DialogInterface.OnKeyListener {

	private InterviewActivity context;
	// 理解性模拟试题listview
	private ListView mInterViewLv;
	// 理解性适配器
	private AllListAdapter mInterViewAdapter;
	// 理解性底部填充View
	private RelativeLayout mFootViewRl;
	// 理解性试题数组
	private List<BookInfo> interViewList = new ArrayList<BookInfo>();
	// 返回按钮
	private Button mBack;

	// 页面标题
	private TextView mHeadTitle;
	// 标注页面的do参数 对应服务端的参数
	private String action;
	// 标注类型type参数
	private String type;

	private TextView text;

	private String titleName;

	// 用于展示不同页面加载时候的刷新.
	private ProgressDialog pd = null;

	// 当前页数
	private int page = 1;

	/**
	 * 滑动到底部是是否有数据加载
	 */
	private boolean isNext = false;
	/**
	 * 当前是否正在加载数据
	 */
	private boolean isLoading = false;

	/**
	 * SD卡缓存目录
	 */
	private String canch;

	// 处理消息机制
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 10 is a page result from UnderstandExamTask, -1 a failed request.
			case -1:
				pd.dismiss();
				isLoading = false;
				break;
			case Constants.GET_EXAMLIST_SUCCESS:// 数据获取成功
				isNext = true;
				isLoading = false;
				pd.dismiss();
				// The reply replaces the list rather than adding to it; updateAdapter then passes
				// the new list on to the adapter.
				interViewList = (List<BookInfo>) msg.obj;

				// An arg1 of 1 means another page may follow, so page advances; any other value
				// ends paging and hides the footer.
				int resultPage = msg.arg1;
				if (resultPage != 1) {
					isNext = false;
					mFootViewRl.setVisibility(View.INVISIBLE);
				} else {
					page++;
					isNext = true;
				}
				// A null list removes the footer and skips updateAdapter. A list of fewer than 10
				// items, for example 7, is taken as the last page and also removes the footer, but
				// its items are still shown.
				if (interViewList == null) {
					mInterViewLv.removeFooterView(mFootViewRl);
					mFootViewRl.setVisibility(View.INVISIBLE);
					break;
				} else if (interViewList.size() < 10) {
					mInterViewLv.removeFooterView(mFootViewRl);
					mFootViewRl.setVisibility(View.INVISIBLE);

				}

				updateAdapter();
				break;
			default:
				break;
			}
		};
	};

	// 初始化布局
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.interview);
	}

	// 初始化页面
	@Override
	protected void initView() {
		mBack = (Button) findViewById(R.id.back);
		mFootViewRl = (RelativeLayout) findViewById(R.id.footview_rl);
		mHeadTitle = (TextView) findViewById(R.id.j_baodian_title);
		mInterViewLv = (ListView) findViewById(R.id.interview_lv);
		text = (TextView) findViewById(R.id.j_baodian_title);

	}

	// 初始化数据资源
	@Override
	protected void initData() {
		context = this;
		pd = new ProgressDialog(context);
		Intent intent = getIntent();
		// 获取 do 参数
		action = intent.getStringExtra("do");
		// 获取 type 参数
		type = intent.getStringExtra("type");
		// 获取模块名称
		titleName = intent.getStringExtra("name");
		// 模块导航栏
		mHeadTitle.setText(titleName);
		// 具体处理网络加载
		if (StringUtil.isNetConnected(context)) {
			Map<String, String> map = new HashMap<String, String>();
			// 标注do
			map.put("do", action);
			// 标注类型
			map.put("type", type);
			// 标注页面
			map.put("page", "1");
			// 请求数据
			new UnderstandExamTask(handler).execute(map);
			// 不显示填充试图
			mFootViewRl.setVisibility(View.INVISIBLE);
			// 进入加载状态
			showProgress();
		} else {
			MyToast.show(context, "页面加载失败");
		}
		// canch must be set before updateAdapter, because the adapter receives it only when it is
		// first built. This call builds the adapter over the still-empty list, so later replies
		// only refresh it.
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
	 * 首次创建适配器并设置给ListView，之后只刷新数据
	 */
	private void updateAdapter() {
		// notifyDataSetChanged here is AllListAdapter's own overload that takes the new list.
		if (mInterViewAdapter == null) {
			mInterViewAdapter = new AllListAdapter(context, interViewList,
					canch);
			mInterViewLv.setAdapter(mInterViewAdapter);
		} else {
			mInterViewAdapter.notifyDataSetChanged(interViewList);
		}
	}

	// 设置事件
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
		// 返回
		case R.id.back:
			finish();
			// Clears MainTabActivity.mark before returning to the main tab.
			MainTabActivity.mark = 0;
			// 回到主页
			Intent intent = new Intent(context, MainTabActivity.class);
			startActivity(intent);

			break;

		default:
			break;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last row is visible (the footer counts while it is attached) and some data
		// is loaded. onScroll fires repeatedly, so isLoading blocks a second request until handler
		// clears it on a reply or on -1.
		if (view.getLastVisiblePosition() + 1 == view.getCount()
				&& interViewList != null && interViewList.size() > 0) {

			// 如果没有下一页的话，隐藏填充的View.
			if (!isNext) {
				mInterViewLv.removeFooterView(mFootViewRl);
				mFootViewRl.setVisibility(View.INVISIBLE);
			} else {
				// 还有下页并且没有加载数据的情况下进行数据读取
				if (!isLoading) {
					// 手机处于联网状态
					if (StringUtil.isNetConnected(context)) {
						Map<String, String> map = new HashMap<String, String>();
						// 请求do参数
						map.put("do", action);
						// 请求模块类型
						map.put("type", type);
						// 当前请求页码
						map.put("page", String.valueOf(page));
						new UnderstandExamTask(handler).execute(map);
						// 显示填充View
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

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent xingCeIntent = new Intent(this, DetailActivity.class);
		// The clicked row's item comes from the adapter's own data and is sent together with do
		// set to "catalog".
		xingCeIntent.putExtra("book", (Serializable) mInterViewAdapter.getDatas().get(position));
		xingCeIntent.putExtra("do", "catalog");
		startActivity(xingCeIntent);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// The progress dialog is not cancelable, so pressing back during loading arrives here. It
		// closes the dialog and leaves for MainTabActivity just as the back button does; returning
		// false leaves the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			this.pd.dismiss();
			this.pd.cancel();
			// 回到之前的页面
			finish();
			MainTabActivity.mark = 0;
			// 回到主页
			Intent intent = new Intent(context, MainTabActivity.class);
			startActivity(intent);

		}
		return false;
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
