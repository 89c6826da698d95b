/*
 * Shows one article in a WebView. The "id" and "do" extras from the launching Intent are joined
 * into a query string, encrypted with TripleDES.keyEncrypt and appended to the server address, and
 * the page loads with JavaScript on and caching off. The page's text size comes from a value
 * stored through SharedTool, which setChangeSize applies at start. The size dialog's callback,
 * dialogOnClick, stores a new choice and applies it at once, and a Handler message with code 6 can
 * also pass a size to setChangeSize.
 */
package com.ht.exam.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ht.exam.app.R;
import com.ht.exam.app.config.Constants;
import com.ht.exam.app.dialog.TopMenuClickListener;
import com.ht.exam.app.dialog.TopMenuZiHaoDialog;
import com.ht.exam.app.util.MyToast;
import com.ht.exam.app.util.SharedTool;
import com.ht.exam.app.util.TextChangeDialog;
import com.ht.exam.app.util.HttpUtil;
import com.ht.exam.app.util.TripleDES;
import com.umeng.analytics.MobclickAgent;

public class ArticleActivity extends BaseActivity implements View.OnClickListener,TopMenuClickListener{
   private WebView mWebview;
   private Button mBack;
  private Button mSetFontBtn;
   /**
    * Both come from the Intent extras "id" and "do"; a missing extra stays null and StringBuffer
    * appends it as the text "null".
    */
   private String id,action;
   private ArticleActivity context;
   /**
    * A new dialog is built on each tap of the font button, and dialogOnClick closes whichever one
    * was built last.
    */
   private TopMenuZiHaoDialog zihaoDialog;
   private WebSettings webSettings;
   /**
    * Built by gethandler at the very start of initData; it reacts only to message code 6.
    */
   private Handler handler;
    @Override
	protected void loadViewLayout() {
		setContentView(R.layout.article);
	}

	@Override
	protected void initView() {
		mWebview = (WebView)findViewById(R.id.wv);
		mBack = (Button) findViewById(R.id.back);
		mSetFontBtn = (Button)findViewById(R.id.article_btn);
	}

	@Override
	protected void initData() {
		context = this;
		gethandler();
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		action = intent.getStringExtra("do");
		Log.e("id","bookId:" + id);
		MyToast.show(this, "加载中...");
		String url = HttpUtil.toServer("http://exam.example/api/ccmobile/baodian/index.php?p=");
		StringBuffer buffer = new StringBuffer();
		// With do=list and id=12 the plain query is do=list&id=12; the whole string is encrypted
		// as one value and placed after p=, so the server receives both fields in a single
		// parameter.
		buffer.append("do=").append(action).append("&")
			  .append("id=").append(id);
		LoadUrl(mWebview,url +TripleDES.keyEncrypt(buffer.toString()));
		Log.e("砖文库 html","url = " + url + TripleDES.keyEncrypt(buffer.toString()));
		mWebview.requestFocus();
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.setWebViewClient(new MyWebViewClient());
		mWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		// webSettings has to be assigned before setChangeSize runs below, because both
		// setChangeSize and dialogOnClick use it without a null check.
		webSettings = mWebview.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultTextEncodingName("utf-8");
		// A result of -1 skips the call and keeps the default size; any other stored value goes
		// through setChangeSize, where a value matching none of its five cases changes nothing.
		int zihao = SharedTool.readZiHao(context);
		if(zihao != -1){
			setChangeSize(zihao);
		}
		
	}

    


	@Override
	protected void initEvent() {
		mBack.setOnClickListener(this);
		mSetFontBtn.setOnClickListener(this);
	}

	@Override
	protected void initNetLoading() {

	}

  //让WebView装载url地址
	public void LoadUrl(final WebView view,final String url){
		new Thread(new Runnable(){
			@Override
			public void run(){
			  view.loadUrl(url);
			}
		});
			view.loadUrl(url);
	}
	
	public class MyWebViewClient extends WebViewClient{
		public boolean shouldOverviewUrlLoading(WebView view,String url){
			view.loadUrl(url);
			return true;
		}
		
	  }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.article_btn:
			// The activity is passed twice: once as the context and once as the
			// TopMenuClickListener that receives dialogOnClick for the menu items.
			zihaoDialog = new TopMenuZiHaoDialog(context, context);
			zihaoDialog.showDialog();
			break;
		}
		
	}
 
	private void TextChange() { 
		TextChangeDialog dialog = new TextChangeDialog();
		dialog.showWaitingDialog(context,this,handler);
	}



	@SuppressLint("HandlerLeak") 
	private void gethandler(){
		handler = new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
				// msg.obj must hold an Integer; it is unboxed and handed to setChangeSize, so a
				// null obj would fail on unboxing.
				case 6:
					int size = (Integer)msg.obj;
					setChangeSize(size);
					break;
				}
			}
		};
	}
	
	public static int SelectItem = 2;
	 
	/**
	 * Maps each of the five Constants size codes to one WebSettings.TextSize; any other int falls
	 * through every case and leaves the current size.
	 */
	public void setChangeSize(int size){
		switch(size){
		case Constants.WEBVIEW_TEXTSIZE_SMALLEST:
			webSettings.setTextSize(WebSettings.TextSize.SMALLEST );
			break;
		case Constants.WEBVIEW_TEXTSIZE_SMALLER:
			webSettings.setTextSize(WebSettings.TextSize.SMALLER );
			break;
		case Constants.WEBVIEW_TEXTSIZE_NOMORL:
			webSettings.setTextSize(WebSettings.TextSize.NORMAL );
			break;
		case Constants.WEBVIEW_TEXTSIZE_LARGER:
			webSettings.setTextSize(WebSettings.TextSize.LARGER );
			break;
		case Constants.WEBVIEW_TEXTSIZE_LARGEREST:
			webSettings.setTextSize(WebSettings.TextSize.LARGEST );
			break;
			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		 // onPageStart here and onPageEnd in onPause use the same page name "MainScreen", so the
		 // two calls must be changed together.
		 MobclickAgent.onResume(this);
		 MobclickAgent.onPageStart("MainScreen"); 
	}

	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
		 MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void dialogOnClick(View view) {
		switch(view.getId()){
		case R.id.zihao_menu_one:
			SharedTool.writeZiHao(this, 1);
			webSettings.setTextSize(WebSettings.TextSize.SMALLEST );
			zihaoDialog.closeDialog();
			break;
		case R.id.zihao_menu_two:
			SharedTool.writeZiHao(this, 2);
			webSettings.setTextSize(WebSettings.TextSize.SMALLER );
			zihaoDialog.closeDialog();
			break;
		case R.id.zihao_menu_three:
			SharedTool.writeZiHao(this, 3);
			webSettings.setTextSize(WebSettings.TextSize.NORMAL );
			zihaoDialog.closeDialog();
			break;
		case R.id.zihao_menu_four:
			SharedTool.writeZiHao(this, 4);
			webSettings.setTextSize(WebSettings.TextSize.LARGER );
			zihaoDialog.closeDialog();
			break;
		case R.id.zihao_menu_five:
			SharedTool.writeZiHao(this, 5);
			webSettings.setTextSize(WebSettings.TextSize.LARGEST );
			zihaoDialog.closeDialog();
			break;
		}
	}
	
}
