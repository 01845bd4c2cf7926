package com.quavidex.xxt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.chinamobile.andedu.EDUPExpressAESUtils;
import com.chinamobile.andedu.EDUPExpressDB;
import com.chinamobile.andedu.EDUPExpressService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The statistics SDK keeps a record it could not send (its host is not served here) and sends it
 * with the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class EDUPExpressQueueTest {

	private Application app;
	private EDUPExpressDB queue;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The SDK keeps its queue from the first caller's context; this test's context starts afresh.
		Field db = EDUPExpressService.class.getDeclaredField("db");
		db.setAccessible(true);
		db.set(null, null);
		queue = new EDUPExpressDB(app);
	}

	/** The queue's rows as stored, in order. */
	private List<String> stored() {
		List<String> rows = new ArrayList<String>();
		Cursor c = queue.getReadableDatabase().rawQuery("select CONTENT from edupexpresstable order by RECNO", null);
		while (c.moveToNext()) {
			rows.add(c.getString(0));
		}
		c.close();
		return rows;
	}

	private List<String> awaitRows(final int n) throws Exception {
		assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return stored().size() == n;
			}
		}, 10000));
		return stored();
	}

	@Test
	public void aRecordNotSentIsQueuedEncryptedAndGoesOutWithTheNext() throws Exception {
		Map<String, Object> login = new HashMap<String, Object>();
		login.put("userId", "P001");
		login.put("appId", "108");
		login.put("actionId", "108004");
		EDUPExpressService.reloadData(app, login);
		String first = awaitRows(1).get(0);
		JSONObject record = new JSONObject(EDUPExpressAESUtils.decrypt(first));
		assertEquals("P001", record.getString("userId"));
		assertEquals("108004", record.getString("actionId"));

		Map<String, Object> guest = new HashMap<String, Object>();
		guest.put("userId", null);
		EDUPExpressService.reloadData(app, guest);
		List<String> rows = awaitRows(2);
		assertEquals(first, rows.get(0));
		JSONObject next = new JSONObject(EDUPExpressAESUtils.decrypt(rows.get(1)));
		assertEquals("0", next.getString("userId"));
		assertEquals("0", next.getString("appId"));
	}
}
