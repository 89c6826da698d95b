/*
 * The start command's entry (host stand-in): runs the app in Robolectric from its launcher, then the
 * steps given in -Dsteps, and saves the screen. Robolectric only runs inside a JUnit runner, so main()
 * runs the one method below through JUnitCore.
 *   steps: ;-separated  click:<id>[:<n>] (the n-th such view)  item:<id>:<n>  type:<id>=<text>  swipe:<pager id>  scroll:<list id>
 *          tab:<n>  back  shake  scan:<text>
 *          float (tap the badge floating over the screen)  touch:<id> (a view that takes touches: a switch)
 *          wait:<ms>  shot:<name>   (ids are R.id names)
 */
package com.ht.exam.host;

import java.io.File;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	public static void main(String[] args) {
		Result r = new JUnitCore().run(Request.method(AppHost.class, "run"));
		for (Failure f : r.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Host host = new Host(new File(System.getProperty("ht.home", "app-home")));
		host.launch();
		host.settle(1500); // the splash
		int shots = 0;
		for (String step : System.getProperty("steps", "").split(";")) {
			String[] s = step.trim().split(":", 2);
			switch (s[0]) {
			case "click":
				int at = s[1].lastIndexOf(':');
				if (at > 0 && s[1].substring(at + 1).matches("\\d+")) host.click(s[1].substring(0, at), Integer.parseInt(s[1].substring(at + 1)));
				else host.click(s[1]);
				break;
			case "item": host.item(s[1].substring(0, s[1].lastIndexOf(':')), Integer.parseInt(s[1].substring(s[1].lastIndexOf(':') + 1))); break;
			case "type": host.type(s[1].split("=", 2)[0], s[1].split("=", 2)[1]); break;
			case "swipe": host.swipe(s[1]); break;
			case "scroll": host.scroll(s[1]); break;
			case "tab": host.tab(Integer.parseInt(s[1])); break;
			case "back": host.back(); break;
			case "float": host.tapFloat(); break;
			case "touch": host.touch(s[1]); break;
			case "shake": host.shake(); break;
			case "scan": host.scan(s[1]); break;
			case "wait": host.settle(Long.parseLong(s[1])); break;
			case "shot": host.shot(s[1]); shots++; break;
			case "": break;
			default: throw new IllegalArgumentException("unknown step " + step);
			}
			System.out.println("host: " + step + " -> " + host.front().getClass().getSimpleName());
		}
		if (shots == 0) {
			host.shot("screen");
		}
		host.save();
	}
}
