/*
 * Calls the remote SOAP operation getNotBrushCard with school, class, weekday and master IDs and
 * returns its reply as text. Each call first fetches the server RSA public key through
 * RSASecurityServiceImpl and builds an auth code from it. It then sends one SOAP 1.2 request to
 * the URL and namespace read from resources at construction. Nothing else is kept between calls.
 */
package com.quavidex.xxt.android.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.dao.AttendanceStatisticsDAO;
import com.quavidex.xxt.android.util.RandomNumber;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("NewApi")
public class AttendanceStatisticsImpl implements AttendanceStatisticsDAO
{
	private Context context;
	private String nameSpace = null;
	private String url = null;
	/**
	 * Used as the HttpTransportSE timeout in milliseconds, so a stalled request gives up after 60
	 * seconds.
	 */
	private final int TIME_OUT_MS = 60000;

	public AttendanceStatisticsImpl(Context context)
	{
		this.context = context;

		nameSpace = this.context.getResources().getString(R.string.webservice_namespace);
		url = this.context.getResources().getString(R.string.webservice_url);
	}

	@Override
	public String getNotBrushCard(String schoolCode, String classID, String weekDay, String masterID)
	{
		String result = null;

		String methodName = "getNotBrushCard";

		SoapObject request = new SoapObject(nameSpace, methodName);

		try
		{
			RSASecurityServiceImpl rsaSecurityService = new RSASecurityServiceImpl(this.context);

			// The key is fetched over the network on every call, which also rewrites the stored
			// key row. A null key skips the request entirely, and the method returns null.
			byte[] keyArray = rsaSecurityService.getServerPublicKey();

			if(keyArray != null)
			{
				String authCode = String.valueOf(RandomNumber.get6RandomNumber());
				// Sends the RSA-encrypted number in Base64 followed by the same number in clear
				// text. Base64.DEFAULT output ends with a line break, so the digits come after it.
				// If encryption fails it returns null, encodeToString then throws, and the catch
				// below leaves result null.
				authCode = Base64.encodeToString(rsaSecurityService.encryptionRSA(authCode, keyArray), Base64.DEFAULT) + authCode;

				request.addProperty("authCode", authCode);
				request.addProperty("schoolCode", schoolCode);
				request.addProperty("classID", classID);
				request.addProperty("weekDay", weekDay);
				request.addProperty("masterID", masterID);

				HttpTransportSE htse = new HttpTransportSE(url, TIME_OUT_MS);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);

				envelope.bodyOut = request;
				envelope.setOutputSoapObject(request);

				htse.debug = true;
				htse.call(nameSpace, envelope);

				Object object = envelope.getResponse();

				if(object != null)
				{
					// ksoap2 renders an empty response element as anyType{}, so that is mapped to
					// an empty string, keeping null for failures only.
					if(object.toString().equals("anyType{}"))
					{
						result = "";
					}
					else
					{
						result = object.toString();
					}
				}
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

		return result;
	}
}
