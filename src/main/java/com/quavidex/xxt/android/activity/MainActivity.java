/*
 * Each tab check builds a new fragment and replaces whatever sits in fragment_place without adding
 * to the back stack, so switching tabs discards the previous page's state. onAttachFragment then
 * sets the title bar and bottom bar for the incoming page, and onKeyDown routes back presses with
 * the same getRebackFragment test.
 */
package com.quavidex.xxt.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import com.quavidex.xxt.android.fragment.ObjectFragment;
import com.quavidex.xxt.android.fragment.TContactFragment;
import com.quavidex.xxt.android.fragment.TMessageBoxFragment;
import com.quavidex.xxt.android.fragment.TSettingFragment;
import com.quavidex.xxt.android.util.DialogUtils;
import com.quavidex.xxt.android.util.XXTApplication;

/**
 * Teacher home. The bottom bar's four radio tabs swap home, messages, contacts and settings in
 * fragment_place. The fragments read the logged-in teacher from this intent's "user" extra, and
 * ObjectFragment looks up the title and send-bar views of the layout on this activity.
 */
public class MainActivity extends FragmentActivity {

	private RadioGroup mTabGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		XXTApplication.addActivity(this);

		// The home page is shown before the listener is registered, so the first page does not
		// depend on a check change.
		showFragment(new TMainActivity());
		mTabGroup = (RadioGroup) findViewById(R.id.t_home_radio_button_group);
		mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.home_tab_main:
					showFragment(new TMainActivity());
					break;
				case R.id.home_tab_search:
					showFragment(new TMessageBoxFragment());
					break;
				case R.id.home_tab_category:
					showFragment(new TContactFragment());
					break;
				case R.id.home_tab_setting:
					// The settings page is the only one given the activity through its
					// constructor.
					showFragment(new TSettingFragment(MainActivity.this));
					break;
				}
			}
		});
	}

	private void showFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_place, fragment);
		// Not added to the back stack, so back presses on tab pages reach onKeyDown with an empty
		// stack.
		ft.commit();
	}

	/**
	 * A page that names the page it returns to (ObjectFragment's rebackFragment) shows the title bar
	 * with its back button; every page brings the tab bar back, which SMSInfoFragment hides.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		boolean reback = fragment instanceof ObjectFragment && ((ObjectFragment) fragment).getRebackFragment() != null;
		((View) findViewById(R.id.title_tv).getParent()).setVisibility(reback ? View.VISIBLE : View.GONE);
		findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
	}

	/**
	 * Back pops a page that was opened onto the back stack, and returns from a page with a
	 * rebackFragment as its back button does. On a tab's root page it asks whether to exit; on a
	 * page that a tab opened (it sets setCanexitApp(false)) back goes the usual way.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With entries on the back stack the default handling pops them, so the custom cases apply
		// only when nothing is stacked.
		if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() == 0) {
			Fragment page = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
			if (page instanceof ObjectFragment && ((ObjectFragment) page).getRebackFragment() != null) {
				// Clicking reback_btn reuses whatever the page's back button does instead of
				// repeating that return here.
				findViewById(R.id.reback_btn).performClick();
				return true;
			}
			if (XXTApplication.isCanexitApp()) {
				DialogUtils.showExitAppDialog(this);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
