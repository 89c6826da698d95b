/*
 * Shows a dialog whose take button sets flag and download values to "0" on every item of a
 * talkClass and passes each item to BookService. The button then records an active-book entry from
 * the class's begin time and number, relabels a caller-supplied TextView, changes a Button's
 * background and closes the dialog. The context, view, dialog and activity live in static fields,
 * so the most recently shown dialog replaces any earlier one across instances. showWaitingDialog
 * stores the widgets and data, builds the dialog through initWaitingDialog, shows it and only then
 * sets its content.
 */
package com.ht.exam.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.talkClass;
import com.ht.exam.app.service.BookService;

/**
 * 对话框
 * 
 */
public class TakeQuessonDialog{

	private talkClass talkclass=null;
	private TextView textbutton;
	private Button download;
	private static Context mContext;
    private static Activity mActivity = null;
    private static View mView;
    private static AlertDialog mAlertDialog;
	    
    @SuppressLint({ "CutPasteId", "ResourceAsColor" })
	private void initWaitingDialog(Context context){
    	mContext = context;
        mAlertDialog = new AlertDialog.Builder(mContext)
        .create();
        // With no repeat, Back dismisses the dialog and, when an activity was supplied, also
        // cancels the dialog and finishes that activity.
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
                // Returning false leaves the key event unconsumed, so the dialog's own Back
                // handling still runs after this listener.
                return false;
            }
        });
        mView = LayoutInflater.from(mContext).inflate(R.layout.takequessondialog,null);
        

        bookService=new BookService(mContext);
        

        Button btnChange = (Button) mView.findViewById(R.id.take_button);

        btnChange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// talkclass and its getData() list must be non-null here; an empty list skips the
            	// loop but the label, background and active-book entry still change.
            	for(int i=0;i<talkclass.getData().size();i++){

					talkclass.getData().get(i).setIsFlag("0");
					talkclass.getData().get(i).setIsDownLoad("0");
					bookService.hasBook(talkclass.getData().get(i));
			      }
            	textbutton.setText("进入书架");
            	download.setBackgroundResource(R.drawable.jijiangkaishi);
            	bookService.insertActiveBook(talkclass.getBeginTime(), "yes", talkclass.getNum());
                mAlertDialog.dismiss();
                
            }
        });
    }
    
    /**
     * The take button puts talkclass's books on the shelf and changes textbutton and download.
     */
    public void showWaitingDialog(Context context,TextView textbutton,Button download,talkClass talkclass) {
        this.textbutton=textbutton;
        this.download=download;
        this.talkclass=talkclass;
        // Cleared first so a plain show never finishes an activity left over from an earlier call.
        mActivity = null;
        initWaitingDialog(context);
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        // The content is set after show() because AlertDialog installs its own layout when first
        // shown; setting mView afterward replaces it.
        window.setContentView(mView);
    }
    
    public void showWaitingDialog(Context context, Activity activity,TextView textbutton,Button download,
    		talkClass talkclass) {
        showWaitingDialog(context,textbutton,download,talkclass);
        // Assigned after the inner call, which reset it to null, so Back can reach this activity.
        mActivity = activity;
    }

    /**
     * Stores the argument in the shared field; with a null activity nothing is closed.
     */
    public static void hideWaitingDialog(Activity activity) {
        mActivity = activity;
        if ((mAlertDialog != null) && (mActivity != null)) {
            mAlertDialog.cancel();
            mActivity.finish();
        }
    }

	/**
	 * Recreated by each initWaitingDialog and read by the take button's click listener.
	 */
	private BookService bookService;
	

}
