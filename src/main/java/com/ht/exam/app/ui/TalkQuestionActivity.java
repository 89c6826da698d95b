/*
 * Shows a single-pane fragment holding a ViewPager of talkClass items, with up to three page dots
 * and a button that opens the Umeng feedback screen. FbHomeFragment inflates the views into static
 * fields. Each onResume calls init, which makes a new mHandler, then creates a new ProgressDialog
 * and starts WriteTalkTask with do=getActivity. The handler's success message sets up the dots for
 * the item count, installs a new TalkQuestionAdapter and jumps to the last item, while message -1
 * shows a toast. All of this state is static, so the fragment, the activity and the handler share
 * it.
 */
package com.ht.exam.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ht.exam.app.R;
import com.ht.exam.app.adapter.TalkQuestionAdapter;
import com.ht.exam.app.bean.talkClass;
import com.ht.exam.app.config.AppConfig;
import com.ht.exam.app.config.Constants;
import com.ht.exam.app.http.WriteTalkTask;
import com.ht.exam.app.util.MyToast;
import com.ht.exam.app.util.StringUtil;
import com.ht.exam.app.widget.MyDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.ui.BaseSinglePaneActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大家谈
 */
public class TalkQuestionActivity extends BaseSinglePaneActivity {
	private final static String TAG = TalkQuestionActivity.class.getName();
	/**
	 * Set to the activity in onAttach. init is passed this same value from onResume, so it stays
	 * the attached activity.
	 */
	private static Context mContext;
	private static ViewPager viewpager;
	private static TalkQuestionAdapter adapter;
	private static List<View> dots; // 声明在组类型外却促使这个变量被所有组类型实例化对象所共有
	private static View mDot_One,mDot_Two,mDot_Three;
	
	private static List<talkClass> data;
	private static List<talkClass> data_new;
	private static String canch;
	/**
	 * Page index shown by the ViewPager. It is written on page selection and by each successful
	 * load, which sets it to the last item.
	 */
	private static int currentItem;
	public static ViewPager.OnPageChangeListener mPageChangeListener = null;
	/**
	 * Replaced by init on every onResume before the task is built, so each WriteTalkTask receives
	 * the handler created in that same onResume.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * A new dialog is assigned on each onResume; onKeyDown, onPause and the handler act on
	 * whichever dialog pd currently holds.
	 */
	private static ProgressDialog pd = null;

	@Override
	protected Fragment onCreatePane() {
		return new FbHomeFragment();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static class FbHomeFragment extends Fragment {

		FeedbackAgent agent;
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// Static mContext is shared with the activity, which builds its ProgressDialog and
			// checks the network with it.
			mContext = activity;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			Log.d(TAG, "onCreateView");
			View root = inflater.inflate(R.layout.talkquestion, container,
					false);
			viewpager = (ViewPager) root.findViewById(R.id.talk_vp);
			/** 通过findViewById方法来初始化dot资源文件 */
			mDot_One = root.findViewById(R.id.talk_dot0);
			mDot_Two = root.findViewById(R.id.talk_dot1);
			mDot_Three = root.findViewById(R.id.talk_dot2);
			/**网络数据缓存地址*/
			canch=AppConfig.SDCARD_DIR;   //canch是加载图片同步缓存到SD卡用的
			// dots starts empty here and is refilled by each successful load.
			dots = new ArrayList<View>();
			/** 初始化其他容器 */
			data = new ArrayList<talkClass>();
			data_new = new ArrayList<talkClass>();
			mPageChangeListener = new PageChangeListener();
			/**设置UMengFeedback*/
			agent = new FeedbackAgent(getActivity());
			// The button at talk_re2 opens the feedback screen through this same agent.
			agent.sync();
			/** 为ViewPager设置监听器 */
			viewpager.setOnPageChangeListener(mPageChangeListener);
			root.findViewById(R.id.talk_re2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					agent.startFeedbackActivity();
				}
			});
			
			return root;
		}

		/** 实现OnPageChangeListener监听器 */
		private class PageChangeListener implements ViewPager.OnPageChangeListener {
			/**
			 * Index of the highlighted dot, already clamped. It keeps its value across reloads
			 * while this listener instance stays on the pager.
			 */
			private int oldPosition = 0;

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// currentItem keeps the real page index even when the dot index is clamped below.
				// For example, page 5 of 8 with three dots lights dot index 2.
				currentItem = position;
				// Three dots at most: the last one stands for the pages past it. After a reload with
				// fewer items, an old position past the dots falls to the last dot too.
				position = Math.min(position, dots.size() - 1);
				dots.get(Math.min(oldPosition, dots.size() - 1)).setBackgroundResource(R.drawable.dot_normaltwot);
				dots.get(position).setBackgroundResource(R.drawable.dot_focust);
				oldPosition = position;
			}
		}
	}

	/**
	 * Back closes the current progress dialog before showing the quit dialog. Every key returns
	 * false without calling super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pd.dismiss();
			pd.cancel();
			MyDialog.showQuitDialog(TalkQuestionActivity.this);
		}
		return false;
	}
	
	/**
	 * Acts on whichever dialog pd holds, so onResume assigns pd before calling this.
	 */
	public static void showProgress() {
		pd.setMessage("加载中...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false);// 返回键不能取消
		pd.show();
	}
	@Override
	public void onResume() {
		super.onResume();
		init(mContext);
		pd = new ProgressDialog(mContext);
		// Offline, the new dialog is never shown. dismiss and cancel are called anyway, and a
		// toast reports the failure.
		if (StringUtil.isNetConnected(mContext)) { 
			Map<String, String> params = new HashMap<String, String>();
			params.put("do","getActivity");
			showProgress();
			new WriteTalkTask(mHandler).execute(params);// 获取网站json
		} else {
			MyToast.show(mContext, "页面加载失败");
			pd.dismiss();
			pd.cancel();
		}
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen");
	}

	public void onPause() {
		super.onPause();
		// onResume shows a new dialog and loads again, so this one goes now rather than stay on
		// screen with no reference left.
		pd.dismiss();
		  MobclickAgent.onPause(this);
		  MobclickAgent.onPageEnd("MainScreen");
	}
	public void init(Context context){
		mContext = context;
		mHandler = new Handler(){
			@Override
            public void handleMessage(Message msg){  
				switch(msg.what){
 	
					case Constants.TALKQUESTION_OK:
						data = (List<talkClass>)msg.obj;
						// Dots are set up for sizes 1, 2 and 3 or more. An empty list keeps the previous
						// dots list and leaves dot visibility as it was.
						if(data.size() == 1){
							dots= new ArrayList<View>();
							dots.add(mDot_One);
							mDot_Two.setVisibility(View.GONE);
							mDot_Three.setVisibility(View.GONE);
						}
						if(data.size()==2 ){
					        dots = new ArrayList<View>();
					        mDot_Two.setVisibility(View.VISIBLE);
							dots.add(mDot_One);     // 添加到进入下一次循环dots被清空之前，dots = new List<View>();
							dots.add(mDot_Two);     // 添加到进入下一次循环dots被清空之前，dots = new List<View>();
							mDot_Three.setVisibility(View.GONE);
						}
						// Any count of three or more gives three dots. For example, five items
						// still give three, and onPageSelected maps pages 2 to 4 onto the third
						// dot.
						if(data.size()>=3){
							mDot_Two.setVisibility(View.VISIBLE);
							mDot_Three.setVisibility(View.VISIBLE);
							dots = new ArrayList<View>();
							dots.add(mDot_One);     // 添加到进入下一次循环dots被清空之前，dots = new List<View>();
							dots.add(mDot_Two);     // 添加到进入下一次循环dots被清空之前，dots = new List<View>();
							dots.add(mDot_Three);   // 添加到进入下一次循环dots被清空之前，dots = new List<View>();
						}
						// A new adapter is set on every successful load and then filled, so the
						// pager is rebuilt rather than updated.
						adapter = new TalkQuestionAdapter(mContext, TalkQuestionActivity.this, canch);
						viewpager.setAdapter(adapter);
						adapter.setDatas(data);
						if(data != null && !data.equals("")){
							// Selects the last item; for example, four items set currentItem to 3.
							// When that changes the page, onPageSelected moves the dot highlight.
							currentItem = data.size() - 1;
							Log.e("init ", "data = "+data.size()+" ,currentItem = "+currentItem);
						}else{
							currentItem =0;
						}
						viewpager.setCurrentItem(currentItem);
						pd.dismiss();
				        pd.cancel();
				        break;
					// A failure closes the dialog and leaves the previous pager contents and dots
					// unchanged.
					case -1:
						pd.dismiss();
				        pd.cancel();
						MyToast.show(mContext,"服务器故障");
						break;
				}
            }  
        };
	};
}
