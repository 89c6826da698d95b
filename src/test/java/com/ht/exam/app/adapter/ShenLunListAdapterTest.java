/*
 * Checks with Robolectric that ShenLunListAdapter's notifyDataSetChanged(list) appends each page
 * instead of replacing the rows. After a page of two books and a page of one, the count is three,
 * getDatas keeps the order 1, 2, 3, and the row view at position 2 shows the third book's name.
 */
package com.ht.exam.app.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;
import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A paged list keeps every page: the screens index getDatas() with the clicked row. */
@RunWith(RobolectricTestRunner.class)
public class ShenLunListAdapterTest {

	/**
	 * Builds a page of books whose ids are the given strings and whose names are 书 followed by the
	 * id, so a row's text shows which book it holds.
	 */
	static List<BookInfo> page(String... ids) {
		List<BookInfo> list = new ArrayList<BookInfo>();
		for (String id : ids) {
			BookInfo book = new BookInfo();
			book.setBookId(id);
			book.setBookName("书" + id);
			list.add(book);
		}
		return list;
	}

	@Test
	public void secondPageIsAddedAfterTheFirst() {
		ShenLunListAdapter adapter = new ShenLunListAdapter(RuntimeEnvironment.getApplication(),
				new ArrayList<BookInfo>(), "/tmp");
		adapter.notifyDataSetChanged(page("1", "2"));
		adapter.notifyDataSetChanged(page("3"));

		assertEquals(3, adapter.getCount());
		List<String> ids = new ArrayList<String>();
		for (BookInfo book : adapter.getDatas()) {
			ids.add(book.getBookId());
		}
		assertEquals(Arrays.asList("1", "2", "3"), ids);
		TextView name = (TextView) adapter.getView(2, null, new FrameLayout(RuntimeEnvironment.getApplication()))
				.findViewById(R.id.name);
		assertEquals("书3", name.getText().toString());
	}
}
