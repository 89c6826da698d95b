/*
 * Part of the host stand-in (the device that runs the app, here Robolectric 4.18.1): shadows that let the
 * app's TabActivity run for real. Robolectric's own TabActivity/TabHost shadows fake the tabs, and it can't
 * start an activity inside a tab (LocalActivityManager fails at SDK 35), so the host builds the tab's
 * activity itself and hands back its window. A broadcast's intent is copied when sent, as on a device.
 * A toast, which the host's screen doesn't show, is printed; StatFs measures the real disk of its path.
 */
package com.ht.exam.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.StatFs;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

public final class HostShadows {
	private HostShadows() {
	}

	/** No @Implementation: displaces Robolectric's fake, so the real TabActivity code runs. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** A broadcast carries its intent as it was when sent, as a device copies it: a sender may reuse one Intent. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class SentBroadcasts extends ShadowContextImpl {
		@Override
		@Implementation
		protected void sendBroadcast(Intent intent) {
			super.sendBroadcast(new Intent(intent));
		}
	}

	/** Prints each toast's text when the app shows it, its own view's text for a toast with a view. */
	@Implements(Toast.class)
	public static class PrintedToasts extends ShadowToast {
		@Override
		@Implementation
		protected void show() {
			super.show();
			List<View> texts = new ArrayList<>();
			if (getView() != null) {
				Host.collect(getView(), v -> v instanceof TextView, texts);
			}
			System.out.println("host: toast " + (texts.isEmpty() ? getTextOfLatestToast() : ((TextView) texts.get(0)).getText()));
		}
	}

	/** A card (a storage path) reports the size and free space of the disk it is on. */
	@Implements(StatFs.class)
	public static class RealStatFs extends ShadowStatFs {
		@Override
		@Implementation
		protected void restat(String path) {
			File disk = new File(path);
			registerStats(path, (int) (disk.getTotalSpace() / BLOCK_SIZE), (int) (disk.getFreeSpace() / BLOCK_SIZE),
					(int) (disk.getUsableSpace() / BLOCK_SIZE));
			super.restat(path);
		}
	}

	/** A tab's activity is created, started and resumed by Robolectric; the one it replaces is paused. */
	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
		private String current;
		private boolean resumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			if (id.equals(current)) {
				return getActivity(id).getWindow();
			}
			dispatchPause(false);
			ActivityController<? extends Activity> tab = started.get(id);
			if (tab == null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				tab = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
				started.put(id, tab);
			}
			current = id;
			dispatchResume();
			return tab.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.containsKey(id) ? started.get(id).get() : null;
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : getActivity(current);
		}

		@Implementation
		protected void dispatchResume() {
			if (current != null && !resumed) {
				started.get(current).resume();
				resumed = true;
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (current != null && resumed) {
				started.get(current).pause();
				resumed = false;
			}
		}
	}
}
