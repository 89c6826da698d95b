package com.ht.exam.app.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.config.Constants;
import com.ht.exam.app.dialog.TopMenuClickListener;
import com.ht.exam.app.dialog.TopMenuZiHaoDialog;
import com.ht.exam.app.util.MyToast;
import com.ht.exam.app.util.SharedTool;
import com.ht.exam.app.util.TextChangeDialog;
import com.umeng.analytics.MobclickAgent;

public class NativeArticleActivity extends BaseActivity implements
		View.OnClickListener, TopMenuClickListener {
	private WebView mWebview;
	private TextView mBack;
	private NativeArticleActivity context;
	private String action;
	private Button mSetFontBtn;
	public static int SelectItem = 2;
	private String html;
	private TopMenuZiHaoDialog zihaoDialog;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.article);
	}

	@Override
	protected void initView() {
		mWebview = (WebView) findViewById(R.id.wv);
		mBack = (TextView) findViewById(R.id.back);
		mSetFontBtn = (Button) findViewById(R.id.article_btn);
	}
	/**
	 * Assigned in initData before setChangeSize runs; setChangeSize and dialogOnClick both write
	 * through it, so neither may be reached before initData.
	 */
	private WebSettings webSettings;
	@Override
	protected void initData() {
		context = this;
		// Creates handler first so it exists before anything passes it on, such as TextChange.
		gethandler();
		action = getIntent().getStringExtra("do");
		MyToast.show(this, "加载中...");
		
		webSettings = mWebview.getSettings();
		mWebview.getSettings().setJavaScriptEnabled(true);	
		mWebview.loadUrl("file:///" + action); 
		mWebview.requestFocus();
		mWebview.getSettings().setJavaScriptEnabled(true);
    	mWebview.setWebViewClient(new MyWebViewClient());
		mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 
		webSettings = mWebview.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置不要缓存
		webSettings.setDefaultTextEncodingName("utf-8"); 
		// The saved size (1..5; -1 = none, ignored) applies to every article, as in ArticleActivity.
		setChangeSize(SharedTool.readZiHao(context));
		
		
	}
	

	@Override
	protected void initEvent() {
		mBack.setOnClickListener(this);
		mSetFontBtn.setOnClickListener(this);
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
		case R.id.article_btn:
			zihaoDialog = new TopMenuZiHaoDialog(context, context);
			zihaoDialog.showDialog();
			break;
		}
	}
	private void TextChange(){
		TextChangeDialog dialog = new TextChangeDialog();
		// The dialog gets this activity's handler, which answers messages whose what is 6 by
		// applying the size held in obj.
		dialog.showWaitingDialog(context, this, handler);
	}
	@SuppressLint("HandlerLeak")
	private void gethandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				 if(msg.what==6){
					// obj must be an Integer; any other type throws ClassCastException here.
					int size=(Integer) msg.obj;
	                 setChangeSize(size);
				 }
			}
		};
	}
	/**
	 * A value matching none of the five Constants sizes falls through the switch and leaves the
	 * current text size as it is.
	 */
	public void setChangeSize(int size) {
		switch (size) {

		case Constants.WEBVIEW_TEXTSIZE_SMALLEST:
			webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
			break;
		case Constants.WEBVIEW_TEXTSIZE_SMALLER:
			webSettings.setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case Constants.WEBVIEW_TEXTSIZE_NOMORL:
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case Constants.WEBVIEW_TEXTSIZE_LARGER:
			webSettings.setTextSize(WebSettings.TextSize.LARGER);
			break;
		case Constants.WEBVIEW_TEXTSIZE_LARGEREST:
			webSettings.setTextSize(WebSettings.TextSize.LARGEST);
			break;
		}

	}
	/**
	 * Installed as the view's client in initData; its method loads the given URL into the same
	 * view and returns true.
	 */
	public class MyWebViewClient extends WebViewClient {
		public boolean shouldOverviewUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			return true;
		}
		
	}
	private Handler handler;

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
	@Override
	public void dialogOnClick(View view) {
		switch (view.getId()) {
			case R.id.zihao_menu_one:
				// Each option stores its number before applying the size, so the next initData
				// reads it back and restores the choice.
				SharedTool.writeZiHao(context, 1);
				webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
				zihaoDialog.closeDialog();
				break;
			case R.id.zihao_menu_two:
				SharedTool.writeZiHao(context, 2);
				webSettings.setTextSize(WebSettings.TextSize.SMALLER);
				zihaoDialog.closeDialog();
				break;
			case R.id.zihao_menu_three:
				SharedTool.writeZiHao(context, 3);
				webSettings.setTextSize(WebSettings.TextSize.NORMAL);
				zihaoDialog.closeDialog();
				break;
			case R.id.zihao_menu_four:
				SharedTool.writeZiHao(context, 4);
				webSettings.setTextSize(WebSettings.TextSize.LARGER);
				zihaoDialog.closeDialog();
				break;
			case R.id.zihao_menu_five:
				SharedTool.writeZiHao(context, 5);
				webSettings.setTextSize(WebSettings.TextSize.LARGEST);
				zihaoDialog.closeDialog();
				break;
		}
	}
}
