/*
 * Drives the parent and teacher screens for homework, diaries and albums under Robolectric,
 * logging in through AppHost and checking both what the screens show and what StubServer's tables
 * and files hold afterwards. Each test walks the screens in order: a click starts the next
 * activity, AppHost.next returns it, and waitRows, waitText or waitFinished poll through
 * AppHost.idleUntil until the asynchronous server replies arrive. JSONObject rows taken from
 * StubServer are checked again after later actions without being fetched again, so those
 * assertions rely on the server updating the same objects. New titles and comments carry a
 * System.nanoTime suffix, so every run finds its own rows among those left by earlier runs.
 */
package com.quavidex.xxt.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.GuideActivity;
import com.quavidex.xxt.android.activity.MainActivity;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.SPersonalPhotoActivity;
import com.quavidex.xxt.android.activity.SPhotoActivity;
import com.quavidex.xxt.android.activity.SPhotoUploadActivity;
import com.quavidex.xxt.android.activity.SPhotoViewActivity;
import com.quavidex.xxt.android.activity.SRRDiaryDetailActivity;
import com.quavidex.xxt.android.activity.SRRHomeWorkActivity;
import com.quavidex.xxt.android.activity.SRRHomeWorkDetailActivity;
import com.quavidex.xxt.android.activity.SRRMainActivity;
import com.quavidex.xxt.android.activity.SRRWriteDiary;
import com.quavidex.xxt.android.activity.SRizhiActivity;
import com.quavidex.xxt.android.activity.TDiaryActivity;
import com.quavidex.xxt.android.activity.TDiaryDetailActivity;
import com.quavidex.xxt.android.activity.THomeWorkActivity;
import com.quavidex.xxt.android.activity.THomeWorkRecordActivity;
import com.quavidex.xxt.android.activity.THomeWorkRecordDetailActivity;
import com.quavidex.xxt.android.activity.TPhotoActivity;
import com.quavidex.xxt.android.item.Constants;
import com.quavidex.xxt.android.photo.ImagePagerActivity;
import com.quavidex.xxt.android.stubserver.StubServer;
import com.quavidex.xxt.android.util.ZoomImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/**
 * Homework, diaries and photo albums, for a parent (from the parent home's tiles and tabs) and a
 * teacher (from the teacher home's grid), against stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkDiaryPhotoJobTest {

	@Before
	public void sdCard() {
		// The device has its SD card in: the homework screens keep photos and voices there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void parentViewsSchoolAndPlatformHomeworkWithPhotoZoomAndVoice() throws Exception {
		// Index 0 selects the parent home's first tab; its first_item2 tile opens the homework
		// list.
		Activity tab = tab(AppHost.logInToParentHome("13900000011", "123456"), 0);
		tab.findViewById(R.id.first_item2).performClick();
		SRRHomeWorkActivity list = (SRRHomeWorkActivity) AppHost.next(3000);
		// At least two rows must arrive: the two school homework entries whose subjects and times
		// are checked next.
		ListView rows = waitRows(list, R.id.homework_listview, 2);
		assertTrue(AppHost.texts(list).containsAll(java.util.Arrays.asList("英语", "2024-03-05 16:10:00", "语文", "2024-03-04 17:30:00")));

		// rowOf renders each adapter row and finds the one showing that subject, so the click does
		// not depend on the list's order.
		click(rows, rowOf(list, "语文"));
		final SRRHomeWorkDetailActivity detail = (SRRHomeWorkDetailActivity) AppHost.next(3000);
		assertTrue(AppHost.texts(detail).containsAll(java.util.Arrays.asList("语文", "七年级1班", "背诵《春》第一、二段，并完成练习册第12页。")));
		// The photo and the voice come from the server, are kept on the SD card and shown.
		assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.findViewById(R.id.homework_img).getVisibility() == View.VISIBLE
						&& detail.findViewById(R.id.voice_display_voice_layout).getVisibility() == View.VISIBLE;
			}
		}, 5000));
		// The URL's path is the key StubServer.files holds the recording under. substring(length -
		// 34) keeps the last 34 characters, here rk_20240304173000_000001_voice.wav, and the copy
		// under PARENT_RECORD_VOICE_PATH must have that name for the byte comparison to find it.
		String voice = "http://service.example/upload/homework/homework_20240304173000_000001_voice.wav";
		assertArrayEquals(StubServer.files.get("/upload/homework/homework_20240304173000_000001_voice.wav"),
				Files.readAllBytes(new File(Constants.PARENT_RECORD_VOICE_PATH + voice.substring(voice.length() - 34)).toPath()));
		assertZoomed(detail);
		// The voice plays (the host's player is told the file's length), and a second tap stops it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.PARENT_RECORD_VOICE_PATH + voice.substring(voice.length() - 34)),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		// The MediaInfo(500, 0) registered above lets the shadow player open that file as a 500 ms
		// clip with no preparation delay. Each tap then swaps the button's drawable, checked by
		// the resource it was created from.
		ImageView play = (ImageView) detail.findViewById(R.id.voice_play);
		play.performClick();
		assertEquals(R.drawable.globle_player_btn_stop, shadowOf(play.getDrawable()).getCreatedFromResId());
		play.performClick();
		assertEquals(R.drawable.globle_player_btn_play, shadowOf(play.getDrawable()).getCreatedFromResId());

		((RadioButton) list.findViewById(R.id.btn2)).setChecked(true);
		// Checking btn2 reloads the list with the platform homework; waiting for its row and then
		// asserting the school entry's absence shows the list was replaced, not appended to.
		waitRows(list, R.id.homework_listview, 1);
		assertTrue(AppHost.texts(list).containsAll(java.util.Arrays.asList("周末阅读：《朝花夕拾》前两篇", "2024-03-08 17:01:00")));
		assertFalse(AppHost.texts(list).contains("数学周练卷一份"));
	}

	@Test
	public void parentReadsTheDiaryFeedAndCommentsOnADiary() throws Exception {
		SRRMainActivity home = (SRRMainActivity) AppHost.logInToParentHome("13900000011", "123456");
		// Tab 3: the school's diaries through the title's drop-down.
		Activity three = tab(home, 2);
		// Tapping the title bar opens a popup window, and popup item 0 selects the school's
		// diaries.
		three.findViewById(R.id.home_top_layout).performClick();
		ListView pop = (ListView) ShadowPopup.latest().findViewById(R.id.home_popupwindow_display);
		pop.performItemClick(null, 0, 0);
		waitRows(three, R.id.dairy_listview, 2);
		assertTrue(AppHost.texts(three).contains("发表了一篇日志《春季运动会》"));

		// Tab 2: the feed, then the diaries screen and one diary with its comments.
		Activity two = tab(home, 1);
		waitRows(two, R.id.dairy_listview, 2);
		// The feed must not list this diary, although it exists on the server.
		assertFalse(AppHost.texts(two).contains("发表了一篇日志《随记》"));
		two.findViewById(R.id.rizhi).performClick();
		SRizhiActivity rizhi = (SRizhiActivity) AppHost.next(3000);
		ListView rows = waitRows(rizhi, R.id.dairy_listview, 2);
		click(rows, rowOf(rizhi, "发表了一篇日志《春季运动会》"));
		final SRRDiaryDetailActivity detail = (SRRDiaryDetailActivity) AppHost.next(3000);
		// The stored diary with id 1. Its list array holds the comments, so its size is the count
		// the detail screen must show in the comment label.
		JSONObject stored = StubServer.row("diaries", "id", "1");
		int comments = stored.getJSONArray("list").size();
		// Waiting for an existing comment line makes sure the detail's server reply has arrived
		// before its texts are read.
		waitText(detail, "李华:孩子们辛苦了！\n");
		assertTrue(AppHost.texts(detail).containsAll(java.util.Arrays.asList("王丽", "评论(" + comments + ")")));
		// The delete button stays hidden on a diary opened from the school's diaries; the next
		// test deletes from the user's own list.
		assertEquals(View.GONE, detail.findViewById(R.id.delete_rizhi).getVisibility());

		// An empty comment is refused; a comment is stored and then shown.
		detail.findViewById(R.id.home_photo_item_comment_count).performClick();
		// Confirms the comment dialog with nothing typed, which must be refused with a toast.
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		String comment = "加油" + System.nanoTime();
		comment(detail, comment);
		waitText(detail, "评论(" + (comments + 1) + ")");
		// The new comment must be the last entry of the stored diary's list, i.e. appended by the
		// server.
		assertEquals(comment, stored.getJSONArray("list").getJSONObject(stored.getJSONArray("list").size() - 1).getString("p_content"));
		// Opening the row again builds a new detail screen from a fresh server reply, so the
		// comment must come from the server and not only from the screen that posted it.
		click(rows, rowOf(rizhi, "发表了一篇日志《春季运动会》"));
		waitText(AppHost.next(3000), "李华:" + comment);
	}

	@Test
	public void parentWritesPublicAndPrivateDiariesAndDeletesHerOwn() throws Exception {
		SRRMainActivity home = (SRRMainActivity) AppHost.logInToParentHome("13900000011", "123456");
		Activity three = tab(home, 2);
		three.findViewById(R.id.write_txt).performClick();
		SRRWriteDiary write = (SRRWriteDiary) AppHost.next(3000);
		// Validation runs title first, then content: with both fields empty only the title toast
		// appears, with a title only the content toast.
		write.findViewById(R.id.send_rizhi).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		String open = "公开日志" + System.nanoTime(), secret = "私密日志" + System.nanoTime();
		((EditText) write.findViewById(R.id.writediary_title)).setText(open);
		write.findViewById(R.id.send_rizhi).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.writediary_content)).setText("今天学校开放日。");
		write.findViewById(R.id.send_rizhi).performClick();
		// The writer finishes only after a successful save; a diary saved with the default
		// visibility is stored with qx "1".
		waitFinished(write);
		assertEquals("1", StubServer.row("diaries", "daily_title", open).getString("qx"));

		three.findViewById(R.id.write_txt).performClick();
		write = (SRRWriteDiary) AppHost.next(3000);
		write.findViewById(R.id.quanxian).performClick();
		// Item 1 of the visibility dialog makes the diary private, which the server stores as qx
		// "2".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		((EditText) write.findViewById(R.id.writediary_title)).setText(secret);
		((EditText) write.findViewById(R.id.writediary_content)).setText("只给自己看。");
		write.findViewById(R.id.send_rizhi).performClick();
		waitFinished(write);
		assertEquals("2", StubServer.row("diaries", "daily_title", secret).getString("qx"));

		// The feed shows the public one only; my diaries show both, and I delete the private one.
		tab(home, 1).findViewById(R.id.rizhi).performClick();
		SRizhiActivity rizhi = (SRizhiActivity) AppHost.next(3000);
		waitText(rizhi, "发表了一篇日志《" + open + "》");
		assertFalse(AppHost.texts(rizhi).contains("发表了一篇日志《" + secret + "》"));
		rizhi.findViewById(R.id.home_top_layout).performClick();
		((ListView) ShadowPopup.latest().findViewById(R.id.home_popupwindow_display)).performItemClick(null, 1, 1);
		waitText(rizhi, "日志标题《" + secret + "》");
		click((ListView) rizhi.findViewById(R.id.dairy_listview), rowOf(rizhi, "日志标题《" + secret + "》"));
		SRRDiaryDetailActivity detail = (SRRDiaryDetailActivity) AppHost.next(3000);
		waitText(detail, "只给自己看。");
		detail.findViewById(R.id.delete_rizhi).performClick();
		// Deleting asks for confirmation; once the detail screen finishes, the row must be gone
		// from the server.
		ok(ShadowAlertDialog.getLatestAlertDialog());
		waitFinished(detail);
		assertNull(StubServer.row("diaries", "daily_title", secret));
	}

	@Test
	public void parentBrowsesTheSchoolAlbumFullScreen() throws Exception {
		tab(AppHost.logInToParentHome("13900000011", "123456"), 1).findViewById(R.id.xiangce).performClick();
		SPhotoActivity album = (SPhotoActivity) AppHost.next(3000);
		// Three rows load; the private album's photo, with its timestamp, must not be among them.
		ListView rows = waitRows(album, R.id.photo_listview, 3);
		// Public albums only: the private family album's photo is not in it.
		assertTrue(AppHost.texts(album).containsAll(java.util.Arrays.asList("全校相册", "李华", "2024-03-06 19:00:00", "评论(1)", "赞(1)")));
		assertFalse(AppHost.texts(album).contains("2024-03-07 08:00:00"));
		int row = rowOf(album, "2024-03-04 10:00:00");
		click(rows, row);
		ImagePagerActivity pager = (ImagePagerActivity) AppHost.next(3000);
		ViewPager view = (ViewPager) pager.findViewById(R.id.pager);
		assertEquals(rows.getAdapter().getCount(), view.getAdapter().getCount());
		// The pager holds one page per list row and opens on the page of the row that was clicked.
		assertEquals(row, view.getCurrentItem());
	}

	@Test
	public void parentUploadsIntoHerAlbumThenViewsCommentsLikesAndDeletesThePhoto() throws Exception {
		tab(AppHost.logInToParentHome("13900000011", "123456"), 1).findViewById(R.id.xiangce).performClick();
		// right_txt on the school album opens the user's own albums.
		AppHost.next(3000).findViewById(R.id.right_txt).performClick();
		SPersonalPhotoActivity albums = (SPersonalPhotoActivity) AppHost.next(3000);
		ListView rows = waitRows(albums, R.id.photo_mypersonal_listview, 2);
		assertTrue(AppHost.texts(albums).containsAll(java.util.Arrays.asList("默认相册", "公开", "家庭相册", "仅自己可看")));

		// On the albums screen the search button opens the upload screen.
		albums.findViewById(R.id.search).performClick();
		SPhotoUploadActivity upload = (SPhotoUploadActivity) AppHost.next(3000);
		// Uploading before a picture is picked is refused with a toast.
		upload.findViewById(R.id.upload_btn).performClick();
		assertEquals("请选择JPG图片", ShadowToast.getTextOfLatestToast());
		byte[] picture = pick(upload, R.id.selphoto);
		// The table's size before the upload is the index the new photo row must get when the
		// server appends it.
		int before = StubServer.table("photos").size();
		upload.findViewById(R.id.upload_btn).performClick();
		waitFinished(upload);
		assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
		JSONObject stored = StubServer.table("photos").getJSONObject(before);
		assertEquals("A1", stored.getString("album"));
		// The server stores the file under /upload/photo/ plus the row's fILE_NAME, and that file
		// must hold exactly the picked bytes.
		String path = "/upload/photo/" + stored.getString("fILE_NAME");
		assertArrayEquals(picture, StubServer.files.get(path));

		click(rows, rowOf(albums, "默认相册"));
		SPhotoActivity mine = (SPhotoActivity) AppHost.next(3000);
		ListView photos = waitRows(mine, R.id.photo_listview, 2);
		// The new photo's row is found by the creation time the server recorded for it.
		click(photos, rowOf(mine, stored.getString("cREATE_TIME")));
		final SPhotoViewActivity view = (SPhotoViewActivity) AppHost.next(3000);
		assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The loading indicator is hidden once the image request has finished, after which
				// the image view must hold a drawable.
				return view.findViewById(R.id.loading).getVisibility() == View.GONE;
			}
		}, 5000));
		assertNotNull(((ImageView) view.findViewById(R.id.image)).getDrawable());
		waitText(view, "赞");

		String comment = "好看" + System.nanoTime();
		view.findViewById(R.id.pinglunbtn).performClick();
		comment(view, comment);
		waitText(view, "评论(1)");
		// Index 0 because a newly uploaded photo starts with no comments.
		assertEquals(comment, stored.getJSONArray("comments").getJSONObject(0).getString("context"));
		view.findViewById(R.id.zanbtn).performClick();
		assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polled because the like request runs in the background; the parent's user id
				// must appear in the photo's likes.
				return stored.getJSONArray("likes").contains("P001");
			}
		}, 5000));

		// On the photo view the search button deletes the photo. The view finishes, and both the
		// table row and the stored file must be gone.
		view.findViewById(R.id.search).performClick();
		waitFinished(view);
		assertEquals("照片已删除", ShadowToast.getTextOfLatestToast());
		assertFalse(StubServer.table("photos").contains(stored));
		assertNull(StubServer.files.get(path));
	}

	@Test
	public void teacherAssignsHomeworkWithPhotoAndVoiceThatTheClassParentSees() throws Exception {
		MainActivity home = teacherHome();
		home.findViewById(R.id.t_main_addwork).performClick();
		final THomeWorkActivity send = (THomeWorkActivity) AppHost.next(3000);
		// Sending runs its checks in order: class first, then content; each failure shows its own
		// toast and nothing is sent.
		send.findViewById(R.id.subbuton).performClick();
		assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
		// Her classes and the school's subjects, from the server.
		choose(send.findViewById(R.id.grade), "七年级2班");
		choose(send.findViewById(R.id.kemu), "语文");
		send.findViewById(R.id.subbuton).performClick();
		assertEquals("作业内容不能为空", ShadowToast.getTextOfLatestToast());
		String text = "朗读课文三遍" + System.nanoTime();
		((EditText) send.findViewById(R.id.textcontent)).setText(text);
		byte[] photo = pick(send, R.id.selphoto);
		// The first tap starts recording and the label shows the recording prompt; a second tap
		// ends it.
		send.findViewById(R.id.voice_record_btn).performClick();
		assertEquals("正在录音，再点一次结束", ((TextView) send.findViewById(R.id.voice_record_time)).getText().toString());
		// What the microphone recorded (the host's recorder writes no file).
		byte[] voice = "#!AMR\n voice".getBytes("UTF-8");
		// The shadow recorder writes no file, so the test writes the bytes the app will upload
		// from RECORD_VOICE_PATH/homework.amr before recording ends.
		Files.write(new File(Constants.RECORD_VOICE_PATH, "homework.amr").toPath(), voice);
		send.findViewById(R.id.voice_record_btn).performClick();
		send.findViewById(R.id.subbuton).performClick();
		waitFinished(send);
		assertEquals("作业发送成功", ShadowToast.getTextOfLatestToast());
		JSONObject stored = StubServer.row("homework", "context", text);
		assertEquals("C702", stored.getString("class_id"));
		assertEquals("语文", stored.getString("subject_name"));
		// photo_url and sound_url are absolute URLs; removing the host leaves the path
		// StubServer.files uses as its key.
		assertArrayEquals(photo, StubServer.files.get(stored.getString("photo_url").replace("http://service.example", "")));
		assertArrayEquals(voice, StubServer.files.get(stored.getString("sound_url").replace("http://service.example", "")));

		// A parent of a pupil in 七年级2班 sees it, with its photo and voice.
		AppHost.logIn("13900000015", "123456");
		Activity next = AppHost.next(10000);
		// This parent may be shown the guide first; moving to its third page and tapping open
		// reaches the parent home.
		if (next instanceof GuideActivity) {
			((ViewPager) next.findViewById(R.id.contentPager)).setCurrentItem(2);
			next.findViewById(R.id.open).performClick();
			next = AppHost.next(3000);
		}
		tab(next, 0).findViewById(R.id.first_item2).performClick();
		SRRHomeWorkActivity list = (SRRHomeWorkActivity) AppHost.next(3000);
		// The homework's create_time as stored identifies its row in the parent's list.
		waitText(list, stored.getString("create_time"));
		click((ListView) list.findViewById(R.id.homework_listview), rowOf(list, stored.getString("create_time")));
		final Activity detail = AppHost.next(3000);
		assertTrue(AppHost.texts(detail).containsAll(java.util.Arrays.asList("语文", "七年级2班", text)));
		assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.findViewById(R.id.homework_img).getVisibility() == View.VISIBLE
						&& detail.findViewById(R.id.voice_display_voice_layout).getVisibility() == View.VISIBLE;
			}
		}, 5000));
	}

	@Test
	public void teacherReviewsHerHomeworkWithPhotoAndVoiceAndThePlatforms() throws Exception {
		teacherHome().findViewById(R.id.t_main_chwork).performClick();
		THomeWorkRecordActivity records = (THomeWorkRecordActivity) AppHost.next(3000);
		ListView rows = waitRows(records, R.id.homework_listview, 1);
		// The English entry that the parent's list shows must not appear among this teacher's own
		// homework.
		assertFalse(AppHost.texts(records).contains("英语"));
		click(rows, rowOf(records, "2024-03-04 17:30:00"));
		final THomeWorkRecordDetailActivity detail = (THomeWorkRecordDetailActivity) AppHost.next(3000);
		assertTrue(AppHost.texts(detail).containsAll(java.util.Arrays.asList("语文", "七年级1班", "背诵《春》第一、二段，并完成练习册第12页。")));
		assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.findViewById(R.id.homework_img).getVisibility() == View.VISIBLE
						&& detail.findViewById(R.id.voice_display_voice_layout).getVisibility() == View.VISIBLE;
			}
		}, 5000));
		assertZoomed(detail);

		((RadioButton) records.findViewById(R.id.btn2)).setChecked(true);
		waitText(records, "周末阅读：《朝花夕拾》前两篇");
		assertTrue(AppHost.texts(records).contains("2024-03-08 17:00:00"));
		assertFalse(AppHost.texts(records).contains("数学周练卷一份"));
	}

	@Test
	public void teacherWritesReadsCommentsAndDeletesHerDiary() throws Exception {
		teacherHome().findViewById(R.id.t_main_notemn).performClick();
		TDiaryActivity menu = (TDiaryActivity) AppHost.next(3000);
		menu.findViewById(R.id.rizhi_write).performClick();
		Activity write = AppHost.next(3000);
		write.findViewById(R.id.send_rizhi).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		String title = "班会记录" + System.nanoTime();
		((EditText) write.findViewById(R.id.writediary_title)).setText(title);
		((EditText) write.findViewById(R.id.writediary_content)).setText("本周班会讨论了安全教育。");
		write.findViewById(R.id.send_rizhi).performClick();
		waitFinished(write);

		// The school's diaries: read it and comment; only my own diaries can be deleted.
		menu.findViewById(R.id.rizhi_class).performClick();
		Activity school = AppHost.next(3000);
		waitText(school, "发表了一篇日志《" + title + "》");
		click((ListView) school.findViewById(R.id.dairy_listview), rowOf(school, "发表了一篇日志《" + title + "》"));
		TDiaryDetailActivity detail = (TDiaryDetailActivity) AppHost.next(3000);
		waitText(detail, "本周班会讨论了安全教育。");
		// On the detail opened from the school list the delete button stays hidden, even for the
		// teacher's own diary.
		assertEquals(View.GONE, detail.findViewById(R.id.delete_rizhi).getVisibility());
		detail.findViewById(R.id.home_photo_item_comment_count).performClick();
		comment(detail, "请家长配合。");
		waitText(detail, "王丽:请家长配合。\n");
		// The server holds the comment as the first entry of the diary's list, since the diary was
		// just created.
		assertEquals("请家长配合。", StubServer.row("diaries", "daily_title", title).getJSONArray("list").getJSONObject(0).getString("p_content"));

		menu.findViewById(R.id.rizhi_person).performClick();
		Activity mine = AppHost.next(3000);
		waitText(mine, "《" + title + "》");
		// The personal list uses its own list id and row text; a diary opened from it offers the
		// delete button.
		click((ListView) mine.findViewById(R.id.dairy_person_listview), rowOf(mine, "《" + title + "》"));
		detail = (TDiaryDetailActivity) AppHost.next(3000);
		waitText(detail, "评论(1)");
		detail.findViewById(R.id.delete_rizhi).performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		// Polls the server row rather than the screen, since the deletion is checked where it
		// takes effect.
		assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StubServer.row("diaries", "daily_title", title) == null;
			}
		}, 5000));
	}

	@Test
	public void teacherBrowsesTheSchoolAlbumFullScreenAndHerAlbums() throws Exception {
		teacherHome().findViewById(R.id.t_main_photo).performClick();
		TPhotoActivity album = (TPhotoActivity) AppHost.next(3000);
		ListView rows = waitRows(album, R.id.photo_listview, 3);
		// Opening row 0 gives a pager with one page per row of the school album.
		click(rows, 0);
		ImagePagerActivity pager = (ImagePagerActivity) AppHost.next(3000);
		assertEquals(rows.getAdapter().getCount(), ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());

		album.findViewById(R.id.right_txt).performClick();
		SPersonalPhotoActivity albums = (SPersonalPhotoActivity) AppHost.next(3000);
		ListView list = waitRows(albums, R.id.photo_mypersonal_listview, 2);
		// The teacher's second album; its single photo carries an existing comment and like.
		click(list, rowOf(albums, "班级活动"));
		SPhotoActivity photos = (SPhotoActivity) AppHost.next(3000);
		click(waitRows(photos, R.id.photo_listview, 1), 0);
		SPhotoViewActivity view = (SPhotoViewActivity) AppHost.next(3000);
		waitText(view, "李华:运动会真精彩！\n");
		assertTrue(AppHost.texts(view).containsAll(java.util.Arrays.asList("王丽", "2024-03-04 10:00:00", "赞(1)")));
	}

	// ---- helpers ----

	private static MainActivity teacherHome() throws Exception {
		AppHost.logIn("wangli", "123456");
		// The teacher's login ends on MainActivity, the grid home the tests start from.
		return (MainActivity) AppHost.passDayCheck();
	}

	/** Shows a tab of the parent home and returns its activity. */
	private static Activity tab(Activity home, int index) {
		// Indexes 0 to 3 map to the main, search, category and setting tab buttons, so tab(home,
		// 2) is the third tab; an index above 3 throws ArrayIndexOutOfBoundsException.
		int[] ids = { R.id.home_tab_main, R.id.home_tab_search, R.id.home_tab_category, R.id.home_tab_setting };
		home.findViewById(ids[index]).performClick();
		// Returns the activity of the tab just selected, not the home that hosts it.
		return AppHost.currentTab((TabActivity) home);
	}

	private static ListView waitRows(Activity a, int id, final int atLeast) throws Exception {
		final ListView list = (ListView) a.findViewById(id);
		assertTrue("rows in " + a.getClass().getSimpleName(), AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Extra rows are allowed, so callers check for entries that must be missing
				// separately.
				return list.getAdapter().getCount() >= atLeast;
			}
		}, 5000));
		return list;
	}

	private static void waitText(final Activity a, final String text) throws Exception {
		boolean shown = AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A substring test on every text AppHost.texts returns, so "赞" also matches a
				// label such as "赞(1)"; on failure the message lists every text shown.
				for (String shown : AppHost.texts(a)) {
					if (shown.contains(text)) {
						return true;
					}
				}
				return false;
			}
		}, 5000);
		assertTrue(text + " in " + AppHost.texts(a), shown);
	}

	private static void waitFinished(final Activity a) throws Exception {
		assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// isFinishing turns true once the screen calls finish, for example after a
				// successful save; the wait gives up after 5 s.
				return a.isFinishing();
			}
		}, 5000));
	}

	/** The list row (position) whose texts contain the text. */
	private static int rowOf(Activity a, String text) {
		ListView list = null;
		// Keeps the last of these list ids found on the screen. The screen must hold one of them,
		// or list stays null and the loop below fails.
		for (int id : new int[] { R.id.homework_listview, R.id.dairy_listview, R.id.dairy_person_listview, R.id.photo_listview,
				R.id.photo_mypersonal_listview }) {
			if (a.findViewById(id) instanceof ListView) {
				list = (ListView) a.findViewById(id);
			}
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			List<String> texts = new java.util.ArrayList<String>();
			// Each row is built fresh with getView(i, null, list), and the match is exact equality
			// with one whole text, unlike waitText's substring test.
			collect(list.getAdapter().getView(i, null, list), texts);
			if (texts.contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Depth-first, each view's own text before its children's, so the texts follow layout order.
	 */
	private static void collect(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** A tap on the homework photo shows it full screen, zoomable. */
	private static void assertZoomed(Activity detail) {
		detail.findViewById(R.id.homework_img).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The shown dialog's content view must have a ZoomImageView as its first child.
		View content = ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(content instanceof ZoomImageView);
	}

	private static void click(ListView list, int position) {
		// Passes a freshly built row view as the clicked view and the position as both position
		// and id to the list's item click listener.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Types a comment into the comment dialog and confirms it. */
	private static void comment(Activity a, String text) {
		// The comment dialog must be the most recent alert dialog, so the tap that opens it has to
		// come right before this call.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.pl_edit)).setText(text);
		ok(dialog);
	}

	/** Taps the field until its picker lists what the server sent, then picks the item. */
	private static void choose(final View field, final String item) throws Exception {
		assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Every poll taps the field again, so the picker is rebuilt from whatever the
				// server has sent so far. A picker without the item is dismissed and the next poll
				// opens a new one.
				field.performClick();
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				for (int i = 0; i < d.getListView().getAdapter().getCount(); i++) {
					// Compares the adapter's items with equals, so the picker must hold the plain
					// item strings.
					if (item.equals(d.getListView().getAdapter().getItem(i))) {
						shadowOf(d).clickOnItem(i);
						return true;
					}
				}
				d.dismiss();
				return false;
			}
		}, 5000));
	}

	/** Taps a dialog's positive button; the dialog hands the tap on through the main looper. */
	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the posted handling, so its effects, such as a toast, are
		// visible when this returns.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Picks a picture from the gallery (the host's gallery holds it) for the screen; its bytes. */
	private static byte[] pick(Activity a, int button) throws Exception {
		a.findViewById(button).performClick();
		// Item 1 of the chooser dialog starts an ACTION_PICK activity for a result, which the
		// screen then waits for.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		final byte[] picture = Files.readAllBytes(new File("stubs/server/data/files/upload/photo/photo_101.png").toPath());
		// A nanoTime-based path keeps each picked Uri distinct, and the registered stream gives
		// photo_101.png from stubs/server, the bytes returned for comparison with the upload.
		Uri uri = Uri.parse("content://gallery.example/pictures/" + System.nanoTime());
		shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(picture));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		// If the application's queue still has the pick intent at its head, it is taken off so it
		// is not counted as a newly started screen.
		if (started != null && Intent.ACTION_PICK.equals(started.getAction())) {
			shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return picture;
	}

	/** The popup window shown last. */
	private static class ShadowPopup {
		static View latest() {
			// The application's shadow records the last popup window shown; its content view holds
			// the popup list.
			return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		}
	}
}
