/*
 * Shows a screen with three buttons, each of which opens its own activity only when
 * Preference.getLogin reports a logged-in user, and otherwise opens LoginActivity. The activity is
 * the click listener for all three and tells them apart by view id. A scan result comes back under
 * request code 1 and goes straight to the superclass. Back opens the quit dialog from MyDialog.
 */
package com.ht.exam.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.ht.exam.app.R;
import com.ht.exam.app.util.Preference;
import com.ht.exam.app.widget.MyDialog;

/**
 * 试手气页面
 */
public class ShiShouQiActivity extends Activity implements View.OnClickListener {
	private ImageButton yaoyiyao;
	private ImageButton saoyisao;
	private Button mRecordBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shishouqi);
		yaoyiyao = (ImageButton) findViewById(R.id.yaoyiyao);
		saoyisao = (ImageButton) findViewById(R.id.saoyisao);
		mRecordBtn = (Button) findViewById(R.id.record);
		// One listener instance serves all three buttons, so onClick must branch on the id of the
		// clicked view.
		yaoyiyao.setOnClickListener(this);
		saoyisao.setOnClickListener(this);
		mRecordBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yaoyiyao:
			Log.e("yaoyiyao", "yaoyiyao");
			if(Preference.getLogin(this)){
				Intent yaoyiyaoIntent = new Intent(this,ShakeActivity.class);
				startActivity(yaoyiyaoIntent);
			}else{
				Intent toLoginIntent = new Intent(this,LoginActivity.class);
				startActivity(toLoginIntent);
			}
			break;

		case R.id.saoyisao:
			Log.e("saoyisao", "saoyisao");
			if(Preference.getLogin(this)){
				Intent it = new Intent(this,CaptureActivity.class);
				// Request code 1 has no case of its own in onActivityResult, so its result reaches
				// only the superclass handler.
				startActivityForResult(it, 1);
			}else{
				Intent toLoginIntent = new Intent(this,LoginActivity.class);
				startActivity(toLoginIntent);
			}
			break;
			case R.id.record:
				if(Preference.getLogin(this)){
					Intent intent = new Intent(this, AwardsActivity.class);
					startActivity(intent);
				}else{
					Intent toLoginIntent = new Intent(this,LoginActivity.class);
					startActivity(toLoginIntent);
				}
				
				break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		switch (requestCode) {
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Back only opens the quit dialog here. Every key returns false, and super.onKeyDown is not
	 * called for any key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyDialog.showQuitDialog(ShiShouQiActivity.this);
		}
		return false;
	}
}
