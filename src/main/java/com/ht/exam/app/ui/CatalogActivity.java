/*
 * Shows a book's catalog as a list and opens an article for a tapped entry. initData reads the
 * "book" extra and the "do" string, runs a CateLogTask with that action and the book id, and binds
 * an empty list at once. A GET_CATELOG_SUCCESS message on mUIHandler replaces the list and rebinds
 * it.
 */
package com.ht.exam.app.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.adapter.CataLogLvAdapter;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.http.CateLogTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private CatalogActivity context;

	// 获取目录成功
	public static final int GET_CATELOG_SUCCESS = 0x11;
	// 获取目录失败
	public static final int GET_FAL = -1;

	/**
	 * The handler replaces this list as a whole, so onItemClick's position indexes the same list
	 * the adapter was last given.
	 */
	private List<BookInfo> mDatas = new ArrayList<BookInfo>();
	private CataLogLvAdapter mAdapter;
	private Button mBack;
	private ListView mLv;
	private TextView mNameTv;
	private BookInfo book;
	private String id, title, action;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.catalog);
	}

	@Override
	protected void initView() {
		mBack = (Button) findViewById(R.id.back);
		mNameTv = (TextView) findViewById(R.id.j_baodian_title);
		mLv = (ListView) findViewById(R.id.lv);
	}

	@Override
	protected void initData() {
		// Needs initView to have run, since mNameTv is set from the book title here. Without a
		// book the activity finishes and no task starts.
		context = this;

		Intent intent = getIntent();
		book = (BookInfo) intent.getSerializableExtra("book");
		action = intent.getStringExtra("do");
		if (book != null) {
			id = book.getBookId();
			title = book.getBookName();
		} else {
			context.finish();
			return;
		}
		mNameTv.setText(title);
		Map<String, String> map = new HashMap<String, String>();
		map.put("do", action);
		map.put("id", id);
		new CateLogTask(mUIHandler).execute(map);
		updateAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateAdapter();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen");
	}

	private void updateAdapter() {
		// The first call creates the adapter; later calls push the current mDatas, e.g. the task
		// result after the empty initial list.
		mAdapter = (CataLogLvAdapter) mLv.getAdapter();
		if (mAdapter == null) {
			mAdapter = new CataLogLvAdapter(context, mDatas);
			mLv.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged(mDatas);
		}
	}

	@Override
	protected void initEvent() {
		mBack.setOnClickListener(this);
		mLv.setOnItemClickListener(this);
	}

	@Override
	protected void initNetLoading() {
	}

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the success code is handled; GET_FAL and any other value leave the list
			// unchanged.
			switch (msg.what) {
			case GET_CATELOG_SUCCESS:
				mDatas = (List<BookInfo>) msg.obj;
				updateAdapter();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent articleIntent = new Intent(context, ArticleActivity.class);
		// Passes the row's book id with do "article", the same key pair initData sends to
		// CateLogTask.
		articleIntent.putExtra("id", mDatas.get(position).getBookId());
		articleIntent.putExtra("do", "article");
		startActivity(articleIntent);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");
	}

}
