/*
 * Home tab of the guide section. Four buttons open the exam-work, written-test, essay and
 * interview screens; the last three open only when the network is up, each with "do", "type" and
 * "name" extras. At start and on every resume the tab requests the advert list, and at start it
 * also requests the latest version. Both results come back through the shared handler, which fills
 * the ViewPager and its one to three dots or offers an upgrade dialog. On resume, QianDaoUtil
 * decides whether to add a floating check-in view straight to the WindowManager; message 11, the
 * qiandao broadcast, onPause and onDestroy each remove that view.
 */
package com.ht.exam.app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.bean.VersionInfo;
import com.ht.exam.app.config.AppConfig;
import com.ht.exam.app.config.Constants;
import com.ht.exam.app.http.AdvertainmentTask;
import com.ht.exam.app.http.VersionUpdateTask;
import com.ht.exam.app.util.MyToast;
import com.ht.exam.app.util.QianDaoUtil;
import com.ht.exam.app.util.StringUtil;
import com.ht.exam.app.widget.GuideAdapter;
import com.ht.exam.app.widget.MyDialog;
import com.ht.exam.view.MyTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class BaoDianActivity extends BaseActivity implements View.OnClickListener {
	
	private Button mExamWorkBtn,mXingCeInstructBtn,mShenLunBtn,mInterViewBtn;
	private BaoDianActivity context;
	private ViewPager viewPager;
	private View mDot_One,mDot_Two,mDot_Three; /*圆点*/ 
	private GuideAdapter adapter;
	/**
	 * The page last selected by the user; the handler re-selects it on every message, so a
	 * refreshed adapter keeps the position.
	 */
	private int currentItem = 0;
	/**
	 * Holds one view per advert, up to three; the handler rebuilds it each time adverts arrive,
	 * and it stays empty until then.
	 */
	private List<View> dots;
	private List<BookInfo> mAdvertList = new ArrayList<BookInfo>();
	private List<VersionInfo> mVersionList = new ArrayList<VersionInfo>();
	/**
	 * Message code that the handler treats as a version-check result.
	 */
	public static final int HTTP_VERSION_SUCCESS = 0x0a; 
	/**
	 * SD card directory from AppConfig, passed to GuideAdapter when the adapter is first built.
	 */
	private String canch;
	private Boolean isnewdd=false;
	/*qiandao*/
	private BroadcastReceiver baoqianreceiver;
	/**
	 * The floating check-in view; being non-null and shown is the test that each removal makes
	 * before calling removeView.
	 */
	private MyTextView tv = null;
	/**
	 * Screen size is read in qianDao just before show positions the floating view.
	 */
	private int screenWidth;
	private int screenHeight;
	private String qiandaoTime=null;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.tab_baodian);
		MobclickAgent.updateOnlineConfig(this);
	}

	@Override
	protected void initView() {
		mExamWorkBtn = (Button)findViewById(R.id.j_baodian_exam_work);
		mXingCeInstructBtn = (Button)findViewById(R.id.j_baodian_write_instruction);
		mShenLunBtn = (Button)findViewById(R.id.j_baodian_shenlun_instruction);
		mInterViewBtn = (Button)findViewById(R.id.j_baodian_interview_instruction);
		viewPager = (ViewPager)findViewById(R.id.vp);
		mDot_One = findViewById(R.id.v_dot2);
		mDot_Two = findViewById(R.id.v_dot1);
		mDot_Three = findViewById(R.id.v_dot0);
		// The receiver registered here is unregistered in onDestroy; the two calls must stay
		// paired, because unregisterReceiver throws for a receiver that was never registered.
		registBroadcast();
		context = this;
	}

	@Override
	protected void initData() {
		context = this;
		dots = new ArrayList<View>();
		canch = AppConfig.SDCARD_DIR;
		// The version request is sent without the network test that guards the advert request
		// below.
		newDD();
        if(StringUtil.isNetConnected(context)){
          Map<String, String> map = new HashMap<String, String>();
    		map.put("do", "advertisement");
    		  // handler is a field initializer, so it already exists by the time initData passes
    		  // it to the tasks.
    		  new AdvertainmentTask(handler).execute(map);
    	}else{
    		MyToast.show(context, "网络连接失败");
    	}

	}
	
	
	private void newDD(){
   	 Map<String, String> map = new HashMap<String, String>();
  	 map.put("do", "getLastVersion");
  	 map.put("type", "android");
   	 new VersionUpdateTask(handler).execute(map);
	}

	@Override
	protected void initEvent() {
		mExamWorkBtn.setOnClickListener(this);
		mXingCeInstructBtn.setOnClickListener(this);
		mShenLunBtn.setOnClickListener(this);
		mInterViewBtn.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	@Override
	protected void initNetLoading() {
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
		  case R.id.j_baodian_exam_work:
			  intent = new Intent(getApplicationContext(), ExamWorkActivity.class);
			  startActivity(intent);
			  break;
		  case R.id.j_baodian_write_instruction:
			  if(StringUtil.isNetConnected(context)){
			  intent = new Intent(getApplicationContext(), XingCeActivity.class);
			  intent.putExtra("do", "list");
			  intent.putExtra("type", "xingCe");
			  intent.putExtra("subtype", "1");
			  intent.putExtra("name", "行测指导");
			  startActivity(intent);
			  // overridePendingTransition has to follow startActivity so the fade applies to this
			  // switch of screens.
			  overridePendingTransition(R.anim.fade, R.anim.hold);
			  }else{
				  MyToast.show(context, "网络连接失败");
			  }
			  break;
		  case R.id.j_baodian_shenlun_instruction:
			  if(StringUtil.isNetConnected(context)){
			  intent = new Intent(getApplicationContext(), ShenLunActivity.class);
			  intent.putExtra("do", "list");
			  intent.putExtra("type", "shenLun");
			  intent.putExtra("name", "申论指导");
			  startActivity(intent);
			  overridePendingTransition(R.anim.fade, R.anim.hold);
			  }else{
				  MyToast.show(context, "网络连接失败");
			  }
			  break;
		  case R.id.j_baodian_interview_instruction:
			  if(StringUtil.isNetConnected(context)){
			  intent = new Intent(getApplicationContext(), InterviewActivity.class);
			  intent.putExtra("do", "list");
			  intent.putExtra("type", "intervieGuide");
			  intent.putExtra("name", "面试指导");
			  startActivity(intent);
			  overridePendingTransition(R.anim.fade, R.anim.hold);
			  }else{
				  MyToast.show(context, "网络连接失败");
			  }
			  break;
		  	default:
			  break;
		}
		
	}
	
	

	//点击返回键，弹出退出对话框
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// The back key opens the quit dialog; every key, back included, returns false.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				MyDialog.showQuitDialog(context);
			}
			return false;
		}
		
		@Override
		public void onResume() {
			super.onResume();
			// Adverts are requested again on every resume, so the pager refreshes whenever the tab
			// returns to the front.
			if(StringUtil.isNetConnected(context)){
		    	Map<String, String> map = new HashMap<String, String>();
			     map.put("do", "advertisement");
			     new AdvertainmentTask(handler).execute(map);
			}else{
				 MyToast.show(context, "网络连接失败");
			}
			MobclickAgent.onResume(this);
			MobclickAgent.onPageStart("MainScreen");
	    	QianDaoUtil util = new QianDaoUtil();
	    	// Status 1 and status 2 both show the check-in view, status 0 only logs, and any other
	    	// value does nothing.
	    	int status = util.QianDao(context);
	    	Log.e("BaodianStatus","status:" + status);
	    	switch(status){
			   case 0:
				Log.e("OLD_TIME","OLD_TIME");
				break;
			   case 1:
				Log.e("NEW_TIME","NEW_TIME");
				 qianDao();
				break;
			   case 2:
				 Log.e("NO_TIME","NO_TIME");
			     qianDao();
				break; 
			}
			
		}
		
		@Override
		public void onPause() {
			// Removing the view on pause keeps the floating view on screen only while this tab is
			// in front; the next onResume can add it back.
			if(tv!=null && tv.isShown()){
	     	   WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
	    	   //然后将其从WindowManager中删除，从而从桌面移除 
	    	   wm.removeView(tv);
			 }
			MobclickAgent.onPause(this);
			MobclickAgent.onPageEnd("MainScreen");
			super.onPause();
		}
		
		 /**
		  * Created during field initialization on the thread building the activity, so its
		  * messages run on that thread's looper and may touch views.
		  */
		 private Handler handler =  new Handler(){
			  public void handleMessage(Message msg){
			   // The saved page is re-selected before the switch, for every message code,
			   // including ones unrelated to adverts.
			   viewPager.setCurrentItem(currentItem);
				
				switch(msg.what){
				case Constants.GET_ADVERT_INFO:
					mAdvertList = (List<BookInfo>)msg.obj;
					// A null or empty result keeps the current pager and dots as they are.
					if(mAdvertList == null || mAdvertList.size() == 0){
						return;
					}else{
					 // With two adverts, dots becomes [mDot_One, mDot_Two] and the third dot is
					 // hidden; with five adverts all three dots are used, and pages past the third
					 // light the last dot.
					 if(mAdvertList.size() == 1){
				      dots = new ArrayList<View>();
					  dots.add(mDot_One);
					  mDot_Two.setVisibility(View.GONE);
					  mDot_Three.setVisibility(View.GONE);
				      }
					 if(mAdvertList.size() == 2){
					  dots = new ArrayList<View>();
					  mDot_Two.setVisibility(View.VISIBLE);
					  dots.add(mDot_One);
					  dots.add(mDot_Two);
					  mDot_Three.setVisibility(View.GONE); 
					  }
					 if(mAdvertList.size() >= 3){
						 mDot_One.setVisibility(View.VISIBLE);
						 mDot_Two.setVisibility(View.VISIBLE);
						 mDot_Three.setVisibility(View.VISIBLE);
						 dots = new ArrayList<View>();
		     			 dots.add(mDot_One);
		     			 dots.add(mDot_Two);
		     			 dots.add(mDot_Three);
					  }
					 // The adapter is built once, and later results only replace its data.
					 if(adapter == null){
		     			 adapter = new GuideAdapter(BaoDianActivity.this, canch);
		     			 viewPager.setAdapter(adapter);
		     		 }
					 adapter.setDatas(mAdvertList);
					}
				     break;
				
				 case HTTP_VERSION_SUCCESS:
			    	    	mVersionList = (List<VersionInfo>) msg.obj;
			    	    	// Only the first entry of the version list is read, so the task has to
			    	    	// return at least one entry.
			    	    	final String versionName = mVersionList.get(0).getVersionNumber(); 
			    	    	final String url = mVersionList.get(0).getDownLoadUrl();
			    	    	String  description=mVersionList.get(0).getDescription();
			    	    	// The characters from index 3 on must parse as a float: if they read
			    	    	// 2.5 the upgrade dialog is offered, while 2.3 or lower shows nothing.
			    	    	String versionNumber = versionName.substring(3);
			    	    	if(Float.parseFloat(versionNumber)>2.3f){
			    	          if(StringUtil.isNetConnected(context)){
			        		  AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
			        		  mBuilder.setTitle("请升级新版本！" + "-" + versionName);
			        		  mBuilder.setMessage(description);
			        		  mBuilder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
			        			  @Override
			        			  public void onClick(DialogInterface dialog,int which) {
			        				 Intent intent = new Intent();
			        				 intent.setAction(Intent.ACTION_VIEW);
			        				 // The download address is opened with ACTION_VIEW, so
			        				 // whichever app handles that URI takes over.
			        				 Uri content_url = Uri.parse(url);				        			  
			        				 intent.setData(content_url);
			        				 startActivity(intent);
		        			   }
		        		  });
		        		  // A null listener means the second button only dismisses the dialog.
		        		  mBuilder.setNegativeButton("继续使用", null);
		        		  mBuilder.show();
			    	         }else{
			    		         MyToast.show(context, "网络连接失败！");
			    	            }
			    	    	}
			    	   break;
				// Code 11 removes the floating view; this same handler is handed to MyTextView in
				// show.
				case 11:
					if(tv != null && tv.isShown())
					{
				       //获取WindowManager
					   WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
					   //然后将其从WindowManager中删除，从而从桌面移除 
					   wm.removeView(tv);
					}
					
					break;
				}
			 }
		 };
		 
		 //圆点监听器
		 private class MyPageChangeListener  implements ViewPager.OnPageChangeListener{
			/**
			 * Holds the clamped dot index, not the raw page position.
			 */
			int oldPosition = 0; // 记录上一次点的位置 
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {	
			}
			@Override
			public void onPageSelected(int position) {
				currentItem = position;
				Log.e("MyPageChangeListener", "currentItem:" + currentItem);
				// 最多三个圆点：之后的页都点亮最后一个；广告变少时旧位置也落到最后一个
				position = Math.min(position, dots.size() - 1);
				dots.get(Math.min(oldPosition, dots.size() - 1)).setBackgroundResource(R.drawable.dot_normal);
				dots.get(position).setBackgroundResource(R.drawable.dot_focus);
				// With three dots and position 4, position becomes 2 and oldPosition stores 2, so
				// the next page change resets the last dot.
				oldPosition = position;
			 }		 
		 }

		    /*签到*/
		    private void qianDao(){
		    	Log.e("qianDao","qianDao---");
		    	// Screen size is read on each call, so show uses the current display dimensions.
		    	screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		    	screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		    	// Any attached view is removed first, so repeated resumes leave at most one
		    	// floating view.
		    	if(tv != null && tv.isShown())
				{
			       //获取WindowManager
				   WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
				   //然后将其从WindowManager中删除，从而从桌面移除 
				    wm.removeView(tv);
				}
		    	show();
		    }
		    private void show()
		    {
		 
		        // The top of the visible display frame, which is the space above the app's visible
		        // area, is stored in the static MyTextView.TOOL_BAR_HIGH for the floating view to
		        // use.
		        Rect frame = new Rect();
		        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		        MyTextView.TOOL_BAR_HIGH = frame.top;
		        WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
          
		        //设置LayoutParams(全局变量）相关参数
		        WindowManager.LayoutParams params = MyTextView.params;
		        params.format = PixelFormat.RGBA_8888;
		        // A system window type; FLAG_NOT_TOUCH_MODAL lets touches outside the view reach
		        // the windows behind it.
		        params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE; //设置窗口类型
		        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; /*设置 LayoutParams.FLAG_NOT_FOCUSABLE 后，该浮动窗口不会获得焦点*/
		        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		        params.alpha = 80;
		        params.gravity = Gravity.LEFT | Gravity.TOP;
		        params.x = 0; //以屏幕左上角为原点，设置x,y初始值
		        // The view starts at the left edge halfway down the screen; on a screen 1920
		        // pixels high, y is 960.
		        params.y = screenHeight/2;
		        // The view receives the screen width and the handler, which reacts to message 11
		        // by removing it.
		        tv = new MyTextView(this,this,screenWidth,handler);
		         //添加悬浮窗
		        wm.addView(tv, params);
		    }
		  /*qiandao*/
		  private void registBroadcast() {
					IntentFilter filter = new IntentFilter();
					filter.addAction("com.ht.exam.ui.qiandao");
					baoqianreceiver = new DownOverReceiver();
					registerReceiver(baoqianreceiver, filter);
		  }

		  
		  @Override
		protected void onDestroy() {
			Log.e("BAODIAN onDestroy", "BAODIAN onDestroy");
			if(tv!=null && tv.isShown()){
	     	   WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
	    	   //然后将其从WindowManager中删除，从而从桌面移除 
	    	   wm.removeView(tv);
			 }
			// Pairs with registerReceiver in registBroadcast.
			unregisterReceiver(baoqianreceiver);
			super.onDestroy();
		}
		class DownOverReceiver extends android.content.BroadcastReceiver {
		     
				@Override
				public void onReceive(Context context, Intent intent) {
					// The broadcast is expected to carry a "result" extra, and only the value "ok"
					// removes the view.
					if (intent.getStringExtra("result").equals("ok")) {
						Log.e("DownOverReceiver", "DownOverReceiver ---1");
						if(tv != null && tv.isShown())
						{
							Log.e("DownOverReceiver", "DownOverReceiver ---2");
					       //获取WindowManager
						   WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
						   //然后将其从WindowManager中删除，从而从桌面移除 
						   wm.removeView(tv);
						}
					}
				}
		  }
}
