/*
 * Grid screen for selecting and deleting books, with two modes chosen by the "flag" Intent extra:
 * "2" lists downloaded books, and "3" lists the bookshelf with an edit title and a delete label.
 * Tapping a cell flips that BookInfo's isSelected and redraws the grid. The select-all button
 * marks every item. The delete button collects the selected bookIds, removes them through
 * BookService and reloads the grid with fillData. The adapter's list holds the selection state, so
 * each reload replaces the selection along with the data.
 */
package com.ht.exam.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.adapter.ManagerAdapter;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.config.AppConfig;
import com.ht.exam.app.service.BookService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ManagerActivity extends Activity implements View.OnClickListener {

	private ManagerActivity context;
	private Button mBack;
	private GridView mGv;
	private ManagerAdapter mManagerAdapter;
	private BookService bookService;
	private TextView mTitleTextView;
	private Button mAllBtn;
	private TextView mDelete;
	/**
	 * SD card directory from AppConfig, handed to ManagerAdapter when it is built.
	 */
	private String canch;
	/** 保存书籍信息 */
	private List<BookInfo> mDatas;
	/**
	 * Mode read in fillData and checked on every click, so onClick depends on fillData having run.
	 */
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manager);
		// init must come first, because findView passes context and canch to the adapter. fillData
		// comes last, because it needs both the adapter and bookService.
		init();
		findView();
		setListeners();
		fillData();
	}

	/** 填充数据 */
	private void fillData() {
		flag = context.getIntent().getStringExtra("flag");
		// getStringExtra returns null when the extra is absent, and equals then throws
		// NullPointerException. Any value other than "2" or "3" loads nothing.
		if (flag.equals("2")) {
			mDatas = bookService.selectDownloadBooks();
			mManagerAdapter.notifyDataSetChanged(mDatas);
		} else if (flag.equals("3")) {
			mDatas = bookService.selectBooks();
			mManagerAdapter.notifyDataSetChanged(mDatas);
			mTitleTextView.setText("编辑书架");
			mDelete.setText("删除");
		}
	}

	/** 设置监听 */
	private void setListeners() {
		mBack.setOnClickListener(this);
		mAllBtn.setOnClickListener(this);
		mDelete.setOnClickListener(this);
	}

	/** 查找view */
	private void findView() {
		mBack = (Button) findViewById(R.id.back);
		mGv = (GridView) findViewById(R.id.gv);
		mTitleTextView = (TextView) findViewById(R.id.j_baodian_title);
		mAllBtn = (Button) findViewById(R.id.clean_selectall);
		mDelete = (TextView) findViewById(R.id.clean_confirmdelete);
		mManagerAdapter = new ManagerAdapter(context, canch);
		mGv.setAdapter(mManagerAdapter);
		mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Flips the tapped item and redraws with the same list, so the selection persists
				// until the next reload.
				mManagerAdapter.getDatas().get(position).isSelected = !mManagerAdapter
						.getDatas().get(position).isSelected;
				mManagerAdapter.notifyDataSetChanged(mManagerAdapter.getDatas());
			}
		});
	}

	private void init() {
		this.context = this;
		this.bookService = new BookService(context);
		this.mDatas = new ArrayList<BookInfo>();
		this.canch = AppConfig.SDCARD_DIR;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Both modes leave the screen the same way.
			if (flag.equals("2")) {
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			} else if (flag.equals("3")) {
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
			break;
		case R.id.clean_selectall:
			if (flag.equals("2")) {
				selectOperate(true);
			} else if (flag.equals("3")) {
				selectOperate(true);
			}
			break;
		case R.id.clean_confirmdelete:
			if (flag.equals("2")) {
				deleteOfflineOperate();
				// fillData reloads from BookService for the current mode, replacing whatever list
				// the delete step just set.
				fillData();
			} else if (flag.equals("3")) {
				deleteOperate();
				fillData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press finishes the screen, and repeats are ignored. The method returns
		// false for every key without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);

		}
		return false;
	}

	/**
	 * 选中删除操作
	 */
	private void deleteOperate() {
		List<String> deleteList = new ArrayList<String>();
		// A null adapter list leaves deleteList empty, so no service call is made.
		if (mManagerAdapter.getDatas() != null) {
			for (int i = 0; i < mManagerAdapter.getDatas().size(); i++) {
				/** 判断有哪些被选中，并保存到一个List中 */
				if (mManagerAdapter.getDatas().get(i).isSelected) {
					deleteList.add(mManagerAdapter.getDatas().get(i).bookId);
				}
			}
		}
		// Example: with items A, B and C where only B is selected, deleteList is [B.bookId]. With
		// no selection, nothing is deleted or reloaded.
		if (deleteList.size() != 0) {
			bookService.deleteBooks(deleteList);
			mDatas = bookService.selectBooks();
			mManagerAdapter.notifyDataSetChanged(mDatas);
		}
	}

	private void deleteOfflineOperate() {
		List<String> deleteList = new ArrayList<String>();
		for (int i = 0; i < mManagerAdapter.getDatas().size(); i++) {
			/** 判断有哪些被选中，并保存到一个List中 */
			if (mManagerAdapter.getDatas().get(i).isSelected) {
				deleteList.add(mManagerAdapter.getDatas().get(i).bookId);
			}
		}
		if (deleteList.size() != 0) {
			// Removes the entries through deleteUpdateBooks, then reloads the bookshelf list. In
			// mode "2" onClick then calls fillData, which shows the downloaded list instead.
			bookService.deleteUpdateBooks(deleteList);
			mDatas = bookService.selectBooks();
			mManagerAdapter.notifyDataSetChanged(mDatas);
		}
	}

	/**
	 * Called only with true here. It sets every item's isSelected to the argument, with i indexing
	 * the same item the loop is on. Example: three items all become selected, and the grid redraws
	 * once at the end.
	 */
	private void selectOperate(boolean selected) {
		List<BookInfo> list = mManagerAdapter.getDatas();
		if (list != null) {
			int i = 0;
			for (BookInfo bookInfo : list) {
				if (selected) {
					list.get(i).isSelected = true;
				} else {
					list.get(i).isSelected = false;
				}
				i++;
			}
			mManagerAdapter.notifyDataSetChanged(list);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the fade transition each time the screen resumes.
		overridePendingTransition(R.anim.fade, R.anim.hold);
		// Reports the same "MainScreen" page name as LoginActivity; onPause ends it.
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
