/*
 * A teacher home-screen fragment: it shows the signed-in teacher's name and school, opens a
 * feature screen for each tile tapped, runs a banner carousel and shows an ad popup at most once
 * per calendar day. onCreateView keeps the host activity and the inflated view, then
 * onActivityCreated reads the User from the host's intent, wires the views in initView, requests
 * banners, and checks the daily-ad record. Every network call posts a numeric "type" and a JSON
 * "data" string to one endpoint, and acts only when the reply's "code" is 100. A reply for a
 * product link opens a web view, and a reply for banners fills the carousel or the popup.
 */
package com.quavidex.xxt.android.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.ad.ScrollImage;
import com.quavidex.xxt.android.customview.AlertDialog;
import com.quavidex.xxt.android.entiy.BannerEntity;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.fragment.AttendanceStatisticsFragment;
import com.quavidex.xxt.android.fragment.ObjectFragment;
import com.quavidex.xxt.android.getJson.TGetIntegralTask;
import com.quavidex.xxt.android.util.AppInfoUtil;
import com.quavidex.xxt.android.util.BitmapUtil;
import com.quavidex.xxt.android.util.BottomBar;
import com.quavidex.xxt.android.util.DateTime;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class TMainActivity extends ObjectFragment{
	/**
	 * Used both as the log tag and as the analytics page name, so onPageStart in onResume and
	 * onPageEnd in onPause report the same page.
	 */
	private final String TAG = "TMainActivity";
	
	private View t_main_zhitongche; //直通车
	/**
	 * Kept from onCreateView so that network callbacks and click handlers can build intents,
	 * toasts and dialogs later.
	 */
	private FragmentActivity activity;
	private View view;
	private View mShop;
	private View mAddwork;
	private View mChwork;
	private View mPhoto;
	private View mNotemn;
	private View mWork;
	private View mAttence;
	private View mQuality;
	private View mMyApp;
	private View mScore;
	private View mNewcont;
	/**
	 * Read in onActivityCreated before initView runs; initView, getBanner, getAdPhoto,
	 * getURL(String) and the points flow all dereference it.
	 */
	private User user;
	/**
	 * Spinner shown while the points request runs; both the success and the failure callbacks
	 * dismiss it.
	 */
	private ProgressDialog pd;
	private View mJifen,mJifenshangCheng;
	private TextView parentNameTV;
	private TextView schoolNameTV;
	private TextView classNameTV;
	/**
	 * Loaded in initView and shown as a toast for the shop tile.
	 */
	private String help_text;
	private View mPerinfo;
	@SuppressLint("ValidFragment")
	private BottomBar bb;

	/**
	 * Filled and started by getBanner once the banner list arrives.
	 */
	private ScrollImage mAdScrollImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.t_main_layout,container,false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The extra is cast from Serializable; if the host intent lacks "user" this is null and
		// initView fails on getUserName.
		user = (User)this.activity.getIntent().getSerializableExtra("user");
		initView();
		getBanner();

		// The preferences file stores one key per day, today's date, so the presence of that key
		// means the ad was already requested today.
		SharedPreferences dayLoginSP = activity.getSharedPreferences("t_getadphoto", Context.MODE_PRIVATE);
		String today = dayLoginSP.getString(DateTime.getDate(),null);
		// Example: at the first start on a new day the key for that day is missing, so getAdPhoto
		// runs and today's key is written; later starts that day find it and skip the popup.
		if (today==null) {
			getAdPhoto();
			// 将已登陆日期保存至本地
			dayLoginSP.edit().clear().commit();
			dayLoginSP.edit().putString(DateTime.getDate(), DateTime.getDateTime()).commit();
		}
	}

	/**
	 * Must run after onCreateView has set view and after user is read; registers this fragment as
	 * the click listener that onClick dispatches on by view id.
	 */
	private void initView(){
		//图片轮播区域
		mAdScrollImage = (ScrollImage)view.findViewById(R.id.simage);

		help_text = getString(R.string.rrt_app_not_support);
		mShop = view.findViewById(R.id.t_main_shop);
		mAddwork = view.findViewById(R.id.t_main_addwork);
		mChwork = view.findViewById(R.id.t_main_chwork);
		mPhoto = view.findViewById(R.id.t_main_photo);
		mNotemn = view.findViewById(R.id.t_main_notemn);
		mWork = view.findViewById(R.id.t_main_work);
		mAttence = view.findViewById(R.id.t_main_attence);
		mJifen = view.findViewById(R.id.t_main_jifen);
		t_main_zhitongche = view.findViewById(R.id.t_main_zhitongche);//直通车
		t_main_zhitongche.setOnClickListener(this);

		mQuality = view.findViewById(R.id.t_main_quality);
		mQuality.setOnClickListener(this);

		mMyApp = view.findViewById(R.id.t_main_myapp);
		mScore = view.findViewById(R.id.t_main_data);
		mScore.setOnClickListener(this);
		mNewcont = view.findViewById(R.id.t_main_nwcont);
		mNewcont.setOnClickListener(this);
		parentNameTV = (TextView)view.findViewById(R.id.teacher_name_tv);
		schoolNameTV = (TextView)view.findViewById(R.id.school_name_tv);
		classNameTV = (TextView)view.findViewById(R.id.class_name_tv);
		
		// Only the name and school labels are filled from the user.
		parentNameTV.setText(user.getUserName());  //老师姓名
		schoolNameTV.setText(user.getSchoolName());//学校名称

		mShop.setOnClickListener(this);
		mAddwork.setOnClickListener(this);
		mChwork.setOnClickListener(this);
		mPhoto.setOnClickListener(this);
		mNotemn.setOnClickListener(this);
		mWork.setOnClickListener(this);
		mAttence.setOnClickListener(this);
		mMyApp.setOnClickListener(this);
		mJifen.setOnClickListener(this);

		// 考勤统计, for class masters and school admins
		View statistics = view.findViewById(R.id.my_attendance_statistics_btn);
		statistics.setOnClickListener(this);
		// Only class masters or school admins, a flag equal to 1, see the statistics button; a
		// GONE view receives no taps even though its listener is set.
		if (user.getIsclsmaster() == 1 || user.getIsschadmin() == 1)
			statistics.setVisibility(View.VISIBLE);
		else
			statistics.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the application-wide exit flag again each time this screen returns to the
		// foreground.
		XXTApplication.setCanexitApp(true);
		MobclickAgent.onPageStart(TAG); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onClick(View v) {
		// Cases that open an activity leave their Intent here and the launch happens once after
		// the switch; toast, fragment-swap and network cases leave it null.
		Intent it = null;
		switch (v.getId()) {
		// 更多，商城
		case R.id.t_main_shop: {
			Toast.makeText(activity, help_text, Toast.LENGTH_SHORT).show();
		}
			break;
			// 作业布置入口
		case R.id.t_main_addwork: {
			it = new Intent(activity,
					com.quavidex.xxt.android.activity.THomeWorkActivity.class);
		}
			break;
		case R.id.t_main_chwork: {
			it = new Intent(activity,
					com.quavidex.xxt.android.activity.THomeWorkRecordActivity.class);
		}
			break;
			// 班级相册入口
		case R.id.t_main_photo: {
			it = new Intent(activity,
					com.quavidex.xxt.android.activity.TPhotoActivity.class);
		}
			break;
			// 家校通记录入口
		case R.id.t_main_notemn: {
			it = new Intent(activity,
					com.quavidex.xxt.android.activity.TDiaryActivity.class);
		}
			break;
			// 班级成绩入口
		case R.id.t_main_data: {
			it = new Intent(activity,
					com.quavidex.xxt.android.activity.TScoreMainActivity.class);
			// Only this case and the more-apps case pass the user along as an extra.
			it.putExtra("user", user);
		}
			break;
			// 考勤入口
		case R.id.t_main_work: {
			it = new Intent(activity, TAttendanceActivity.class);
		}
			break;
			// 课堂质量登记
		case R.id.t_main_attence: {
			it = new Intent(activity, TClassroomAssessRecordActivity.class);
		}
			break;
			//更多应用
		case R.id.t_main_myapp: {
			it = new Intent(activity,com.quavidex.xxt.android.activity.TMyApp.class);
			it.putExtra("user",user);
		}
			break;
		//积分查询
		case R.id.t_main_jifen: {
			//进度条
			pd = ProgressDialog.show(activity, null, "正在获取积分信息...", true);
			// On success the points arrive as a string and go into a dialog whose positive button
			// opens the points shop in a web view; on failure the returned text is ignored and a
			// fixed toast is shown.
			new TGetIntegralTask(new TGetIntegralTask.TGetIntegralTaskCallback() {
				@Override
				public void doTGetIntegralTaskSucess(final String sucess) {
					if(pd!=null){
						pd.dismiss();
					}
					//跳到积分兑换界面
					new AlertDialog(activity).builder()
					.setTitle(R.string.t_jifen)
					.setMsg("积分共计:"+sucess)
					.setPositiveButton("去商城逛逛", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The shop address carries the account, name, points, user id and
							// mobile number as query parameters.
							String url = "http://203.0.113.10/integral_mall_app/integral.php?username="+user.getAccount()+"&xm="+user.getUserName()+"&integral="+sucess+"&userid="+user.getUserID()+"&mobile="+user.getMobile();
							Log.e(TAG,"url:"+url);
							Intent it = new Intent(activity, WebViewDisplayUrlActivity.class);
							it.putExtra("url", url);
							it.putExtra("title", getString(R.string.jifenshangcheng));
							startActivity(it);
						}
					}).setNegativeButton("", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				}
				@Override
				public void doTGetIntegralTaskFail(String fail) {
					// The null check covers a callback arriving after pd was never assigned.
					if(pd!=null){
						pd.dismiss();
					}
					Toast.makeText(activity, R.string.jifen_fail, Toast.LENGTH_SHORT).show();
				}
			}).getIntegral(user.getUserID());
		}
			break;
		//直通车
		case R.id.t_main_zhitongche: {
			// Uses the no-argument overload, which takes the user from XXTApplication rather than
			// from this fragment's field.
			getURL();
		}break;
		// 新通告入口
		case R.id.t_main_nwcont: {

			NewCont v_newcont = new NewCont();
			// The new fragment keeps a reference to this one as its return target; the transaction
			// replaces whatever is in fragment_place and adds no back-stack entry.
			v_newcont.setRebackFragment(this);
			FragmentTransaction fts = this.getActivity().getSupportFragmentManager().beginTransaction();
			fts.replace(R.id.fragment_place, v_newcont, "newcont");
			fts.commit();
		}
			break;
		// 考勤统计入口
		case R.id.my_attendance_statistics_btn: {
			AttendanceStatisticsFragment asf = new AttendanceStatisticsFragment();
			// Same replace pattern as the notice entry, with this fragment handed over as the
			// return target.
			asf.setRebackFragment(this);
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_place, asf, "asf");
			ft.commit();
		}
			break;
		//教学质量查看
		case R.id.t_main_quality: {
			it = new Intent(activity, TQualityActivity.class);
		}
			break;
		case R.id.t_main_perinfo: {
			Toast.makeText(activity, help_text, Toast.LENGTH_SHORT).show();
		}
			break;
		default:
			break;
		}
		if (it != null)
			startActivity(it);
	}


	/**
	 * Asks the server (type 211) for the link of a fixed product, adding the terminal type and
	 * config name; a code-100 body with a non-empty callbackurl opens that link in a web view,
	 * with "&accesstoken=" and the token appended when a token is present.
	 */
	private void getURL() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		JSONObject jsonObject = new JSONObject() ;

		jsonObject.put("user_id",XXTApplication.getUser_2().getUserID());
		jsonObject.put("product_id","yjyztc");
		jsonObject.put("terminalType",2);
		jsonObject.put("user_type",XXTApplication.getUser_2().getUserType());
		jsonObject.put("configname",XXTApplication.getConfigName());
		String data = jsonObject.toString();
		mParams.put("type", 211);//获取URL  211
		mParams.put("data",data);

		Log.e(TAG,"mParams:"+mParams.toString());
		mClient.post("http://api.example/myIOSData.action",mParams,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decoded with the platform's default charset.
				String result = new String(responseBody);
				Log.e(TAG,"url:"+result);
				if(TextUtils.isEmpty(result))
					return;

				try {
					org.json.JSONObject jsonObject = new org.json.JSONObject(result);
					if(jsonObject!=null){
						int code = jsonObject.getInt("code");
						if(code==100){
							org.json.JSONObject bodyObject = jsonObject.getJSONObject("body");
							if(bodyObject!=null){
								// getString throws JSONException when a key is missing, so a body
								// without callbackurl or accesstoken ends in the catch block and
								// nothing opens.
								String callbackurl = bodyObject.getString("callbackurl");
								String accesstoken = bodyObject.getString("accesstoken");

								if(!TextUtils.isEmpty(callbackurl)) {
									String url = callbackurl;
									if(!TextUtils.isEmpty(accesstoken)) {
										url = callbackurl + "&accesstoken=" + accesstoken;
									}
									Intent jzzsIntent = new Intent(activity, WebViewDisplayUrlActivity.class);
									jzzsIntent.putExtra("url", url);
									jzzsIntent.putExtra("title", activity.getString(R.string.zhitongche));
									activity.startActivity(jzzsIntent);
								}
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				Log.e(TAG,"result:"+error.toString());
			}
		});
	}

	/**
	 * Requests the carousel banners (outer type 212, inner type 2); getAdPhoto uses the same outer
	 * type with inner type 1.
	 */
	private void getBanner() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("type",2);
		jsonObject.put("user_type",user.getUserType());
		jsonObject.put("user_id",user.getUserID());
		String data = jsonObject.toString();
		mParams.put("type", 212);
		mParams.put("data",data);
		Log.e(TAG,"mParams:"+mParams.toString());
		mClient.post("http://api.example/myIOSData.action",mParams,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				if(!TextUtils.isEmpty(result)){
					Log.e(TAG,"banner:"+result);
					try {
						org.json.JSONObject jsonObject = new org.json.JSONObject(result);
						if(jsonObject!=null){
							int code = jsonObject.getInt("code");
							// Read before the code check, so a reply lacking "body" throws and is
							// caught even when code is not 100.
							String body = jsonObject.getString("body");
							if(code==100){
								// fastjson parses the body as an array; image URLs are collected
								// in the same order, so carousel position i matches bannerEntities
								// index i.
								final List<BannerEntity> bannerEntities = JSON.parseArray(body,BannerEntity.class);
								if(bannerEntities!=null){
									List<String> imageList = new ArrayList<String>();
									for(int i=0;i<bannerEntities.size();i++){
										imageList.add(bannerEntities.get(i).getCp_image_url());
									}
									// 180 dp is converted to pixels for the current screen density
									// before the carousel is sized.
									mAdScrollImage.setHeight(AppInfoUtil.dip2px(activity, 180));
									mAdScrollImage.setImageList(imageList,activity);
									mAdScrollImage.start(3000);
									mAdScrollImage.setClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The carousel's current position indexes the same
											// list, and that entry's cp_code is sent as the
											// product id.
											getURL(bannerEntities.get(mAdScrollImage.getPosition()).getCp_code());
										}
									});
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				Log.e(TAG,"result:"+error.toString());
			}
		});
	}

	/**
	 * Same link request as the no-argument version but for a given product id, using this
	 * fragment's user, with no terminal type or config name; the token is appended as
	 * "?accesstoken=" and the web view gets a different title.
	 */
	private void getURL(String product_id) {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("user_id",user.getUserID());
		jsonObject.put("product_id",product_id);
		jsonObject.put("user_type",user.getUserType());
		String data = jsonObject.toString();
		mParams.put("type", 211);//获取URL
		mParams.put("data",data);

		Log.e(TAG,"mParams:"+mParams.toString());
		mClient.post("http://api.example/myIOSData.action",mParams,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				Log.e(TAG, "url:" + result);
				if (TextUtils.isEmpty(result))
					return;

				try {
					org.json.JSONObject jsonObject = new org.json.JSONObject(result);
					if (jsonObject != null) {
						int code = jsonObject.getInt("code");
						if (code == 100) {
							org.json.JSONObject bodyObject = jsonObject.getJSONObject("body");
							if (bodyObject != null) {
								String callbackurl = bodyObject.getString("callbackurl");
								String accesstoken = bodyObject.getString("accesstoken");

								if(!TextUtils.isEmpty(callbackurl)) {
									String url = callbackurl;
									if(!TextUtils.isEmpty(accesstoken)) {
										url = callbackurl + "?accesstoken=" + accesstoken;
										Log.e(TAG,"actual url:"+callbackurl);
									}
									Intent jzzsIntent = new Intent(activity, WebViewDisplayUrlActivity.class);
									jzzsIntent.putExtra("url", url);
									jzzsIntent.putExtra("title", getString(R.string.cp_hejiaoyu));
									startActivity(jzzsIntent);
								}
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				Log.e(TAG,"result:"+error.toString());
			}
		});
	}

	/**
	 * Requests the daily popup ad (inner type 1); only reached when today's key is missing in
	 * onActivityCreated.
	 */
	private void getAdPhoto() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("type",1);
		jsonObject.put("user_type",user.getUserType());
		jsonObject.put("user_id",user.getUserID());
		String data = jsonObject.toString();
		mParams.put("type", 212);
		mParams.put("data",data);

		Log.e(TAG,"mParams:"+mParams.toString());
		mClient.post("http://api.example/myIOSData.action",mParams,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				if(!TextUtils.isEmpty(result)){
					Log.e(TAG,"banner:"+result);
					try {
						org.json.JSONObject jsonObject = new org.json.JSONObject(result);
						if(jsonObject!=null){
							int code = jsonObject.getInt("code");
							String body = jsonObject.getString("body");
							if(code==100){
								final List<BannerEntity> bannerEntities = JSON.parseArray(body,BannerEntity.class);
								// A null or empty list shows nothing; when several entries arrive
								// only the first is used.
								if(bannerEntities!=null&&!bannerEntities.isEmpty()){
									showAdDialog(bannerEntities.get(0));
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				Log.e(TAG,"result:"+error.toString());
			}
		});
	}

	/**
	 * Kept so the close and image handlers can dismiss it; they reset it to null, so the next call
	 * builds a fresh dialog.
	 */
	public ProgressDialog mDialog = null;
	protected void showAdDialog(final BannerEntity bannerEntity) {
		if(mDialog==null) {
			mDialog = new ProgressDialog(activity);
		}
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		// show comes before setContentView because the progress dialog builds its own spinner
		// content on first show, and the custom layout set afterwards replaces it; the close and
		// image views exist only after this.
		mDialog.show();
		mDialog.setContentView(R.layout.dialog_progress_layout);
		TextView tv_close = (TextView)mDialog.getWindow().findViewById(R.id.tv_close);
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				mDialog = null;
			}
		});
		ImageView image = (ImageView)mDialog.getWindow().findViewById(R.id.image);
		// The image loads asynchronously with the options from BitmapUtil, so the popup can appear
		// before the picture does.
		ImageLoader.getInstance().displayImage(bannerEntity.getCp_image_url(),image, BitmapUtil.getAdOption());
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the picture closes the popup and then requests the link for this entry's
				// cp_code.
				mDialog.dismiss();
				mDialog = null;
				getURL(bannerEntity.getCp_code());
			}
		});
	}

}
