/*
 * Drives the address books through Robolectric. They are the teacher's two-pane contacts tab, two
 * older fragment-based address books swapped into the teacher home, a pinyin contact list started
 * directly, and the parent's class address book. Shared helpers log in and open the tab, wait
 * until a list or a filled layout shows a given number of rows, and read rows and texts out of
 * views. The tests then tap through to contact cards and check the intents started by their call,
 * dial and message buttons. Lists fill from asynchronous replies, so every read follows one of the
 * waits.
 */
package com.quavidex.xxt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.ContactsDetailActivity;
import com.quavidex.xxt.android.activity.MainActivity;
import com.quavidex.xxt.android.activity.PhoneBookActivity;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.SRRMainActivity;
import com.quavidex.xxt.android.activity.SendMsgActivity;
import com.quavidex.xxt.android.activity.TContactDetailActivity;
import com.quavidex.xxt.android.activity.TContactDetailInfoActivity;
import com.quavidex.xxt.android.activity.TContactsActivity;
import com.quavidex.xxt.android.activity.TSendMessageActivity;
import com.quavidex.xxt.android.fragment.AddressBookFragment;
import com.quavidex.xxt.android.fragment.TAddressBookFragment;
import com.quavidex.xxt.android.item.ContactsContentItem;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The address books: the teacher's, from the contacts tab of the teacher home, and the parent's class address book. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest {

	/** The teacher home with wangli logged in, showing the contacts tab. */
	static MainActivity contactsTab() throws Exception {
		AppHost.logIn("wangli", "123456");
		MainActivity home = (MainActivity) AppHost.passDayCheck();
		home.findViewById(R.id.home_tab_category).performClick();
		// Idling lets the tab's fragment show and start its loads; callers still wait for the
		// rows.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Waits until the list shows the given number of rows. */
	static void waitRows(final ListView list, final int rows) throws Exception {
		assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The child count must also match, so the rows are laid out and not only in the
				// adapter; a list showing only part of its rows on screen would never pass.
				return list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows;
			}
		}, 5000));
	}

	static TextView row(ListView list, int i) {
		// Builds a fresh view for position i from the adapter instead of using the on-screen
		// child, so any position works and the colour reflects the adapter's binding.
		return (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name);
	}

	@Test
	public void teacherBrowsesClassesPupilsAndTeacherGroups() throws Exception {
		MainActivity home = contactsTab();
		ListView left = (ListView) home.findViewById(R.id.left_listview);
		ListView right = (ListView) home.findViewById(R.id.right_listview);
		// wangli's two classes; the first is chosen and its three pupils listed, the unsubscribed one in red.
		waitRows(left, 2);
		assertEquals("七年级1班", row(left, 0).getText().toString());
		assertEquals("七年级2班", row(left, 1).getText().toString());
		waitRows(right, 3);
		assertEquals("李明", row(right, 0).getText().toString());
		assertEquals("陈静", row(right, 2).getText().toString());
		// getCurrentTextColor gives the colour for the view's current state, so it is red only for
		// the unsubscribed pupil.
		assertEquals(Color.RED, row(right, 2).getCurrentTextColor());
		assertTrue(row(right, 0).getCurrentTextColor() != Color.RED);

		// A null view is passed, which works as long as the listener uses only the position and
		// id.
		left.performItemClick(null, 1, 1);
		waitRows(right, 1);
		assertEquals("刘洋", row(right, 0).getText().toString());

		// The teachers tab: the school's three groups, and the first group's teacher, not in red.
		home.findViewById(R.id.btn2).performClick();
		// btn2 switches the same two lists to teacher groups, so both are awaited again.
		waitRows(left, 3);
		assertEquals("数理教研组", row(left, 1).getText().toString());
		// The first group is selected on the switch, so its teacher appears without a click.
		waitRows(right, 1);
		assertEquals("王丽", row(right, 0).getText().toString());
		assertTrue(row(right, 0).getCurrentTextColor() != Color.RED);
		left.performItemClick(null, 1, 1);
		waitRows(right, 2);
		assertEquals(Arrays.asList("赵刚", "孙梅"), Arrays.asList(row(right, 0).getText().toString(), row(right, 1).getText().toString()));
	}

	@Test
	public void pupilCardListsParentsDialsAndMessagesThem() throws Exception {
		MainActivity home = contactsTab();
		ListView right = (ListView) home.findViewById(R.id.right_listview);
		waitRows(right, 3);
		right.performItemClick(null, 0, 0);
		Activity card = AppHost.next(3000);
		assertTrue(card instanceof TContactDetailInfoActivity);
		List<String> texts = AppHost.texts(card);
		assertTrue(texts.containsAll(Arrays.asList("七年级1班", "李明", "李华")));

		ListView parents = (ListView) card.findViewById(R.id.listview);
		// The row is built from the adapter rather than taken from the screen; its buttons fire
		// the listeners bound when it was built.
		android.view.View parentRow = parents.getAdapter().getView(0, null, parents);
		parentRow.findViewById(R.id.phone).performClick();
		// The view is not attached to the card, so the intent is taken from the application's
		// queue of started activities.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000011", dial.getDataString());

		// "Message" opens the composer addressed to the pupil's parents: class and pupil ids, the pupil's name.
		parentRow.findViewById(R.id.sms).performClick();
		Intent msg = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TSendMessageActivity.class.getName(), msg.getComponent().getClassName());
		assertTrue(msg.getBooleanExtra("flag", false));
		assertEquals("C701", msg.getStringExtra("groupid"));
		assertEquals("3001", msg.getStringExtra("userid"));
		assertEquals("李明", msg.getStringExtra("name"));
		assertEquals(1, msg.getIntExtra("type", -1));
	}

	@Test
	public void teacherCardDialsAndMessagesTheTeacher() throws Exception {
		MainActivity home = contactsTab();
		ListView right = (ListView) home.findViewById(R.id.right_listview);
		waitRows(right, 3);
		home.findViewById(R.id.btn2).performClick();
		waitRows(right, 1);
		right.performItemClick(null, 0, 0);
		Activity card = AppHost.next(3000);
		assertTrue(AppHost.texts(card).containsAll(Arrays.asList("语文教研组", "王丽")));
		assertEquals(android.view.View.GONE, card.findViewById(R.id.listview).getVisibility());
		card.findViewById(R.id.phone).performClick();
		// This button belongs to the card's own layout, so the card activity's queue holds the
		// intent.
		assertEquals("tel:13900000001", shadowOf(card).getNextStartedActivity().getDataString());
		card.findViewById(R.id.sms).performClick();
		Intent msg = shadowOf(card).getNextStartedActivity();
		assertEquals(TSendMessageActivity.class.getName(), msg.getComponent().getClassName());
		assertEquals("G01", msg.getStringExtra("groupid"));
		assertEquals("1001", msg.getStringExtra("userid"));
		assertEquals(3, msg.getIntExtra("type", -1));
	}

	@Test
	public void parentBrowsesTheClassAddressBookAndOpensAContact() throws Exception {
		SRRMainActivity home = (SRRMainActivity) AppHost.logInToParentHome("13900000011", "123456");
		Activity tab = AppHost.currentTab(home);
		((ViewPager) tab.findViewById(R.id.viewpager)).setCurrentItem(1);
		// Idling lets the pager settle on page 1 before its entry is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		tab.findViewById(R.id.second_item3).performClick();
		final PhoneBookActivity book = (PhoneBookActivity) AppHost.next(3000);
		final ListView list = (ListView) book.findViewById(R.id.contact_listview);
		// The other parents of the class (not the user), then its teachers with their subjects.
		waitRows(list, 2);
		assertTrue(AppHost.texts(book).containsAll(Arrays.asList("张建国", "陈明")));
		// The class selector lists her class; choosing it names it and loads its parents again.
		book.findViewById(R.id.select_class).performClick();
		AlertDialog classes = ShadowAlertDialog.getLatestAlertDialog();
		// The class list's item 0 is the class name string itself, compared directly.
		assertEquals("七年级1班", classes.getListView().getAdapter().getItem(0));
		shadowOf(classes).clickOnItem(0);
		assertEquals("七年级1班", ((TextView) book.findViewById(R.id.class_text)).getText().toString());
		waitRows(list, 2);
		// The teachers' tab shows what the teacher reply has brought by then: tap it until they have come.
		assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// btn_1 is tapped first, so every btn_2 tap rebuilds the teachers' list from what
				// has arrived so far.
				book.findViewById(R.id.btn_1).performClick();
				book.findViewById(R.id.btn_2).performClick();
				// The parents' list also has 2 rows, so the count alone can't tell the lists
				// apart; item3 being set on row 0 is what marks the teachers' rows.
				return list.getAdapter().getCount() == 2 && ((ContactsContentItem) list.getAdapter().getItem(0)).item3 != null;
			}
		}, 5000));
		waitRows(list, 2);
		List<String> texts = AppHost.texts(book);
		assertTrue(texts.containsAll(Arrays.asList("王丽", "语文", "孙梅", "英语")));
		// -1 means no parent's name remains on the screen.
		assertEquals(-1, texts.indexOf("张建国"));

		list.performItemClick(null, 1, 1);
		Activity detail = AppHost.next(3000);
		assertTrue(detail instanceof ContactsDetailActivity);
		// The card shows the number masked, while the call and SMS intents carry it in full.
		assertTrue(AppHost.texts(detail).containsAll(Arrays.asList("姓名：孙梅", "电话：139*****003")));
		detail.findViewById(R.id.call).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		// This card calls directly with ACTION_CALL, whereas the pupil card in the contacts tab
		// opens the dialler with ACTION_DIAL.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000003", call.getDataString());
		detail.findViewById(R.id.msg_sys).performClick();
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000003", sms.getDataString());
		detail.findViewById(R.id.msg).performClick();
		Intent msg = shadowOf(detail).getNextStartedActivity();
		assertEquals(SendMsgActivity.class.getName(), msg.getComponent().getClassName());
		assertEquals(1003L, msg.getLongExtra("uid", 0));
		assertTrue(msg.getBooleanExtra("fromcontact", false));
	}

	/** Shows a fragment in the teacher home's tab place, as the home's tab bar does with its tabs. */
	static void showTab(MainActivity home, Fragment tab) {
		// commit is asynchronous, so the main looper is idled to run the transaction before the
		// caller looks for the fragment's views.
		home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_place, tab).commit();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void earlierAddressBookListsClassMembersAndGroupTeachers() throws Exception {
		MainActivity home = contactsTab();
		// The fragment takes the home activity in its constructor.
		showTab(home, new TAddressBookFragment(home));
		ListView list = (ListView) home.findViewById(R.id.comm_listview);
		waitRows(list, 2);
		assertTrue(AppHost.texts(home).containsAll(Arrays.asList("通讯录", "七年级1班", "七年级2班")));
		list.performItemClick(null, 0, 0);
		Activity pupils = AppHost.next(3000);
		ListView members = (ListView) pupils.findViewById(R.id.comm_listview);
		waitRows(members, 3);
		// The unsubscribed pupil says so.
		assertTrue(AppHost.texts(pupils).containsAll(Arrays.asList("七年级1班", "李明", "张伟", "陈静", "未订购校信通套餐")));
		members.performItemClick(null, 2, 2);
		Activity card = AppHost.next(3000);
		assertTrue(card instanceof TContactDetailActivity);
		assertTrue(AppHost.texts(card).containsAll(Arrays.asList("姓名：陈静", "电话：139*****014")));
		card.findViewById(R.id.call).performClick();
		Intent call = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000014", call.getDataString());
		card.findViewById(R.id.msg_sys).performClick();
		assertEquals("smsto:13900000014", shadowOf(card).getNextStartedActivity().getDataString());

		home.findViewById(R.id.btn2).performClick();
		// btn2 switches the fragment's list to the teacher groups, and the same list view is
		// awaited for three rows.
		waitRows(list, 3);
		list.performItemClick(null, 1, 1);
		Activity teachers = AppHost.next(3000);
		waitRows((ListView) teachers.findViewById(R.id.comm_listview), 2);
		assertTrue(AppHost.texts(teachers).containsAll(Arrays.asList("数理教研组", "赵刚", "孙梅")));
	}

	/** The rows that the old fragments add to a table or list layout, by their texts. */
	static View rowWith(Activity activity, int layoutId, String text) {
		ViewGroup rows = (ViewGroup) activity.findViewById(layoutId);
		// Only the layout's direct children are scanned; a row matches if any text anywhere inside
		// it equals the given text exactly.
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (textsOf(row).contains(text)) {
				// For a TableRow the first cell is returned as the clickable view, for other rows
				// the row itself.
				return row instanceof android.widget.TableRow ? ((ViewGroup) row).getChildAt(0) : row;
			}
		}
		// With no match this returns null, and click() then throws NullPointerException.
		return null;
	}

	static List<String> textsOf(View v) {
		List<String> out = new java.util.ArrayList<String>();
		// Depth first, with a view's own text before its children's, so the texts follow the
		// layout's nesting.
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(textsOf(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	/** Waits until the layout that the old fragments fill shows the given number of rows. */
	static void waitChildren(final Activity activity, final int layoutId, final int rows) throws Exception {
		assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View v = activity.findViewById(layoutId);
				// The layout may not exist yet while the fragment inflates, so null counts as not
				// ready.
				return v != null && ((ViewGroup) v).getChildCount() == rows;
			}
		}, 5000));
	}

	static void click(Activity activity, int layoutId, String rowText) {
		rowWith(activity, layoutId, rowText).performClick();
		// Idling runs what the click posted, so the next view is in place when the caller reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void oldAddressBookOpensPupilAndTeacherCards() throws Exception {
		MainActivity home = contactsTab();
		showTab(home, new AddressBookFragment());
		waitChildren(home, R.id.class_ll, 2);
		// Classes and teacher groups fill separate layouts and are awaited one after the other.
		waitChildren(home, R.id.teacher_group_ll, 3);
		click(home, R.id.class_ll, "七年级1班");
		waitChildren(home, R.id.class_student_tl, 3);
		List<String> texts = textsOf(home.findViewById(R.id.class_student_tl));
		// Each pupil's name and subscription note share one TextView, separated by a newline, so a
		// match needs the whole string.
		assertTrue(texts.containsAll(Arrays.asList("李明\n已订购校讯通套餐", "陈静\n未订购校讯通套餐")));
		click(home, R.id.class_student_tl, "陈静\n未订购校讯通套餐");
		assertEquals("139*****014", ((TextView) home.findViewById(R.id.student_phone_tv)).getText().toString());
		assertEquals("七年级1班", ((TextView) home.findViewById(R.id.student_class_tv)).getText().toString());
		// The pupil card shows inside the home activity, so the dial intent is on home's queue.
		home.findViewById(R.id.phone).performClick();
		assertEquals("tel:13900000014", shadowOf(home).getNextStartedActivity().getDataString());

		// Back to the pupils, back to the address book, then a teacher group's teachers and a teacher's card.
		home.findViewById(R.id.reback_btn).performClick();
		// Idling between the two back taps lets the first take effect before the second back
		// button is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.reback_btn).performClick();
		waitChildren(home, R.id.teacher_group_ll, 3);
		click(home, R.id.teacher_group_ll, "七年级组");
		waitChildren(home, R.id.teachergroup_teacher_tl, 2);
		click(home, R.id.teachergroup_teacher_tl, "孙梅");
		assertEquals("七年级组", ((TextView) home.findViewById(R.id.teacher_group_name_tv)).getText().toString());
		assertEquals("139*****003", ((TextView) home.findViewById(R.id.teacher_phone_tv)).getText().toString());
		home.findViewById(R.id.phone).performClick();
		assertEquals("tel:13900000003", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void pinyinContactListJumpsByLetterAndOpensAContact() throws Exception {
		MainActivity home = contactsTab();
		// Nothing in the app starts this screen: the host starts it for the logged-in teacher.
		Intent intent = new Intent(home, TContactsActivity.class);
		// The user held in the home's "user" extra is passed on, so the screen loads that
		// teacher's contacts.
		intent.putExtra("user", home.getIntent().getSerializableExtra("user"));
		Activity contacts = AppHost.start(intent);
		ListView list = (ListView) contacts.findViewById(R.id.country_lvcountry);
		waitRows(list, 2);
		// Rows under their pinyin letter, the letter shown on the first row of each.
		assertEquals(Arrays.asList("通讯录", "L", "李世民", "李世民"), AppHost.texts(contacts).subList(1, 5));

		View bar = contacts.findViewById(R.id.sidrbar);
		// This is the middle of the twelfth of 27 equal slices of the bar's height, (11 + 0.5) /
		// 27; with a height of 270 it gives y = 115.
		float letterL = bar.getHeight() * 11.5f / 27;
		// A down event at that height puts the letter in the large overlay and shows it; the up
		// event below hides it again.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letterL, 0));
		TextView big = (TextView) contacts.findViewById(R.id.dialog);
		assertEquals("L", big.getText().toString());
		assertEquals(View.VISIBLE, big.getVisibility());
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, letterL, 0));
		assertEquals(View.INVISIBLE, big.getVisibility());

		// Position 1 is the second row, and the started intent carries its name and number.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ContactsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("李世民", detail.getStringExtra("name"));
		assertEquals("13800000000", detail.getStringExtra("num"));
	}

	/** The business tips shown so far, open or closed. */
	static List<Dialog> tips() {
		List<Dialog> out = new java.util.ArrayList<Dialog>();
		// getShownDialogs lists every dialog shown so far, open or closed, so the count only grows
		// and shows how often the tip appeared.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View msg = d.findViewById(R.id.txt_msg);
			if (msg != null && ((TextView) msg).getText().toString().startsWith("名字显示为红色的联系人未开通业务")) {
				out.add(d);
			}
		}
		return out;
	}

	@Test
	public void contactsTabTellsOfRedNamesUntilAskedNotTo() throws Exception {
		MainActivity home = contactsTab();
		// Opening the tab the first time shows the tip once.
		assertEquals(1, tips().size());
		home.findViewById(R.id.home_tab_main).performClick();
		home.findViewById(R.id.home_tab_category).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Leaving and reopening the tab shows the tip again.
		assertEquals(2, tips().size());
		// btn_neg on the second tip asks not to be told again.
		tips().get(1).findViewById(R.id.btn_neg).performClick();
		home.findViewById(R.id.home_tab_main).performClick();
		home.findViewById(R.id.home_tab_category).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Reopening after that shows no new tip, so the count stays at 2.
		assertEquals(2, tips().size());
	}
}
