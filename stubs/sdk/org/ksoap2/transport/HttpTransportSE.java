package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for ksoap2, which no registry serves: posts the envelope with HttpURLConnection
 * (SOAP 1.2 as application/soap+xml; SOAP 1.1 as text/xml with a SOAPAction header) and reads
 * the reply into it. A status other than 200/202 or a SOAP Fault is an IOException.
 */
public class HttpTransportSE {
	/** Taken as ksoap2 takes it; the stand-in keeps no request/response dumps. */
	public boolean debug;
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope)
			throws IOException, XmlPullParserException {
		byte[] request = envelope.write().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		if (envelope.version == SoapEnvelope.VER12) {
			connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
		} else {
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			// A null soapAction is passed on as it is, where ksoap2 sends two quote characters in
			// its place.
			connection.setRequestProperty("SOAPAction", soapAction);
		}
		connection.setFixedLengthStreamingMode(request.length);
		OutputStream out = connection.getOutputStream();
		out.write(request);
		out.close();
		int status = connection.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_ACCEPTED) {
			connection.disconnect();
			throw new IOException("HTTP request failed, HTTP status: " + status);
		}
		InputStream in = connection.getInputStream();
		try {
			envelope.parse(in);
		} finally {
			in.close();
		}
	}
}
