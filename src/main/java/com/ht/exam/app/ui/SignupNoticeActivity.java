/*
 * Lists paged BookInfo items chosen by the "do", "type" and "name" extras of the starting intent.
 * initData requests page 1 through UnderstandExamTask and shows a progress dialog. onScroll
 * requests the next page once the last row is visible, data is present, isNext is set and no
 * request is in flight. mUIHandler takes each reply on the UI thread, replaces mMaterBeans with
 * that page, advances page, and updates the footer and adapter. isNext and isLoading are the
 * shared flags that keep requests to one at a time. Tapping a row opens DetailActivity for that
 * item.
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
 * 报名资讯
 */
public class SignupNoticeActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener,DialogInterface.OnKeyListener{
	private Button mBack;
	private TextView mHeadTitle;
	private ListView myListView;
	private RelativeLayout mFootViewRl;
	private AllListAdapter mAdapter;
	private List<BookInfo> mMaterBeans=new ArrayList<BookInfo>();
	private SignupNoticeActivity context;
	private String canch;
	private ProgressDialog pd = null;
	private String action,typeId,titleName;
	/**
	 * Next page number to request. It starts at 1 and rises only when a reply's arg1 is 1.
	 */
	private int page = 1;
	private boolean isNext = false;    // 是否加载更多
	private boolean isLoading = false; // 是否正在加载
	
	/**
	 * Created on the UI thread, so handleMessage runs there. Message 10 comes from
	 * UnderstandExamTask: obj is one page of BookInfo and arg1 is the page flag; -1 is a failed
	 * request.
	 */
	private Handler mUIHandler  = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Constants.GET_EXAMLIST_SUCCESS:
					isNext=true;
					isLoading = false;
					pd.dismiss();
					mMaterBeans = (List<BookInfo>)msg.obj;
					
					// An arg1 of 1 means more pages may follow, so page moves on. For example, it
					// goes from 1 to 2 and the next scroll asks for page "2". Any other value ends
					// paging and hides the footer.
					int resultPage = msg.arg1;
					if (resultPage != 1) {
						isNext = false;
						mFootViewRl.setVisibility(View.INVISIBLE);
					}else {
						page++;
						isNext = true;
					}

					// A null page removes the footer and skips updateAdapter. The list keeps its
					// rows, but mMaterBeans is now null, which also stops onScroll from requesting
					// more.
					if(mMaterBeans == null){
						myListView.removeFooterView(mFootViewRl);
						mFootViewRl.setVisibility(View.INVISIBLE);
						break;
					}
					if(mMaterBeans.size()<10){   //list中添加的数目（mMaterBeans）不够10条的话，将包含“已经到底部”的mFootViewRl索引掉
						myListView.removeFooterView(mFootViewRl);
						mFootViewRl.setVisibility(View.INVISIBLE);
					}
					
					updateAdapter();
					break;
				// A failure only ends the in-flight state. page and isNext stay as they were, so a
				// later scroll to the bottom can request the same page again if isNext is set.
				case -1:
					pd.dismiss();
					isLoading = false;
					break;
				default:
					break;
			}
		};
	};
	protected void loadViewLayout() {
		setContentView(R.layout.adminfomate_list);
	}
	@Override
	protected void initView() {
		mBack=(Button) findViewById(R.id.back);
		mFootViewRl = (RelativeLayout) findViewById(R.id.footview_rl);
		mHeadTitle = (TextView) findViewById(R.id.j_baodian_title);
		myListView=(ListView) findViewById(R.id.list_down_view);
	}

	@Override
	protected void initData() {
		context=this;
		// pd is shared by the first load and the handler, which dismisses it on both the success
		// and failure messages.
		pd= new ProgressDialog(context);
		
		/**通过intent传过来的值，判断加载那个网站的信息*/
		Intent intent =getIntent();
		action= intent.getStringExtra("do");
		typeId = intent.getStringExtra("type");
		titleName = intent.getStringExtra("name");
		mHeadTitle.setText(titleName);
		
		/**首次加载*/
		if (StringUtil.isNetConnected(context)) { 
			Map<String, String> params = new HashMap<String, String>();
			params.put("do",action);
			params.put("type",typeId);
			// The first request always asks for page 1. The reply's arg1 decides whether page
			// moves on from here.
			params.put("page", "1");
			new UnderstandExamTask(mUIHandler).execute(params);// 获取网站json
			mFootViewRl.setVisibility(View.INVISIBLE);	
			// The dialog cannot be cancelled by Back. It closes through message 10 or -1, or
			// through onKey.
			showProgress();
		} else {
			MyToast.show(context, "页面加载失败");
		}
		// updateAdapter runs before any reply arrives, so the list starts from the empty
		// mMaterBeans and later replies only refresh it. With no network it stays empty.
		canch=AppConfig.SDCARD_DIR;
		updateAdapter();
	}
	
	/**progressDialog pd*/
	public void showProgress() {
		pd.setMessage("加载中...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false);// 返回键不能取消
		pd.show();
	}
	
	/**判断是否需要重新update(改变)adapter*/
	private void updateAdapter(){
		// The adapter is created once with the cache directory. Later calls hand it the newest
		// mMaterBeans instead of setting a new adapter.
		if(mAdapter==null) {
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
		myListView.setOnScrollListener(this);	//AbsListView.OnScrollListener,滚动状态改变onScrollStateChanged和滚动onScroll事件监听器的回调接口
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
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		 // Runs on every scroll event. A request is possible only when the last row is visible
		 // (for example 9 + 1 == 10 rows) and the current page is non-null and non-empty.
		 if ( (arg0.getLastVisiblePosition() + 1 == arg0.getCount()) && mMaterBeans != null && mMaterBeans.size() > 0 ) {
             if (isNext== true) {
                 if (isLoading == false) {
                	if (StringUtil.isNetConnected(context)) {
         				Map<String, String> params = new HashMap<String, String>();
     					params.put("do",action);
     					params.put("type",typeId);
         				params.put("page", String.valueOf(page));
         				new UnderstandExamTask(mUIHandler).execute(params);
         				mFootViewRl.setVisibility(View.VISIBLE);
         				// Set only when a request was sent. Only message 10 or -1 clears it.
         				isLoading = true;
         			} else {
         				
         				MyToast.show(context, "页面加载失败");
         			}
                  }
              }
              else {
            	  // isNext being false means paging has ended, so the footer is removed rather
            	  // than shown.
            	  myListView.removeFooterView(mFootViewRl);
            	  mFootViewRl.setVisibility(View.INVISIBLE);
              }
          }else{
        	  mFootViewRl.setVisibility(View.INVISIBLE);  
          }
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (StringUtil.isNetConnected(context)) {
			Intent intent = new Intent(getApplicationContext(),DetailActivity.class);
			// The item is read from the adapter's own list at the tapped position and sent as
			// Serializable with "do" set to "catalog". Offline, nothing opens and a toast shows
			// instead.
			intent.putExtra("book", (Serializable) mAdapter.getDatas().get(position));
			intent.putExtra("do", "catalog");
			startActivity(intent);
		}else{
			MyToast.show(context, "网络连接失败");
		}
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back closes the dialog, but isLoading is left as it is. The running task still delivers
		// its reply to mUIHandler, which clears the flag.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听
			pd.dismiss();
			pd.cancel();
		}
		return false;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause calls below; both report the page name "MainScreen".
		MobclickAgent.onResume(this);
	    MobclickAgent.onPageStart("MainScreen");
	}
	public void onPause() {
		super.onPause();
		  MobclickAgent.onPause(this);
		  MobclickAgent.onPageEnd("MainScreen");
	}
}
