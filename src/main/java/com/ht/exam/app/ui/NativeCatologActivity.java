/*
 * Lists the sections of one offline book from the Catalog that MyBookActivity parsed, and opens a
 * tapped section's HTML file in NativeArticleActivity. initData takes the Catalog from the
 * "Catalog" extra and sets the header title. updateAdapter creates the list adapter once and
 * refreshes it on each onResume.
 */
package com.ht.exam.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.adapter.NativeCataLogAdapter;
import com.ht.exam.app.bean.Catalog;
import com.ht.exam.app.bean.Section;
import com.ht.exam.app.util.SDCardUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地离线状态目录
 */
public class NativeCatologActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private TextView mBack;
	private NativeCatologActivity context;
	private Catalog catalog;
	private List<Section> sections = new ArrayList<Section>();
	private TextView mNameTv;
	private String title;
	private String id;
	private ListView mLv;
	private NativeCataLogAdapter mAdapter;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.catalog);
	}

	@Override
	protected void initView() {
		mBack =(TextView) findViewById(R.id.back);
		mNameTv = (TextView)findViewById(R.id.j_baodian_title);
		mLv = (ListView) findViewById(R.id.lv);
	}

	@Override
	protected void initData() {
		context = this;
		catalog=(Catalog) getIntent().getSerializableExtra("Catalog");
		// Without a Catalog the screen finishes; sections keeps the empty list from its field, so
		// the adapter gets no rows.
		if (catalog!= null) {
			sections=catalog.getSections();
			// Each pass overwrites id and title, so afterwards they hold the last section's values
			// and the header shows its name.
			for (Section section : sections) {
				id=section.getId();
				title=section.getName();
			}
		}else {
			context.finish();
		}
		mNameTv.setText(title);
		updateAdapter();

	}
	@Override
	protected void onResume() {
		super.onResume();
		updateAdapter();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen");
	}
	private void updateAdapter(){
			mAdapter = (NativeCataLogAdapter) mLv.getAdapter();
			if (mAdapter == null) {
				mAdapter = new NativeCataLogAdapter(context, sections);
				mLv.setAdapter(mAdapter);
			} else {
				// sections is never reloaded, so onResume passes the same list again.
				mAdapter.notifyDataSetChanged(sections);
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// For catalog id 101 and section id 3 this builds <SD root>/HtDicDir/book/101/htm/3.html,
		// which NativeArticleActivity loads from its "do" extra.
		String path = SDCardUtil.getSDPath()+File.separator+"HtDicDir/book"+File.separator+catalog.getId()+File.separator+"htm"+File.separator+sections.get(position).getId()+".html";  
		File mfile=new File(path);
		if (mfile!=null) {
			Intent toIntent=new Intent(context, NativeArticleActivity.class);
			toIntent.putExtra("do", path);
			startActivity(toIntent);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen"); 
	}
}
