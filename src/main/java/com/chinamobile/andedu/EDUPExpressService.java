/*
 * Records one user-action event and uploads it to a fixed HTTPS endpoint, together with any
 * earlier events that failed to send. startWithConfigure loads the stored events from the shared
 * EDUPExpressDB, parses them into a JSON array and empties the table. It then appends a new object
 * built from device details and the caller's map. The array is posted as the form field
 * "operArray" on a new thread. If the status is not 200, the reply's "result" is non-zero, or an
 * exception is thrown, every object is encrypted and written back for the next call.
 */
package com.chinamobile.andedu;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EDUPExpressService
{
	private static boolean doLog = false;
	/**
	 * This is created on the first call with that call's context and reused afterwards, so all
	 * calls and upload threads share one helper.
	 */
	private static EDUPExpressDB db;
	private static SimpleDateFormat edupExpressformatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final String edupExpressType = "android";
	private static final String edupExpressTermManufacturer = android.os.Build.MANUFACTURER;
	private static final String edupExpresstTrmSystem = android.os.Build.VERSION.RELEASE;
	private static final String edupExpressUrl = "https://statlog.example:9300/statistic/log/userBehaviorBatch";

	/**
	 * Every event carries these keys; a missing or empty value is sent as "0".
	 */
	private static String[] strings = new String[]{"userId", "appId", "actionId"};

	public static void startWithConfigure(final Context context, Map<String, Object> param)
	{
		if(doLog)
			Log.d("edupexpress", "version=" + EDUPExpressSDKVersion.version);

		Date curDate = new Date();
		final String edupExpressOperTime = edupExpressformatter.format(curDate);

		if(db == null)
			db = new EDUPExpressDB(context);

		// records that failed to upload earlier are resent together with the new one
		JSONArray jsonArray = new JSONArray();
		ArrayList<String> data = db.getEDUPExpressTable();
		if(data.size() > 0)
		{
			for(int i = 0 ; i < data.size() ; i ++)
			{
				try
				{
					jsonArray.put(new JSONObject(data.get(i)));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			// The table is cleared before sending so events are not stored twice; the upload
			// thread writes the whole array back on failure.
			db.deleteEDUPExpressTable();
		}

		JSONObject json = new JSONObject();
		try
		{
			json.put("operTime", edupExpressOperTime);
			json.put("userType", "");
			json.put("operUserIp", EDUPExpressMobileUtlis.getIPAddress(context));
			json.put("objectId","");
			json.put("objectName","");
			json.put("objectUrl","");
			json.put("termType",edupExpressType);
			json.put("termManufacturer",edupExpressTermManufacturer);
			// The type is joined with the OS release, so release "9" gives "android9".
			json.put("termSystem",edupExpressType+edupExpresstTrmSystem);
			json.put("termBrowser","");
			json.put("cardType", EDUPExpressMobileUtlis.getOperators(context));
			json.put("longitude","");
			json.put("latitude","");
			json.put("k1","appversion");
			json.put("v1", EDUPExpressMobileUtlis.getVersionCode(context));
			json.put("k2","IME");
			json.put("v2", EDUPExpressDeviceUuidFactory.getUUID(context));
			json.put("k3","");
			json.put("v3","");
			json.put("k4","");
			json.put("v4","");
			json.put("province","");
			json.put("city","");

			Iterator<Entry<String, Object>> iterator = param.entrySet().iterator();
			while (iterator.hasNext())
			{
				Entry<String, Object> entry = iterator.next();
				// Caller entries go in after the fixed fields, so they override the blank
				// defaults. Every value is stringified, so a null value becomes "null" until the
				// loop below resets the required keys.
				json.put(""+entry.getKey(), ""+entry.getValue());
			}

			// required keys default to "0" when missing or empty
			for (String key: strings)
			{
				// For example, the map {userId: "", appId: 7} yields userId "0", appId "7", and
				// actionId "0" because it is absent.
				if(param.containsKey(key))
				{
					if(param.get(key) == null || TextUtils.isEmpty(""+param.get(key)))
						json.put(key, "0");
				}
				else
					json.put(key, "0");
			}
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		jsonArray.put(json);

		final ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("operArray", jsonArray.toString()));
		if(doLog)
			Log.d("edupexpress", "operArray=" + jsonArray.toString());

		// The upload runs off the calling thread, so this method returns before it finishes and
		// reports no outcome.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HttpResponse response;
				HttpEntity entity;
				String result = "";
				DefaultHttpClient client = null;
				HttpPost httpPost;
				UrlEncodedFormEntity uef;
				ArrayList<String> datas;
				try
				{
					client = new DefaultHttpClient();
					httpPost = new HttpPost(edupExpressUrl);
					uef = new UrlEncodedFormEntity(parameters, "utf-8");
					httpPost.setEntity(uef);
					response = client.execute(httpPost);
					entity = response.getEntity();
					StatusLine status = response.getStatusLine();
					if(doLog)
						Log.d("edupexpress", "code=" + status.getStatusCode());

					if (status.getStatusCode() == 200)
					{
						result = EntityUtils.toString(entity);

						if(doLog)
							Log.d("edupexpress", "result=" + result);

						JSONObject jsonObject = new JSONObject(result);
						// optInt gives 0 when "result" is missing or not a number, so such a reply
						// counts as accepted and nothing is stored.
						int resultValue = jsonObject.optInt("result");
						// a non-zero result means the server rejected the batch; keep it for later
						if(resultValue != 0)
						{
							datas = new ArrayList<String>();
							for(int i = 0 ; i < jsonArray.length() ; i ++)
								datas.add(EDUPExpressAESUtils.encrypt(""+jsonArray.get(i)));

							if(datas.size() > 0)
								db.insertEDUPExpressTable(datas);
						}
					}
					else
					{
						datas = new ArrayList<String>();
						for(int i = 0 ; i < jsonArray.length() ; i ++)
							datas.add(EDUPExpressAESUtils.encrypt(""+jsonArray.get(i)));

						if(datas.size() > 0)
							db.insertEDUPExpressTable(datas);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();

					// Each object is encrypted in its own try here, so one failure does not block
					// the rest. An encryption failure in the branches above also lands in this
					// catch, and the whole array is tried again.
					datas = new ArrayList<String>();
					for(int i = 0 ; i < jsonArray.length() ; i ++)
					{
						try
						{
							datas.add(EDUPExpressAESUtils.encrypt(""+jsonArray.get(i)));
						} catch (Exception e1)
						{
							e1.printStackTrace();
						}
					}

					if(datas.size() > 0)
						db.insertEDUPExpressTable(datas);

				}
			}
		}).start();
	}
	
	public static void reloadData(Context context, Map<String, Object> param)
	{
		startWithConfigure(context, param);
	}

	/**
	 * enable or disable debug logging
	 * @param flag
     */
	public static void setDoLog(boolean flag)
	{
		doLog = flag;
	}
}
