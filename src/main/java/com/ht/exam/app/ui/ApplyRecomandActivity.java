/*
 * Lists recommended apps fetched in the background and opens the tapped entry's URL with an
 * ACTION_VIEW intent. initData starts ApplyRecomandTask with mUIHandler, binds the adapter to the
 * still-empty list, and shows a spinner the back key cannot cancel. The handler later closes the
 * spinner and either shows a failure toast or swaps in the fetched list. initEvent attaches a key
 * listener to pd, which initData creates, so initData must run first. Leaving by the back button,
 * or by the back key while the dialog is up, finishes the screen and reopens MainTabActivity with
 * mark 4.
 */
package com.ht.exam.app.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ht.exam.app.R;
import com.ht.exam.app.config.Constants;
import com.ht.exam.app.adapter.RecomandAdapter;
import com.ht.exam.app.bean.GetAppDetial;
import com.ht.exam.app.http.ApplyRecomandTask;
import com.ht.exam.app.util.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 官方推荐
 */
public class ApplyRecomandActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DialogInterface.OnKeyListener {
	
	private ApplyRecomandActivity context;
	private ListView mLv;
	private Button mBack;
	private RecomandAdapter mRecomandAdapter;
	/**
	 * Starts empty so the adapter can bind before data arrives; on success the handler replaces
	 * this reference rather than filling it.
	 */
	List<GetAppDetial> list = new ArrayList<GetAppDetial>();
	private ProgressDialog pd = null;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.recomand);
	}

	@Override
	protected void initView() {
		mBack = (Button) findViewById(R.id.back);
		mLv= (ListView)findViewById(R.id.lv);
		
	}

	@Override
	protected void initData() {
		context = ApplyRecomandActivity.this;
		pd = new ProgressDialog(context);
		
		new ApplyRecomandTask(mUIHandler).execute();
		updateAdapter();
		
		showProgress();
	}
	private void updateAdapter() {
		// Reuses the adapter already on the ListView and passes it the new list, since the handler
		// assigns a new object to list; an adapter is created only on the first call.
		mRecomandAdapter = (RecomandAdapter) mLv.getAdapter();
		if (mRecomandAdapter == null) {
			mRecomandAdapter = new RecomandAdapter(context, list);
			mLv.setAdapter(mRecomandAdapter);
		} else {
			mRecomandAdapter.notifyDataSetChanged(list);
		}
	}
	
	 public void showProgress() {
	        pd.setMessage("加载中...");
	        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置风格为圆形进度条
	        pd.setCancelable(false); // 设置进度条是否可以按退回键取消
	        pd.show();
	    }
	/**
	 * Created on the thread that constructs the activity, so handleMessage runs there and can
	 * touch the views and the dialog.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On failure the dialog closes and a toast says so.
			case -1:
				pd.dismiss();
				MyToast.show(context, "获取页面失败");
				break;
			case Constants.HTTP_APPLY_GET_SUCCESS:
				pd.dismiss();
				// The cast expects the task to put an ArrayList of GetAppDetial in msg.obj.
				list = (ArrayList<GetAppDetial>) msg.obj;
				updateAdapter();

				break;
			}
		}
	};
	@Override
	protected void initEvent() {
		pd.setOnKeyListener(this);
		mBack.setOnClickListener(this);
		mLv.setOnItemClickListener(this);
	}

	@Override
	protected void initNetLoading() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			MainTabActivity.mark = 4;
			Intent intent = new Intent(context, MainTabActivity.class);
			startActivity(intent);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (mRecomandAdapter != null) {
				// The position indexes list directly, which matches the rows because the adapter
				// was last given this same list.
				String url = list.get(position).getUrl();
									
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
		}

	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// With setCancelable(false), this listener is what lets the back key leave the screen
		// while the spinner shows.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pd.dismiss();
			pd.cancel();
			finish();
			MainTabActivity.mark = 4;
			Intent intent = new Intent(context, MainTabActivity.class);
			startActivity(intent);
		}
		return false;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");
	}


}
