/*
 * Shows the user's books in two grids: every book from bookService.selectBooks, and the downloaded
 * ones from selectDownloadBooks. Two tab texts swap which grid is visible. fillData reloads both
 * lists and pushes them into the grid adapters; it runs from initData, onResume and onPause, so
 * coming back from any screen launched here reloads both grids. Tapping a book in the all grid
 * opens the offline catalog parsed from list.xml on the SD card when the download exists, and the
 * online catalog otherwise. A receiver for "cdel.download", registered in initData and released in
 * onDestroy, refreshes the shelf while downloads run.
 */
package com.ht.exam.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.adapter.AllBookAdapter;
import com.ht.exam.app.adapter.OffLineBookAdapter;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.bean.Catalog;
import com.ht.exam.app.bean.UserInfo;
import com.ht.exam.app.config.AppConfig;
import com.ht.exam.app.dialog.TopMenuClickListener;
import com.ht.exam.app.dialog.TopMenuDialog;
import com.ht.exam.app.service.BookService;
import com.ht.exam.app.util.MyToast;
import com.ht.exam.app.util.ParserCatalogUtil;
import com.ht.exam.app.util.Preference;
import com.ht.exam.app.util.SDCardUtil;
import com.ht.exam.app.util.StringUtil;
import com.ht.exam.app.widget.MyDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBookActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TopMenuClickListener{
	// 全部
	private Button mAllBtn;
	private TextView mAllTv;
	// 本地
	private Button mNativeBtn;
	private TextView mNativeTv;
	private Button mManagerBtn;
	private Button mDeleteBtn;
	private GridView mAllGv;
	private GridView mNativeGv;
	private MyBookActivity context;
	/**
	 * Number of downloaded offline books, recomputed on every onResume for the offline space
	 * label.
	 */
	private int count;
	private RelativeLayout mBottomRl;
	/**
	 * Created by the manager button; dialogOnClick closes it, so menu clicks are only expected
	 * after that button has made it.
	 */
	private TopMenuDialog dialog;
	
	// 获取空间
	private Button mGetSpaceBtn;
	
	private TextView mOfflineTv;
	private List<UserInfo> mUserInfos;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.tab_my_collection);
	}

	@Override
	protected void initView() {
		mAllBtn = (Button) findViewById(R.id.all_list_btn);
		mAllTv = (TextView)findViewById(R.id.all_tv);
		
		mNativeBtn = (Button) findViewById(R.id.native_list_btn);
		mNativeTv = (TextView)findViewById(R.id.native_tv);
		mManagerBtn = (Button)findViewById(R.id.manager);
		mDeleteBtn = (Button)findViewById(R.id.delete);
		
		mAllGv = (GridView)findViewById(R.id.grid_all);
		mNativeGv = (GridView)findViewById(R.id.grid_native);
		
		mBottomRl = (RelativeLayout)findViewById(R.id.bottom_rl);
		
		mGetSpaceBtn = (Button)findViewById(R.id.get_space);
		mOfflineTv = (TextView)findViewById(R.id.offline_space_tv);
	}
	
	private BookService bookService;
	private List<BookInfo> mOffLineDatas;
	/**
	 * SD card directory from AppConfig, handed to both adapters when they are first created.
	 */
	private String canch;
	private boolean run = false;
	
	@Override
	protected void initData() {
		context = this;
		bookService = new BookService(context);
		mOffLineDatas = new ArrayList<BookInfo>();
		canch = AppConfig.SDCARD_DIR;
		fillData();
		// Paired with unregisterReceiver in onDestroy; Android throws IllegalArgumentException
		// when unregistering a receiver that was never registered, so the two calls must stay
		// together.
		registerBoradcastReceiver();
		
	}
	
	/**
	 * fillData replaces this with a fresh list; onItemClick indexes it by grid position, so it
	 * must be the list last handed to mAllBookAdapter.
	 */
	private List<BookInfo> allDatas = new ArrayList<BookInfo>();
	
	public void fillData(){
		allDatas = bookService.selectBooks();
		mOffLineDatas = bookService.selectDownloadBooks();
		allUpdateAdapter();
		nativeUpdateAdapter();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both branches recount downloaded books; only the limit differs, read from the logged-in
		// or logged-out preference. With 3 books and a limit of 10 the label reads 离线空间:3/10.
		if (Preference.getLogin(context)) {
			count = bookService.countOfflineDownloadBooks();
			mOfflineTv.setText("离线空间:"+count+"/"+Preference.getLoginNum(context));
		}else {
			count = bookService.countOfflineDownloadBooks();
			mOfflineTv.setText("离线空间:"+count+"/"+Preference.getNoLoginNum(context));
		}
		overridePendingTransition(R.anim.fade, R.anim.hold);	
		fillData();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen");
	}
	@Override
	protected void onPause() {
		super.onPause();
		fillData();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");
	}

	/**
	 * 全部
	 */
	private void allUpdateAdapter(){
		// The adapter is created on the first call only; later calls reuse it and pass the new
		// list through its notifyDataSetChanged(List) overload, because fillData swaps in a new
		// list object each time.
		mAllBookAdapter = (AllBookAdapter) mAllGv.getAdapter();
		if(mAllBookAdapter == null){
			mAllBookAdapter = new AllBookAdapter(context, allDatas,canch);
			mAllGv.setAdapter(mAllBookAdapter);
		}else{
			mAllBookAdapter.notifyDataSetChanged(allDatas);
		}
	}
	/**
	 * 原生
	 */
	private void nativeUpdateAdapter(){
		// Same create-once, refresh-later pattern as allUpdateAdapter, for the downloaded-books
		// grid.
		mOffLineBookAdapter = (OffLineBookAdapter) mNativeGv.getAdapter();
		if(mOffLineBookAdapter == null){
			mOffLineBookAdapter = new OffLineBookAdapter(context, mOffLineDatas ,canch);
			mNativeGv.setAdapter(mOffLineBookAdapter);
		}else{
			mOffLineBookAdapter.notifyDataSetChanged(mOffLineDatas);
		}
	}

	@Override
	protected void initEvent() {
		mAllTv.setOnClickListener(this);
		mNativeTv.setOnClickListener(this);
		mManagerBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		mAllGv.setOnItemClickListener(this);
		mGetSpaceBtn.setOnClickListener(this);
		// Taps here go straight to the offline catalog without the download check used in
		// onItemClick, because these rows come from selectDownloadBooks.
		mNativeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
					// Builds <SD root>/HtDicDir/book/<bookId>/list.xml, e.g. <SD
					// root>/HtDicDir/book/101/list.xml for bookId 101. The parsed Catalog travels
					// under the "Catalog" key that NativeCatologActivity reads.
					Catalog cat=ParserCatalogUtil.setData(SDCardUtil.getSDPath()+File.separator+"HtDicDir/book"+File.separator+ mOffLineDatas.get(position).getBookId()+File.separator+"list.xml");
					Log.e("MyBookActivity", "离线-本地书籍bookId"+mOffLineDatas.get(position).getBookId());
					Map<String, String> map = new HashMap<String, String>();
					map.put("do", "statisBookCount");
					map.put("bookid", mOffLineDatas.get(position).getBookId());
					Intent toIntent=new Intent(context, NativeCatologActivity.class);
					Bundle mBundle=new Bundle();
					mBundle.putSerializable("Catalog", cat);
					toIntent.putExtras(mBundle);
					startActivity(toIntent);
			}
		});
	}

	@Override
	protected void initNetLoading() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取更多书籍
		case R.id.get_space:
			Intent toMore = new Intent(context, GetMoreActivity.class);
			startActivity(toMore);
			break;
		// 本地
		case R.id.native_tv:
			// The selected tab shows its Button and hides its TextView, and the other tab does the
			// reverse. Delete belongs to the downloaded tab and manager to the all tab.
			mAllBtn.setVisibility(View.INVISIBLE);
			mAllTv.setVisibility(View.VISIBLE);
			mNativeBtn.setVisibility(View.VISIBLE);
			mNativeTv.setVisibility(View.INVISIBLE);
			mManagerBtn.setVisibility(View.INVISIBLE);
			mDeleteBtn.setVisibility(View.VISIBLE);
			
			mAllGv.setVisibility(View.INVISIBLE);
			mNativeGv.setVisibility(View.VISIBLE);
			break;
		// 全部
		case R.id.all_tv:
			mAllBtn.setVisibility(View.VISIBLE);
			mAllTv.setVisibility(View.INVISIBLE);
			mNativeBtn.setVisibility(View.INVISIBLE);
			mNativeTv.setVisibility(View.VISIBLE);
			mManagerBtn.setVisibility(View.VISIBLE);
			mDeleteBtn.setVisibility(View.INVISIBLE);
			
			mAllGv.setVisibility(View.VISIBLE);
			mNativeGv.setVisibility(View.INVISIBLE);
			break;
			// 管理
		case R.id.manager:
			dialog = new TopMenuDialog(context, context);
			dialog.showDialog();
			break;
		case R.id.delete:
			Intent toClean=new Intent(context, ManagerActivity.class);
			// ManagerActivity receives flag "2" here and "3" from the menu in dialogOnClick; the
			// flag is what tells the two entries apart.
			toClean.putExtra("flag", "2");
			startActivity(toClean);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// A book opens offline only when the database marks it downloaded and
			// SDCardUtil.getSelectPath also passes for its id. If either check fails, the online
			// catalog is used, and that needs a network connection.
			if (bookService
					.selectDownload(allDatas.get(position).getBookId())
					&& SDCardUtil.getSelectPath(allDatas.get(position)
							.getBookId())) {
				Catalog cat=ParserCatalogUtil.setData(SDCardUtil.getSDPath()+File.separator+"HtDicDir/book"+File.separator+allDatas.get(position).getBookId()+File.separator+"list.xml");
				Log.e("MyBookActivity", "全部-本地书籍bookId"+allDatas.get(position).getBookId());
				Map<String, String> map = new HashMap<String, String>();
				map.put("do", "statisBookCount");
				map.put("bookid", allDatas.get(position).getBookId());
				
				Intent toIntent=new Intent(context, NativeCatologActivity.class);
				Bundle mBundle=new Bundle();
				mBundle.putSerializable("Catalog", cat);
				toIntent.putExtras(mBundle);
				startActivity(toIntent);
			} else if (StringUtil.isNetConnected(context)) {// 进入在线下载状态
				Intent toCatalog = new Intent(context, CatalogActivity.class);
				// The whole BookInfo row goes to CatalogActivity under "book", whereas the offline
				// branch passes a parsed Catalog.
				toCatalog.putExtra("book", allDatas.get(position));
				toCatalog.putExtra("do", "catalog");
				startActivity(toCatalog);
				Map<String, String> map = new HashMap<String, String>();
				map.put("do", "statisBookCount");
				map.put("bookid", allDatas.get(position).getBookId());				
				Log.e("MyBookAtivity", "全部-在线的书籍id:"+allDatas.get(position).getBookId());
			} else {
				MyToast.show(context, "网络连接失败");
			}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the quit confirmation instead of closing the screen; false is returned for
		// every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyDialog.showQuitDialog(this);			
		}
		return false;
	}

	@Override
	public void dialogOnClick(View view) {
		switch (view.getId()) {
		case R.id.menu_one:
			Intent batchIntent = new Intent(context, BatchDownActivity.class);
			startActivity(batchIntent);
			dialog.closeDialog();
				break;
		case R.id.menu_two:
			Intent removeIntent = new Intent(context, ManagerActivity.class);
			removeIntent.putExtra("flag", "3");
			startActivity(removeIntent);
			dialog.closeDialog();
				break;
		}
	}
	
	private AllBookAdapter mAllBookAdapter;
	private OffLineBookAdapter mOffLineBookAdapter;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
	@Override
	protected void onDestroy() {
		// Releases the receiver that registerBoradcastReceiver attached in initData.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing state extra yields -1, which matches no case and is ignored. State 6
			// refreshes only the all-books grid, 8 calls onResume to recount offline space and
			// reload both lists, and 7 and 9 only print.
			int state = intent.getIntExtra("state", -1);
			String action = intent.getAction();
			if ("cdel.download".equals(action)) {
				switch (state) {
				case 7:
					System.out.println("piLiang--下载失败");
					break;
				case 6:
					System.out.println("piLiang--下载完成");
					allUpdateAdapter();
					break;
				case 9:
					System.out.println("piLiang--无网络链接");
					break;
				case 8:
					onResume();
					break;
				}
			}
		}
	};
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("cdel.download");
		registerReceiver(receiver, myIntentFilter);
	}
}
