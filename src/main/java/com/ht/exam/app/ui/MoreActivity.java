/*
 * Settings screen offering a Wi-Fi-only download switch, a choice of storage path when more than
 * one card exists, cache clearing, an update check, login or account switching, and links to
 * feedback, about, recommend and more-apps screens. The switch is saved as isOnlyWifi in the
 * "huatu" preferences and mirrored in ModelApplication.isSwitchOn. The update check goes through
 * VersionUpdateTask, whose reply reaches mUIHandler and may open a download link. onResume
 * refreshes the login labels and cache size, so changes made on other screens show on return.
 */
package com.ht.exam.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.VersionInfo;
import com.ht.exam.app.http.VersionUpdateTask;
import com.ht.exam.app.util.AlertDialogKit;
import com.ht.exam.app.util.FileUtil;
import com.ht.exam.app.util.MyToast;
import com.ht.exam.app.util.Preference;
import com.ht.exam.app.util.SDCardUtil;
import com.ht.exam.app.util.StringUtil;
import com.ht.exam.app.widget.MyDialog;
import com.ht.exam.app.widget.SlipButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private MoreActivity context;
	private TextView mPath;
	private SlipButton slipswitch;
	private RelativeLayout videopathLayout;
	private ModelApplication model;
	private TextView mCacheSize;
	
	private RelativeLayout mChangeUserRl,mCleanCacheRl,mFeedBackRl,mAboutRl,mApplyRecomandRl,mMoreNativeRl;
	private TextView mLoginTv,mNewVersion,mLoginName;
	
	/**
	 * Replaced by the list in each version reply.
	 */
	private List<VersionInfo> mVersionList = new ArrayList<VersionInfo>();
	/**
	 * Message codes for mUIHandler; it acts only on HTTP_VERSION_SUCCESS, so any other code,
	 * HTTP_FAL included, is ignored.
	 */
	public static final int HTTP_VERSION_SUCCESS = 10;
	public static final int HTTP_FAL = -1;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.tab_more);
	}

	@Override
	protected void initView() {
		slipswitch = (SlipButton) findViewById(R.id.setting_wifi_switch);
		videopathLayout = (RelativeLayout) findViewById(R.id.setting_path);
		
		mChangeUserRl = (RelativeLayout) findViewById(R.id.setting_change_number_rl);
		mCleanCacheRl = (RelativeLayout) findViewById(R.id.setting_delete_rl);
		mFeedBackRl = (RelativeLayout)  findViewById(R.id.setting_feedback_rl);
		mAboutRl = (RelativeLayout)  findViewById(R.id.setting_about_rl);
		mApplyRecomandRl = (RelativeLayout)  findViewById(R.id.setting_apply_rl);
		mMoreNativeRl = (RelativeLayout) findViewById(R.id.setting_natative_rl);
		mPath = (TextView) findViewById(R.id.video_path);
		
		mLoginTv = (TextView)findViewById(R.id.login_tv);
		mCacheSize = (TextView)findViewById(R.id.cache_size);
		mNewVersion = (TextView)findViewById(R.id.new_detect);
		mLoginName = (TextView)findViewById(R.id.login_name);
	}

	@Override
	protected void initData() {
		context = this;
		initSlipSwitch();
		model = (ModelApplication) getApplicationContext();
		mPath.setText(SDCardUtil.getSDCardPath());
		mCacheSize.setText(FileUtil.getFileSize());
	}

	@Override
	protected void initEvent() {
		mNewVersion.setOnClickListener(this);
		videopathLayout.setOnClickListener(this);	
		mChangeUserRl.setOnClickListener(this);
		mCleanCacheRl.setOnClickListener(this);
		mFeedBackRl.setOnClickListener(this);
		mAboutRl.setOnClickListener(this);
		mApplyRecomandRl.setOnClickListener(this);
		mMoreNativeRl.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so logging in through LoginActivity updates the labels; when
		// logged out the name label is left as it was.
		if(Preference.getLogin(context)){
		    mLoginTv.setText("切换账号");
		    mLoginName.setText(Preference.getUserName(context));
		}else{
			mLoginTv.setText("登录账号");
		}
		mCacheSize.setText(FileUtil.getFileSize());
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	protected void initNetLoading() {

	}



	/**
	 * 初始化在线开关
	 */
	private void initSlipSwitch() {
		// The switch shows the inverse of the stored flag: a stored wifi-only of true sets the
		// switch off. If the user then turns it on, setNetWorkType(false) saves wifi-only false
		// and isSwitchOn becomes false.
		ModelApplication.isSwitchOn = StringUtil.getOnlyWifi(this);
		slipswitch.setImageResource();
		if (ModelApplication.isSwitchOn) {
			slipswitch.setSwitchState(false);
			slipswitch.updateSwitchState(false);
		} else {
			slipswitch.setSwitchState(true);
			slipswitch.updateSwitchState(true);
		}

		slipswitch.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean checkState) {
				if (checkState) {
					MoreActivity.this.getString(R.string.settings_wifi_dialog_message);

				}
				if (checkState) {
					setNetWorkType(false);
				} else {
					setNetWorkType(true);
				}
				// The download screens read the flag, so it follows the switch at once.
				ModelApplication.isSwitchOn = !checkState;
			}
		});

	}

	/**
	 * commit writes synchronously, so the value is stored before the listener updates isSwitchOn.
	 */
	protected void setNetWorkType(boolean onlyWifi) {
		SharedPreferences myPreference = getSharedPreferences("huatu",
				MODE_PRIVATE);
		SharedPreferences.Editor myEditor = myPreference.edit();
		myEditor.putBoolean("isOnlyWifi", onlyWifi);
		myEditor.commit();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 视频下载路径设置
		case R.id.setting_path:
			// 检测SD卡数量
			List<SDCardUtil.MemoryInFo> storages = SDCardUtil.getExSdcardPath();
			// With one card or none there is nothing to choose, so only a toast is shown.
			if (storages.size() <= 1) {
				Toast.makeText(context, "您只有一张SD卡，无需设置", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Index of the current path in SDCardUtil's list, passed to the dialog with a callback
			// that receives the chosen index.
			int which = SDCardUtil.whichone(SDCardUtil.mSDCardPath);
			Dialog dialog = MyDialog.videoPathSetting(context, which,
					new MyDialog.OnChangePathListener() {
						@Override
						public void onChangePath(int wihch) {
							// 更改Videopath
							SDCardUtil.mSDCardPath = SDCardUtil.getExSdcardPath()
									.get(wihch).getPath();
							// The path list is queried again and indexed by the choice, then saved
							// through the config Preference class named in full, because the
							// imported Preference is the util one.
							com.ht.exam.app.config.Preference.setVideoPaht(context, SDCardUtil.mSDCardPath);
							mPath.setText(SDCardUtil.mSDCardPath);
						}
					});
			dialog.show();
			break;
			
		//清除缓存
		case R.id.setting_delete_rl:
			showDeleteDialog("您確定要清除缓存吗？");
			break;
			
		//版本升级
		case R.id.new_detect:
			// Asks for the latest "android" version; the reply goes to mUIHandler.
			Map<String, String> map = new HashMap<String, String>();

			map.put("do", "getLastVersion");
			map.put("type", "android");
			new VersionUpdateTask(mUIHandler).execute(map);
			break;
			
		//用户反馈
		case R.id.setting_feedback_rl:
			Intent feedBackIntent  = new Intent(this,FeedBackActivity.class);
			startActivity(feedBackIntent);
			break;
			
		//关于我们
		case R.id.setting_about_rl:
			Intent aboutIntent  = new Intent(this,AboutActivity.class);
			startActivity(aboutIntent);
			break;
			
		//推荐应用给好友
		case R.id.setting_apply_rl:
			Intent applyIntent  = new Intent(this,ApplyRecomandActivity.class);
			startActivity(applyIntent);
			break;
			
		//更多应用
		case R.id.setting_natative_rl:
			Intent nativeIntent  = new Intent(this,GetMoreActivity.class);
			startActivity(nativeIntent);
			break;
		
			//切换账号
		case R.id.setting_change_number_rl:
			
			// When logged in, AlertDialogKit receives both labels; otherwise LoginActivity opens,
			// and onResume refreshes the labels on return.
			if(Preference.getLogin(context)){
				AlertDialogKit.showWaitingDialog(context, mLoginTv, mLoginName);
			}else{
				Intent  intent  = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
			break;
		}

	}

	/**
	 * OK clears images through SDCardUtil and then recomputes the shown cache size; Cancel only
	 * closes the dialog.
	 */
	protected void showDeleteDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		Dialog dialog = builder.setTitle(message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
									SDCardUtil.clearImages();
									mCacheSize.setText(FileUtil.getFileSize());
									
							}
						})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
								}
						}).create();
		dialog.show();

	}

	//自定义退出对话框
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back shows the quit dialog; super is never called, and false is returned for every
			// key.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// 自定义退出
				MyDialog.showQuitDialog(this);
			}
			return false;
		}

		
		
		//更新使用
		private Handler mUIHandler = new Handler() {
			// Uses only the first VersionInfo, so the reply needs at least one entry. The version
			// text after its first three characters must parse as a float and is compared with
			// 2.3. E.g. "abc2.5" gives 2.5, which is greater, so the upgrade dialog appears when a
			// network is available; "abc2.3" gives 2.3, which is not greater, so the toast says
			// the app is current.
			@SuppressWarnings("unused")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HTTP_VERSION_SUCCESS:
					mVersionList = (List<VersionInfo>) msg.obj;
					String versionName = mVersionList.get(0).getVersionNumber();
					final String url = mVersionList.get(0).getDownLoadUrl();
					String description = mVersionList.get(0).getDescription();
					String versionNumber = versionName.substring(3);
					if (Float.parseFloat(versionNumber)>2.3F) {
						if (StringUtil.isNetConnected(context)) {
							AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
							mBuilder.setTitle("请升级新版本！-"+versionName);
							mBuilder.setMessage(description);
							// The upgrade button opens the URL with ACTION_VIEW in whichever app
							// handles it; the other button has no listener and only closes the
							// dialog.
							mBuilder.setPositiveButton("立即升级",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											Uri content_url = Uri.parse(url);
											intent.setData(content_url);
											startActivity(intent);
										}
									});
							mBuilder.setNegativeButton("继续使用", null);
							mBuilder.show();
						} else {
							MyToast.show(context, "网络连接失败！");
						}
					}else {
						MyToast.show(context, "已是最新版本");
					}
					


					break;

				}
			}
		};

	    /**
	     * Pairs with onResume for MobclickAgent session and page timing under "MainScreen".
	     */
	    @Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
			MobclickAgent.onPageEnd("MainScreen");
		}
}
