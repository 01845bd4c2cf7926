/*
 * Builds the student home tab: a four-page ViewPager of shortcut icons, kept in step with a row of
 * radio buttons and a sliding indicator line, plus a scrolling ad banner above it. Icon clicks
 * either open another screen directly or first ask the server for a link and then open it in
 * WebViewDisplayUrlActivity. The banner is filled from a server banner list, or from three
 * versioned ad images cached on storage, with bundled drawables as the fallback. A once-a-day
 * popup ad and a class-activity red dot, remembered in local settings, are also managed here.
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.ad.ScrollImage;
import com.quavidex.xxt.android.adapter.SMainTabOnePagerAdapter;
import com.quavidex.xxt.android.entiy.BannerEntity;
import com.quavidex.xxt.android.entiy.TopAdImage;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.getJson.DownloadImageTask;
import com.quavidex.xxt.android.getJson.GetClassRedFlag;
import com.quavidex.xxt.android.getJson.GetTopadImageTask;
import com.quavidex.xxt.android.item.Constants;
import com.quavidex.xxt.android.jsonstring.UserEntity;
import com.quavidex.xxt.android.util.AnimUtil;
import com.quavidex.xxt.android.util.AppInfoUtil;
import com.quavidex.xxt.android.util.BitmapUtil;
import com.quavidex.xxt.android.util.CpManger;
import com.quavidex.xxt.android.util.DateTime;
import com.quavidex.xxt.android.util.DownloadApk;
import com.quavidex.xxt.android.util.LocalSettingUtils;
import com.quavidex.xxt.android.util.SdcardUtil;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * The callback interfaces let the async helpers (red flag, top ad list, image download, CpManger
 * page fetch) report back to this activity through the success and fail method pairs further down.
 */
public class SMainTabOneActivity extends BaseClientActivity implements
		View.OnClickListener, GetClassRedFlag.GetClassRedFlagCallback,
		GetTopadImageTask.GetTopadImageCallback,
		DownloadImageTask.DownloadImageTaskCallback, CpManger.TongBuCallback {

	/**
	 * Reported to MobclickAgent as the page name; onResume starts the page and onPause ends it
	 * under the same name.
	 */
	private final String mPageName = "SMainTabOneActivity";
	public static final String TAG = "SMainTabOneActivity";
	private User user;
	private LayoutInflater mInflater;
	/**
	 * Screen width in pixels, read once in onCreate; one quarter of it is the width of one tab and
	 * the step the indicator slides per page.
	 */
	private int width;
	/**
	 * Pages in display order; list index equals ViewPager position and the order of btn_1..btn_4.
	 */
	private List<View> mList;

	private ImageView mLine, mSlideShowOrHideImg;
	private RadioGroup mGroup;
	private RadioButton mButton1, mButton2, mButton3, mButton4;
	private ViewPager mPager;

	/**
	 * Last selected page, starting at 0; onPageSelected reads it to choose where the indicator
	 * animation starts, then overwrites it.
	 */
	private int currentPosition;

	private ImageView mFirstViewItem1, mFirstViewItem2, mFirstViewItem3,
			mFirstViewItem4, mFirstViewItem5, mFirstViewItem6, mFirstViewItem7,
			mFirstViewItem8, mFirstViewItem9, mFirstViewItem7Note;

	private ImageView mSecondViewItem1, mSecondViewItem2, mSecondViewItem3,
			mSecondViewItem4, mSecondViewItem5, mSecondViewItem6,
			mSecondViewItem7, mSecondViewItem8;

	private ImageView mThirdViewItem1, mThirdViewItem2, mThirdViewItem3,
			mThirdViewItem4;
	
	private ImageView mFourViewItem1, mFourViewItem2, mFourViewItem3,
			mFourViewItem4, mFourViewItem5, mFourViewItem8,
			mFourViewItem9, mFourViewItem10, mFourViewItem11;
	
	private ScrollImage mAdScrollImage;
	/**
	 * Three ad slots filled by photo_px "1", "2" and "3" from the top ad response; each holds the
	 * URL and a version string that is compared with the stored version.
	 */
	private TopAdImage adImg1, adImg2, adImg3;
	private LinearLayout ll_xkzy;
	private LinearLayout ll_mxzy;
	private LinearLayout ll_xdf;
	
	/**
	 * Recomputed in doGetTopadImageSucess: true when any slot's server version is greater than the
	 * version stored for that slot.
	 */
	private boolean isUpdateTopadImage = true;
	/**
	 * Downloaded ad bitmaps in arrival order, not slot order; the carousel starts when this list
	 * reaches exactly three entries.
	 */
	private List<Bitmap> bitmapList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_main_tab_layout_one);
		// May be null; initViewPagerItem checks for that, but the request methods below read
		// XXTApplication.getUser_2() directly without a check.
		user = XXTApplication.getUser_2();

		// 广告图片秀数据模块
		mAdScrollImage = (ScrollImage) findViewById(R.id.simage);
		// Start empty so doGetTopadImageSucess can fill only the slots that appear in the
		// response.
		adImg1 = new TopAdImage();
		adImg2 = new TopAdImage();
		adImg3 = new TopAdImage();
		bitmapList = new ArrayList<Bitmap>();

		// The inflater and the page list must exist before initViewPagerItem runs, because it
		// inflates with mInflater and appends to mList.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = new ArrayList<View>();
		initViewPagerItem();

		mLine = (ImageView) findViewById(R.id.line);
		mGroup = (RadioGroup) findViewById(R.id.group);
		mButton1 = (RadioButton) findViewById(R.id.btn_1);
		mButton2 = (RadioButton) findViewById(R.id.btn_2);
		mButton3 = (RadioButton) findViewById(R.id.btn_3);
		mButton4 = (RadioButton) findViewById(R.id.btn_4);
		mPager = (ViewPager) findViewById(R.id.viewpager);

		// Example: a 1080 px wide screen gives a 270 px by 5 px indicator, one tab wide.
		width = getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width / 4, 5);
		mLine.setLayoutParams(params);

		initAnimation();

		mSlideShowOrHideImg = (ImageView) findViewById(R.id.slide_hide_img);
		mSlideShowOrHideImg.setOnClickListener(this);

		initSlidingMenu();

		// The adapter receives mList only after initViewPagerItem has added all four pages.
		mPager.setAdapter(new SMainTabOnePagerAdapter(mList));

		// Radio button to page: each button id maps to page index 0 to 3.
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.btn_1:
					mPager.setCurrentItem(0);
					break;
				case R.id.btn_2:
					mPager.setCurrentItem(1);
					break;
				case R.id.btn_3:
					mPager.setCurrentItem(2);
					break;
				case R.id.btn_4:
					mPager.setCurrentItem(3);
					break;
				}
			}
		});

		// Page to radio button and indicator: swiping checks the matching button and slides the
		// line to that tab.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Each case animates from an assumed previous tab to the new one; setFillAfter
				// keeps the line at its end point. With width 1080, moving from page 1 to page 2
				// slides 270 to 540 and from page 3 to page 2 slides 810 to 540.
				switch (arg0) {
				case 0:
					mButton1.setChecked(true);
					TranslateAnimation t1 = new TranslateAnimation(width / 4, 0,
							0, 0);
					t1.setFillAfter(true);
					t1.setDuration(300);
					mLine.startAnimation(t1);
					break;
				case 1:
					mButton2.setChecked(true);
					// From page 0 the line moves 0 to a quarter width; from page 2 or 3 both start
					// at two quarters, so a jump from page 3 begins one tab to the left of where
					// the line was.
					if (currentPosition == 0) {
						TranslateAnimation t2 = new TranslateAnimation(0,
								width / 4, 0, 0);
						t2.setFillAfter(true);
						t2.setDuration(300);
						mLine.startAnimation(t2);
					} else if (currentPosition == 2 || currentPosition == 3) {
						TranslateAnimation t4 = new TranslateAnimation(
								width * 2 / 4, width / 4, 0, 0);
						t4.setFillAfter(true);
						t4.setDuration(300);
						mLine.startAnimation(t4);
					}
					break;
				case 2:
					mButton3.setChecked(true);
					if (currentPosition == 0 || currentPosition == 1) {
						TranslateAnimation t2 = new TranslateAnimation(width / 4,
								width * 2 / 4, 0, 0);
						t2.setFillAfter(true);
						t2.setDuration(300);
						mLine.startAnimation(t2);
					} else {
						TranslateAnimation t3 = new TranslateAnimation(
								width * 3 / 4, width * 2 / 4, 0, 0);
						t3.setFillAfter(true);
						t3.setDuration(300);
						mLine.startAnimation(t3);
					}
					break;
				case 3:
					mButton4.setChecked(true);
					// Page 3 always starts from two quarters of the width, whichever page was
					// shown before.
					TranslateAnimation t3 = new TranslateAnimation(
							width * 2 / 4, width * 3 / 4, 0, 0);
					t3.setFillAfter(true);
					t3.setDuration(300);
					mLine.startAnimation(t3);
					break;
				}
				// Saved only after the switch, since the branches above compare against the page
				// shown before this one.
				currentPosition = arg0;
			}
		});
		// The banner list is requested on every create, while the popup ad below is limited to
		// once a day.
		getBanner();
		
		// The "getadphoto" preferences act as a daily gate: a key equal to today's date means the
		// popup ad was already requested today.
		SharedPreferences dayLoginSP = getSharedPreferences("getadphoto", Context.MODE_PRIVATE);
       String today = dayLoginSP.getString(DateTime.getDate(), null);
       if(today==null){
       	   getAdPhoto();
       	   // Clearing before the put leaves only today's key in the file, so on the next day the
       	   // lookup misses again and the popup is requested once more.
       	   dayLoginSP.edit().clear().commit();
       	   dayLoginSP.edit().putString(DateTime.getDate(), DateTime.getDateTime()).commit();
       }
	}

	@Override
	protected void onPause() {
		// Ends the page before the session pause, mirroring onResume, which starts the page after
		// the session resume.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	private void initTopAdView(){
		
	}

	/**
	 * Inflates the four page layouts, binds every icon to this activity's onClick, hides some
	 * containers for user type 3 and appends the pages to mList in order.
	 */
	private void initViewPagerItem() {
		// 引入窗口配置文件
		View mView1 = mInflater.inflate(R.layout.view1, null);
		View mView2 = mInflater.inflate(R.layout.view2, null);
		View mView3 = mInflater.inflate(R.layout.view3, null);
		View mView4 = mInflater.inflate(R.layout.view4, null);

		// 创建第一个视图对象
		mFirstViewItem1 = (ImageView) mView1.findViewById(R.id.first_item1);
		mFirstViewItem2 = (ImageView) mView1.findViewById(R.id.first_item2);
		mFirstViewItem3 = (ImageView) mView1.findViewById(R.id.first_item3);
		mFirstViewItem4 = (ImageView) mView1.findViewById(R.id.first_item4);
		mFirstViewItem5 = (ImageView) mView1.findViewById(R.id.first_item5);
		mFirstViewItem6 = (ImageView) mView1.findViewById(R.id.first_item6);
		mFirstViewItem7 = (ImageView) mView1.findViewById(R.id.first_item7);
		// User type 3 hides the first_item7 container on page one; a null user keeps it visible.
		if (null != user && user.getUserType() == 3) {
			View firstViewItem7Container = mView1
					.findViewById(R.id.first_item7_container);
			firstViewItem7Container.setVisibility(View.GONE);
		}
		mFirstViewItem8 = (ImageView) mView1.findViewById(R.id.first_item8);
		mFirstViewItem9 = (ImageView) mView1.findViewById(R.id.first_item9);
		// The notice badge over first_item7 is shown or hidden by onResume and
		// doGetClassRedFlagSucess.
		mFirstViewItem7Note = (ImageView) mView1.findViewById(R.id.first_item7_notice);

		mFirstViewItem1.setOnClickListener(this);
		mFirstViewItem2.setOnClickListener(this);
		mFirstViewItem3.setOnClickListener(this);
		mFirstViewItem4.setOnClickListener(this);
		mFirstViewItem5.setOnClickListener(this);
		mFirstViewItem6.setOnClickListener(this);
		mFirstViewItem7.setOnClickListener(this);
		mFirstViewItem8.setOnClickListener(this);
		mFirstViewItem9.setOnClickListener(this);

		// 创建第二个视图对象
		mSecondViewItem1 = (ImageView) mView2.findViewById(R.id.second_item1);
		mSecondViewItem2 = (ImageView) mView2.findViewById(R.id.second_item2);
		mSecondViewItem3 = (ImageView) mView2.findViewById(R.id.second_item3);
		mSecondViewItem4 = (ImageView) mView2.findViewById(R.id.second_item4);
		mSecondViewItem5 = (ImageView) mView2.findViewById(R.id.second_item5);
		mSecondViewItem6 = (ImageView) mView2.findViewById(R.id.second_item6);
		mSecondViewItem7 = (ImageView) mView2.findViewById(R.id.second_item7);
		mSecondViewItem8 = (ImageView) mView2.findViewById(R.id.second_item8);
		
		// The same user type 3 rule hides the top container on page two.
		if (null != user && user.getUserType() == 3) {
			View topContainer = mView2
					.findViewById(R.id.top_container);
			topContainer.setVisibility(View.GONE);
		}

		mSecondViewItem1.setOnClickListener(this);
		mSecondViewItem2.setOnClickListener(this);
		mSecondViewItem3.setOnClickListener(this);
		mSecondViewItem4.setOnClickListener(this);
		mSecondViewItem5.setOnClickListener(this);
		mSecondViewItem6.setOnClickListener(this);
		mSecondViewItem7.setOnClickListener(this);
		mSecondViewItem8.setOnClickListener(this);

		// 创建第三个视图对象
		mThirdViewItem1 = (ImageView) mView3.findViewById(R.id.third_item1);
		mThirdViewItem2 = (ImageView) mView3.findViewById(R.id.third_item2);
		mThirdViewItem3 = (ImageView) mView3.findViewById(R.id.third_item3);
		mThirdViewItem4 = (ImageView) mView3.findViewById(R.id.third_item4);

		mThirdViewItem1.setOnClickListener(this);
		mThirdViewItem2.setOnClickListener(this);
		mThirdViewItem3.setOnClickListener(this);
		mThirdViewItem4.setOnClickListener(this);
		// 创建第四个视图对象
		
		mFourViewItem1 = (ImageView) mView4.findViewById(R.id.four_item1);
		mFourViewItem2 = (ImageView) mView4.findViewById(R.id.four_item2);
		mFourViewItem3 = (ImageView) mView4.findViewById(R.id.four_item3);
		mFourViewItem4 = (ImageView) mView4.findViewById(R.id.four_item4);
		mFourViewItem5 = (ImageView) mView4.findViewById(R.id.four_item5);
		mFourViewItem11 = (ImageView) mView4.findViewById(R.id.four_item11);
		mFourViewItem10 = (ImageView) mView4.findViewById(R.id.four_item10);
		mFourViewItem8 = (ImageView) mView4.findViewById(R.id.four_item8);
		mFourViewItem9 = (ImageView) mView4.findViewById(R.id.four_item9);
		
		mFourViewItem1.setOnClickListener(this);
		mFourViewItem2.setOnClickListener(this);
		mFourViewItem3.setOnClickListener(this);
		mFourViewItem4.setOnClickListener(this);
		mFourViewItem5.setOnClickListener(this);
		mFourViewItem11.setOnClickListener(this);
		mFourViewItem10.setOnClickListener(this);
		mFourViewItem8.setOnClickListener(this);
		mFourViewItem9.setOnClickListener(this);

		// The order of these adds is the page order the radio buttons and indicator assume.
		mList.add(mView1);
		mList.add(mView2);
		mList.add(mView3);
		mList.add(mView4);
		
		// These three rows on page four ask the server for a link by product code through
		// getURL(String) instead of going through onClick.
		ll_xkzy = (LinearLayout) mView4.findViewById(R.id.ll_xkzy);
		ll_xkzy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getURL("xkzy");
			}
		});
		
		ll_mxzy = (LinearLayout) mView4.findViewById(R.id.ll_mxzy);
		ll_mxzy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getURL("mxzy");
			}
		});

        ll_xdf = (LinearLayout) mView4.findViewById(R.id.ll_xdf);
        ll_xdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getURL("xdfkdjj");
            }
        });
	}

	private void initSlidingMenu() {
		

	}

	private void initAnimation() {
		
	}

	/**
	 * The home button is consumed and does nothing; other items fall through to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds an Intent in the switch for direct screens; branches that start their own activity or
	 * wait for a server reply leave intent null, so nothing extra is started at the end.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		int id = v.getId();
		// third_item3 and third_item4 only show a not-supported toast and skip the transition
		// animation.
		if (id == R.id.third_item3 || id == R.id.third_item4) {
			Toast.makeText(this, R.string.rrt_app_not_support, Toast.LENGTH_SHORT).show();
		} else {
			switch (v.getId()) {
			case R.id.first_item1:
				intent = new Intent(this, ScoreMainActivity.class);
				break;
			case R.id.first_item2:
				intent = new Intent(this, SRRHomeWorkActivity.class);
				break;
			case R.id.first_item3:
				intent = new Intent(this, CurriculumActivity.class);
				break;
			case R.id.first_item4:
				intent = new Intent(this, QualityActivity.class);
				break;
			case R.id.first_item5:
				intent = new Intent(this, AppActivity.class);
				break;
			case R.id.first_item6:
				intent = new Intent(this, SClassroomAssessActivity.class);
				break;
			case R.id.first_item7:
			    intent = new Intent(this, StudentInfoActivity.class);
				break;
			// Asynchronous: getURL() opens the web view when the reply arrives, so intent stays
			// null here.
			case R.id.first_item8:
				getURL();
				break;
			case R.id.third_item1:
				intent = new Intent(this, SRRKnowlodgeActivity.class);
				break;
			case R.id.third_item2:
				intent = new Intent(this, SRRClassVideoActivity.class);
				break;
			// first_item9 and second_item1 open the same screen.
			case R.id.first_item9:
				intent = new Intent(this, ClassIMActivity.class);
				break;
			case R.id.second_item1:
				intent = new Intent(this, ClassIMActivity.class);
				break;
			case R.id.second_item2:
				intent = new Intent(this, SendMsgActivity.class);
				break;
			case R.id.second_item3:
				intent = new Intent(this, PhoneBookActivity.class);
				break;
			case R.id.second_item4:
				intent = new Intent(this, AttendanceActivity.class);
				break;
			case R.id.second_item5:
				intent = new Intent(this, MyMsgBoxActivity.class);
				break;
			case R.id.second_item6:
				intent = new Intent(this, StuSmartCard.class);
				break;
			case R.id.second_item7:
				// Fixed web pages with a title; these go through the shared intent path at the
				// end.
				intent = new Intent(this, WebViewDisplayUrlActivity.class);
				intent.putExtra("url", "http://biz.portal.example/bookBusinessDIY_mobile.jsp");
				intent.putExtra("title", getString(R.string.taocan_diy));
				break;
			case R.id.second_item8:
				intent = new Intent(this, WebViewDisplayUrlActivity.class);
				intent.putExtra("url", "http://biz.portal.example/bookBusinessYq_mobile.jsp");
				intent.putExtra("title", getString(R.string.taocan_yaoqing));
				break;
			// The four_item web cases build their URL from the current user with CpManger and
			// start immediately, so intent stays null.
			case R.id.four_item1:
				Intent it = new Intent(this,WebViewDisplayUrlActivity.class);
				String url = CpManger.getYajiaowangUrl(user);
				it.putExtra("url", url);
				it.putExtra("title", getString(R.string.cp_zhihuiyun));
				startActivity(it);
				break;
			case R.id.four_item2:
				// Opens the parent-or-student chooser; the actual page is opened later in
				// onTongBuCallbackSucess.
				showSelectParentorStudentDlg();
				break;
			case R.id.four_item3:
				Intent yztIt = new Intent(this,WebViewDisplayUrlActivity.class);
				String yzturl = CpManger.getYztUrl(user);
				yztIt.putExtra("url", yzturl);
				yztIt.putExtra("title", getString(R.string.cp_yuzhitong));
				startActivity(yztIt);
				break;
			case R.id.four_item4:
				// If the package is installed, it is launched by an explicit component; otherwise
				// a download is offered when external storage is available, else a toast is shown.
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
								"http://one.efudao.cn/android/sc/efudao.apk");
					} else {
						Toast.makeText(this, R.string.sdcard_not_avaible,
								Toast.LENGTH_SHORT).show();
					}
				}
				
				break;
			case R.id.four_item5:
				Intent yuzhitongIntent = new Intent(this,WebViewDisplayUrlActivity.class);
				String yuzhitongUrl = CpManger.getYuzhitongUrl(user);
				yuzhitongIntent.putExtra("url", yuzhitongUrl);
				yuzhitongIntent.putExtra("title", getString(R.string.cp_chengzbs));
				Log.e(TAG, "yuzhitong:url:"+yuzhitongUrl);
				startActivity(yuzhitongIntent);
				break;
			case R.id.four_item8:
				Intent jzzsIntent = new Intent(this,WebViewDisplayUrlActivity.class);
				String jzzsUrl = CpManger.getJZZSUrl(user);
				jzzsIntent.putExtra("url", jzzsUrl);
				jzzsIntent.putExtra("title", getString(R.string.cp_jiazhangzhushou));
				startActivity(jzzsIntent);
				break;
			case R.id.four_item9:
				Intent hjyIntent = new Intent(this,HejiaoyuAppActivity.class);
				startActivity(hjyIntent);
				
				break;
			case R.id.four_item10:
				Intent quankexbIntent = new Intent(this,WebViewDisplayUrlActivity.class);
				String quankexbUrl = CpManger.getQuankexuebaUrl(user);
				quankexbIntent.putExtra("url", quankexbUrl);
				quankexbIntent.putExtra("title", getString(R.string.cp_quankexueba));
				Log.e(TAG, "quankexbUrl:"+quankexbUrl);
				startActivity(quankexbIntent);
				break;
			case R.id.four_item11:
				Intent yunkemiaobiIntent = new Intent(this,WebViewDisplayUrlActivity.class);
				String yunkemiaobiurl = CpManger.getYunkeMiaobiUrl(user);
				yunkemiaobiIntent.putExtra("url", yunkemiaobiurl);
				yunkemiaobiIntent.putExtra("title", getString(R.string.cp_yunkemiaobi));
				startActivity(yunkemiaobiIntent);
				break;
			}
			// Runs for every branch except the not-supported one; for branches that already called
			// startActivity inside the switch it comes after that call.
			AnimUtil.setFromLeftToRight(this);
			if (null != intent) {
				startActivity(intent);
			}
		}
	}

	/**
	 * 请求直通车地址并在网页中打开
	 */
	private void getURL() {
		// Posts request type 211 with a fixed product id, terminal type 2 and the config name. A
		// reply with code 100 and a non-empty callbackurl opens it in the web view, with
		// accesstoken joined by "&".
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user_id", XXTApplication.getUser_2().getUserID());
		jsonObject.put("product_id", "yjyztc");
		jsonObject.put("terminalType", 2);
		jsonObject.put("user_type",XXTApplication.getUser_2().getUserType());
		jsonObject.put("configname", XXTApplication.getConfigName());
		String data = jsonObject.toString();
		mParams.put("type", 211);
		mParams.put("data", data);
		Log.e(TAG, "mParams:"+mParams.toString());
		mClient.post("http://api.portal.example/myIOSData.action", mParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// Decodes the reply with the platform default charset.
						String result = new String(arg2);
						Log.e(TAG, "url:" + arg0);
						if (!TextUtils.isEmpty(result)) {
							org.json.JSONObject jsonObject;
							try {
								jsonObject = new org.json.JSONObject(result);
								if (null != jsonObject) {
									// org.json getInt, getJSONObject and getString throw
									// JSONException when a key is missing or has the wrong type;
									// that is caught below, so nothing opens and no message is
									// shown.
									if (jsonObject.getInt("code") == 100) {
										org.json.JSONObject bodyObject = jsonObject
												.getJSONObject("body");
										if (null != bodyObject) {
											String callbackurl = bodyObject
													.getString("callbackurl");
											String accesstoken = bodyObject
													.getString("accesstoken");
											if (!TextUtils.isEmpty(callbackurl)) {
												String url = callbackurl;
												if (!TextUtils
														.isEmpty(accesstoken)) {
													url += "&accesstoken="
															+ accesstoken;
												}
												Intent jzzsIntent = new Intent(
														SMainTabOneActivity.this,
														WebViewDisplayUrlActivity.class);
												jzzsIntent.putExtra("url", url);
												jzzsIntent
														.putExtra(
																"title",
																getString(R.string.zhitongche));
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
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// A network failure is only logged; the user sees no feedback.
						Log.e(TAG, "result:" + arg3.toString());
					}
				});
	}

	/**
	 * 显示选择家长还是学生dialog
	 */
	private void showSelectParentorStudentDlg() {
		// Item index 0 uses the logged-in account, index 1 first looks up the student's account.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tip);
		builder.setItems(new String[] { "家长帐号", "学生帐号" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// The loading dialog is closed by onTongBuCallbackSucess or
							// onTongBuCallbackFail.
							showLoadingDialog("");
							CpManger.getInstance().getTongbuHTML(
									XXTApplication.getUser_2(),
									SMainTabOneActivity.this,
									SMainTabOneActivity.this);
							break;
						case 1:
							showLoadingDialog("");
							getStudentInfoTask();
							break;
						}
						// Dismisses only the chooser; the started request keeps running.
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 获取学生信息
	 */
	private void getStudentInfoTask() {
		// Posts request type 27 with school code and user id serialized by fastjson, then opens
		// the same CpManger page for a temporary User that has only the returned account and user
		// type 3.
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		UserEntity entity = new UserEntity();
		entity.setSchoolcode(XXTApplication.getUser_2().getSchoolCode());
		entity.setUserid(XXTApplication.getUser_2().getUserID());
		String data = JSON.toJSONString(entity);
		mParams.put("type", 27);
		mParams.put("data", data);
		mClient.post("http://api.portal.example/returnJson.action", mParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// The loading dialog is closed first in both outcomes, so it never stays
						// up after the reply.
						disDialog();
						Toast.makeText(SMainTabOneActivity.this,
								R.string.get_stu_info_fail, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						disDialog();
						if (null != arg2 && arg2.length > 0) {
							String result = new String(arg2);
							com.alibaba.fastjson.JSONObject jsonObject = JSON
									.parseObject(result);
							if (null != jsonObject) {
								String code = jsonObject.getString("code");
								// The code is compared as text here, unlike the org.json handlers
								// that use getInt; fastjson getString returns a numeric 100 as
								// "100".
								if (!TextUtils.isEmpty(code) && code.equals("100")) {
									com.alibaba.fastjson.JSONObject obj = jsonObject
											.getJSONObject("body");
									if (null != obj) {
										String account = obj
												.getString("account");
										User user = new User();
										user.setAccount(account);
										user.setUserType(3);
										// A second loading dialog is shown for the follow-up
										// CpManger call and closed in its callback.
										showLoadingDialog("");
										CpManger.getInstance().getTongbuHTML(
												user,
												SMainTabOneActivity.this,
												SMainTabOneActivity.this);
									}
								} else {
									Toast.makeText(SMainTabOneActivity.this,
											R.string.get_stu_info_fail,
											Toast.LENGTH_SHORT).show();
								}
							}
						}else {
							Toast.makeText(SMainTabOneActivity.this,
									R.string.get_stu_info_fail,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 显示下载软件dialog
	 * 
	 * @param context
	 */
	public void showDownloadAppDialog(final Context context,
			int downloadtipString, final String apkName, final String apkUrl) {
		// The positive button starts DownloadApk with the given file name and URL; the negative
		// handler is empty, leaving the dialog to close itself.
		new com.quavidex.xxt.android.customview.AlertDialog(context).builder()
				.setTitle(R.string.tip).setMsg(downloadtipString)
				.setPositiveButton("", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DownloadApk downloadApk = new DownloadApk(context,
								apkName, apkUrl);
						downloadApk.download();
					}
				})
				.setNegativeButton("", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * 获取班级教学活动信息
	 */
	private void getClassRedFlag() {
		// Reads the first entry of the user's class list, so the user must have at least one
		// class.
		GetClassRedFlag redFlagTask = new GetClassRedFlag(this, XXTApplication
				.getUser_2().getSchoolCode(), XXTApplication.getUser_2()
				.getMyclass().get(0).getClassId());
		redFlagTask.getRedFlagTask();
	}

	@Override
	public void doGetClassRedFlagSucess(String sucess) {
		// Only a code of "100" with a non-empty body array is used, and only its last element,
		// read as the latest entry.
		if (!TextUtils.isEmpty(sucess)) {
			com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(sucess);
			String code = jsonObject.getString("code");
			if (!TextUtils.isEmpty(code) && code.equals("100")) {
				com.alibaba.fastjson.JSONArray array = jsonObject.getJSONArray("body");
				if (null != array && array.size() > 0) {
					com.alibaba.fastjson.JSONObject obj = array.getJSONObject(array.size() - 1);
					String status = obj.getString("dy_status");
					String week = obj.getString("dy_week");
					String localweek = LocalSettingUtils.getStringValue(
							"setting_ketang_week", "0");
					boolean isUpdate = false;
					// Example: stored week "3" and received week "5" give true; equal weeks give
					// false, so the badge appears once per newer week. The default "0" makes any
					// positive week newer on the first run.
					if(Integer.parseInt(localweek) < Integer.parseInt(week)){
						isUpdate = true;
					}

					// Otherwise the flag is cleared and the badge hidden, even when the status is
					// "1" for a week already seen.
					if (status.equals("1") && isUpdate) {
						LocalSettingUtils.putBooleanValue(
								"setting_ketang", true);
						LocalSettingUtils.putStringValue("setting_ketang_week", week);
						mFirstViewItem7Note.setVisibility(View.VISIBLE);
					} else {
						LocalSettingUtils.putBooleanValue("setting_ketang", false);
						mFirstViewItem7Note.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	public void doGetClassRedFlagFail(String fail) {
	}

	/**
	 * 加载第七个图标,课堂
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so a flag written while the activity was in the background shows
		// on return.
		boolean flag = LocalSettingUtils.getBooleanValue(
				"setting_ketang", false);
		if (flag) {
			mFirstViewItem7Note.setVisibility(View.VISIBLE);
		} else {
			mFirstViewItem7Note.setVisibility(View.GONE);
		}
		
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void doGetTopadImageSucess(String sucess) {
		
		// Copies each entry's URL and version into the slot named by photo_px.
		if (!TextUtils.isEmpty(sucess)) {
			com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(sucess);
			if (null != jsonObject){
				com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("body");
				if (null != jsonArray) {
					for(int i = 0; i < jsonArray.size(); i++) {
						 com.alibaba.fastjson.JSONObject obj = jsonArray.getJSONObject(i);
						 String pz = obj.getString("photo_px");
						 String url = obj.getString("photo_cut_url");
						 String version = obj.getString("photo_version");
						 // Other photo_px values are ignored, and slots missing from the reply
						 // keep their earlier values.
						 if(pz.equals("1")) {
							 adImg1.setPosition("1");
							 adImg1.setUrl(url);
							 adImg1.setVersion(version);
						 } else if(pz.equals("2")) {
							 adImg2.setPosition("2");
							 adImg2.setUrl(url);
							 adImg2.setVersion(version);
						 } else if(pz.equals("3")) {
							 adImg3.setPosition("3");
							 adImg3.setUrl(url);
							 adImg3.setVersion(version);
						 }
					}
				}
			}
		}
		
		// Stored versions default to "0"; example: server version "2" against stored "0" marks
		// that slot for update.
		String adImagVersion1 = LocalSettingUtils.getStringValue("parent_top_ad_version_1", "0");
		String adImagVersion2 = LocalSettingUtils.getStringValue("parent_top_ad_version_2", "0");
		String adImagVersion3 = LocalSettingUtils.getStringValue("parent_top_ad_version_3", "0");
		boolean isupdateImg1 = false, isupdateImg2 = false, isupdateImg3 = false;
		
		if(Integer.parseInt(adImg1.getVersion()) > Integer.parseInt(adImagVersion1)) {
			isupdateImg1 = true;
		}
		if(Integer.parseInt(adImg2.getVersion()) > Integer.parseInt(adImagVersion2)) {
			isupdateImg2 = true;
		}
		if(Integer.parseInt(adImg3.getVersion()) > Integer.parseInt(adImagVersion3)) {
			isupdateImg3 = true;
		}
		// One newer slot is enough to re-download all three images below.
		isUpdateTopadImage = isupdateImg1 || isupdateImg2 || isupdateImg3;
		
		// Cached files are named by the last 34 characters of each URL, the same rule
		// saveBitmapTolocal uses when writing them.
		String localFileName1 = getLocalFileName(adImg1.getUrl());
		String localFileName2 = getLocalFileName(adImg2.getUrl());
		String localFileName3 = getLocalFileName(adImg3.getUrl());
		
		// Makes sure the cache directory exists before the file checks and later saves.
		File dirFile = new File(Constants.PARENT_TOP_AD_PATH);
		if(!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File localFile1 = new File(Constants.PARENT_TOP_AD_PATH + localFileName1);
		File localFile2 = new File(Constants.PARENT_TOP_AD_PATH + localFileName2);
		File localFile3 = new File(Constants.PARENT_TOP_AD_PATH + localFileName3);
		// The cached images are used only when all three files exist and none is outdated;
		// otherwise all three are downloaded again.
		if(localFile1.exists() && localFile2.exists() && localFile3.exists() && !isUpdateTopadImage) {
			List<Bitmap> list = new ArrayList<Bitmap>();
			list.add(BitmapFactory.decodeFile(Constants.PARENT_TOP_AD_PATH + localFileName1));
			list.add(BitmapFactory.decodeFile(Constants.PARENT_TOP_AD_PATH + localFileName2));
			list.add(BitmapFactory.decodeFile(Constants.PARENT_TOP_AD_PATH + localFileName3));
			int width = getWindowManager().getDefaultDisplay().getWidth();
			// Height keeps the first image's aspect ratio at full width: width 1080 with a 720 by
			// 300 image gives 1080 * 300 / 720 = 450 px.
			mAdScrollImage.setHeight((int)(1.0 * width * list.get(0).getHeight() / list.get(0).getWidth()));
			mAdScrollImage.setBitmapList(list);
			mAdScrollImage.start(3000);
		}else {
			// Each download reports back through doDownloadImageSucess or doDownloadImageFail with
			// its slot position.
			downLoadTask(adImg1.getUrl(), adImg1.getPosition());
			downLoadTask(adImg2.getUrl(), adImg2.getPosition());
			downLoadTask(adImg3.getUrl(), adImg3.getPosition());
		}	
	}

	@Override
	public void doGetTopadImageFail(String fail) {
		// Without the ad list the carousel falls back to the three bundled drawables.
		initTopadViewFromlocal();
	}
	
	@Override
	public void doDownloadImageSucess(Bitmap bitmap, String position) {
		
		// The bitmap is added before the save, whatever the save result; the slot's version is
		// stored only after a successful save, so a failed save is retried on a later run.
		bitmapList.add(bitmap);
		if(position.equals("1")) {
			if(saveBitmapTolocal(position, adImg1, bitmap)) {
				LocalSettingUtils.putStringValue("parent_top_ad_version_1", adImg1.getVersion());
			}
		}
		if(position.equals("2")) {
			if(saveBitmapTolocal(position, adImg2, bitmap)) {
				LocalSettingUtils.putStringValue("parent_top_ad_version_2", adImg2.getVersion());
			}
		}
		if(position.equals("3")) {
			if(saveBitmapTolocal(position, adImg3, bitmap)) {
				LocalSettingUtils.putStringValue("parent_top_ad_version_3", adImg3.getVersion());
			}
		}
		// Fires only when the count is exactly three; the height comes from whichever bitmap
		// arrived first.
		if(bitmapList.size() == 3) {
			int width = getWindowManager().getDefaultDisplay().getWidth();
			mAdScrollImage.setHeight((int)(1.0 * width * bitmapList.get(0).getHeight() / bitmapList.get(0).getWidth()));
			mAdScrollImage.setBitmapList(bitmapList);
			mAdScrollImage.start(3000);
		}
	}

	@Override
	public void doDownloadImageFail(String fail) {
		// A single failed download switches the whole carousel to the bundled images.
		initTopadViewFromlocal();
	}
	
	private void initTopadViewFromlocal() {
		List<Bitmap> list = new ArrayList<Bitmap>();
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.top_ad1));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.top_ad2));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.top_ad3));
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Same aspect-ratio height rule as the cached path, using the first bundled drawable.
		mAdScrollImage.setHeight((int)(1.0 * width * list.get(0).getHeight() / list.get(0).getWidth()));
		mAdScrollImage.setBitmapList(list);
		mAdScrollImage.start(3000);
	}
	
	/**
	 * Each call creates a new DownloadImageTask with this activity as its callback and passes the
	 * slot position along.
	 */
	private synchronized void downLoadTask(String url, String positon) {
		DownloadImageTask downloadImageTask = new DownloadImageTask(this);
		downloadImageTask.downLoadImage(url, positon);
	}
	
	/**
	 * Saves under the name derived from the slot's URL so doGetTopadImageSucess finds the file
	 * next time; returns the SdcardUtil result.
	 */
	private boolean saveBitmapTolocal(String position, TopAdImage img, Bitmap bitmap) {

		String url = img.getUrl();
		String photoFilename = getLocalFileName(url);
		return SdcardUtil.saveBitmapToSDCard(bitmap,
				Constants.PARENT_TOP_AD_PATH, photoFilename);
	}
	
	private String getLocalFileName(String url){
		String name = "";
		// Example: a 50-character URL gives substring(16), its last 34 characters; an empty URL or
		// one of 34 characters or fewer gives "", so the path becomes the cache directory itself.
		if(!TextUtils.isEmpty(url)&&url.length()>34){
			name = url.substring(url.length()-34);
		}
		return name;
	}
	
	
	@Override
	public void onTongBuCallbackSucess(String sucess,String url) {
		// The fetched HTML and its URL are handed to SRREduInfoActivity together with this
		// activity's name.
		disDialog();
		Intent it = new Intent(this, SRREduInfoActivity.class);
		it.putExtra("name", "SMainTabOneActivity");
		it.putExtra("html", sucess);
		it.putExtra("url", url);
		startActivity(it);
	}

	@Override
	public void onTongBuCallbackFail(String fail) {
		// Failure only closes the loading dialog; no message is shown.
		disDialog();
	}
	
	private void getBanner() {
		// Posts request type 212 with inner type 2 and builds the carousel from the returned
		// banner list.
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("type",2);
		jsonObject.put("user_type", XXTApplication.getUser_2().getUserType());
		jsonObject.put("user_id", XXTApplication.getUser_2().getUserID());
		String data = jsonObject.toString();
		mParams.put("type", 212);
		mParams.put("data", data);
		Log.e(TAG, "mParams:"+mParams.toString());
		mClient.post("http://api.portal.example/myIOSData.action", mParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						
						if(!TextUtils.isEmpty(result)){
							Log.e(TAG, "banner:" + result);
							org.json.JSONObject jsonObject;
							try {
								jsonObject = new org.json.JSONObject(result);
								
								if(null != jsonObject) {
									int code = jsonObject.getInt("code");
									String body = jsonObject.getString("body");
									
									if(code == 100 ) {
										 // Final because the click listener below captures it; the
										 // list order matches imageList, so the carousel index
										 // selects the same entry.
										 final List<BannerEntity> bannerEntities = JSON.parseArray(body, BannerEntity.class);
										if(null != bannerEntities) {
											
											 List<String> imageList = new ArrayList<String>();
											 for(int i=0; i<bannerEntities.size(); i++) {
												 imageList.add(bannerEntities.get(i).getCp_image_url());
											 }
											 
											 // Banner height is fixed at 180 dp here, unlike the
											 // aspect-ratio height used for the cached ad images.
											 mAdScrollImage.setHeight(AppInfoUtil.dip2px(SMainTabOneActivity.this,180));
											 mAdScrollImage.setImageList(imageList, SMainTabOneActivity.this);
											 mAdScrollImage.start(3000);
											 mAdScrollImage.setClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View arg0) {
													// Opens the link for the banner currently shown,
													// using its cp_code as the product id.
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
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Log.e(TAG, "result:" + arg3.toString());
					}
				});
	}
	
	private void getURL(String product_id) {
		// Unlike getURL(), sends no terminal type or config name, joins accesstoken with "?" and
		// always uses the cp_hejiaoyu title whatever the product id.
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user_id", XXTApplication.getUser_2().getUserID());
		jsonObject.put("product_id", product_id);
		jsonObject.put("user_type",XXTApplication.getUser_2().getUserType());
		String data = jsonObject.toString();
		mParams.put("type", 211);
		mParams.put("data", data);
		
		Log.e(TAG, "mParams:"+mParams.toString());
		mClient.post("http://api.portal.example/myIOSData.action", mParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						Log.e(TAG, "url:" + arg0);
						if (!TextUtils.isEmpty(result)) {
							org.json.JSONObject jsonObject;
							try {
								jsonObject = new org.json.JSONObject(result);
								if (null != jsonObject) {
									if (jsonObject.getInt("code") == 100) {
										org.json.JSONObject bodyObject = jsonObject
												.getJSONObject("body");
										if (null != bodyObject) {
											String callbackurl = bodyObject
													.getString("callbackurl");
											String accesstoken = bodyObject
													.getString("accesstoken");
											if (!TextUtils.isEmpty(callbackurl)) {
												String url = callbackurl;
												if (!TextUtils
														.isEmpty(accesstoken)) {
													url += "?accesstoken="
															+ accesstoken;
												}
												Intent jzzsIntent = new Intent(
														SMainTabOneActivity.this,
														WebViewDisplayUrlActivity.class);
												jzzsIntent.putExtra("url", url);
												jzzsIntent
														.putExtra(
																"title",
																getString(R.string.cp_hejiaoyu));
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
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Log.e(TAG, "result:" + arg3.toString());
					}
				});
	}

	/**
	 * 弹出广告框
	 */
	public ProgressDialog mDialog = null;
	/**
	 * Same endpoint and request type as getBanner but inner type 1; only the first entry is shown
	 * as a popup, and onCreate calls this at most once a day.
	 */
	private void getAdPhoto() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("type",1);
		jsonObject.put("user_type", XXTApplication.getUser_2().getUserType());
		jsonObject.put("user_id", XXTApplication.getUser_2().getUserID());
		String data = jsonObject.toString();
		mParams.put("type", 212);
		mParams.put("data", data);
		Log.e(TAG, "mParams:"+mParams.toString());
		mClient.post("http://api.portal.example/myIOSData.action", mParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						
						if(!TextUtils.isEmpty(result)){
							Log.e(TAG, "banner:" + result);
							org.json.JSONObject jsonObject;
							try {
								jsonObject = new org.json.JSONObject(result);
								
								if(null != jsonObject) {
									int code = jsonObject.getInt("code");
									String body = jsonObject.getString("body");
									
									if(code == 100 ) {
										 List<BannerEntity> bannerEntities = JSON.parseArray(body, BannerEntity.class);
										if(null != bannerEntities && !bannerEntities.isEmpty()) {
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
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Log.e(TAG, "result:" + arg3.toString());
					}
				});
	}

	protected void showAdDialog(final BannerEntity bannerEntity) {
		// The dialog is reused while non-null; both click handlers set it back to null after
		// dismissing.
		if (mDialog == null){
			mDialog = new ProgressDialog(this);
		}
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		// show() runs before setContentView, and the views are then looked up through the dialog
		// window, so the lookups below must stay after the content is set.
		mDialog.show();
		mDialog.setContentView(R.layout.dialog_progress_layout);
		TextView tv_close = (TextView)mDialog.getWindow().findViewById(R.id.tv_close);
		tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// Cleared so the next showAdDialog call builds a new dialog.
				mDialog = null;
			}
		});
		ImageView image = (ImageView)mDialog.getWindow().findViewById(R.id.image);
		// The image loads asynchronously with ImageLoader using the ad display options from
		// BitmapUtil.
		ImageLoader.getInstance().displayImage(bannerEntity.getCp_image_url(), image, BitmapUtil.getAdOption());
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				mDialog = null;
				// Tapping the image closes the popup, then requests the link for the entry's
				// cp_code.
				getURL(bannerEntity.getCp_code());
			}
		});
	}
	
}
