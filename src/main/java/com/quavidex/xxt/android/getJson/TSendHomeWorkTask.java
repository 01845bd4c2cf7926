/*
 * Sends the given data string to the server on a background thread and reports the first line of
 * the reply to a listener. The constructor builds the whole request URL, appending the data as a
 * query parameter and running it through NetWorkTools.transcoding, so execute needs no arguments.
 * doInBackground posts to that URL with connect and read timeouts both taken from
 * Constants.TIME_OUT. onPostExecute then hands the result to the callback on the UI thread.
 */
package com.quavidex.xxt.android.getJson;

import android.os.AsyncTask;
import android.util.Log;

import com.quavidex.xxt.android.item.Constants;
import com.quavidex.xxt.android.util.NetWorkTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class TSendHomeWorkTask extends AsyncTask<Void, Void, String> {

	private static final String TAG = "TSendHomeWorkTask";

	public interface TSendHomeWorkTaskCallback {
		public void doTSendHomeWorkTaskCallback(String result);
	}

	private String mServerUrl;

	private String mData;

	private static final int TYPE = 2;

	private TSendHomeWorkTaskCallback mCallback;

	public TSendHomeWorkTask(String data, TSendHomeWorkTaskCallback mCallback) {
		this.mData = data;
		String serverurl = "http://school-server.example/returnJson.action?" + "type="
				+ TYPE + "&data=" + mData;
		mServerUrl = NetWorkTools.transcoding(serverurl);
		this.mCallback = mCallback;
		Log.d(TAG, mServerUrl);
	}

	@Override
	protected String doInBackground(Void... arg0) {

		// This stays null when the request or the read throws, so the callback receives null on
		// any network error instead of a message.
		String respString = null;
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(mServerUrl);
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				Constants.TIME_OUT);// 连接超时
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Constants.TIME_OUT);// 读取超时
		try {
			HttpResponse resp = client.execute(post);
			HttpEntity entity = resp.getEntity();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					entity.getContent()));
			// Only the first line of the body is kept, and any later lines are dropped.
			respString = br.readLine();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "debug resp:" + respString);
		return respString;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		Log.e(TAG, "result" + result);
		mCallback.doTSendHomeWorkTaskCallback(result);
	}

}
