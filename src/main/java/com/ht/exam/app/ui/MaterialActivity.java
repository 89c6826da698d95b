/*
 * Shows a paged list of BookInfo items for the type given in the launching intent, and opens a
 * detail screen for a tapped item. initData requests page 1, UnderstandExamTask replies through
 * mUIHandler, and each success reply replaces mMaterBeans with the received page and, unless it is
 * null, passes it to the adapter. onScroll asks for the next page once the last row is visible;
 * page and isNext change only in the handler. The progress dialog is shown for the first request
 * and dismissed by the handler or the back key.
 */
package com.ht.exam.app.ui;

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
 * 资料列表
 *
 */
public class MaterialActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener,AdapterView.OnItemClickListener,DialogInterface.OnKeyListener{
	
	private Button mBack;
	
    /**
     * Copied from the intent extras "name", "type" and "do"; type and do go into every page
     * request, and name becomes the header text.
     */
    private String titleName, typeId, action;
    
	private RelativeLayout mFootViewRl,mRl;
	private TextView mHeadTitle;
	private ListView myListView;
    private ProgressDialog pd = null;
    private AllListAdapter mAdapter;
    private MaterialActivity context;
    private List<BookInfo> mMaterBeans = new ArrayList<BookInfo>();
   
    private String canch;
    
    private int page=1; 
	private boolean isNext=false;//是否有下一页
	/**
	 * Blocks further scroll requests while one is outstanding; the page-1 request in initData does
	 * not set it.
	 */
	private boolean isLoading=false;
	private boolean flag=false;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.all_list);
	}

	@Override
	protected void initView() {
		mBack = (Button) findViewById(R.id.back);
		mFootViewRl=(RelativeLayout)findViewById(R.id.footview_rl);
		mHeadTitle=(TextView)findViewById(R.id.j_baodian_title);
		myListView=(ListView)findViewById(R.id.list_down_view);
	}

	/**
	 * context must be set first because the dialog and the network check use it. With no network
	 * only a toast appears and the list stays empty; the adapter is still built at the end, over
	 * the empty list.
	 */
	@Override
	protected void initData() {
		context = this;
		
		pd = new ProgressDialog(context);
	
		Intent intent=getIntent();
		action=intent.getStringExtra("do");
		typeId=intent.getStringExtra("type");
		titleName=intent.getStringExtra("name");
		mHeadTitle.setText(titleName);
		
		if (StringUtil.isNetConnected(context)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("do", action);
			map.put("type", typeId);
			map.put("page", "1");
			new UnderstandExamTask(mUIHandler).execute(map);
			mFootViewRl.setVisibility(View.INVISIBLE);
			showProgress();
		} else {
			MyToast.show(context, "页面加载失败");
		}

		canch = AppConfig.SDCARD_DIR;
		updateAdapter();
	}
	
	 public void showProgress() {
			pd.setMessage("加载中...");
			pd.setProgressStyle(R.drawable.image_progress);
			pd.setCancelable(false);
			pd.show();
		}
	 @Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
			MobclickAgent.onPageStart("MainScreen");
		}

	/**
	 * 更新adapter
	 */
	private void updateAdapter(){
		// The first call builds and attaches the adapter; later calls hand notifyDataSetChanged
		// whatever list the last reply stored in mMaterBeans.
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

	/**
	 * Runs repeatedly while scrolling. With 10 rows, last visible position 9 gives 9 + 1 == 10, so
	 * the bottom check runs, but only once a non-empty page has arrived. At the bottom it either
	 * reports the end or, if no request is outstanding, asks for the current page number.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 滚动到最后一条时加载下一页
		if (view.getLastVisiblePosition() + 1 == view.getCount()
				&& mMaterBeans != null
				&& mMaterBeans.size() > 0) {

			if (!isNext) {
				myListView.removeFooterView(mFootViewRl);
				this.mFootViewRl.setVisibility(View.INVISIBLE);
				MyToast.show(context, "已加载到最后一页");
				return;
			}
			if (!isLoading) {
				if (StringUtil.isNetConnected(context)) {
					Log.e("dsfss", "page:"+page);
					Map<String, String> map = new HashMap<String, String>();

					map.put("do", action);
					map.put("type", typeId);
					map.put("page", String.valueOf(page));
					new UnderstandExamTask(mUIHandler).execute(map);
					mFootViewRl.setVisibility(View.VISIBLE);
					// Set only when a request went out. Only a reply message clears it.
					isLoading = true;
                    
				} else {
					// isLoading stays false here, so the next scroll event tries again.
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

	/**
	 * This handler is created on the UI thread, so it can touch views. what == 10 is a page, -1 a
	 * failed request.
	 */
	private Handler mUIHandler = new Handler() {
		// On success arg1 decides paging: 1 means another page exists, so page goes up by one and
		// isNext stays true; any other value ends paging. E.g. arg1 = 1 after page 1 makes the
		// next request ask for page 2.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 正常业务数据
			case Constants.GET_EXAMLIST_SUCCESS:

				isNext = true;//设置有下一条
				isLoading=false;
				pd.dismiss();
				mMaterBeans=(List<BookInfo>) msg.obj;
                
				int resultPage=msg.arg1;
				//没有下页
				if (resultPage!=1) {
					isNext = false;
					mFootViewRl.setVisibility(View.INVISIBLE);
				}
				else{
					page++;
					Log.e("page1", "page:"+page);
					isNext = true;//设置有下一条
				}
				// A null list stops here without touching the adapter, so the rows already shown
				// stay, and onScroll skips its bottom check because mMaterBeans is null.
				if (mMaterBeans==null) {
					myListView.removeFooterView(mFootViewRl);
					mFootViewRl.setVisibility(View
							.INVISIBLE);
					break;
				}
				// A page of fewer than 10 rows, e.g. 7, removes the footer even when arg1 was 1
				// and isNext stays true.
				if (mMaterBeans.size()<10) {
					myListView.removeFooterView(mFootViewRl);
					mFootViewRl.setVisibility(View
							.INVISIBLE);
				}
		
				updateAdapter();
				break;
			// page and isNext are left unchanged, so the next scroll to the bottom asks for the
			// same page number again.
			case -1:
				pd.dismiss();
				isLoading = false;
				break;
			}
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the adapter's own list; the chosen BookInfo goes out as the "book"
		// extra with "do" set to "catalog".
		if (StringUtil.isNetConnected(context)) {
			Intent intent = new Intent(
					getApplicationContext(),
					DetailActivity.class);
			intent.putExtra("book",
					(Serializable) mAdapter.getDatas().get(position));
			intent.putExtra("do", "catalog");
			startActivity(intent);

		} 
		else {
			MyToast.show(context , "网络连接失败");
		}
		
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// The dialog is not cancelable, so back only closes it here; false leaves the event
		// unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {     
			pd.dismiss();
			pd.cancel();
		}
		return false;
	}
	
	
	 @Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
			MobclickAgent.onPageEnd("MainScreen");
		}

}
