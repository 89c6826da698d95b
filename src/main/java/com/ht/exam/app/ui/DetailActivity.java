/*
 * Shows one book's detail page and lets the user shelve it, download it, or open a chapter from
 * its catalogue. initData reads the BookInfo passed in the Intent and fills the header. It also
 * fires a scan-count request and a catalogue request, both answered through mUIHandler. A
 * background thread loads the cover image. The shelf and download state is rechecked from
 * BookService every second, and again on each resume. startDownLoad is static and works through
 * the static context, bookService and model fields, so each instance overwrites them when it is
 * created or resumed.
 */
package com.ht.exam.app.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.adapter.DetailLvAdapter;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.config.AppConfig;
import com.ht.exam.app.download.DownLoadService;
import com.ht.exam.app.http.CateLogTask;
import com.ht.exam.app.http.CollectionTask;
import com.ht.exam.app.http.ScanTask;
import com.ht.exam.app.service.BookService;
import com.ht.exam.app.util.AsyncImageLoader;
import com.ht.exam.app.util.AsyncImageUtil;
import com.ht.exam.app.util.MyToast;
import com.ht.exam.app.util.NetDialogKit;
import com.ht.exam.app.util.Preference;
import com.ht.exam.app.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书籍简介页
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, DialogInterface.OnKeyListener {
	/**
	 * 目录请求成功时的 msg.what
	 */
	public static final int GET_CATELOG_SUCCESS = 17;
	/**
	 * 请求失败时的 msg.what
	 */
	public final static int GET_FAL = -1;
	private ImageView mImage;
	private TextView mName;
	private TextView mDescTv;
	/**
	 * The static startDownLoad reads these through the static context, the detail page in front.
	 */
	private Button mDownLoadBook;
	private Button mAddBookBtn;
	private TextView mBookSize;
	private TextView mReadTv;
	private TextView mCollectNum;
	private ListView mCatageLv;
	private TextView mBack;
	private DetailLvAdapter mDetailLvAdapter;
	// 目录请求的 do 参数
	private String action;
	private String id;
	private String title;
	private String image;
	private String description;
	private String collectNum;
	private String seeNum;
	public static boolean flag = false;
	private static BookService bookService;
	private String downLoadPath;
	private BookInfo book;
	private String bookSize;
	private TextView text;
	private static DetailActivity context;
	// 获取详情页的总列表
	private List<BookInfo> allBookDats = new ArrayList<BookInfo>();
	private boolean run = false;
	private final Handler handler = new Handler();
	// 每秒刷新一次按钮状态
	private final Runnable task = new Runnable() {
		public void run() {
			if (run) {
				handler.postDelayed(this, 1000);
				showBtn();
			}
		}
	};
	private String mark;
	private static ModelApplication model;
	private String canch;
	private AsyncImageLoader mImageLoader;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.detail);
	}

	@Override
	protected void initView() {
		mBack = (TextView)findViewById(R.id.back);
		mImage = (ImageView) findViewById(R.id.image);
		mName = (TextView) findViewById(R.id.name);
		mDescTv = (TextView) findViewById(R.id.desc_tv);
		mBookSize = (TextView) findViewById(R.id.book_size);
		mReadTv = (TextView) findViewById(R.id.read_tv);
		mCollectNum = (TextView) findViewById(R.id.collection_num);
		mAddBookBtn = (Button) findViewById(R.id.add_book_btn);
		mDownLoadBook = (Button) findViewById(R.id.download_btn);
		mDescRl = (RelativeLayout) findViewById(R.id.desc_rl_one);
		mCatageLv = (ListView) findViewById(R.id.catage_lv);
		text = (TextView)findViewById(R.id.j_baodian_title);
		text.setText(R.string.page_detail_name);
	}

	@Override
	protected void initData() {
		// The static context must point at the visible page, because startDownLoad and other
		// screens reach the page only through it.
		context = this;
		pd = new ProgressDialog(context);
		bookService = new BookService(context);
		model = (ModelApplication) getApplicationContext();
		mImageLoader = new AsyncImageLoader();
		Intent intent = getIntent();
		// When no "book" extra is present, id, title and the other fields stay null, and the
		// requests below send a null id.
		book = (BookInfo) intent.getSerializableExtra("book");
		action = intent.getStringExtra("do");
		if (book != null) {
			id = book.getBookId();
			title = book.getBookName();
			image=book.getBookImagePath();
			description = book.getBookProfile();
			bookSize = book.getBookSize();
			collectNum = book.getHousNum();
			seeNum = book.getSeeNum();
			// Backslashes are stripped from the server path, so "a\/b.txt" becomes "a/b.txt".
			downLoadPath = book.getBookDownLoadPath().replace("\\", "");
			Log.e("downLoadPath", downLoadPath);
		}
		if (StringUtil.isNetConnected(context)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("do", "postBookscanNum");
			map.put("id", id);
			// This only reports a view to the server; mUIHandler reacts to nothing but the what
			// codes 17 and -1.
			new ScanTask(mUIHandler).execute(map);
		} else {
			MyToast.show(context, "页面加载失败");
		}
		// canch must be set before asycnImageLoad runs, because the worker thread reads this field
		// when it executes.
		canch=AppConfig.SDCARD_DIR;
		  asycnImageLoad(mImage,image);
		mName.setText(title);
		mDescTv.setText(description);
		mBookSize.setText("下载(" + bookSize + "KB)");
		mReadTv.setText("阅读:" + seeNum + "人");
		mCollectNum.setText("收藏" + collectNum + "人");
		if (StringUtil.isNetConnected(context)) {
			Map<String, String> map = new HashMap<String, String>();
			// action, the "do" value from the Intent, selects which catalogue the server returns.
			map.put("do", action);
			map.put("id", id);
			new CateLogTask(mUIHandler).execute(map);
			// 显示加载进度条
			showProgress();
		} else {
			MyToast.show(context, "页面加载失败");
		}

		mDescRl.setVisibility(View.VISIBLE);
		// Starts the one-second refresh loop, which keeps going until onDestroy clears run.
		run = true;
		handler.postDelayed(task, 1000);
	}
	
	  /**
	   * Fetches the cover on a new thread, with canch as the local cache directory, then hands the
	   * Uri to a Handler built on the calling UI thread. A null Uri or a null path shows the
	   * placeholder drawable. If getImage throws, no message is sent and the view keeps whatever
	   * it showed.
	   */
	  private void asycnImageLoad(final ImageView image, final String path) { 
		  final Handler handler=new Handler(){  
		       public void handleMessage(Message msg) {  
		            super.handleMessage(msg);  
		            Uri uri=(Uri)msg.obj;  
		            if(uri!=null&&path!=null)  
		                image.setImageURI(uri);       
		            else            
		                image.setImageResource(R.drawable.list_load_image);      
		       }  
		  }; 
			
		 Runnable runn= new Runnable() {   
			 
            public void run() {  
                try {  
                    Uri uri=AsyncImageUtil.getImage(path, canch);      
                    Message msg=handler.obtainMessage(10, uri);     
                    handler.sendMessage(msg);      
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
            }   
        };  
        new Thread(runn).start();     
    }  
	  
	
	/**
	 * 显示加载进度
	 */
	public void showProgress() {
		pd.setMessage("加载中...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog is not cancelable, so the back key closes it only through onKey below.
		pd.setCancelable(false);
		pd.show();
	}
	
	/**
	 * Created in initData; initEvent attaches the key listener to it, so pd must exist by then.
	 */
	private ProgressDialog pd=null;
	private RelativeLayout mDescRl;
	private Handler mUIHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CATELOG_SUCCESS:
				pd.dismiss();
				// This replaces the list reference, so updateAdapter passes the new list to the
				// existing adapter rather than relying on the old one.
				allBookDats = (List<BookInfo>) msg.obj;
				updateAdapter();
				break;
			case GET_FAL:
				pd.dismiss();
				break;
			default:
				break;
			}

		};
	};

	protected void onResume() {
		super.onResume();
		// Takes back the static context in case another detail page replaced it while this one was
		// hidden.
		context = this;
		showBtn();
		updateAdapter();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen");
	}

	private void showBtn() {
		// A book found on the shelf turns the button into the way to open the shelf instead of
		// adding to it.
		if (bookService.selsectBook(id)) {
			mAddBookBtn.setText("进入书架");
		} else {
			mAddBookBtn.setText("加入书架");
		}
		if (bookService.selectBookDownload(id)) {
			// Once the book is downloaded, the size label is replaced by a downloaded marker.
			mBookSize.setText("已下载");
		} else {
			mBookSize.setVisibility(View.VISIBLE);
		}
	}

	private void updateAdapter() {
		// Reuses the adapter already attached to the list, so repeated calls from onResume and
		// mUIHandler do not rebuild it.
		mDetailLvAdapter = (DetailLvAdapter) mCatageLv.getAdapter();
		if (mDetailLvAdapter == null) {
			mDetailLvAdapter = new DetailLvAdapter(context, allBookDats);
			mCatageLv.setAdapter(mDetailLvAdapter);
		} else {
			mDetailLvAdapter.notifyDataSetChanged(allBookDats);
		}
	}

	@Override
	protected void initEvent() {
		pd.setOnKeyListener(this);
		mBack.setOnClickListener(this);
		mAddBookBtn.setOnClickListener(this);
		mDownLoadBook.setOnClickListener(this);
		mCatageLv.setOnItemClickListener(this);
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
		case R.id.add_book_btn:
			if (StringUtil.isNetConnected(context)) {
				if (bookService.selsectBook(id)) {
					// mark = 3 tells MainTabActivity which tab to show when it opens.
					MainTabActivity.mark = 3;
					Intent intent=new Intent(context,MainTabActivity.class);
					startActivity(intent);
				} else {
					// Flags "0"/"0" store the book as shelved but not downloaded; startDownLoad
					// later stores it with flag "1".
					book.setIsFlag("0");
					book.setIsDownLoad("0");
					Log.e("DetailActivity", "bookId:"+book.getBookId());
					bookService.hasBook(book);
					MyToast.show(context, "已加入书架");
					mAddBookBtn.setText("进入书架");
					if (StringUtil.isNetConnected(context)) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("do", "postBookstoreNum");
						map.put("id", id);
						new CollectionTask(mUIHandler).execute(map);
					} else {
						MyToast.show(context, "加入收藏加载失败");
					}
				}
			} else {
				MyToast.show(context, "网络连接失败");
			}
			break;
		case R.id.download_btn:
			// With the switch on, a download starts only on Wi-Fi. On a connection without Wi-Fi
			// the user gets the waiting dialog instead, and with no connection at all, a toast.
			if (ModelApplication.isSwitchOn) {
				if (StringUtil.isWifiConnect(context)
						&& StringUtil.isNetConnected(context)) {
					startDownLoad();
				} else if (StringUtil.isWifiConnect(context)
						&& !StringUtil.isNetConnected(context)) {
					startDownLoad();
				} else if (!StringUtil.isWifiConnect(context)
						&& StringUtil.isNetConnected(context)) {
					NetDialogKit.showWaitingDialog(context);
				}else{
					MyToast.show(context, "网络连接失败");
				}
			} else {
				if (StringUtil.isNetConnected(context)) {
					startDownLoad();
				} else {
					MyToast.show(context, "网络连接失败");
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * The download quota comes from preferences and depends on login state. For example, with a
	 * quota of 3 and 2 books already downloaded, the book is saved with flag "1", queued as a
	 * fresh BookInfo carrying only id, name and path, and DownLoadService is started; with 3
	 * downloaded the user sees the no-space toast. An already downloaded book only disables the
	 * button.
	 */
	public static void startDownLoad() {
		int num = 0;
		if (Preference.getLogin(context)) {
			num = Preference.getLoginNum(context);
		} else {
			num = Preference.getNoLoginNum(context);
		}
		int count = bookService.countDownloadBooks();
		if (bookService.selectBookDownload(context.id)) {
			context.mDownLoadBook.setClickable(false);
		} else if (count < num) {
			context.book.setIsFlag("1");
			context.book.setIsDownLoad("0");
			bookService.hasBook(context.book);
			MyToast.show(context, "开始下载");
			BookInfo queuedBook = new BookInfo();
			queuedBook.setBookId(context.id);
			queuedBook.setBookName(context.title);
			queuedBook.setBookDownLoadPath(context.downLoadPath);
			ModelApplication.addDownLoadQueue(queuedBook);
			Intent intent = new Intent(context, DownLoadService.class);
			context.startService(intent);
		} else {
			MyToast.show(context, "您没有下载空间");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Intent articleIntent = new Intent(this, ArticleActivity.class);
		// position indexes allBookDats, the same list the adapter displays. The long id parameter
		// shadows the book id field here.
		articleIntent.putExtra("id", allBookDats.get(position).getBookId());
		articleIntent.putExtra("do", "article");
		startActivity(articleIntent);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		
		// Dismissing on the back key is the only way to close the non-cancelable dialog. Returning
		// false leaves the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pd.dismiss();
			pd.cancel();
		}
		return false;
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The next tick of task sees run false and stops reposting itself.
		run = false; // 停止刷新按钮状态
	}

}
