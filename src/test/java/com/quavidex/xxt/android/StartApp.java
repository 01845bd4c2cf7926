/*
 * Starts the stub server and builds the launcher activity with setup(). It then prints each
 * screen's class name and texts, following AppHost.next from one started activity to the next
 * until none is started within 2000.
 */
package com.quavidex.xxt.android;

import android.app.Activity;

import com.quavidex.xxt.android.activity.LaunchActivity;
import com.quavidex.xxt.android.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host: stubs/server, then the manifest's launcher, following each activity
 * that is started and printing each screen's class and the texts it shows.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		// setup() runs the activity through create, start and resume, so its views exist before
		// their texts are printed.
		Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		while (screen != null) {
			System.out.println("== " + screen.getClass().getName());
			for (String text : AppHost.texts(screen)) {
				System.out.println("   " + text);
			}
			screen = AppHost.next(2000);
		}
	}
}
