/*
 * Drives the app from its launcher through the shared host. A first run passes the splash screen
 * and the five-page guide before it reaches the tab screen. A later run, brought up by start(),
 * goes straight to the tabs. The third test builds every activity the package manager lists for
 * the app, using one intent that carries the extras those screens read. Before that loop it stores
 * a user, so the prize screens open logged in.
 */
package com.ht.exam.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.bean.Catalog;
import com.ht.exam.app.bean.Section;
import com.ht.exam.app.service.UserService;
import com.ht.exam.app.util.Preference;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's start from its launcher under the host, and every screen of the manifest opening. */
public class AppStartTest extends AppJobs {

	@Test
	public void firstRunShowsTheGuideThenTheTabs() throws Exception {
		// launch() hands back the first screen, which must be the splash; settle(1200) then lets
		// its timed hand-off run and returns the screen that replaced it.
		assertTrue(host.launch() instanceof SplashActivity);
		Activity guide = host.settle(1200);
		assertTrue(guide instanceof FirstLoginActivity);
		assertEquals(5, ((ViewPager) host.find("contentPager")).getAdapter().getCount());
		// Five pages take four swipes to reach the last; the open button is checked hidden on
		// pages 0 to 3, before each swipe.
		for (int i = 0; i < 4; i++) {
			assertEquals(View.GONE, host.find("open").getVisibility());
			host.swipe("contentPager");
		}
		assertEquals(View.VISIBLE, host.find("open").getVisibility());
		// Tapping open must finish the guide and store the first-run flag that Preference.getFirst
		// reads back.
		assertTrue(host.click("open") instanceof BaoDianActivity);
		assertTrue(guide.isDestroyed());
		assertTrue(Preference.getFirst(guide));
		// Tabs are indexed 0 to 4; the tab(n) calls below rely on 3 being My books and 4 being
		// More.
		assertEquals(5, ((TabHost) host.top().findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
		assertTrue(host.tab(3) instanceof MyBookActivity);
		assertTrue(host.tab(4) instanceof MoreActivity);
	}

	@Test
	public void laterRunGoesStraightToTheTabs() throws Exception {
		assertTrue(start() instanceof BaoDianActivity);
		assertTrue(host.tab(1) instanceof TalkQuestionActivity);
		assertTrue(host.tab(2) instanceof ShiShouQiActivity);
	}

	@Test
	public void everyActivityInTheManifestOpens() throws Exception {
		new UserService(app).insertUser(null, "13800138000", "123456"); // the prize screens are for a logged-in user
		// One book and a catalog with a single section, so screens that read the "book" or
		// "Catalog" extra find usable data.
		BookInfo book = new BookInfo();
		book.setBookId("1101");
		book.setBookName("书");
		book.setBookDownLoadPath("http://downloads.example/1101.zip");
		Section section = new Section();
		section.setId("110101");
		section.setName("第一章");
		Catalog catalog = new Catalog();
		catalog.setId("1101");
		catalog.setSections(Arrays.asList(section));
		ActivityInfo[] activities = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// Requiring more than 35 entries stops the loop from passing trivially on an empty or
		// partial activity list.
		assertTrue(activities.length > 35);
		for (ActivityInfo info : activities) {
			Intent intent = new Intent().setClassName(app, info.name).putExtra("book", book).putExtra("Catalog", catalog)
					.putExtra("do", "catalog").putExtra("id", "110101").putExtra("type", "shenLun")
					.putExtra("name", "申论").putExtra("flag", "3");
			Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
					.setup().get();
			// Work posted during setup runs here, so a screen that fails in a posted task fails
			// this test too.
			shadowOf(Looper.getMainLooper()).idle();
			// The class name is the failure message, which points at the screen with no content
			// view.
			assertFalse(info.name, activity.getWindow().getDecorView().findViewById(android.R.id.content) == null);
		}
	}
}
