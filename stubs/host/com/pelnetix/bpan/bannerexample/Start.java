// The start, host side: runs the app in Robolectric with the Play Store stand-in installed, prints the
// screen, then reads commands from standard input: tab N, click ID, menu ID, quit.
package com.pelnetix.bpan.bannerexample;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.PlayStore;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Start {
	private PlayStore store;
	private MainActivity activity;
	private int logLines;

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
		System.exit(result.getFailureCount());
	}

	/** Runs the main looper until the background work of billing and of the container is done. */
	public static void idle() throws InterruptedException {
		for (int quiet = 0; quiet < 10; Thread.sleep(30)) {
			quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void run() throws Exception {
		store = new PlayStore().install();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		print();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); print()) {
			String[] words = line.trim().split("\\s+");
			String arg = words.length > 1 ? words[1] : "";
			int id = activity.getResources().getIdentifier(arg, "id", activity.getPackageName());
			View view = id == 0 ? null : activity.findViewById(R.id.container).findViewById(id);
			MenuItem item = null;
			if (words[0].equals("menu") && id != 0) {
				Menu menu = new RoboMenu(activity);
				activity.onCreateOptionsMenu(menu);
				item = menu.findItem(id);
			}
			ActionBar bar = activity.getActionBar();
			if (words[0].equals("tab") && arg.matches("[1-9]") && Integer.parseInt(arg) <= bar.getTabCount()) {
				bar.selectTab(bar.getTabAt(Integer.parseInt(arg) - 1));
			} else if (words[0].equals("click") && view != null) {
				view.performClick();
			} else if (words[0].equals("menu") && item != null) {
				System.out.println("menu " + arg + " consumed: " + activity.onOptionsItemSelected(item));
			} else {
				System.out.println("unknown command or id: " + line + " (tab N, click ID, menu ID, quit)");
			}
		}
		controller.pause().stop().destroy();
		print();
	}

	private void print() throws InterruptedException {
		idle();
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
			if (PlayStore.PURCHASE_SCREEN.equals(started.getAction())) {
				System.out.println("purchase screen for " + started.getStringExtra("sku") + ", answered by the Play Store stand-in");
				store.answer(activity);
				idle();
			} else {
				System.out.println("browser opened at " + started.getData());
			}
		}
		ActionBar bar = activity.getActionBar();
		StringBuilder tabs = new StringBuilder("tabs:");
		for (int i = 0; i < bar.getTabCount(); i++) {
			String tab = (i + 1) + " " + bar.getTabAt(i).getText();
			tabs.append(bar.getSelectedNavigationIndex() == i ? " [" + tab + "]" : " " + tab);
		}
		System.out.println(tabs);
		describe(activity.findViewById(R.id.container), "");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (ShadowLog.LogItem log : logs.subList(logLines, logs.size())) System.out.println("log " + log.tag + ": " + log.msg);
		logLines = logs.size();
	}

	private static void describe(View view, String indent) {
		String line = indent + view.getClass().getSimpleName();
		if (view.getId() != View.NO_ID) line += " " + view.getResources().getResourceEntryName(view.getId());
		if (view instanceof TextView) line += " \"" + ((TextView) view).getText() + "\"";
		if (view instanceof Button) line += view.isEnabled() ? " enabled" : " disabled";
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
