/*
 * Runs a daily shake-to-win screen: a ShakeListener reports shakes to onShake, which plays a sound
 * and an animation and, two seconds later, sends a prize request through ShakeTask. The reply
 * comes back to mUIHandler as a card, a book or nothing, and each case is shown in a ShakeDialog.
 * Shakes per day are tracked in Preference as shakeNum, which starts at 1 and is counted while it
 * is at most 3, and as a remaining count shown in the title; checkDay resets both when the stored
 * last time is before today's midnight. The static isYao flag lets only the first shake send a
 * request and be counted until it is cleared. Timer tasks run on the Timer's own thread and post
 * numbered messages (10, 11, 12) to mUIHandler, so all view changes happen on the main thread.
 */
package com.ht.exam.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.config.Constants;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.bean.CardInfo;
import com.ht.exam.app.bean.UserInfo;
import com.ht.exam.app.http.ShakeTask;
import com.ht.exam.app.service.BookService;
import com.ht.exam.app.service.CardService;
import com.ht.exam.app.service.UserService;
import com.ht.exam.app.util.MyToast;
import com.ht.exam.app.util.Preference;
import com.ht.exam.app.util.ShakeDialog;
import com.ht.exam.app.util.ShakeTimeOutDialog;
import com.ht.exam.app.util.StringUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class ShakeActivity extends Activity implements
		View.OnClickListener, ShakeListener.OnShakeListener {

	/**
	 * Static so the delayed block in onShake can reach it as ShakeActivity.mShakeListener;
	 * initData replaces it with a new ShakeListener each time the screen is created.
	 */
	public static ShakeListener mShakeListener = null;

	private Button mBackBtn;
	
	/**
	 * Static, so it is shared by every instance; cleared when the screen opens and by the result
	 * dialog's button. While true, later shakes play only the sound and the delayed block skips the
	 * request and the counters.
	 */
	public static Boolean isYao = false;

	public static Boolean isYao1 = false;
	
	private Vibrator mVibrator;

	private ImageView mImgUp;

	private ImageView mImgDn;

	private ImageView mShakeBg;
	
	private TextView mTitleTv;
	
	private TextView mNameTv;

	private MediaPlayer mPlayer;

	private Animation animation;
	
	/**
	 * Remaining shakes for today as shown in the title; loaded from Preference in initData, then
	 * decremented and written back on each counted shake, e.g. 3 becomes 2 after the first.
	 */
	private int count;

	//摇到的信息提示
	private ShakeDialog mShakeDialog;
	
	private ShakeTimeOutDialog mShakeTimeOutDialog;
	//动画与提示框的延时任务
	private Timer timerCount;
	
	private BookService mBookService;

	private ShakeActivity context;
	
	private UserService mUserService;
	
	private CardService mCardService;
	
	private BookInfo mBookInfo;
	
	private List<UserInfo> mUserInfos ;
	
	private UserInfo mUserInfo;
	private String userName;
	
	/**
	 * Built while the activity is constructed, so it runs on the main thread; Timer tasks and
	 * ShakeTask touch the views only through it. Codes 10 and 11 continue startAnim's background
	 * animation, 12 closes the time-out dialog, and the Constants codes carry the ShakeTask
	 * result.
	 */
	private Handler mUIHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:

				mShakeBg.setVisibility(View.GONE);

				break;

			// One second after startAnim: plays the second background animation and schedules
			// message 11 one second later, so the background is hidden two seconds after the
			// shake.
			case 10:

				animation = AnimationUtils.loadAnimation(context, R.anim.scalet);

				mShakeBg.startAnimation(animation);
				// A new task is built here because a TimerTask can be scheduled only once.
				Task_two();
				timerCount.schedule(task_two, 1000);

				break;
			// The prize is a card: it is stamped with the current time, saved under the stored
			// user name through CardService, and shown with its level as title and name plus
			// number as the prize text.
			case Constants.GET_CARD_INFO:
				CardInfo mCardInfo = (CardInfo) msg.obj;

				// 为CardInfo添加时间信息
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日   HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				mCardInfo.setTime(formatter.format(curDate));

				String strOk = "运气不错";
				
				String title = mCardInfo.getLevel();
				String name = mCardInfo.getCardName();
				String titleStr1 = title;
				String titleStr = "摇到了:";
				String card = mCardInfo.getCardNumber() ;
				String cardStr1 = name + card ;
				String cardStr = "奖品:";
				String message = "您可以在记录中查看中奖信息";
				
				Log.e("卡的激活码信息1", "str:"+strOk);
				Log.e("卡的激活码信息2", "titleStr:"+titleStr);
				Log.e("卡的激活码信息3", "cardStr:"+cardStr);
				Log.e("卡的激活码信息4", "message:"+message);
				
				// 数据库
				mCardService.insertCard(mCardInfo,Preference.getUserName(context));
				mShakeDialog.showWaitingDialog(context,
						ShakeActivity.this,strOk,R.drawable.lucky_image,titleStr,titleStr1,cardStr,cardStr1,message);
				break;
				
			// The prize is a book: both flags are set to "0" before the book goes to
			// BookService.hasBook, and only its name is shown in the dialog.
			case Constants.GET_SHAKE_BOOK_INFO:

				String strBookOk = "运气不错";
				
				mBookInfo = (BookInfo) msg.obj;
				String bookName = mBookInfo.getBookName();
				String bookNameStr1 = bookName;
				String bookNameStr = "摇到了:";
				// 数据库
				mBookInfo.setIsFlag("0");
				mBookInfo.setIsDownLoad("0");
				mBookService.hasBook(mBookInfo);
				
				mShakeDialog.showWaitingDialog(context,
						ShakeActivity.this,strBookOk,R.drawable.lucky_image,bookNameStr,"","",bookNameStr1,"");
				
				Log.e("GET_SHAKE_BOOK_INFO", "GET_SHAKE_BOOK_INFO");

				break;
			// Nothing won: the dialog shows the unlucky image and a single message, with no title
			// or prize text.
			case Constants.GET_NO_SHAKE_INFO:
				String strNo = "很遗憾哦";
				String messageStr = "什么都没有摇到...";
				
				mShakeDialog.showWaitingDialog(context,
						ShakeActivity.this,strNo,R.drawable.unlucky_image,"","","","",messageStr);

				break;
			// Sent two seconds after onShake opened the time-out dialog, so the dialog closes by
			// itself.
			case 12:
				ShakeTimeOutDialog.hideWaitingDialog();
				break;
			default:
				break;
			}
		}
	};

	private TimerTask task;

	/**
	 * initView must run before initData, which writes to the title views, and initData before
	 * initEvent, which registers on the listener created there.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_activity);
		initView();
		initData();
		initEvent();
		initPlayer();
	}




	public void initView() {

		mVibrator = (Vibrator) getApplication()
				.getSystemService(Service.VIBRATOR_SERVICE);

		mImgUp = (ImageView) findViewById(R.id.shakeImgUp);
		mImgDn = (ImageView) findViewById(R.id.shakeImgDown);
		mShakeBg = (ImageView) findViewById(R.id.shakeBg);
		mTitleTv = (TextView) findViewById(R.id.title);
		mNameTv = (TextView) findViewById(R.id.yao_title);
		mBackBtn = (Button) findViewById(R.id.yao_back);


	}

	public void initData() {

		context = this;
		// Clearing the static flag lets the first shake of this opening send a request again, even
		// if an earlier screen left it set.
		isYao = false;
		// 检查手机time比较时间
		checkDay();
		mCardService = new CardService(context);
		mBookService = new BookService(context);
		mUserService = new UserService(context);
		mUserInfos = mUserService.selectUserName();
		// Takes the first stored user; the list must not be empty or get(0) throws.
		userName = mUserInfos.get(0).getUserName();

		// 获取每天摇奖次数
		count = Preference.getShakeCountNum(context);

		// 设置title
		mNameTv.setText("每天摇一摇");
		mTitleTv.setText("今天剩余" + count + "次摇奖机会");

		//在指定 Activity 注册并初始化类的一个对象:
		mShakeListener = new ShakeListener(context);
		
		mShakeDialog = new ShakeDialog();
		mShakeTimeOutDialog = new ShakeTimeOutDialog();
		timerCount = new Timer();

	}

	/**
	 * 从后台返回来 需要判断 时间
	 */
	protected void onResume() {
		super.onResume();
		// Checking again on return resets the stored counters if midnight has passed since the
		// last counted shake.
		checkDay();
	}

	public void initEvent() {

	
		mShakeListener.setOnShakeListener(context);
		mBackBtn.setOnClickListener(this);
	}

	/**
	 * Prepares the shake sound once, synchronously, so startVibrato can play it at once; an
	 * IOException is only printed and leaves the player unprepared.
	 */
	private void initPlayer() {
		mPlayer = new MediaPlayer();

		AssetManager assetManager = getAssets();

		try {
			AssetFileDescriptor afd = assetManager
					.openFd("shake_sound_male.mp3");
			// An asset lies inside the app package, so the start offset and length pick out the
			// file within that descriptor.
			mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			// MediaPlayer allows the descriptor to be closed as soon as setDataSource returns.
			afd.close();
			mPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the two halves of the shake image apart and back: the upper one rises by 1.5 times its
	 * own height over the first second and returns over the next, and the lower one mirrors it.
	 * The background is swapped and scaled at the same time, and message 10 continues its
	 * animation after one second.
	 */
	public void startAnim() {

		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-1.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				1.5f);
		mytranslateanimup1.setDuration(1000);
		// The offset starts the return after the first move ends; the two translations add up to
		// zero, so the image ends where it began.
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				1.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-1.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);

		mShakeBg.setBackgroundResource(R.drawable.shake_hide_img);

		animation = AnimationUtils.loadAnimation(context, R.anim.scale);
		mShakeBg.startAnimation(animation);
		Task();
		timerCount.schedule(task, 1000);

	}

	/**
	 * The task runs on the Timer's thread, so it only posts message 10 and leaves the view work to
	 * mUIHandler.
	 */
	private void Task() {

		task = new TimerTask() {

			@Override
			public void run() {

				Message message = new Message();
				message.what = 10;
				mUIHandler.sendMessage(message);
			}
		};
	}

	private TimerTask task_two;

	/**
	 * Same pattern as Task, posting message 11 to hide the background.
	 */
	private void Task_two() {

		task_two = new TimerTask() {

			@Override
			public void run() {

				Message message = new Message();
				message.what = 11;
				mUIHandler.sendMessage(message);
			}
		};
	}

	/**
	 * Only starts the sound prepared in initPlayer; mVibrator is cancelled later in onShake's
	 * delayed block.
	 */
	public void startVibrato() {

		mPlayer.start();
	}

	public void record(View v) {

		MyToast.show(context, "跳转到记录页面");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is stopped here only when no shake has been counted in this opening.
		if (mShakeListener != null && !isYao) {
			mShakeListener.stop();
		}
		// Cancelling the timer and dropping queued messages keeps pending tasks from reaching
		// views after the screen is gone; the player is released last.
		timerCount.cancel();
		mUIHandler.removeCallbacksAndMessages(null);
		mPlayer.release();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Same path as the back key in onKeyDown.
		case R.id.yao_back :
			finish();
			MainTabActivity.mark = 2;
			Intent intent = new Intent(context,MainTabActivity.class);
			startActivity(intent);
			
			break;

		default:
			break;
		}	
	}

	/**
	 * 设置每天摇次数为三
	 */
	public void checkDay() {

		// The check compares today at 00:00:00.000 (currentCalendar) with the stored last time.
		// Example: last counted shake yesterday at 22:00, now 08:00, so today's midnight is later
		// and shakeNum goes back to 1 and the count to 3; last shake today at 09:00, now 15:00, so
		// nothing is reset.
		Calendar calendar = Calendar.getInstance();
		Calendar lastCalendar = Calendar.getInstance();
		long lastTime = Preference.getLastTime(context);
		
		Date lastDate = new Date(lastTime);
		lastCalendar.setTime(lastDate);

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
		currentCalendar.set(Calendar.MINUTE, 0);
		currentCalendar.set(Calendar.SECOND, 0);
		currentCalendar.set(Calendar.MILLISECOND, 0);
		if (currentCalendar.getTimeInMillis() > lastCalendar.getTimeInMillis()) {

			// shakeNum 1 with a count of 3 is the state of a fresh day.
			Preference.setShakeNum(context, 1);
			Preference.setShakeCountNum(context, 3);
		}

	}

	@Override
	public void onShake() {

		if (StringUtil.isNetConnected(context)) {
			
			// shakeNum is 1, 2 and 3 for the three counted shakes of a day; after the third it is
			// 4 and the time-out branch runs.
			if (Preference.getShakeNum(context) <= 3) {

				// A repeat shake while isYao is set plays only the sound, without the animation.
				if (!isYao) {
					startAnim();
				}
				startVibrato();
				// The block runs two seconds after the shake, when startAnim's image halves are
				// back together.
				new Handler().postDelayed(new Runnable() {

					public void run() {

						// 首次摇动时发起摇奖请求
						if (!isYao) {

							ShakeActivity.mShakeListener.start();

							Log.e("mShakeListener.start();",
									"mShakeListener.start();");
							Map<String, String> map = new HashMap<String, String>();
							map.put("do", "yaoyiyao");
							new ShakeTask(mUIHandler).execute(map);
							int loginNum = Preference.getLoginNum(context);
							// Adds 2 to the stored login number for each request sent.
							Preference.setLoginNum(context,loginNum + 2);
							Log.e("onShake","LoginNum:"+Preference.getLoginNum(context));
						}
						mVibrator.cancel();
						// Counting happens at most once per opening; isYao stays set until the
						// screen reopens or the result dialog clears it.
						if (!isYao) {

							isYao = true;
							Preference
									.setShakeNum(context, Preference
											.getShakeNum(context) + 1);

							count = count - 1;
							Preference.setShakeCountNum(context,count);
						}
						// Stopped after every delayed block, whether or not a request was sent.
						mShakeListener.stop();

						// 设置title
						mTitleTv.setText("今天剩余" + count + "次摇奖机会");

						// shakeNum reaches 2 after the first counted shake. Storing the time then
						// keeps checkDay from resetting again until the next day.
						if (Preference.getShakeNum(context) == 2) {
							Preference.setLastTime(context, System.currentTimeMillis());
						}

					}
				}, 2000);
			} else {

				// Out of shakes for today: the time-out dialog shows and message 12 closes it two
				// seconds later.
				mShakeTimeOutDialog.showWaitingDialog(context);
				Task_three();
				timerCount.schedule(task_three, 2000);
			}
		}else {
			MyToast.show(context, "页面加载失败");
		}
			   
	}
	

	private TimerTask task_three;
	private void Task_three() {
		
		task_three = new TimerTask() {

			@Override
			public void run() {

				Message message = new Message();
				message.what = 12;
				mUIHandler.sendMessage(message);
			}
		};
	}
	
	
	/**
	 * Returns false for every key, reporting it as not handled; for back the screen closes and
	 * MainTabActivity starts with mark 2.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			MainTabActivity.mark = 2;
			Intent intent = new Intent(context,MainTabActivity.class);
			startActivity(intent);
		}
		return false;
	}

}
