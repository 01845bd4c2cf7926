package com.quavidex.xxt.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.GuideActivity;
import com.quavidex.xxt.android.activity.LoginActivity;
import com.quavidex.xxt.android.activity.LoginVerifyActivity;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Does the host's part for the start runner and the tests: builds each activity that the app
 * starts, and lets the main looper run until a reply from stubs/server has come.
 */
public class AppHost {

	/** Whether a dialog that says this still shows, e.g. a loading dialog left over the page. */
	public static boolean dialogShows(String message) {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			View text = d.findViewById(android.R.id.message);
			if (d.isShowing() && text instanceof TextView && message.equals(((TextView) text).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper until the condition holds or the time is up; returns the condition. */
	public static boolean idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	/** The next activity the app started, built as the host would, or null if none came in time. */
	public static Activity next(long timeoutMs) throws Exception {
		final Intent[] started = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		}, timeoutMs);
		return started[0] == null ? null : start(started[0]);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		if (activity instanceof TabActivity) {
			showTabs((TabActivity) activity);
		}
		return activity;
	}

	/**
	 * Robolectric's TabActivity and TabHost stand-ins record the tabs but start none of their
	 * activities. As LocalActivityManager would, this starts the current tab's activity (the first
	 * time it is shown) with the tab activity as its parent, pauses the one it replaces, and shows
	 * its window's view in the layout's tab content; again whenever the app changes the tab.
	 * currentTab gives the shown tab's activity (as ActivityGroup.getCurrentActivity would).
	 */
	public static void showTabs(final TabActivity parent) {
		final Map<String, ActivityController<? extends Activity>> started = new HashMap<String, ActivityController<? extends Activity>>();
		final TabHost host = parent.getTabHost();
		host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			private String current;

			@Override
			public void onTabChanged(String tag) {
				if (current != null) {
					started.get(current).pause();
				}
				current = tag;
				ActivityController<? extends Activity> child = started.get(tag);
				if (child == null) {
					Intent intent = shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
					child = buildChild(intent);
					started.put(tag, child);
					shadowOf(child.get()).setParent(parent);
					// Not made visible: its window's view goes into the tab content, not a window of its own.
					child.create().start().postCreate(null).resume();
				} else {
					child.resume();
				}
				currentTabs.put(parent, child.get());
				FrameLayout content = (FrameLayout) parent.findViewById(android.R.id.tabcontent);
				content.removeAllViews();
				content.addView(child.get().getWindow().getDecorView());
				// Lays it out, as ActivityController does after each step.
				shadowOf(Looper.getMainLooper()).idle();
			}
		});
		host.setCurrentTab(host.getCurrentTab());
	}

	private static final Map<TabActivity, Activity> currentTabs = new HashMap<TabActivity, Activity>();

	/** The activity of the tab that a tab activity shows. */
	public static Activity currentTab(TabActivity parent) {
		return currentTabs.get(parent);
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> buildChild(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Starts stubs/server, opens the login screen as the launcher opens it, types the name and
	 * password and taps login; returns the login screen.
	 */
	public static Activity logIn(String name, String password) throws Exception {
		return logIn(name, password, false);
	}

	/** As logIn(name, password), with "remember the password" ticked or not. */
	public static Activity logIn(String name, String password, boolean remember) throws Exception {
		StubServer.start();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.is_remember_pwd)).setChecked(remember);
		((EditText) login.findViewById(R.id.user_name_et)).setText(name);
		((EditText) login.findViewById(R.id.user_password_et)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** Passes the day's SMS check that the login started (any code is taken); the screen it leads to. */
	public static Activity passDayCheck() throws Exception {
		LoginVerifyActivity verify = (LoginVerifyActivity) next(10000);
		((EditText) verify.findViewById(R.id.et_code)).setText("123456");
		verify.findViewById(R.id.btn_submit).performClick();
		return next(3000);
	}

	/** A parent's or student's first login of the day: login, the SMS check, the guide; the parent home. */
	public static Activity logInToParentHome(String name, String password) throws Exception {
		logIn(name, password);
		GuideActivity guide = (GuideActivity) passDayCheck();
		((ViewPager) guide.findViewById(R.id.contentPager)).setCurrentItem(2);
		guide.findViewById(R.id.open).performClick();
		return next(3000);
	}

	/** The device back key, pressed and let go, as the window hands it to the screen. */
	public static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts a screen shows, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
