package com.ht.exam.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.util.QianDaoDialog;
import com.ht.exam.app.util.QianDaoUtil;

/**
 * 签到浮标：由调用方加到WindowManager。可拖动，松手后贴到较近的屏幕左右边；点击弹出签到对话框。
 */
public class MyTextView extends TextView {

	/**
	 * Status bar height, written by the caller before adding the view. Window y is raw y minus it.
	 */
	public static int TOOL_BAR_HIGH;
	/**
	 * The window parameters the caller fills in and adds this view with; dragging moves them.
	 */
	public static WindowManager.LayoutParams params = new WindowManager.LayoutParams();

	private Context mContext;
	private Activity mActivity;
	private int screenWidth;
	private Handler mHandler;
	private WindowManager wm;
	/** Touch point inside the view, and where the touch started on screen. */
	private float mTouchX, mTouchY, mStartX, mStartY;

	public MyTextView(Context context, Activity activity, int screenWidth, Handler handler) {
		super(context);
		this.mContext = context;
		this.mActivity = activity;
		this.screenWidth = screenWidth;
		this.mHandler = handler;
		wm = (WindowManager) context.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		setBackgroundResource(R.drawable.qiandao);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getRawX();
		float y = event.getRawY() - TOOL_BAR_HIGH;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchX = event.getX();
			mTouchY = event.getY();
			mStartX = x;
			mStartY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			params.x = (int) (x - mTouchX);
			params.y = (int) (y - mTouchY);
			wm.updateViewLayout(this, params);
			break;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(mContext).getScaledTouchSlop();
			if (Math.abs(x - mStartX) < slop && Math.abs(y - mStartY) < slop) {
				// The dialog sends 11 (signed in) or 12 (wrong date) to the handler.
				new QianDaoDialog().showWaitingDialog(mContext, mActivity,
						new QianDaoUtil().QianDao(mContext), mHandler);
			} else {
				params.x = x < screenWidth / 2 ? 0 : screenWidth - getWidth();
				wm.updateViewLayout(this, params);
			}
			break;
		}
		return true;
	}
}
