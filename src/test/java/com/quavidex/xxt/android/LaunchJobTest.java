/*
 * Builds the launch screen under Robolectric and checks which screen it leads to: the guest screen
 * by default, or the login screen once the stored login flag is true. The guest test taps each of
 * the nine tiles in turn, expecting a login prompt for all but one. It then follows a prompt's
 * positive button to the login screen. Every test goes through launch, which builds the launch
 * screen and returns the activity AppHost.next reports.
 */
package com.quavidex.xxt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.AppActivity;
import com.quavidex.xxt.android.activity.LaunchActivity;
import com.quavidex.xxt.android.activity.LoginActivity;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.TouristActivity;
import com.quavidex.xxt.android.util.LocalSettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Opening the app, and browsing as a guest, from the launcher as the manifest starts it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest {

	private static Activity launch() throws Exception {
		Robolectric.buildActivity(LaunchActivity.class).setup();
		// The launch screen is only built here. The activity under test is the one AppHost.next
		// returns, with 3000 as its bound.
		return AppHost.next(3000);
	}

	@Test
	public void splashOpensTheTouristScreenWhenNobodyHasLoggedIn() throws Exception {
		assertTrue(launch() instanceof TouristActivity);
	}

	@Test
	public void splashOpensTheLoginScreenOnceTheLoginFlagIsSet() throws Exception {
		// The key is used exactly as spelled. With this flag true, launching leads to the login
		// screen instead of the guest screen.
		LocalSettingUtils.putBooleanValue("settting_is_login", true);
		assertTrue(launch() instanceof LoginActivity);
	}

	@Test
	public void guestSeesTheBannerAndNineTilesAndIsAskedToLogIn() throws Exception {
		Activity tourist = launch();
		ViewPager banner = (ViewPager) tourist.findViewById(R.id.myImageScrollView);
		assertEquals(3, banner.getAdapter().getCount());
		int[] tiles = { R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6,
				R.id.item7, R.id.item8, R.id.item9 };
		for (int id : tiles) {
			ImageView tile = (ImageView) tourist.findViewById(id);
			assertTrue(tile.isShown());
			tile.performClick();
			// The fifth tile opens AppActivity at once with no prompt, so the dialog checks are
			// skipped for it: of nine taps, eight show the prompt.
			if (id == R.id.item5) {
				assertTrue(AppHost.next(1000) instanceof AppActivity);
				continue;
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(tourist.getString(R.string.login_tip),
					((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
			// The negative button must dismiss the prompt, leaving the guest on this screen for
			// the next tile.
			dialog.findViewById(R.id.btn_neg).performClick();
			assertFalse(dialog.isShowing());
		}
		((ImageView) tourist.findViewById(R.id.item1)).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertTrue(AppHost.next(1000) instanceof LoginActivity);
		// Opening the login screen from the prompt finishes the guest screen.
		assertTrue(tourist.isFinishing());
	}
}
