/*
 * Collects static helpers that build dialogs: a five-item text-size chooser, a path confirmation,
 * a quit prompt and a storage-path chooser, plus a recursive pass that sets text size on every
 * TextView in a dialog. videoPathSetting chains into delectNews: picking entry `which` shows a
 * confirmation whose "继续" button calls the listener with that same index. The quit prompt finishes
 * every activity in ModelApplication.sActivitys and ends the process.
 */
package com.ht.exam.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ht.exam.app.ui.ModelApplication;
import com.ht.exam.app.util.SDCardUtil;

public class MyDialog {
	/**
	 * selectItem is the index shown as checked, and the listener gets a zero-based index, so
	 * picking "3号" passes 2; the returned dialog is already showing.
	 */
	public static AlertDialog newsChangeTextSize(Context context,final OnChangeSizeListener listener,int selectItem){
		AlertDialog dialog = new AlertDialog.Builder(context)
		.setTitle("字号大小")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(new String[]{"1号","2号","3号","4号","5号"}, selectItem, 
				new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						Log.i("dialog", which+"");
						listener.onChangeSize(which);
						dialog.dismiss();
					}
				})
		.setNegativeButton("取消", null)
		.show();
				
		return dialog;
	}
	/**
	 * Returns the builder without showing it, so the caller must call show(), as videoPathSetting
	 * does.
	 */
	public static  AlertDialog.Builder delectNews(Context context,final OnChangePathListener listener,final int where){
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setMessage("显示路径");
		builder.setTitle("提示");
		builder.setPositiveButton("继续", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				listener.onChangePath(where);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.create();

		return builder;
		
	}
	
	/**
	 * Starting from the window's decor view covers the title, message and buttons of the dialog.
	 */
	public static void setDialogFontSize(Dialog dialog,int fontSize){
		Window w = dialog.getWindow();   
		View v = w.getDecorView(); //获取到根View   
		setViewFontSize(v, fontSize);   
	}
	/**
	 * Walks the view tree depth-first and sets the size on each TextView leaf; Buttons are
	 * TextView subclasses and change too, while other leaf views are skipped.
	 */
	public static void setViewFontSize(View v,int fontSize){
		if (v instanceof ViewGroup){  
            ViewGroup g = (ViewGroup) v;  
            int size = g.getChildCount();  
            for (int i = 0; i < size; i++){  
            	setViewFontSize(g.getChildAt(i),fontSize);
            }  
        } else if (v instanceof TextView){  
                ((TextView) v).setTextSize(fontSize);
        } 
	}
	
	public interface OnChangeSizeListener{
		public void onChangeSize(int size);
	}
	
	public interface OnChangePathListener{
		public void onChangePath(int where);
	}
	
	public static void showQuitDialog(Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("退出");
		builder.setMessage("确定退出砖文库吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// Activities already finishing are skipped; the list is cleared afterward so it
				// holds no finished activities before System.exit ends the process.
				for (Activity activity : ModelApplication.sActivitys) {
					if (!activity.isFinishing()) {
						activity.finish();
					}
				}
				ModelApplication.sActivitys.clear();
				System.exit(0);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Items come from SDCardUtil.getArray(); the tapped index is passed on as `where`, and the
	 * chooser is dismissed once the confirmation is shown.
	 */
	public static AlertDialog videoPathSetting(final Context context,int selectItem,final OnChangePathListener listener){
		AlertDialog dialog = new AlertDialog.Builder(context)
		.setTitle("设置路径")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(SDCardUtil.getArray(), selectItem, 
				new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						Log.i("dialog", which+"");
						delectNews(context,listener,which).show();
						dialog.dismiss();
					}
				})
		.setNegativeButton("取消", null)
		.show();
				
		return dialog;
	}
	
}
