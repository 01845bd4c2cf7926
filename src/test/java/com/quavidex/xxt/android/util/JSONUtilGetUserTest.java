/*
 * Logs in through UserImpl against StubServer, passes the reply to JSONUtil.getUser with the app's
 * SQLite database, and reads the user and user_post tables back as text. row() joins the columns
 * of a row with "|" and ends each row with ";", so one assertion can compare a whole stored row.
 */
package com.quavidex.xxt.android.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavidex.xxt.android.adapter.DatabaseAdapter;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.service.UserImpl;
import com.quavidex.xxt.android.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JSONUtil.getUser turning the loginVerify reply into the User and storing it, as the login does. */
@RunWith(RobolectricTestRunner.class)
public class JSONUtilGetUserTest {

	private Application app;
	private SQLiteDatabase db;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		db = new DatabaseAdapter(app).getSqliteDB();
	}

	private String login(String account) {
		return new UserImpl(app).loginVerify(account, Encryption.toMD5("123456"));
	}

	private String row(String sql, String... args) {
		Cursor c = db.rawQuery(sql, args);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				// A NULL column comes out as "null", since append writes that for a null String.
				sb.append(i == 0 ? "" : "|").append(c.getString(i));
			}
			sb.append(";");
		}
		c.close();
		return sb.toString();
	}

	@Test
	public void parentReplyBecomesTheUserWithItsClassNameAndIsStoredOnce() {
		String reply = login("13900000011");
		// getUser runs twice on the same reply; the single row in the expected text shows that the
		// second call adds no duplicate user.
		JSONUtil.getUser(db, reply);
		User user = JSONUtil.getUser(db, reply);
		assertEquals(2001, user.getOnlyUID());
		assertEquals(2, user.getUserType());
		assertEquals("C701", user.getMyclass().get(0).getClassId());
		assertEquals("七年级1班", user.getMyclass().get(0).getClassName());
		assertEquals("2001|李华|13900000011|2|0101|5101010001|示例实验中学|xxt_5101010001;",
				row("select user_id, user_name, account, user_type, area_code, school_code, school_name, config_name from user"));
	}

	@Test
	public void teacherReplyStoresThePostFlags() {
		User user = JSONUtil.getUser(db, login("wangli"));
		assertEquals(1001, user.getOnlyUID());
		// Flags are stored as 1 and 0; this teacher has only isschadmin and isclsmaster set.
		assertEquals("1|0|1|0;", row("select isschadmin, isgrademaster, isclsmaster, isvclsmaster from user_post where user_id = ?", "1001"));
	}
}
