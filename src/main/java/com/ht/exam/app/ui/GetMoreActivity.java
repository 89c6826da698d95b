/*
 * Runs a screen where a logged-in user earns extra "space" credits by logging in, signing in
 * daily, downloading two apps and sharing a fixed message to four social platforms. Each reward
 * has a per-user flag in UserService, keyed by userName, and a running total in
 * Preference.getLoginNum. onResume reads the flags and greys out the rewards already claimed.
 * onClick checks network, then login, then the flag, and on a first claim adds the credit, stores
 * the flag and recolours the button. Daily sign-in is asynchronous: qianDaoTask starts
 * QiandaoJsonTask with mHandler, and the handler's case 13 decides whether to award.
 */
package com.ht.exam.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.UserInfo;
import com.ht.exam.app.http.QiandaoJsonTask;
import com.ht.exam.app.service.UserService;
import com.ht.exam.app.util.MyToast;
import com.ht.exam.app.util.Preference;
import com.ht.exam.app.util.QianDaoUtil;
import com.ht.exam.app.util.SharedTool;
import com.ht.exam.app.util.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetMoreActivity extends BaseActivity implements View.OnClickListener {
	private Button mBack;
	private RelativeLayout mLoginRl;
	private ImageView mLoginImage;
	private TextView mLoginTv;
	private ImageView mSignImage;
	private TextView mSignTv;
	private ImageView mZhuanImage;
	private TextView mZhuanTv;
	private ImageView mHtwxImage;
	private TextView mHtwxTv;
	private ImageView mSinaImage;
	private TextView mSinaTv;
	private ImageView mTecentImage;
	private TextView mTecentTv;
	private ImageView mRenImage;
	private TextView mRenTv;
	private ImageView mQQZoneImage;
	private TextView mQQZoneTv;
	private TextView text;
	private UserService mUserService;
	private List<UserInfo> mUserInfos;
	/**
	 * Null until onResume finds a stored user, and passed as-is to every UserService lookup and
	 * update below, so all reward flags are per this name.
	 */
	private String userName = null;
	private UserInfo mUserInfo;
	private QianDaoUtil mQianDaoUtil;
	/**
	 * Set to this activity in initData, so every method that uses it, including onResume, needs
	 * initData to have run first or it sees null.
	 */
	private GetMoreActivity context;
	/**
	 * Last time string received in message 13; it is also persisted through SharedTool.
	 */
	private String qiandaoTime = null;
	/**
	 * One social service instance shared by all four share buttons, so each share click resets its
	 * text and media before calling directShare.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);
	/**
	 * Created with the no-argument Handler constructor on the thread that builds the activity, so
	 * handleMessage runs on that thread and may touch the views directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sign-in result: msg.obj is expected to be the time string, and it is cast without a
			// type check.
			case 13:
				qiandaoTime = (String) msg.obj;
				// Written before the network and login checks, so the time is saved even when no
				// reward is given.
				SharedTool.writeTimeHttp(context, qiandaoTime);
				if (StringUtil.isNetConnected(context)) {
					if (Preference.getLogin(context)) {
						String status = mUserService
								.getSignStatus(userName);
						// A non-null status that is not "1" hands the decision to QianDao, and a
						// result of 2 makes the sign image stop taking clicks; a status of "1"
						// does nothing here.
						if (status != null) {
							if (!status.equals("1")) {
								if (mQianDaoUtil
										.QianDao(context) == 2) {
									mSignImage.setClickable(false);
								}
							}

						} else {
							mSignImage
									.setBackgroundResource(R.drawable.btn_get_space_gray);
							mSignTv.setText("获得2个空间");
							mSignTv.setTextColor(Color.parseColor("#000000"));
							mSignTv.setShadowLayer(0.7F, 0.0f, 1.0f,
									Color.parseColor("#ffffff"));

							// 签到统计
							SimpleDateFormat df = new SimpleDateFormat(
									"yyyy-MM-dd");
							// Formatted as year-month-day with the device's current time, not with
							// qiandaoTime.
							String time = df.format(new Date());
							mUserService.updateSignStatus(userName, "1");
							mUserService.updateSignTime(userName, time);
							int loginNum = Preference.getLoginNum(context);
							// Read-modify-write of the total, e.g. a stored 10 becomes 12 and the
							// log prints 12.
							Preference.setLoginNum(context, loginNum + 2);
							Log.e("sign",
									"yesLogin:"
											+ Preference
													.getLoginNum(context));

							MyToast.show(context, "签到成功");
							// Broadcast only on this award path, not when QianDao handles the
							// sign-in.
							sendMessages();
						}
					} else {
						// Same not-logged-in and no-network messages as the share buttons use.
						MyToast.show(context, "没有登录，不能分享");
					}
				} else {
					MyToast.show(context, "没有网络，不能分享");
				}
				Log.e("签到unity", "qiandaoTime:" + qiandaoTime);
				break;

			}
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.more_native);
	}

	@Override
	protected void initView() {
		// Binds every view field; initEvent attaches listeners to these fields, so it must come
		// after this method or it meets nulls.
		mBack = (Button) findViewById(R.id.back);
		mLoginRl = (RelativeLayout) findViewById(R.id.login_number_rl);
		mLoginImage = (ImageView) findViewById(R.id.login_iv);
		mLoginTv = (TextView) findViewById(R.id.login_tv);
		mSignImage = (ImageView) findViewById(R.id.sign_iv);
		mSignTv = (TextView) findViewById(R.id.sign_tv);
		mZhuanImage = (ImageView) findViewById(R.id.zhuan_iv);
		mZhuanTv = (TextView) findViewById(R.id.zhuan_space_tv);
		mHtwxImage = (ImageView) findViewById(R.id.htwx_iv);
		mHtwxTv = (TextView) findViewById(R.id.htwx_space_tv);
		mSinaImage = (ImageView) findViewById(R.id.sina_iv);
		mSinaTv = (TextView) findViewById(R.id.sina_space_tv);
		mTecentImage = (ImageView) findViewById(R.id.tencent_iv);
		mTecentTv = (TextView) findViewById(R.id.tencent_space_tv);
		mRenImage = (ImageView) findViewById(R.id.ren_iv);
		mRenTv = (TextView) findViewById(R.id.ren_space_tv);
		mQQZoneImage = (ImageView) findViewById(R.id.qqzone_iv);
		mQQZoneTv = (TextView) findViewById(R.id.qqzone_space_tv);
		text = (TextView) findViewById(R.id.j_baodian_title);

	}

	@Override
	protected void initData() {
		context = this;
		// UserService is built with the activity context and holds all per-user reward flags read
		// in onResume and onClick.
		mUserService = new UserService(context);
		text.setText("获得更多空间");
		// The one helper that makes the sign-in decision in the handler when a status already
		// exists.
		mQianDaoUtil = new QianDaoUtil();

	}

	@Override
	protected void initEvent() {
		// One listener, this activity, serves all nine views; onClick tells them apart by view id.
		mBack.setOnClickListener(this);
		mLoginRl.setOnClickListener(this);
		mSignImage.setOnClickListener(this);
		mZhuanImage.setOnClickListener(this);
		mHtwxImage.setOnClickListener(this);
		mSinaImage.setOnClickListener(this);
		mTecentImage.setOnClickListener(this);
		mRenImage.setOnClickListener(this);
		mQQZoneImage.setOnClickListener(this);
	}

	/**
	 * Left empty: this screen loads nothing when it starts, and the only network call begins when
	 * the sign image is clicked.
	 */
	@Override
	protected void initNetLoading() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reward buttons are refreshed only for a logged-in user; otherwise they keep the look
		// given by the layout.
		if (Preference.getLogin(context)) {
			// Being logged in is itself the login reward, so that button always shows as claimed
			// here.
			mLoginImage.setBackgroundResource(R.drawable.btn_get_space_gray);
			mLoginTv.setText("获得2个空间");
			mLoginTv.setTextColor(Color.parseColor("#000000"));
			mLoginTv.setShadowLayer(0.7F, 0.0f, 1.0f, Color.parseColor("#ffffff"));
			Log.e("GetMore userName", "GetMore userName = " + userName);
			// userName comes from the first stored user row; a null list leaves the previous
			// userName in place.
			mUserInfos = mUserService.selectUserName();
			if (mUserInfos != null) {
				userName = mUserInfos.get(0).getUserName();
			}
			// The sign status uses "1" as its claimed value, while the six other flags use "true";
			// null means never claimed.
			String status = mUserService.getSignStatus(userName);
			String RecordZhuantiku = mUserService.getRecordZhuantiku(userName);
			String RecordHtwx = mUserService.getRecordHtwx(userName);
			String SinaShareStatus = mUserService.getSinaShareStatus(userName);
			String TecentShareStatus = mUserService
					.getTecentShareStatus(userName);
			String RenrenShareStatus = mUserService
					.getRenrenShareStatus(userName);
			String QQShareStatus = mUserService.getQQShareStatus(userName);
			// Each claimed reward gets the same grey background, black text and white shadow;
			// unclaimed ones are left untouched.
			if (status != null) {
				if (status.equals("1")) {
					mSignImage.setBackgroundResource(R.drawable.btn_get_space_gray);
					mSignTv.setText("获得2个空间");
					mSignTv.setTextColor(Color.parseColor("#000000"));
					mSignTv.setShadowLayer(0.7F, 0.0f, 1.0f,
							Color.parseColor("#ffffff"));
				}
			}
			// Both download rewards show 15 spaces, while sign-in and each share show 2.
			if (RecordZhuantiku != null) {
				if (RecordZhuantiku.equals("true")) {
					mZhuanImage
							.setBackgroundResource(R.drawable.btn_get_space_gray);
					mZhuanTv.setText("获得15个空间");
					mZhuanTv.setTextColor(Color.parseColor("#000000"));
					mZhuanTv.setShadowLayer(0.7F, 0.0f, 1.0f,
							Color.parseColor("#ffffff"));
				}
			}
			if (RecordHtwx != null) {
				if (RecordHtwx.equals("true")) {
					mHtwxImage
							.setBackgroundResource(R.drawable.btn_get_space_gray);
					mHtwxTv.setText("获得15个空间");
					mHtwxTv.setTextColor(Color.parseColor("#000000"));
					mHtwxTv.setShadowLayer(0.7F, 0.0f, 1.0f,
							Color.parseColor("#ffffff"));
				}
			}
			if (SinaShareStatus != null) {
				if (SinaShareStatus.equals("true")) {
					mSinaImage
							.setBackgroundResource(R.drawable.btn_get_space_gray);
					mSinaTv.setText("获得2个空间");
					mSinaTv.setTextColor(Color.parseColor("#000000"));
					mSinaTv.setShadowLayer(0.7F, 0.0f, 1.0f,
							Color.parseColor("#ffffff"));
				}
			}
			if (TecentShareStatus != null) {
				if (TecentShareStatus.equals("true")) {
					mTecentImage
							.setBackgroundResource(R.drawable.btn_get_space_gray);
					mTecentTv.setText("获得2个空间");
					mTecentTv.setTextColor(Color.parseColor("#000000"));
					mTecentTv.setShadowLayer(0.7F, 0.0f, 1.0f,
							Color.parseColor("#ffffff"));
				}
			}
			if (RenrenShareStatus != null) {
				if (RenrenShareStatus.equals("true")) {
					mRenImage
							.setBackgroundResource(R.drawable.btn_get_space_gray);
					mRenTv.setText("获得2个空间");
					mRenTv.setTextColor(Color.parseColor("#000000"));
					mRenTv.setShadowLayer(0.7F, 0.0f, 1.0f,
							Color.parseColor("#ffffff"));
				}
			}
			if (QQShareStatus != null) {
				if (QQShareStatus.equals("true")) {
					mQQZoneImage
							.setBackgroundResource(R.drawable.btn_get_space_gray);
					mQQZoneTv.setText("获得2个空间");
					mQQZoneTv.setTextColor(Color.parseColor("#000000"));
					mQQZoneTv.setShadowLayer(0.7F, 0.0f, 1.0f,
							Color.parseColor("#ffffff"));
				}
			}
		}
		// Analytics session and page tracking are paired with the onPause calls under the same
		// page name.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// MainTabActivity.mark is set to 4 before startActivity, so the tab screen can read it
			// when it starts.
			finish();
			MainTabActivity.mark=4;
			Intent intent = new Intent(context, MainTabActivity.class);
			startActivity(intent);
			break;
		case R.id.login_number_rl:
			// Clicking the login row while logged in only redraws it as claimed; no credit is
			// added here.
			if (Preference.getLogin(context)) {
				mLoginImage.setBackgroundResource(R.drawable.btn_get_space_gray);
				mLoginTv.setText("获得2个空间");
				mLoginTv.setTextColor(Color.parseColor("#000000"));
				mLoginTv.setShadowLayer(0.7F, 0.0f, 1.0f,
						Color.parseColor("#ffffff"));
			} else {
				// Not logged in: opens LoginActivity, and onResume redraws the buttons when the
				// user comes back.
				Intent toLoginIntent = new Intent(context, LoginActivity.class);
				startActivity(toLoginIntent);
			}
			break;
		case R.id.sign_iv:
			// Sign-in runs through the async task, and the result is handled later in mHandler.
			qianDaoTask();
			break;
		case R.id.zhuan_iv:
			if (StringUtil.isNetConnected(context)) {
				if (Preference.getLogin(context)) {
					Log.e("RecordZhuantiku",
							"RecordZhuantiku = "
									+ mUserService
											.getRecordZhuantiku(userName));
					// A non-null flag means already claimed, and the click does nothing; only a
					// null flag goes on to award.
					if (mUserService.getRecordZhuantiku(userName) != null) {
						if (mUserService.getRecordZhuantiku(userName).equals(
								"true")) {

						}

					} else {
						int loginNum = Preference.getLoginNum(context);
						// The 15 credits are added before the download starts, so they are granted
						// whether or not the download succeeds.
						Preference.setLoginNum(context, loginNum + 15);
						Log.e("Sina",
								"yesLogin:" + Preference.getLoginNum(context));

						Intent toZhuanIntent = new Intent();
						toZhuanIntent
								.setAction(Intent.ACTION_VIEW);
						Uri contentUri = Uri
								.parse("http://downloads.example/download/zhuantiku.apk");
						toZhuanIntent.setData(contentUri);
						startActivity(toZhuanIntent);
						// Right after a claim the button turns blue with white text, while
						// onResume shows claimed rewards grey with black text.
						mZhuanImage
								.setBackgroundResource(R.drawable.btn_get_space_blue);
						mZhuanTv.setText("获得15个空间");
						mZhuanTv.setTextColor(Color.parseColor("#ffffff"));
						mZhuanTv.setShadowLayer(0.7F, 0.0f, 1.0f,
								Color.parseColor("#000000"));
						// Stores the flag so that the next click and the next onResume treat this
						// reward as claimed.
						mUserService.updateRecordZhuantiku(userName, "true");
						MyToast.show(context, "开始下载");
					}
				} else {
					MyToast.show(context, "没有登录，不能分享");
				}
			} else {
				MyToast.show(context, "没有网络，不能分享");
			}

			break;
		case R.id.htwx_iv:
			if (StringUtil.isNetConnected(context)) {
				if (Preference.getLogin(context)) {
					if (mUserService.getRecordHtwx(userName) != null) {
						if (mUserService.getRecordHtwx(userName)
								.equals("true")) {

						}

					} else {
						// Here the flag is stored before the credit and the download, unlike the
						// other download button, which stores it last.
						mUserService.updateRecordHtwx(userName, "true");
						int loginNum = Preference.getLoginNum(context);
						Preference.setLoginNum(context, loginNum + 15);
						Log.e("Sina2",
								"yesLogin:" + Preference.getLoginNum(context));

						Intent toHtwxIntent = new Intent();
						toHtwxIntent.setAction(Intent.ACTION_VIEW);
						Uri contentUri = Uri
								.parse("http://downloads.example/download/App_v2.4.4.apk");
						toHtwxIntent.setData(contentUri);
						startActivity(toHtwxIntent);
						mHtwxImage
								.setBackgroundResource(R.drawable.btn_get_space_blue);
						mHtwxTv.setText("获得15个空间");
						mHtwxTv.setTextColor(Color.parseColor("#ffffff"));
						mHtwxTv.setShadowLayer(0.7F, 0.0f, 1.0f,
								Color.parseColor("#000000"));
						MyToast.show(context, "开始下载");
					}
				} else {
					MyToast.show(context, "没有登录，不能分享");
				}
			} else {
				MyToast.show(context, "没有网络，不能分享");
			}

			break;
		case R.id.sina_iv:
			if (StringUtil.isNetConnected(context)) {
				if (Preference.getLogin(context)) {
					if (mUserService.getSinaShareStatus(userName) != null) {
						if (mUserService.getSinaShareStatus(userName).equals(
								"true")) {

						}
					} else {

						// Text and image are set on the shared controller right before
						// directShare, so this share uses the current content.
						mController.setShareContent("亲们，我刚刚下载了砖文库手机客户端，有超多超实用的公务员考试资料，神马公考内部讲义、提分攻略、热点解析，都能在砖文库免费下载！真是赚大啦！大家都来体验体验。");
						mController.setShareMedia(new UMImage(context,
								R.drawable.splash_bg)); // 设置分享图片
						// Shares straight to SHARE_MEDIA.SINA; the reward depends only on the
						// callback result code.
						mController.directShare(context, SHARE_MEDIA.SINA,
								new SocializeListeners.SnsPostListener() {
									@Override
									public void onStart() {
									}

									@Override
									public void onComplete(
											SHARE_MEDIA platform, int eCode,
											SocializeEntity entity) {
										// Only code 200 awards: it adds 2 to the total and stores
										// "true". Any other code shows a failure toast and leaves
										// the flag null, so the user can try again.
										if (eCode == 200) {
											Toast.makeText(context, "分享成功",
													Toast.LENGTH_SHORT).show();
											mSinaImage
													.setBackgroundResource(R.drawable.btn_get_space_blue);
											mSinaTv.setText("获得2个空间");
											mSinaTv.setTextColor(Color
													.parseColor("#ffffff"));
											mSinaTv.setShadowLayer(0.7F, 0.0f,
													1.0f, Color
															.parseColor("#000000"));
											mUserService
													.updateSinaShareStatus(
															userName, "true");
											int loginNum = Preference
													.getLoginNum(context);
											Preference.setLoginNum(context,
													loginNum + 2);
											Log.e("Sina",
													"yesLogin:"
															+ Preference
																	.getLoginNum(context));

										} else {
											Toast.makeText(context, "分享失败",
													Toast.LENGTH_SHORT).show();
										}
									}
								});
						// Sets the app web site for SHARE_MEDIA.SINA only after directShare has
						// been called.
						mController.setAppWebSite(SHARE_MEDIA.SINA,
								"http://www.umeng.com/social");
					}
				} else {
					MyToast.show(context, "没有登录，不能分享");
				}
			} else {
				MyToast.show(context, "没有网络，不能分享");
			}
			break;

		case R.id.tencent_iv:
			if (StringUtil.isNetConnected(context)) {
				if (Preference.getLogin(context)) {
					if (mUserService.getTecentShareStatus(userName) != null) {
						if (mUserService.getTecentShareStatus(userName).equals(
								"true")) {

						}
					} else {

						// Tencent uses a TencentWbShareContent object that holds the text and
						// image, instead of the controller's own setShareContent.
						TencentWbShareContent tencentContent = new TencentWbShareContent();

						tencentContent
								.setShareContent("亲们，我刚刚下载了砖文库手机客户端，有超多超实用的公务员考试资料，神马公考内部讲义、提分攻略、热点解析，都能在砖文库免费下载！真是赚大啦！大家都来体验体验。");
						tencentContent.setShareImage(new UMImage(context,
								R.drawable.splash_bg)); // 设置分享图片
						mController.setShareMedia(tencentContent);
						mController.directShare(context, SHARE_MEDIA.TENCENT,
								new SocializeListeners.SnsPostListener() {
									@Override
									public void onStart() {
									}

									@Override
									public void onComplete(
											SHARE_MEDIA platform, int eCode,
											SocializeEntity entity) {
										// Same code-200 rule as the other shares: success adds 2
										// credits and stores the Tencent flag.
										if (eCode == 200) {
											Toast.makeText(context, "分享成功",
													Toast.LENGTH_SHORT).show();
											mTecentImage
													.setBackgroundResource(R.drawable.btn_get_space_blue);
											mTecentTv.setText("获得2个空间");
											mTecentTv.setTextColor(Color
													.parseColor("#ffffff"));
											mTecentTv
													.setShadowLayer(0.7F, 0.0f,
															1.0f,
															Color.parseColor("#000000"));
											mUserService
													.updateTecentShareStatus(
															userName, "true");
											int loginNum = Preference
													.getLoginNum(context);
											Preference.setLoginNum(context,
													loginNum + 2);
											Log.e("Tecent",
													"yesLogin:"
															+ Preference
																	.getLoginNum(context));
										} else {
											Toast.makeText(context, "分享失败",
													Toast.LENGTH_SHORT).show();
										}
									}

								});
						mController.setAppWebSite(SHARE_MEDIA.TENCENT,
								"http://www.umeng.com/social");
					}
				} else {
					MyToast.show(context, "没有登录，不能分享");
				}
			} else {
				MyToast.show(context, "没有网络，不能分享");
			}
			break;
		case R.id.ren_iv:
			if (StringUtil.isNetConnected(context)) {
				if (Preference.getLogin(context)) {
					if (mUserService.getRenrenShareStatus(userName) != null) {
						if (mUserService.getRenrenShareStatus(userName).equals(
								"true")) {

						}
					} else {
						// Same text and image as the SHARE_MEDIA.SINA share, set again because the
						// controller is shared.
						mController.setShareContent("亲们，我刚刚下载了砖文库手机客户端，有超多超实用的公务员考试资料，神马公考内部讲义、提分攻略、热点解析，都能在砖文库免费下载！真是赚大啦！大家都来体验体验。");
						mController.setShareMedia(new UMImage(context,
								R.drawable.splash_bg)); // 设置分享图片
						mController.directShare(context, SHARE_MEDIA.RENREN,
								new SocializeListeners.SnsPostListener() {
									@Override
									public void onStart() {
									}

									@Override
									public void onComplete(
											SHARE_MEDIA platform, int eCode,
											SocializeEntity entity) {
										// Success adds 2 credits and marks the SHARE_MEDIA.RENREN
										// flag; failure leaves it unclaimed.
										if (eCode == 200) {
											Toast.makeText(context, "分享成功",
													Toast.LENGTH_SHORT).show();
											mRenImage
													.setBackgroundResource(R.drawable.btn_get_space_blue);
											mRenTv.setText("获得2个空间");
											mRenTv.setTextColor(Color
													.parseColor("#ffffff"));
											mRenTv.setShadowLayer(0.7F, 0.0f,
													1.0f, Color
															.parseColor("#000000"));
											mUserService
													.updateRenrenShareStatus(
															userName, "true");
											int loginNum = Preference
													.getLoginNum(context);
											Preference.setLoginNum(context,
													loginNum + 2);
											Log.e("renren",
													"yesLogin:"
															+ Preference
																	.getLoginNum(context));

										} else {
											Toast.makeText(context, "分享失败",
													Toast.LENGTH_SHORT).show();
										}
									}

								});
						mController.setAppWebSite(SHARE_MEDIA.RENREN,
								"http://www.umeng.com/social");
					}
				} else {
					MyToast.show(context, "没有登录，不能分享");
				}
			} else {
				MyToast.show(context, "没有网络，不能分享");
			}
			break;
		case R.id.qqzone_iv:
			if (StringUtil.isNetConnected(context)) {
				if (Preference.getLogin(context)) {
					if (mUserService.getQQShareStatus(userName) != null) {
						if (mUserService.getQQShareStatus(userName).equals(
								"true")) {

						}
					} else {
						mController.setShareContent("亲们，我刚刚下载了砖文库手机客户端，有超多超实用的公务员考试资料，神马公考内部讲义、提分攻略、热点解析，都能在砖文库免费下载！真是赚大啦！大家都来体验体验。");
						mController.setShareMedia(new UMImage(context,
								R.drawable.splash_bg)); // 设置分享图片
						// QZone share with the same content; only code 200 changes the flag and
						// the total.
						mController.directShare(context, SHARE_MEDIA.QZONE,
								new SocializeListeners.SnsPostListener() {
									@Override
									public void onStart() {
									}

									@Override
									public void onComplete(
											SHARE_MEDIA platform, int eCode,
											SocializeEntity entity) {
										// Success adds 2 credits and stores the QQ flag, so
										// onResume later shows this button as claimed.
										if (eCode == 200) {
											Toast.makeText(context, "分享成功",
													Toast.LENGTH_SHORT).show();
											mQQZoneImage
													.setBackgroundResource(R.drawable.btn_get_space_blue);
											mQQZoneTv.setText("获得2个空间");
											mQQZoneTv.setTextColor(Color
													.parseColor("#ffffff"));
											mQQZoneTv
													.setShadowLayer(0.7F, 0.0f,
															1.0f,
															Color.parseColor("#000000"));
											mUserService
													.updateQQShareStatus(
															userName, "true");
											int loginNum = Preference
													.getLoginNum(context);
											Preference.setLoginNum(context,
													loginNum + 2);
											Log.e("qqZone",
													"yesLogin:"
															+ Preference
																	.getLoginNum(context));
										} else {
											Toast.makeText(context, "分享失败",
													Toast.LENGTH_SHORT).show();
										}
									}
								});
						mController.setAppWebSite(SHARE_MEDIA.QZONE,
								"http://www.umeng.com/social");
					}
				} else {
					MyToast.show(context, "没有登录，不能分享");
				}
			} else {
				MyToast.show(context, "没有网络，不能分享");
			}
			break;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key does the same as the back button: finish, set mark 4 and reopen
		// the tab screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			MainTabActivity.mark=4;
			Intent intent = new Intent(context, MainTabActivity.class);
			startActivity(intent);
			return false;
		}
		// Every other key also returns false, so it is not consumed here.
		return false;
	}
	private void sendMessages() {
		// Broadcasts action com.ht.exam.ui.qiandao with extra result "ok" to any receiver
		// registered for it.
		Intent intent = new Intent();
		intent.setAction("com.ht.exam.ui.qiandao");
		intent.putExtra("result", "ok");
		sendBroadcast(intent);
	}
	public void qianDaoTask() {
		// The request map holds a single entry, do=getSignDate, which QiandaoJsonTask receives
		// through execute.
		Map<String,String> map=new HashMap<String, String>();
		map.put("do","getSignDate");
		// mHandler is the only consumer of the result here, and it acts only on messages whose
		// what is 13.
		new QiandaoJsonTask(mHandler).execute(map);
	}
}
