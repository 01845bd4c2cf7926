/*
 * Launcher screen for several learning apps, working for the User passed in the Intent. Most tiles
 * open WebViewDisplayUrlActivity with a URL built by CpManger from that user. One tile starts an
 * installed external app or offers to download it. The synchronous-courses tile waits for CpManger
 * to call back through TongBuCallback, which this class implements. Three more rows call getURL,
 * which asks a portal endpoint for a callback URL and access token and then opens the result in
 * the web view.
 */
package com.quavidex.xxt.android.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavidex.xxt.android.customview.AlertDialog;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.util.AppInfoUtil;
import com.quavidex.xxt.android.util.CpManger;
import com.quavidex.xxt.android.util.DownloadApk;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TMyApp extends BaseClientActivity implements View.OnClickListener,
		CpManger.TongBuCallback {
	private Button mBackButon;
	private View mEfudaoView;
	private View mMswtkView;
	private View mYuzhitongView;
	private View mYztView;
	private View mZwbView;
	private View mTongbuView;
	private View mYunkemiaobiView;
	private View mYajiaoView;
	private View mHejiaoyuView;
	private User user;

	private static final String TAG = "TMyApp";
	private LinearLayout ll_xkzy, ll_mxzy, ll_xdf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_my_app);

		mBackButon = (Button) findViewById(R.id.reback_btn);
		mBackButon.setOnClickListener(this);

		mYajiaoView = findViewById(R.id.yajiao);
		mYajiaoView.setOnClickListener(this);
		mTongbuView = findViewById(R.id.item2);
		mTongbuView.setOnClickListener(this);
		mEfudaoView = findViewById(R.id.item3);
		mEfudaoView.setOnClickListener(this);
		mYuzhitongView = findViewById(R.id.item4);
		mYuzhitongView.setOnClickListener(this);
		mYztView = findViewById(R.id.item5);
		mYztView.setOnClickListener(this);
		mZwbView = findViewById(R.id.item6);
		mZwbView.setOnClickListener(this);
		mYunkemiaobiView = findViewById(R.id.item9);
		mYunkemiaobiView.setOnClickListener(this);
		// Every CpManger URL builder in onClick uses this user, so a missing "user" extra reaches
		// them as null.
		user = (User) getIntent().getSerializableExtra("user");
		mHejiaoyuView = findViewById(R.id.item8);
		mHejiaoyuView.setOnClickListener(this);
		
		ll_xkzy=(LinearLayout)findViewById(R.id.ll_xkzy);
		ll_xkzy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getURL("xkzy");
			}
		});
		ll_mxzy=(LinearLayout)findViewById(R.id.ll_mxzy);
		ll_mxzy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getURL("mxzy");
			}
		});
		ll_xdf=(LinearLayout)findViewById(R.id.ll_xdf);
		ll_xdf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getURL("xdfkdjj");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reback_btn:
			finish();
			break;
		case R.id.item3:
			// If the package is installed, an explicit component is launched. Otherwise a download
			// is offered, but only when external storage is available; without it a toast is
			// shown.
			if (AppInfoUtil.isAppInstalled(this, "com.efudao")) {
				ComponentName componentName = new ComponentName(
						"com.efudao", "com.efudao.MainActivity");
				Intent appIntent = new Intent();
				appIntent.setComponent(componentName);
				startActivity(appIntent);
			} else {
				if (AppInfoUtil.isVaiSDCard()) {
					showDownloadAppDialog(this, R.string.down_load_efudao,
							"efudao.apk",
							"http://download.tutor.example/android/sc/tutor.apk");
				} else {
					Toast.makeText(this, R.string.sdcard_not_avaible,
							Toast.LENGTH_SHORT).show();
				}

			}
			break;
		case R.id.item2:
			// The loading dialog opened here is closed only in onTongBuCallbackSucess or
			// onTongBuCallbackFail, so CpManger must always call one of them back; this activity
			// is passed as both the context and the callback.
			showLoadingDialog("");
			CpManger.getInstance().getTongbuHTML(user, this, this);
			break;
		case R.id.item4:
			Intent yuzhitongIntent = new Intent(this,
					WebViewDisplayUrlActivity.class);
			String yuzhitongUrl = CpManger.getYuzhitongUrl(user);
			yuzhitongIntent.putExtra("url", yuzhitongUrl);
			Log.e(TAG, "yuzhitong:url:" + yuzhitongUrl);
			startActivity(yuzhitongIntent);
			break;
		case R.id.item5:// 云智通
			Intent yztIt = new Intent(this, WebViewDisplayUrlActivity.class);
			String yzturl = CpManger.getYztUrl(user);
			yztIt.putExtra("url", yzturl);
			startActivity(yztIt);
			break;
		case R.id.item6:// 全科学霸
			Intent quankexbIntent = new Intent(this,
					WebViewDisplayUrlActivity.class);
			String quankexbUrl = CpManger.getQuankexuebaUrl(user);
			quankexbIntent.putExtra("url", quankexbUrl);
			quankexbIntent.putExtra("title", getString(R.string.cp_quankexueba));
			Log.e(TAG, "quankexbUrl:" + quankexbUrl);
			startActivity(quankexbIntent);
			break;
		// A fixed URL is sent with no title extra, unlike the tiles that set one.
		case R.id.item7:// 微课堂
			Intent weiktIntent = new Intent(this,
					WebViewDisplayUrlActivity.class);
			String weiktUrl = "http://lessons.classroom.example/app/";
			weiktIntent.putExtra("url", weiktUrl);
			startActivity(weiktIntent);
			break;
		case R.id.yajiao:
			Intent it = new Intent(this, WebViewDisplayUrlActivity.class);
			String url = CpManger.getYajiaowangUrl(user);
			it.putExtra("url", url);
			startActivity(it);
			break;
		case R.id.item9:// 云课秒笔
			Intent yunkemiaobiIntent = new Intent(this, WebViewDisplayUrlActivity.class);
			String yunkemiaobiurl = CpManger.getYunkeMiaobiUrl(user);
			yunkemiaobiIntent.putExtra("url", yunkemiaobiurl);
			yunkemiaobiIntent.putExtra("title", getString(R.string.cp_yunkemiaobi));
			startActivity(yunkemiaobiIntent);
			break;

		case R.id.item8:// 合教育
			
			Intent hjyIntent=new Intent(this, HejiaoyuAppActivity.class);
			startActivity(hjyIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Both buttons get empty-string labels; the positive button starts DownloadApk with the given
	 * file name and URL, and the negative listener has an empty body.
	 */
	public void showDownloadAppDialog(Context context, int downloadtipString,
			final String apkName, final String apkUrl) {
		new AlertDialog(context).builder().setTitle(R.string.tip)
				.setMsg(downloadtipString)
				.setPositiveButton("", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DownloadApk downloadApk = new DownloadApk(context,
								apkName, apkUrl);
						downloadApk.download();
					}
				}).setNegativeButton("", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onTongBuCallbackSucess(String sucess, String url) {
		disDialog();

		// The data string from CpManger and the URL are both passed on, as "data" and "url".
		Intent it = new Intent(this, TMyAppforTongbu.class);
		it.putExtra("data", sucess);
		it.putExtra("url", url);
		startActivity(it);
	}

	@Override
	public void onTongBuCallbackFail(String fail) {
		// Failure only closes the loading dialog; the user sees no message.
		disDialog();
	}

	/**
	 * 根据产品id获取应用的url地址并打开
	 */
	private void getURL(String product_id) {
		// The form carries type=211 plus data as a JSON string. For example, getURL("mxzy") sends
		// {"user_id":…, "product_id":"mxzy", "user_type":…}. The user here comes from
		// XXTApplication.getUser_2(), not from the Intent's user.
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", XXTApplication.getUser_2().getUserID());
			jsonObject.put("product_id", product_id);
			jsonObject.put("user_type", XXTApplication.getUser_2().getUserType());
			String data = jsonObject.toString();
			mParams.put("type", 211);
			mParams.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.e("TMyApp", "mParams:"+mParams.toString());
		mClient.post("http://api.portal.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The response bytes are decoded with the platform default charset.
				String result=new String(arg2);
				Log.e("TMyApp", "url:"+result);
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject != null) {
							int code=jsonObject.getInt("code");
							// Only code 100 opens anything. getJSONObject and getString throw when
							// "body", "callbackurl" or "accesstoken" is missing; the catch below
							// handles that, so nothing opens.
							if (code==100) {
								JSONObject bodyObject=jsonObject.getJSONObject("body");
								if (bodyObject!=null) {
									String callbackurl=bodyObject.getString("callbackurl");
									String accesstoken=bodyObject.getString("accesstoken");
									if (!TextUtils.isEmpty(callbackurl)) {
										String url=callbackurl;

										if (!TextUtils.isEmpty(accesstoken)) {
											url=callbackurl+"?accesstoken="+accesstoken;
											Log.e("TMyApp", "actual url:"+url);
										}
										Intent jzzsIntent = new Intent(TMyApp.this,
												WebViewDisplayUrlActivity.class);
										jzzsIntent.putExtra("url", url);
										jzzsIntent.putExtra("title", getString(R.string.cp_hejiaoyu));
										startActivity(jzzsIntent);
									}
								}
								
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// A failed request is only logged, and no message reaches the user.
				Log.e("TMyApp", "result:"+arg3.toString());
			}
		
		});
	}
}
