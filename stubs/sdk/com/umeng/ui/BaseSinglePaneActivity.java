// Stand-in for the Umeng example base class com.umeng.ui.BaseSinglePaneActivity: a FragmentActivity that shows
// the fragment from onCreatePane() as its whole content.
package com.umeng.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.ht.exam.app.R;

public abstract class BaseSinglePaneActivity extends FragmentActivity {

	protected abstract Fragment onCreatePane();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setId(R.id.root_container);
		setContentView(root);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.root_container, onCreatePane()).commit();
		}
	}
}
