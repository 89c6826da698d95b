/*
 * Full-screen font size menu dialog with five entries, built the same way as the two-entry home
 * menu. Each entry and the background forward clicks to the owner's listener, and only the
 * background click dismisses it. Touching an entry darkens its label until the finger lifts.
 */
package com.ht.exam.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ht.exam.app.R;

/**
 * 字号menu对话框
 */
public class TopMenuZiHaoDialog extends Dialog implements
		View.OnClickListener, View.OnTouchListener {

	private Context context;
	private TopMenuClickListener mListener;
	private View view;
	private LinearLayout menu_one,menu_two,menu_three,menu_four,menu_five;
	private TextView tv_menu_one,tv_menu_two,tv_menu_three,tv_menu_four,tv_menu_five;
	private Animation closeAnimation, openAnimation;

	/**
	 * Casts the context to Activity to size the content view to the full display, so any other
	 * kind of Context throws here.
	 */
	public TopMenuZiHaoDialog(Context context, TopMenuClickListener mListener) {
		super(context, R.style.dialog_no_animation);
		this.context = context;
		this.mListener = mListener;

		// 获取屏幕宽高
		int width = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		int height = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
		setContentView(getView(), new ViewGroup.LayoutParams(width, height));
		init();
		this.setCanceledOnTouchOutside(true);
	}

	private void init() {
		closeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
		openAnimation = AnimationUtils.loadAnimation(context, R.anim.hold);
	}

	/**
	 * Inflates the layout and binds five rows with their five labels; rows pair with labels by
	 * position, zihao_menu_one with top_one and so on.
	 */
	private View getView() {
		view = LayoutInflater.from(context).inflate(
				R.layout.top_menu_zihao_dialog, null);
		menu_one = (LinearLayout) view.findViewById(R.id.zihao_menu_one);
		menu_two = (LinearLayout) view.findViewById(R.id.zihao_menu_two);
		menu_three = (LinearLayout) view.findViewById(R.id.zihao_menu_three);
		menu_four = (LinearLayout) view.findViewById(R.id.zihao_menu_four);
		menu_five= (LinearLayout) view.findViewById(R.id.zihao_menu_five);

		
		tv_menu_one = (TextView) view.findViewById(R.id.top_one);
		tv_menu_two = (TextView) view.findViewById(R.id.top_two);
		tv_menu_three = (TextView) view.findViewById(R.id.top_three);
		tv_menu_four = (TextView) view.findViewById(R.id.top_four);
		tv_menu_five = (TextView) view.findViewById(R.id.top_five);
		// Each row gets both touch and click listeners; the touch handler only recolors and never
		// consumes the event, so the click still reaches onClick.
		menu_one.setOnTouchListener(this);
		menu_two.setOnTouchListener(this);
		menu_three.setOnTouchListener(this);
		menu_four.setOnTouchListener(this);
		menu_five.setOnTouchListener(this);
		menu_one.setOnClickListener(this);
		menu_two.setOnClickListener(this);
		menu_three.setOnClickListener(this);
		menu_four.setOnClickListener(this);
		menu_five.setOnClickListener(this);
		
		// The root view takes clicks too, so tapping outside the rows reaches onClick and closes
		// the dialog.
		view.setOnClickListener(this);
		return view;
	}

	/**
	 * Forwards before possibly dismissing, so the listener runs even for the closing background
	 * click.
	 */
	@Override
	public void onClick(View v) {

		mListener.dialogOnClick(v);
		if (v.getId() == view.getId())
			closeDialog();
	}

	public void closeDialog() {
		this.dismiss();
	}

	public void showDialog() {
		this.show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Stays -1 if the view is none of the five rows, leaving all labels unchanged.
		int touchedMenu = -1;
		switch (v.getId()) {
		case R.id.zihao_menu_one:
			touchedMenu = 1;
			break;
		case R.id.zihao_menu_two:
			touchedMenu = 2;
			break;
		case R.id.zihao_menu_three:
			touchedMenu = 3;
			break;
		case R.id.zihao_menu_four:
			touchedMenu = 4;
			break;
		case R.id.zihao_menu_five:
			touchedMenu = 5;
			break;
			
		}
		// Example: a press on zihao_menu_three gives 3, so ACTION_DOWN sets top_three to black and
		// ACTION_UP resets it to #919598. Other actions, such as moves, leave the colors as they
		// are.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(touchedMenu == 1){
				tv_menu_one
				.setTextColor(Color.parseColor("#000000"));
			}else if(touchedMenu==2){
				tv_menu_two.setTextColor(Color.parseColor("#000000"));
			}else if(touchedMenu ==3){
				tv_menu_three.setTextColor(Color.parseColor("#000000"));
			}else if(touchedMenu ==4){
				tv_menu_four.setTextColor(Color.parseColor("#000000"));
			}else if(touchedMenu ==5){
				tv_menu_five.setTextColor(Color.parseColor("#000000"));
			}
			break;
		case MotionEvent.ACTION_UP:
			if(touchedMenu == 1){
				tv_menu_one
				.setTextColor(Color.parseColor("#919598"));
			}else if(touchedMenu==2){
				tv_menu_two.setTextColor(Color.parseColor("#919598"));
			}else if(touchedMenu ==3){
				tv_menu_three
				.setTextColor(Color.parseColor("#919598"));
			}else if(touchedMenu == 4){
				tv_menu_four
				.setTextColor(Color.parseColor("#919598"));
			}else if(touchedMenu == 5){
				tv_menu_five.setTextColor(Color.parseColor("#919598"));
			}
			break;
		}
		return false;
	}

	
}
