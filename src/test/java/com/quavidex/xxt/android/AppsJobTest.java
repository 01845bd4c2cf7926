/*
 * Robolectric tests that drive the apps page and its tools as a user would. Each test starts at
 * the launcher, a login or a directly built screen, taps views, and checks the next activity, its
 * shown texts, dialogs, popups, played media, and dial or install intents. Activities the test
 * goes on to use come from AppHost.next. nextIntent only inspects intents for targets outside the
 * app. StubServer answers the app's requests and holds the apk bytes the download test compares
 * against.
 */
package com.quavidex.xxt.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.AppActivity;
import com.quavidex.xxt.android.activity.CalculatorActivity;
import com.quavidex.xxt.android.activity.ChineseActivity;
import com.quavidex.xxt.android.activity.CommonNumActivity;
import com.quavidex.xxt.android.activity.EnglishActivity;
import com.quavidex.xxt.android.activity.EnglishLetterActivity;
import com.quavidex.xxt.android.activity.LaunchActivity;
import com.quavidex.xxt.android.activity.MultiplicationActivity;
import com.quavidex.xxt.android.activity.MyAppActivity;
import com.quavidex.xxt.android.activity.PeriodicTableActivity;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.SRRMainActivity;
import com.quavidex.xxt.android.stubserver.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The apps page and its learning tools, as a guest reaches them (launcher, guest screen, item5) and from the parent home. */
@RunWith(RobolectricTestRunner.class)
public class AppsJobTest {

	@Before
	public void sdCard() {
		// Mounted before every test, so code that checks external storage sees it as available;
		// one test switches it to removed and back.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The apps page as a guest opens it: launcher, guest screen, the apps tile. */
	private static AppActivity guestApps() throws Exception {
		// setup alone; the launcher starts the next screen itself, and next() picks it up within 3
		// s.
		Robolectric.buildActivity(LaunchActivity.class).setup();
		AppHost.next(3000).findViewById(R.id.item5).performClick();
		return (AppActivity) AppHost.next(1000);
	}

	private static Intent nextIntent() {
		// Reads and removes the next started intent without building its activity, for the dialer,
		// the installer or other packages.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Installs a package whose launcher activity is cls. */
	private static void install(String pkg, String cls) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Three things are registered: the package, its activity, and a MAIN/LAUNCHER filter for
		// it, so a launch-intent lookup for the package finds cls.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		ComponentName c = new ComponentName(pkg, cls);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, f);
	}

	@Test
	public void guestLooksUpTheCharts() throws Exception {
		AppActivity apps = guestApps();
		// Parallel arrays: tile i must open screens[i] showing titles[i].
		int[] tiles = { R.id.app_item3, R.id.app_item4, R.id.app_item6 };
		Class<?>[] screens = { PeriodicTableActivity.class, ChineseActivity.class, MultiplicationActivity.class };
		String[] titles = { "元素周期表", "汉语拼音", "乘法表" };
		for (int i = 0; i < tiles.length; i++) {
			apps.findViewById(tiles[i]).performClick();
			// Allows 1 s for each chart screen to start.
			Activity chart = AppHost.next(1000);
			assertEquals(screens[i], chart.getClass());
			assertTrue(AppHost.texts(chart).contains(titles[i]));
			chart.findViewById(R.id.view).performClick();
			// Only that the latest dialog is showing is checked, not its content.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void guestHearsTheAlphabetAndReadsEnglishWords() throws Exception {
		// Every media source reports a 200 ms duration and no preparation delay, so playback can
		// start without a real file.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public MediaInfo get(DataSource source) {
				return new MediaInfo(200, 0);
			}
		});
		// Captures the player the letter screen creates, so its state and source can be checked.
		final MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer created, ShadowMediaPlayer shadow) {
				player[0] = created;
			}
		});
		AppActivity apps = guestApps();
		apps.findViewById(R.id.app_item9).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.btn1).performClick();
		// Choosing an item closes the popup before the next screen starts.
		assertFalse(menu.isShowing());
		Activity letters = AppHost.next(1000);
		assertTrue(letters instanceof EnglishLetterActivity);
		assertTrue(AppHost.texts(letters).contains("字母"));
		// Playing right after start shows the screen starts the sound by itself.
		assertTrue(player[0].isPlaying());
		assertEquals(R.raw.englis_letter, shadowOf(player[0]).getSourceResId());
		// Checks that the raw resource is packaged and not empty, not just referenced.
		assertTrue(letters.getResources().openRawResourceFd(R.raw.englis_letter).getLength() > 0);

		// The same tile opens the popup again for the second choice.
		apps.findViewById(R.id.app_item9).performClick();
		menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn2).performClick();
		Activity words = AppHost.next(1000);
		assertTrue(words instanceof EnglishActivity);
		WebView web = (WebView) words.findViewById(R.id.web);
		// The word screen first loads a fixed page, and btn3 switches the web view to another
		// fixed address.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://wenku.baidu.com/"));
		words.findViewById(R.id.btn3).performClick();
		assertEquals("http://fanyi.youdao.com/", shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * For each character, clicks every key whose label starts with it, trying all 20 ids. A
	 * character with no key is ignored, and keys sharing a first character would all be clicked.
	 * Returns the display after the last key.
	 */
	private static String press(Activity calc, String keys) {
		List<Integer> ids = Arrays.asList(R.id.but19, R.id.but20, R.id.but1, R.id.but2, R.id.but3, R.id.but4,
				R.id.but5, R.id.but6, R.id.but7, R.id.but8, R.id.but9, R.id.but10, R.id.but11, R.id.but12,
				R.id.but13, R.id.but14, R.id.but15, R.id.but16, R.id.but17, R.id.but18);
		for (char c : keys.toCharArray()) {
			for (int id : ids) {
				TextView key = (TextView) calc.findViewById(id);
				if (key.getText().charAt(0) == c) {
					key.performClick();
				}
			}
		}
		return ((EditText) calc.findViewById(R.id.edt1)).getText().toString();
	}

	@Test
	public void guestCalculates() throws Exception {
		guestApps().findViewById(R.id.app_item7).performClick();
		Activity calc = AppHost.next(1000);
		assertTrue(calc instanceof CalculatorActivity);
		// With no keys pressed, the display shows 0.
		assertEquals("0", press(calc, ""));
		assertEquals("12", press(calc, "12"));
		// Calls share one screen, so each continues from the last result: 12+3 gives 15, ×3 gives
		// 45, −4.5 gives 40.5 and ÷3 gives 13.5. The strings use the keys' own symbols, not ASCII
		// - or *.
		assertEquals("15", press(calc, "+3="));
		assertEquals("45", press(calc, "×3="));
		assertEquals("40.5", press(calc, "−4.5="));
		assertEquals("13.5", press(calc, "÷3="));
		// C resets the display to 0, and a digit after it starts a new number.
		assertEquals("0", press(calc, "C"));
		assertEquals("7", press(calc, "7"));
		assertEquals("42", press(calc, "C7×6="));
		// An operator right after clearing works from 0: 0+1 gives 1.
		assertEquals("1", press(calc, "C+1="));
		// 1.5×4 gives 6, but after C, ×5= gives 0, so the earlier result is not reused.
		assertEquals("0", press(calc, "1.5×4=C×5="));
		// Past a division by zero, a sign change starts a new number.
		assertEquals("8", press(calc, "C1÷0=±5+3="));
	}

	@Test
	public void guestLooksUpCommonNumbersByKindAndDialsOne() throws Exception {
		guestApps().findViewById(R.id.top3).performClick();
		Activity numbers = AppHost.next(1000);
		assertTrue(numbers instanceof CommonNumActivity);
		ListView list = (ListView) numbers.findViewById(R.id.comm_listview);
		// populateItems lays out the list's rows so their texts reach AppHost.texts.
		shadowOf(list).populateItems();
		assertTrue(AppHost.texts(numbers).containsAll(Arrays.asList("顺丰速运", "95338")));
		// btn2 switches the kind. The list then holds only that kind's entries, checked by the
		// absence of a name from the first kind.
		numbers.findViewById(R.id.btn2).performClick();
		shadowOf(list).populateItems();
		List<String> texts = AppHost.texts(numbers);
		assertTrue(texts.containsAll(Arrays.asList("工商银行", "95588")));
		assertFalse(texts.contains("顺丰速运"));
		// Tapping the first row of the new kind opens the dialer with that row's number, not a
		// call.
		shadowOf(list).performItemClick(0);
		Intent dial = nextIntent();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:95588", dial.getDataString());
	}

	@Test
	public void guestOpensTheStoryAppOrInstallsItsCopy() throws Exception {
		AppActivity apps = guestApps();
		// Not installed yet: the tap copies a bundled Story.apk to a file and asks the installer
		// to open it.
		apps.findViewById(R.id.top2).performClick();
		Intent installer = nextIntent();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File copy = new File(installer.getData().getPath());
		assertEquals("Story.apk", copy.getName());
		// A non-empty file shows the copy holds the bundled bytes.
		assertTrue(copy.length() > 0);

		// Once the package is installed, the same tap launches its launcher activity instead.
		install("com.qidi.story", "com.qidi.story.MainActivity");
		apps.findViewById(R.id.top2).performClick();
		assertEquals(new ComponentName("com.qidi.story", "com.qidi.story.MainActivity"), nextIntent().getComponent());
	}

	@Test
	public void myAppsListsTheBundledPartnerAppsToInstallOrLaunch() throws Exception {
		// Nothing in the app starts this screen (no tile names it); started as the host starts a manifest entry.
		Activity my = Robolectric.buildActivity(MyAppActivity.class).setup().get();
		// Only the second partner app is installed, so the first row offers install and the second
		// offers launch.
		install("com.ssaurel.ptable", "com.ssaurel.ptable.MainActivity");
		my.findViewById(R.id.btn_2).performClick();
		ListView list = (ListView) my.findViewById(R.id.app_listview);
		shadowOf(list).populateItems();
		// Both rows' names, a version line, one install button and one launch button must be
		// shown.
		assertTrue(AppHost.texts(my).containsAll(Arrays.asList("九九乘法表", "版本号:1.0", "安装", "元素周期表", "启动")));

		// Row 0 is not installed, so its button hands the bundled nine.apk to the installer.
		list.getChildAt(0).findViewById(R.id.btn).performClick();
		Intent installer = nextIntent();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals("nine.apk", new File(installer.getData().getPath()).getName());
		list.getChildAt(1).findViewById(R.id.btn).performClick();
		// Row 1 is installed, so its button starts that package.
		assertEquals("com.ssaurel.ptable", nextIntent().getComponent().getPackageName());

		// Once the system reports an install, the row offers to launch it.
		install("com.robospark.teaching.nineninetable", "com.robospark.teaching.nineninetable.MainActivity");
		// The screen learns of the install from this broadcast, so the package must be installed
		// before it is sent.
		my.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.robospark.teaching.nineninetable")));
		// Runs the receiver, which is delivered through the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// Lays the rows out again, so the changed button text is seen by the check.
		shadowOf(list).populateItems();
		assertEquals("启动", ((TextView) list.getChildAt(0).findViewById(R.id.btn)).getText().toString());
	}

	@Test
	public void parentOpensTheToolsFromHomeAndFetchesThePartnerApp() throws Exception {
		// This account's first login of the day goes through the SMS check and the guide to the
		// tabbed home.
		SRRMainActivity home = (SRRMainActivity) AppHost.logInToParentHome("13900000011", "123456");
		// The tools are reached from the shown tab's activity, not from the tab host.
		Activity tab = AppHost.currentTab(home);
		tab.findViewById(R.id.first_item5).performClick();
		AppActivity apps = (AppActivity) AppHost.next(1000);
		apps.findViewById(R.id.app_item7).performClick();
		// Same calculator as the guest's, reached through the home tab.
		assertEquals("6", press(AppHost.next(1000), "2×3="));

		// e辅导, not installed: without an SD card it says so; with one, it asks, downloads from
		// its URL and hands the file to the installer.
		tab.findViewById(R.id.btn_4).performClick();
		// With storage removed, the tap only shows a toast: no dialog and no download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tab.findViewById(R.id.four_item4).performClick();
		assertEquals(tab.getString(R.string.sdcard_not_avaible), ShadowToast.getTextOfLatestToast());
		// Remounted, so the same tap now asks in a dialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tab.findViewById(R.id.four_item4).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(tab.getString(R.string.down_load_efudao), ((TextView) ask.findViewById(R.id.txt_msg)).getText().toString());
		// Confirming starts the download on a worker thread, and idleUntil waits up to 5 s for the
		// install intent it posts back.
		ask.findViewById(R.id.btn_pos).performClick();
		final Intent[] installer = new Intent[1];
		assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				installer[0] = nextIntent();
				return installer[0] != null;
			}
		}, 5000));
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		File apk = new File(installer[0].getData().getPath());
		assertEquals("efudao.apk", apk.getName());
		// Byte-for-byte equal to what StubServer serves at that path, so the whole download
		// reached the file.
		assertArrayEquals(StubServer.files.get("/android/sc/efudao.apk"), Files.readAllBytes(apk.toPath()));

		// Installed: launched by its package.
		install("com.efudao", "com.efudao.MainActivity");
		// Once the package is installed, the same tap launches it instead of asking.
		tab.findViewById(R.id.four_item4).performClick();
		assertEquals(new ComponentName("com.efudao", "com.efudao.MainActivity"), nextIntent().getComponent());
	}
}
