/*
 * Checks that the statistics record produced by a login is kept encrypted in the SDK's local queue
 * while the statistics server is stopped, and is sent with the next login's record once that
 * server runs again. setUp clears the static db field of EDUPExpressService by reflection and
 * opens an EDUPExpressDB on this test's application, which stored() then reads. The order matters:
 * the statistics server is stopped before the first login and restarted in finally, so the second
 * login, and later tests, find it running.
 */
package com.quavidex.xxt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.alibaba.fastjson.JSONArray;
import com.chinamobile.andedu.EDUPExpressAESUtils;
import com.chinamobile.andedu.EDUPExpressDB;
import com.chinamobile.andedu.EDUPExpressService;
import com.quavidex.xxt.android.stubserver.StatLogServer;
import com.quavidex.xxt.android.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The statistics upload, started by the login: a record that could not be sent (the statistics
 * server of stubs/server not yet listening) is kept encrypted, and goes out with the next record
 * once the server answers; the server then holds both and the queue is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class EDUPExpressQueueTest {

	private Application app;
	/**
	 * Opened on the same application context the SDK gets, so stored() reads the table the SDK
	 * writes its unsent records to.
	 */
	private EDUPExpressDB queue;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The SDK keeps its queue from the first caller's context; this test's context starts afresh.
		Field db = EDUPExpressService.class.getDeclaredField("db");
		db.setAccessible(true);
		// A static field, so the target object is null; setting it to null clears whatever queue
		// an earlier test left.
		db.set(null, null);
		queue = new EDUPExpressDB(app);
	}

	/** The queue's rows as stored, in order. */
	private List<String> stored() {
		List<String> rows = new ArrayList<String>();
		// RECNO order returns the oldest queued record first.
		Cursor c = queue.getReadableDatabase().rawQuery("select CONTENT from edupexpresstable order by RECNO", null);
		while (c.moveToNext()) {
			rows.add(c.getString(0));
		}
		c.close();
		return rows;
	}

	@Test
	public void aLoginRecordKeptWhileTheServerIsDownGoesOutWithTheNextLogin() throws Exception {
		StubServer.start();
		// Only the statistics server is down; the main stub server still answers, so the login
		// itself succeeds.
		StatLogServer.stop();
		try {
			AppHost.logIn("13900000011", "123456");
			// Polls for up to 10 s until exactly one record is queued, the one the failed upload
			// left behind.
			assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return stored().size() == 1;
				}
			}, 10000));
			// Rows are stored encrypted; decrypting the first row must give the JSON of the first
			// login's record.
			JSONObject kept = new JSONObject(EDUPExpressAESUtils.decrypt(stored().get(0)));
			assertEquals("P001", kept.getString("userId"));
			assertEquals("108004", kept.getString("actionId"));
		} finally {
			StatLogServer.start();
		}

		final JSONArray held = StubServer.table("statlog");
		// Only rows appended after this index count, so records left by earlier tests do not
		// affect the check.
		final int before = held.size();
		AppHost.logIn("liming", "888888");
		// The kept record and the new one, in one batch.
		assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String users = "";
				// Joins userId/userType of each new row with a trailing comma, e.g.
				// "P001/3,S001/2,", so contains() proves the kept record was sent right before the
				// new one, in that order.
				for (int i = before; i < held.size(); i++) {
					users += held.getJSONObject(i).getString("userId") + "/" + held.getJSONObject(i).getString("userType") + ",";
				}
				return stored().isEmpty() && users.contains("P001/3,S001/2,");
			}
		}, 10000));
	}
}
