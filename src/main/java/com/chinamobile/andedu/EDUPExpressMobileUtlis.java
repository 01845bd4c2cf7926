/*
 * Small static device lookups: the first IPv4 address, the SIM operator name and the app's version
 * code, each falling back to an empty string or 0 for the failures it catches.
 */
package com.chinamobile.andedu;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class EDUPExpressMobileUtlis
{
	/**
	 * The device's IPv4 address (Wi-Fi or mobile), "" when it has none.
	 */
	public static String getIPAddress(Context context)
	{
		try
		{
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces returns null when the device has no interfaces, hence the null
			// check before iterating.
			while (interfaces != null && interfaces.hasMoreElements())
			{
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements())
				{
					InetAddress address = addresses.nextElement();
					// The first non-loopback IPv4 address in enumeration order wins; IPv6
					// addresses are skipped, so a device with only IPv6 gets the empty string.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address)
						return address.getHostAddress();
				}
			}
		}
		catch (SocketException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The SIM's operator: 中国移动, 中国联通 or 中国电信, otherwise its MCC+MNC ("" without a SIM).
	 */
	public static String getOperators(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator();
		if (operator == null)
			return "";
		// Matches are exact, so any MCC+MNC not in these three lists, such as a foreign SIM's,
		// falls through and is returned unchanged.
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004") || operator.equals("46007"))
			return "中国移动";
		if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009"))
			return "中国联通";
		if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011"))
			return "中国电信";
		return operator;
	}

	/**
	 * The app's versionCode, 0 when it can't be read.
	 */
	public static int getVersionCode(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return 0;
		}
	}
}
