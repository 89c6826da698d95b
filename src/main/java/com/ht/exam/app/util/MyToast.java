/*
 * Shows a short toast centered on screen, built from the own_toast layout with the text placed in
 * its j_toast_text view; one overload takes a string, the other a string resource id.
 */
package com.ht.exam.app.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.exam.app.R;

public class MyToast {

	/**
	 * 显示一个Toast
	 * @param msg
	 */
	public static void show(Context context, String msg) {
		// Null or empty text shows nothing; the resource-id overload has no such check.
		if(msg == null || msg.equals("")) return;
		View layout = LayoutInflater.from(context).inflate(R.layout.own_toast, null); 
		TextView textview = (TextView) layout.findViewById(R.id.j_toast_text);
		textview.setText(msg); 
		
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout); // 设置Toast布局  
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * 显示一个Toast
	 * @param msg
	 */
	public static void show(Context context, int msg) {
		View layout = LayoutInflater.from(context).inflate(R.layout.own_toast, null); 
		TextView textview = (TextView) layout.findViewById(R.id.j_toast_text);
		// The int goes to setText(int), so it must be a valid string resource id or a
		// Resources.NotFoundException is thrown.
		textview.setText(msg); 
		
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout); // 设置Toast布局  
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
