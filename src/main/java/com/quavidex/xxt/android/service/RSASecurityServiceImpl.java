/*
 * Handles the RSA side of the service calls: fetching the server public key over SOAP, caching it
 * in the local rsa_security table, and encrypting or decrypting through RSASecurityUtil's coder.
 * Other services create an instance per request and call getServerPublicKey before encryptionRSA,
 * passing the returned bytes as the key. The key endpoint comes from rsa_webservice_url rather
 * than the URL the other services use.
 */
package com.quavidex.xxt.android.service;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.adapter.DatabaseAdapter;
import com.quavidex.xxt.android.dao.RSASecurityDAO;
import com.quavidex.xxt.android.util.RSASecurityUtil;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("NewApi")
public class RSASecurityServiceImpl implements RSASecurityDAO
{
	private Context context;
	private String nameSpace = null;
	private String url = null;
	private final int TIME_OUT_MS = 60000;

	public RSASecurityServiceImpl(Context context)
	{
		this.context = context;

		nameSpace = this.context.getResources().getString(R.string.webservice_namespace);
		url = this.context.getResources().getString(R.string.rsa_webservice_url);
	}

	@Override
	public byte[] getServerPublicKey()
	{
		byte[] keyArray = null;

		String methodName = "getServerPublicKey";

		SoapObject request = new SoapObject(nameSpace, methodName);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);

		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		HttpTransportSE htse = new HttpTransportSE(url, TIME_OUT_MS);

		try
		{
			htse.debug = true;
			htse.call(nameSpace, envelope);

			Object object = envelope.getResponse();

			if(object != null)
			{
				String result = object.toString();

				// keyArray is set before the database work, so a failure while storing still
				// returns the decoded key. A malformed Base64 reply throws here instead, and the
				// method returns null.
				keyArray = Base64.decode(result.getBytes(), Base64.DEFAULT);

				DatabaseAdapter dbAdapter = new DatabaseAdapter(this.context);

				SQLiteDatabase db = dbAdapter.getSqliteDB();

				// Clearing the table first keeps at most one row, always id 1, which holds the
				// Base64 text as received rather than the decoded bytes.
				db.delete("rsa_security", null, null);

				if(object != null)
				{
					// 插入数据
					ContentValues cv = new ContentValues();
					cv.put("id", 1);
					cv.put("server_public_key", result);
					db.insert("rsa_security", null, cv);
				}
				db.close();
			}
		}		
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return keyArray;
	}

	public byte[] getServerPublicKeyFromDatabase()
	{
		byte[] keyArray = null;

		DatabaseAdapter dbAdapter = new DatabaseAdapter(this.context);

		SQLiteDatabase db = dbAdapter.getSqliteDB();

		// Reads whichever row comes first; with the table empty the method returns null. Unlike
		// getServerPublicKey, it makes no network call.
		Cursor cursor = db.query("rsa_security", new String[]{"id,server_public_key"}, null, null, null, null, null);

		if(cursor.moveToNext())
		{
			String serverPublicKey = cursor.getString(cursor.getColumnIndex("server_public_key"));

			keyArray = Base64.decode(serverPublicKey.getBytes(), Base64.DEFAULT);
		}
		db.close();

		return keyArray;
	}

	@Override
	public String decryptionRSA(byte[] params)
	{
		String result = null;

		try
		{
			// No key is passed; decryption relies entirely on what the coder from RSASecurityUtil
			// holds.
			result = RSASecurityUtil.getCoder().getDecryptString(params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public byte[] encryptionRSA(String params, byte[] keyArray)
	{
		byte[] result = null;

		try
		{
			// Any failure is printed and turned into a null return, so callers must check for null
			// rather than catch an exception.
			result = RSASecurityUtil.getCoder().getEncryptArray(params, keyArray);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}
}
