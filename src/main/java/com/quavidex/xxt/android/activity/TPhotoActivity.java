/*
 * Shows either a school's photo album or one personal album as a scrolling list of rounded
 * thumbnails, each row with uploader, creation time, like count and comment count. The boolean
 * "type" intent extra picks the album. On every resume the matching fetch clears both lists, posts
 * a JSON query and refills them in the same order, so one position indexes both. ItemAdapter takes
 * its row count from the URL list and its text from the PhotoDisplayBase list, and tapping a row
 * opens a pager over all loaded URLs. The title-bar dropdown and the radio group change labels and
 * visibility and empty the URL list, which blanks the rows until the next reload.
 */
package com.quavidex.xxt.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.entiy.PhotoBase;
import com.quavidex.xxt.android.entiy.PhotoDisplayBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.photo.AbsListViewBaseActivity;
import com.quavidex.xxt.android.photo.ImagePagerActivity;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

/**
 * 班主任切换校相册和个人相册
 */
public class TPhotoActivity extends AbsListViewBaseActivity implements View.OnClickListener {

	private static final String TAG = "SPhotoActivity";

	/**
	 * Read from the "type" extra in onCreate. When true, onResume loads the personal album and a
	 * tapped row opens SPhotoViewActivity instead of ImagePagerActivity.
	 */
	private boolean isFromPersonActivity;
	
	private User mUser;
	
	private Button mbackButton;

	private TextView mPersonPhotoTxt;

	/**
	 * 下拉列表部分
	 */
	private String[] mPopupWindowItems = new String[] { "全校相册", "个人相册" };
	private PopupWindow mPopupWindow;
	private View mPopView;
	private ListView mPopDisplay;
	private View mTopLayout;
	private TextView mTopText;

	/**
	 * 图片显示部分
	 */
	private ListView mListView;
	private ItemAdapter mAdapter;
	/**
	 * Filled in step with mImageUrlList by the fetch callbacks, and getView reads it by the same
	 * position. It must never be shorter than mImageUrlList, because that list's size sets the row
	 * count.
	 */
	private ArrayList<PhotoDisplayBase> mPhotoDisplayBaseList;
	/**
	 * One display URL per row. Its size is the adapter's row count, so clearing this list alone
	 * empties the list on screen.
	 */
	private ArrayList<String> mImageUrlList;

	/**
	 * radio
	 */
	private RadioButton mBtn1;
	private RadioGroup mGroup;

	/**
	 * Built at the end of onCreate, before onResume starts the fetch that produces the first rows.
	 */
	DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, which is why this runs
		// ahead of super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_photo_activity);
		
		/**
		 * 返回按钮
		 */
		mbackButton = (Button) findViewById(R.id.reback_btn);
		mbackButton.setOnClickListener(this);
		
		/**
		 * 相册来源（个人相册或校相册）
		 */
		isFromPersonActivity = getIntent().getBooleanExtra("type", false);
		
		// Both fetches read the school code from this user, so it has to be set before onResume
		// runs.
		mUser = XXTApplication.getUser_2();

		/**
		 * 右上角个人相册入口，默认隐藏
		 */
		mPersonPhotoTxt = (TextView) findViewById(R.id.right_txt);
		// Stays hidden for the personal album; onResume shows it only for the school album.
		mPersonPhotoTxt.setVisibility(View.GONE);
		mPersonPhotoTxt.setOnClickListener(this);

		/**
		 * 下拉列表
		 */
		initPopupwidow();

		/**
		 * 图片处理部分
		 */
		
		mListView = (ListView) findViewById(R.id.photo_listview);
		
		mPhotoDisplayBaseList = new ArrayList<PhotoDisplayBase>();
		mImageUrlList = new ArrayList<String>();
		
		mAdapter = new ItemAdapter();
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startImagePagerActivity(position);
			}
		});
        
        /**
         * radio
         */
        mBtn1 = (RadioButton) findViewById(R.id.btn1);
        // Checked before the listener below is attached, so this initial check does not trigger a
        // clear.
        mBtn1.setChecked(true);
        
        mGroup = (RadioGroup) findViewById(R.id.group);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Clearing only the URL list drops the row count to zero. mPhotoDisplayBaseList
				// keeps its entries until the next fetch clears it.
				if(mImageUrlList.size() > 0) {
					mImageUrlList.clear();
				}
				
				mAdapter.notifyDataSetChanged();
			}
		});
        
        /**
		 * 图片显示选项
		 */
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.progressbar_loading)
				.showImageForEmptyUri(R.drawable.panel_help2)
				.showImageOnFail(R.drawable.panel_help2)
				.cacheInMemory(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.build();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

		/**
		 * 个人相册
		 */
		if (isFromPersonActivity) {
			mTopText.setText(R.string.person_photo);
			mPersonPhotoTxt.setVisibility(View.GONE);

			getPersonalImageUrl();
		}
		/**
		 * 校相册
		 */
		else {
			mTopText.setText(R.string.school_photo);
			mPersonPhotoTxt.setVisibility(View.VISIBLE);

			getPublicImageUrl();
		}
	}

	/**
	 * 获取指定个人相册的图片信息
	 */
	private void getPersonalImageUrl() {
		
		// Clearing before posting keeps repeated resumes from appending duplicate rows. The
		// adapter is notified only once the response arrives.
		if(mPhotoDisplayBaseList.size() > 0) {
			mPhotoDisplayBaseList.clear();
		}
		if(mImageUrlList.size() > 0) {
			mImageUrlList.clear();
		}
		
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		// Request type 5 selects the personal album. The query travels as a JSON-serialized
		// PhotoBase in the "data" parameter, carrying the school code and the "photoid" extra.
		mParams.put("type", 5);

		String schoolcode = mUser.getSchoolCode();
		String photoid = getIntent().getStringExtra("photoid");
		PhotoBase base = new PhotoBase();
		base.setSchoolcode(schoolcode);
		base.setPerson_photo_id(photoid);
		String data = JSON.toJSONString(base);
		mParams.put("data", data);

		// The loop adds one entry to each list per array element, so position i in both lists is
		// element i. A null or empty body skips parsing but still notifies the adapter.
		mClient.post("http://photos.example/returnJson.action", mParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null && responseBody.length > 0) {
					String result = new String(responseBody);
					Log.e(TAG, result);

					JSONArray array = JSON.parseArray(result);
					for (int i = 0; i < array.size(); i++) {
						JSONObject obj = array.getJSONObject(i);

						String bROWSR_NUM = obj.getString("bROWSR_NUM");
						String cLASS_ID = obj.getString("cLASS_ID");
						String cLASS_NAME = obj.getString("cLASS_NAME");
						String cREATE_TIME = obj.getString("cREATE_TIME");
						String cUT_FILE_PHOTOS_URL = obj.getString("cUT_FILE_PHOTOS_URL");
						String cUT_FILE_URL = obj.getString("cUT_FILE_URL");
						String eVAL_CONTEXT_NEW = obj.getString("eVAL_CONTEXT_NEW");
						String eval_NUM = obj.getString("eval_NUM");
						String fILE_NAME = obj.getString("fILE_NAME");
						String fILE_URL = obj.getString("fILE_URL");
						String iD = obj.getString("iD");
						String pHOTO_PERSON_ID = obj.getString("pHOTO_PERSON_ID");
						String sCHOOL_CODE = obj.getString("sCHOOL_CODE");
						String support_num = obj.getString("support_num");
						String uSER_ID = obj.getString("uSER_ID");
						String uSER_NAME = obj.getString("uSER_NAME");
						String xD = obj.getString("xD");
						
						PhotoDisplayBase base = new PhotoDisplayBase(bROWSR_NUM, cLASS_ID, cLASS_NAME,
								cREATE_TIME, cUT_FILE_PHOTOS_URL, cUT_FILE_URL, eVAL_CONTEXT_NEW, eval_NUM, fILE_NAME,
								fILE_URL, iD, pHOTO_PERSON_ID, sCHOOL_CODE, support_num, uSER_ID, uSER_NAME, xD);
						
						mPhotoDisplayBaseList.add(base);
						// For the personal album the row shows cUT_FILE_URL; the school album uses
						// pHOTO_FILE_URL instead.
						mImageUrlList.add(cUT_FILE_URL);
					}
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}

	/**
	 * 获取校相册图片的信息
	 */
	private void getPublicImageUrl() {
		
		if(mPhotoDisplayBaseList.size() > 0) {
			mPhotoDisplayBaseList.clear();
		}
		if(mImageUrlList.size() > 0) {
			mImageUrlList.clear();
		}
		
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		// Request type 9 is sent with viewnum "40" and page "1" fixed; no other page is requested
		// anywhere in this class.
		mParams.put("type", 9);

		String schoolcode = mUser.getSchoolCode();
		PhotoBase base = new PhotoBase();
		base.setSchoolcode(schoolcode);
		base.setViewnum("40");
		base.setPage("1");

		String data = JSON.toJSONString(base);
		mParams.put("data", data);

		mClient.post("http://photos.example/returnJson.action", mParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null && responseBody.length > 0) {
					String result = new String(responseBody);
					Log.e(TAG, result);

					JSONArray array = JSON.parseArray(result);
					for (int i = 0; i < array.size(); i++) {
						JSONObject obj = array.getJSONObject(i);

						String bROWSR_NUM = obj.getString("bROWSR_NUM");
						String cLASS_ID = obj.getString("cLASS_ID");
						String cLASS_NAME = obj.getString("cLASS_NAME");
						String cREATE_TIME = obj.getString("cREATE_TIME");
						// This response names its fields differently. pHOTO_FILE_URL fills both
						// URL slots, and the comment count, like count and user name come from
						// eVAL_NUM, sUPPORT_NUM and pHOTO_USER_NAME.
						String cUT_FILE_PHOTOS_URL = obj.getString("pHOTO_FILE_URL");
						String cUT_FILE_URL = obj.getString("pHOTO_FILE_URL");
						String eVAL_CONTEXT_NEW = obj.getString("eVAL_CONTEXT_NEW");
						String eval_NUM = obj.getString("eVAL_NUM");
						String fILE_NAME = obj.getString("fILE_NAME");
						String fILE_URL = obj.getString("fILE_URL");
						String iD = obj.getString("iD");
						String pHOTO_PERSON_ID = obj.getString("pHOTO_PERSON_ID");
						String sCHOOL_CODE = obj.getString("sCHOOL_CODE");
						String support_num = obj.getString("sUPPORT_NUM");
						String uSER_ID = obj.getString("uSER_ID");
						String uSER_NAME = obj.getString("pHOTO_USER_NAME");
						String xD = obj.getString("xD");
						
						PhotoDisplayBase base = new PhotoDisplayBase(bROWSR_NUM, cLASS_ID, cLASS_NAME,
								cREATE_TIME, cUT_FILE_PHOTOS_URL, cUT_FILE_URL, eVAL_CONTEXT_NEW, eval_NUM, fILE_NAME,
								fILE_URL, iD, pHOTO_PERSON_ID, sCHOOL_CODE, support_num, uSER_ID, uSER_NAME, xD);
						
						mPhotoDisplayBaseList.add(base);
						mImageUrlList.add(cUT_FILE_PHOTOS_URL);
					}
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
		
	}

	/**
	 * 初始化下拉列表
	 */
	private void initPopupwidow() {
		mTopText = (TextView) findViewById(R.id.home_top_text);
		mTopLayout = findViewById(R.id.home_top_layout);
		// A click here reaches onClick, which toggles the dropdown.
		mTopLayout.setOnClickListener(this);

		// Inflated once here and reused by the PopupWindow that initPopupWindow builds later.
		mPopView = LayoutInflater.from(this).inflate(R.layout.home_popupwindow, null);
		mPopDisplay = (ListView) mPopView.findViewById(R.id.home_popupwindow_display);
		mPopDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismisses the dropdown, shows the chosen label and empties the URL list so the
				// rows vanish. Nothing is fetched again here.
				mPopupWindow.dismiss();
				mTopText.setText(mPopupWindowItems[position]);
				
				if(!mImageUrlList.isEmpty()) {
					mImageUrlList.clear();
				}
				
				// Indices follow mPopupWindowItems: 0 (school album) shows the radio group, and 1
				// (personal album) hides it.
				switch (position) {
				case 0:
					mGroup.setVisibility(View.VISIBLE);
					break;
				case 1:
					mGroup.setVisibility(View.GONE);
					break;
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 个人相册跳转到SPhotoViewActivity；否则跳转到ImagePagerActivity
	 * 
	 * @param position
	 *            当前图片位置，相册数据PhotoBase一并传过去
	 */
	private void startImagePagerActivity(int position) {
		// Both targets get the same extras: the full URL list, the tapped position and the
		// PhotoDisplayBase list sent as a Serializable ArrayList. Only the activity started
		// differs.
		if (isFromPersonActivity) {
			Intent intent = new Intent(this, SPhotoViewActivity.class);
			intent.putStringArrayListExtra("com.nostra13.example.universalimageloader.IMAGES", mImageUrlList);
			intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
			intent.putExtra("photobase", mPhotoDisplayBaseList);// 使用<序列化>的方式将Bean对象传递过去
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putStringArrayListExtra("com.nostra13.example.universalimageloader.IMAGES", mImageUrlList);
			intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
			intent.putExtra("photobase", mPhotoDisplayBaseList);// 使用<序列化>的方式将Bean对象传递过去
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Clearing the shared set of shown URIs makes thumbnails fade in again the next time this
		// screen loads them.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt:
			Intent it = new Intent(this, SPersonalPhotoActivity.class);
			startActivity(it);
			break;
		case R.id.reback_btn:
			this.finish();
			break;
		case R.id.home_top_layout:
			// Each tap toggles the dropdown: it opens the dropdown if hidden and closes it if
			// showing.
			initPopupWindow();
			break;
		}
	}
	
	/**
	 * 显示或隐藏下拉框
	 */
	private void initPopupWindow() {
		// A new adapter is set on every toggle; it only reads the fixed item array.
		PopupWindowAdapter adapter = new PopupWindowAdapter();
		mPopDisplay.setAdapter(adapter);
		// Built on the first tap, by which time mTopLayout has been laid out and getWidth returns
		// its real width. Later taps reuse the window with that width. The empty BitmapDrawable
		// background lets the focusable popup close on an outside touch or the back key.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(mPopView, mTopLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			// Anchored below the title bar and raised 10 pixels so it overlaps the bar's edge.
			mPopupWindow.showAsDropDown(mTopLayout, 0, -10);

		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so every adapter instance shares it and it survives across activity instances
		 * until onBackPressed clears it. Each contains call is a linear scan.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Fades a URI in over 500 ms only the first time it finishes loading. A row scrolled
			// back into view with an already-listed URI appears without the animation.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * 显示指定相册的图片信息的Adapter
	 */
	class ItemAdapter extends BaseAdapter {

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		
		@Override
		public int getCount() {
			// The row count comes from the URL list, not from mPhotoDisplayBaseList.
			return mImageUrlList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a photo object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			// A fresh view gets a holder stored in its tag; a recycled view reuses that holder and
			// skips the lookups.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.item_list_image, parent, false);
				holder = new ViewHolder();

				holder.text = (TextView) view.findViewById(R.id.text);
				holder.image = (ImageView) view.findViewById(R.id.image);

				holder.createTimeTxt = (TextView) view.findViewById(R.id.createtime);
				holder.nameTxt = (TextView) view.findViewById(R.id.name);
				holder.pinglunTxt = (TextView) view.findViewById(R.id.pinglun);
				holder.zanTxt = (TextView) view.findViewById(R.id.supprot);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.createTimeTxt.setText(mPhotoDisplayBaseList.get(position).getcREATE_TIME());
			holder.nameTxt.setText(mPhotoDisplayBaseList.get(position).getuSER_NAME());

			String zanString = mPhotoDisplayBaseList.get(position).getSupport_num();
			// A null or empty count shows zero. For example, null gives "赞(0)" and "12" gives
			// "赞(12)"; the comment count below follows the same rule.
			if (TextUtils.isEmpty(zanString)) {
				holder.zanTxt.setText("赞(0)");
			} else {
				holder.zanTxt.setText("赞(" + zanString + ")");
			}

			String pinglunString = mPhotoDisplayBaseList.get(position).getEval_NUM();
			if (TextUtils.isEmpty(pinglunString)) {
				holder.pinglunTxt.setText("评论(0)");
			} else {
				holder.pinglunTxt.setText("评论(" + pinglunString + ")");
			}

			// The URL comes from mImageUrlList at the same position, and the listener adds the
			// first-time fade.
			imageLoader.displayImage(mImageUrlList.get(position), holder.image, options, animateFirstListener);

			return view;
		}

		private class ViewHolder {
			public TextView text;
			public ImageView image;
			public TextView createTimeTxt;
			public TextView nameTxt;
			public TextView pinglunTxt;
			public TextView zanTxt;

		}
	}
	
	private class PopupWindowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Two rows, one per album name.
			return mPopupWindowItems.length;
		}

		@Override
		public Object getItem(int position) {
			return mPopupWindowItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated without a parent. The holder is created only for a new view and then
				// read back from the tag, so new and recycled views take the same path.
				convertView = LayoutInflater.from(TPhotoActivity.this).inflate(R.layout.home_popupwindow_item, null);
				ViewHolder holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.home_popupwindow_item_name);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.name.setText(mPopupWindowItems[position]);
			return convertView;
		}

		class ViewHolder {
			TextView name;
		}
	}
}
