/*
 * Shows a dialog with five radio buttons for picking a text size. Any change in the checked button
 * sends the handler given to showWaitingDialog a Message with what 6 and obj set to the chosen
 * number, 1 to 5, and then dismisses the dialog. The context, view, dialog and activity are
 * static, so a new show replaces the previous dialog, while the radio buttons and handler belong
 * to the instance. Back with no repeat dismisses the dialog and, when an activity was supplied,
 * finishes it.
 */
package com.ht.exam.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ht.exam.app.R;

/**
 * 对话框
 * 
 */
public class TextChangeDialog implements RadioGroup.OnCheckedChangeListener {


	private static Context mContext;
    private static Activity mActivity = null;
    private static View mView;
    private static AlertDialog mAlertDialog;

	private RadioButton ra1;
	private RadioButton ra2;
	private RadioButton ra3;
	private RadioButton ra4;
	private RadioButton ra5;
	private RadioGroup ragroup;
	/**
	 * Set before the dialog is built and read in onCheckedChanged, so it must be non-null by the
	 * time the user picks a size.
	 */
	private Handler mhandler;
	    
    @SuppressLint({ "CutPasteId", "ResourceAsColor" })
	private void initWaitingDialog(Context context,final Handler handler){
    	mContext = context;
        mAlertDialog = new AlertDialog.Builder(mContext)
        .create();
        mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (event.getRepeatCount() == 0) {
                            mAlertDialog.dismiss();
                            hideWaitingDialog(mActivity);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mView = LayoutInflater.from(mContext).inflate(R.layout.textchange,null);      

        ra1=(RadioButton)mView.findViewById(R.id.textchange_ra1); 
        ra2=(RadioButton)mView.findViewById(R.id.textchange_ra2);
        ra3=(RadioButton)mView.findViewById(R.id.textchange_ra3);
        ra4=(RadioButton)mView.findViewById(R.id.textchange_ra4);   
        ra5=(RadioButton)mView.findViewById(R.id.textchange_ra5);   
        ragroup=(RadioGroup)mView.findViewById(R.id.textchange_radioGroup);

        // This instance receives every check change, including the first pick, because a newly
        // inflated group starts with nothing checked in the layout's default state.
        ragroup.setOnCheckedChangeListener(this);
    }
    
    /**
     * The handler gets message 6 when a size is picked.
     */
    public void showWaitingDialog(Context context,Handler handler) {
        // Reset so a plain show never finishes an activity from an earlier call.
        mActivity = null;
        this.mhandler=handler;
        initWaitingDialog(context,handler);
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        // Called after show() so mView replaces the layout AlertDialog installs when it is first
        // shown.
        window.setContentView(mView);
    }
    
    /**
     * As the two-argument overload, and Back then also finishes this activity.
     */
    public void showWaitingDialog(Context context, Activity activity,Handler handler) {
        showWaitingDialog(context,handler);
        mActivity = activity;
    }

    /**
     * Overwrites the shared activity with the argument; a null activity leaves the dialog open.
     */
    public static void hideWaitingDialog(Activity activity) {
        mActivity = activity;
        if ((mAlertDialog != null) && (mActivity != null)) {
            mAlertDialog.cancel();
            mActivity.finish();
        }
    }

	/**
	 * For example, checking textchange_ra3 sends what 6 with obj holding the Integer 3.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		group.getCheckedRadioButtonId();
		Message msg=new Message();
		msg.what=6;
		
		// An id matching none of the cases leaves obj null, but the message is still sent.
		switch (group.getCheckedRadioButtonId()) {

		case R.id.textchange_ra1:
			Log.e("1", "1");
			msg.obj=1;

			break;
		case R.id.textchange_ra2:
			Log.e("2", "2");
			msg.obj=2;
			break;
		case R.id.textchange_ra3:
			Log.e("3", "3");
			msg.obj=3;
			break;
		case R.id.textchange_ra4:
			Log.e("4", "4");
			msg.obj=4;
			break;
			
		case R.id.textchange_ra5:
			Log.e("4", "4");
			msg.obj=5;
			break;
		}
		//通知触发修改字体大小
		mhandler.sendMessage(msg);
		
		// Dismissing right after sending closes the dialog once a size is chosen; the handler
		// processes the message later on its own thread's looper.
		mAlertDialog.dismiss();
	}

}
