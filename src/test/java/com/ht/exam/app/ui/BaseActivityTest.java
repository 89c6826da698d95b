/*
 * Opens NativeCatologActivity with a two-section catalog in its intent and external storage
 * mounted. It then checks that BaseActivity's hooks have filled the title and the list and made
 * the rows clickable. A tap on the first row must start NativeArticleActivity with a local chapter
 * path built from the catalog id and the section id.
 */
package com.ht.exam.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;
import com.ht.exam.app.R;
import com.ht.exam.app.bean.Catalog;
import com.ht.exam.app.bean.Section;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * BaseActivity's hooks through NativeCatologActivity: initView finds the views of the layout
 * loadViewLayout set, initData fills them from the intent, initEvent makes the rows clickable.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/**
	 * Only the id and name are set, the two fields the screen shows or builds paths from.
	 */
	static Section section(String id, String name) {
		Section s = new Section();
		s.setId(id);
		s.setName(name);
		return s;
	}

	@Test
	public void hooksRunInOrderSoTheScreenOpensFilled() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Catalog catalog = new Catalog();
		catalog.setId("1101");
		catalog.setSections(Arrays.asList(section("110101", "第一章"), section("110102", "第二章")));
		Intent intent = new Intent().putExtra("Catalog", catalog);
		NativeCatologActivity activity = Robolectric.buildActivity(NativeCatologActivity.class, intent)
				.setup().get();

		assertFalse(activity.isFinishing());
		// The title carries the last section's name, 第二章, not the first one.
		assertEquals("第二章", ((TextView) activity.findViewById(R.id.j_baodian_title)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.lv);
		assertEquals(2, list.getAdapter().getCount());
		// performItemClick returns true only when an item click listener is set, so this proves
		// initEvent ran after the list was filled.
		assertTrue(list.performItemClick(null, 0, 0));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(NativeArticleActivity.class.getName(), started.getComponent().getClassName());
		// Catalog 1101 and section 110101 give a path ending in
		// HtDicDir/book/1101/htm/110101.html.
		assertTrue(started.getStringExtra("do").endsWith("HtDicDir/book/1101/htm/110101.html"));
	}
}
