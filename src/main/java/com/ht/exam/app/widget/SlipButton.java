package com.ht.exam.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ht.exam.app.R;

/**
 * On/off switch: a track (on or off picture) with a knob at its right end when on, at its left
 * end when off. A tap toggles it; a drag moves the knob and the side it is let go on decides.
 */
public class SlipButton extends View {

	public interface OnChangedListener {
		void OnChanged(boolean checkState);
	}

	private boolean nowChoose;
	/** True while a finger is down; the knob then follows nowX. */
	private boolean onSlip;
	private float downX, nowX;
	private Bitmap bgOn, bgOff, slipBtn;
	private OnChangedListener listener;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads the track and knob pictures. Must run before the view is first measured.
	 */
	public void setImageResource() {
		bgOn = BitmapFactory.decodeResource(getResources(), R.drawable.setting_move_on);
		bgOff = BitmapFactory.decodeResource(getResources(), R.drawable.setting_move_off);
		slipBtn = BitmapFactory.decodeResource(getResources(), R.drawable.setting_move);
	}

	/** Sets the state without redrawing. */
	public void setSwitchState(boolean on) {
		nowChoose = on;
	}

	/** Sets the state and redraws. */
	public void updateSwitchState(boolean on) {
		nowChoose = on;
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener l) {
		listener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(bgOn.getWidth(), bgOn.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float max = bgOn.getWidth() - slipBtn.getWidth();
		float x = onSlip ? nowX - slipBtn.getWidth() / 2 : (nowChoose ? max : 0);
		x = Math.max(0, Math.min(x, max));
		canvas.drawBitmap(x * 2 >= max ? bgOn : bgOff, 0, 0, null);
		canvas.drawBitmap(slipBtn, x, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onSlip = true;
			downX = nowX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			onSlip = false;
			boolean last = nowChoose;
			if (Math.abs(event.getX() - downX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				nowChoose = !nowChoose;
			} else {
				nowChoose = event.getX() * 2 >= bgOn.getWidth();
			}
			if (nowChoose != last) {
				listener.OnChanged(nowChoose);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			onSlip = false;
			break;
		}
		invalidate();
		return true;
	}
}
