/*
 * Shows a scrolling list of photos for the current user's school, either the whole school's album
 * or one person's album depending on the boolean "type" extra. Each time the screen resumes, it
 * clears both lists and posts a request whose "data" parameter is a PhotoBase serialized to JSON.
 * It then fills mPhotoDisplayBaseList and mImageUrlList in step from the JSON array that comes
 * back. ItemAdapter takes its row count from the URL list and reads captions from the same index
 * of the display list, so the two lists must stay aligned. Tapping a row opens a pager activity
 * with both lists and the tapped position.
 */
package com.quavidex.xxt.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
 * Also acts as the click listener for the header and the "right_txt" link; onClick dispatches by
 * view id.
 */
public class SPhotoActivity extends AbsListViewBaseActivity implements
		View.OnClickListener {

	private static final String TAG = "SPhotoActivity";
	/**
	 * Titles for the two popup rows; a tapped row's index picks both its title and whether the
	 * radio group shows (0 shows, 1 hides).
	 */
	private String[] mPopupWindowItems = { "全校相册", "个人相册" };
	private PopupWindow mPopupWindow;
	private View mPopView;
	private ListView mPopDisplay;
	private View mTopLayout;
	private TextView mTopText;
	private ListView mListView;
	private ItemAdapter mAdapter;
	/**
	 * URLs shown by ItemAdapter; its size is the row count, so clearing this list alone empties
	 * the visible list.
	 */
	private ArrayList<String> mImageUrlList;
	/**
	 * Parsed entries kept at the same indices as mImageUrlList and sent whole to the pager
	 * activities.
	 */
	private ArrayList<PhotoDisplayBase> mPhotoDisplayBaseList;
	private User mUser;
	private RadioGroup mGroup;
	private RadioButton mBtn1;
	private TextView mPersonPhotoTxt;
	/**
	 * Set from the boolean "type" extra, false when absent; true selects the personal album
	 * request and SPhotoViewActivity, false the school album request and ImagePagerActivity.
	 */
	private boolean isFromPersonActivity;
	/**
	 * Built at the end of onCreate and read by ItemAdapter for every image: a loading placeholder,
	 * one drawable for empty or failed URIs, memory caching, EXIF orientation and corners rounded
	 * by 10.
	 */
	DisplayImageOptions options;
	private final String mPageName = "SPhotoActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_photo_layout);
		// Read before anything else so onResume can choose the request; the album choice stays
		// fixed for the life of the activity.
		isFromPersonActivity = getIntent()
				.getBooleanExtra("type", false);
		mUser = XXTApplication.getUser_2();
		mPersonPhotoTxt = (TextView) findViewById(R.id.right_txt);
		mPersonPhotoTxt.setOnClickListener(this);
		// Must run before onResume, which writes to mTopText found here.
		initPopupwidow();
		mListView = (ListView) findViewById(R.id.photo_listview);
		// The lists and adapter are created here once and only cleared later, so the adapter
		// always reads the same list objects.
		mPhotoDisplayBaseList = new ArrayList<PhotoDisplayBase>();
		mImageUrlList = new ArrayList<String>();
		mAdapter = new ItemAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startImagePagerActivity(position);
			}
		});
		// 全校相册切换的单选按钮
		mBtn1 = (RadioButton) findViewById(R.id.btn1);
		// Checked before the listener is attached, so this initial check does not trigger the
		// clearing below.
		mBtn1.setChecked(true);
		mGroup = (RadioGroup) findViewById(R.id.group);
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any change of the checked button empties the URL list and refreshes, which
				// leaves the list blank; no request is sent here, and the switch on checkedId has
				// only its default branch.
				if (mImageUrlList.size() > 0) {
					mImageUrlList.clear();
				}// end of if
				switch (checkedId) {
				default:
					break;
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.progressbar_loading)
				.showImageForEmptyUri(R.drawable.panel_help2)
				.showImageOnFail(R.drawable.panel_help2).cacheInMemory(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(10)).build();

	}

	/**
	 * Runs on first show and on every return, for example back from a pager, so each return
	 * refetches; the fetch methods clear old entries first so rows are not duplicated.
	 */
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		if (isFromPersonActivity) {// 个人相册
			mTopText.setText(R.string.person_photo);
			mPersonPhotoTxt.setVisibility(View.GONE);
			getPersonalImageUrl();
		} else {// 全校相册
			mTopText.setText(R.string.school_photo);
			mPersonPhotoTxt.setVisibility(View.VISIBLE);
			getPublicImageUrl();
		}
	}

	/**
	 * Loads one person's album: request type 5, with the user's school code and the "photoid"
	 * extra set on the PhotoBase.
	 */
	private void getPersonalImageUrl() {

		// Clearing and notifying before the request shows an empty list while waiting, and keeps a
		// reload from appending to old rows.
		if (mPhotoDisplayBaseList.size() > 0) {
			mPhotoDisplayBaseList.clear();
		}// end of if
		if (mImageUrlList.size() > 0) {
			mImageUrlList.clear();
		}// end of if
		mAdapter.notifyDataSetChanged();
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("type", 5);

		String schoolcode = mUser.getSchoolCode();
		// A missing "photoid" extra gives null here.
		String photoid = getIntent().getStringExtra("photoid");
		PhotoBase base = new PhotoBase();
		base.setSchoolcode(schoolcode);
		base.setPerson_photo_id(photoid);
		String data = JSON.toJSONString(base);
		mParams.put("data", data);
		mClient.post("http://api.photos.example/returnJson.action", mParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// A null or empty body leaves both lists empty; otherwise the body is
						// decoded with the platform default charset and read as a JSON array of
						// objects.
						if (responseBody != null && responseBody.length > 0) {
							String data = new String(responseBody);
							JSONArray array = JSON.parseArray(data);
							for (int i = 0; i < array.size(); i++) {
								JSONObject obj = array.getJSONObject(i);
								String bROWSR_NUM = obj.getString("bROWSR_NUM");
								String cLASS_ID = obj.getString("cLASS_ID");
								String cLASS_NAME = obj.getString("cLASS_NAME");
								String cREATE_TIME = obj
										.getString("cREATE_TIME");
								String cUT_FILE_PHOTOS_URL = obj
										.getString("cUT_FILE_PHOTOS_URL");
								String cUT_FILE_URL = obj
										.getString("cUT_FILE_URL");
								String eVAL_CONTEXT_NEW = obj
										.getString("eVAL_CONTEXT_NEW");
								String eval_NUM = obj.getString("eval_NUM");
								String fILE_NAME = obj.getString("fILE_NAME");
								String fILE_URL = obj.getString("fILE_URL");
								String iD = obj.getString("iD");
								String pHOTO_PERSON_ID = obj
										.getString("pHOTO_PERSON_ID");
								String sCHOOL_CODE = obj
										.getString("sCHOOL_CODE");
								String support_num = obj
										.getString("support_num");
								String uSER_ID = obj.getString("uSER_ID");
								String uSER_NAME = obj.getString("uSER_NAME");
								String xD = obj.getString("xD");
								PhotoDisplayBase base = new PhotoDisplayBase(
										bROWSR_NUM, cLASS_ID, cLASS_NAME,
										cREATE_TIME, cUT_FILE_PHOTOS_URL,
										cUT_FILE_URL, eVAL_CONTEXT_NEW,
										eval_NUM, fILE_NAME, fILE_URL, iD,
										pHOTO_PERSON_ID, sCHOOL_CODE,
										support_num, uSER_ID, uSER_NAME, xD);
								mPhotoDisplayBaseList.add(base);
								// Rows show cUT_FILE_URL in this mode, while cUT_FILE_PHOTOS_URL
								// is kept only inside the entry.
								mImageUrlList.add(cUT_FILE_URL);
							}// for
						}// end
						// Called even when nothing was parsed, so the list redraws.
						mAdapter.notifyDataSetChanged();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	/**
	 * Loads the school album: request type 9 with the school code, viewnum "40" and page "1", so
	 * only this one fixed page is requested.
	 */
	private void getPublicImageUrl() {
		if (mPhotoDisplayBaseList.size() > 0) {
			mPhotoDisplayBaseList.clear();
		}// end of if
		if (mImageUrlList.size() > 0) {
			mImageUrlList.clear();
		}// end of if
		mAdapter.notifyDataSetChanged();
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("type", 9);

		String schoolcode = mUser.getSchoolCode();
		PhotoBase base = new PhotoBase();
		base.setSchoolcode(schoolcode);
		base.setViewnum("40");
		base.setPage("1");
		String data = JSON.toJSONString(base);
		mParams.put("data", data);
		mClient.post("http://api.photos.example/returnJson.action", mParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (responseBody != null && responseBody.length > 0) {
							String data = new String(responseBody);
							JSONArray array = JSON.parseArray(data);
							for (int i = 0; i < array.size(); i++) {
								JSONObject obj = array.getJSONObject(i);
								String bROWSR_NUM = obj.getString("bROWSR_NUM");
								String cLASS_ID = obj.getString("cLASS_ID");
								String cLASS_NAME = obj.getString("cLASS_NAME");
								String cREATE_TIME = obj
										.getString("cREATE_TIME");
								// This response uses different keys from the personal one: both
								// cut URLs come from pHOTO_FILE_URL, the counts from eVAL_NUM and
								// sUPPORT_NUM, and the user name from pHOTO_USER_NAME.
								String cUT_FILE_PHOTOS_URL = obj
										.getString("pHOTO_FILE_URL");
								String cUT_FILE_URL = obj
										.getString("pHOTO_FILE_URL");
								String eVAL_CONTEXT_NEW = obj
										.getString("eVAL_CONTEXT_NEW");
								String eval_NUM = obj.getString("eVAL_NUM");
								String fILE_NAME = obj.getString("fILE_NAME");
								String fILE_URL = obj.getString("fILE_URL");
								String iD = obj.getString("iD");
								String pHOTO_PERSON_ID = obj
										.getString("pHOTO_PERSON_ID");
								String sCHOOL_CODE = obj
										.getString("sCHOOL_CODE");
								String support_num = obj
										.getString("sUPPORT_NUM");
								String uSER_ID = obj.getString("uSER_ID");
								String uSER_NAME = obj
										.getString("pHOTO_USER_NAME");
								String xD = obj.getString("xD");
								PhotoDisplayBase base = new PhotoDisplayBase(
										bROWSR_NUM, cLASS_ID, cLASS_NAME,
										cREATE_TIME, cUT_FILE_PHOTOS_URL,
										cUT_FILE_URL, eVAL_CONTEXT_NEW,
										eval_NUM, fILE_NAME, fILE_URL, iD,
										pHOTO_PERSON_ID, sCHOOL_CODE,
										support_num, uSER_ID, uSER_NAME, xD);
								mPhotoDisplayBaseList.add(base);
								// Same value as cUT_FILE_URL here, since both were read from
								// pHOTO_FILE_URL.
								mImageUrlList.add(cUT_FILE_PHOTOS_URL);
							}// for
						}// end
						mAdapter.notifyDataSetChanged();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	/**
	 * Binds the header views and the popup's list; the PopupWindow itself is created in
	 * initPopupWindow, which also sets this list's adapter.
	 */
	private void initPopupwidow() {
		mTopText = (TextView) findViewById(R.id.home_top_text);
		mTopLayout = findViewById(R.id.home_top_layout);
		mTopLayout.setOnClickListener(this);
		mPopView = LayoutInflater.from(this).inflate(
				R.layout.home_popupwindow, null);
		mPopDisplay = (ListView) mPopView
				.findViewById(R.id.home_popupwindow_display);
		mPopDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mPopupWindow.dismiss();
				// Position indexes mPopupWindowItems directly; for example, tapping row 1 sets the
				// title to "个人相册" and hides the radio group.
				mTopText.setText(mPopupWindowItems[position]);
				// Only the URL list is cleared, which is enough to empty the rows since the
				// adapter counts that list.
				if (!mImageUrlList.isEmpty()) {
					mImageUrlList.clear();
				}// end of if
				switch (position) {
				case 0:// 全校相册
					mGroup.setVisibility(View.VISIBLE);
					break;
				case 1:// 个人相册
					mGroup.setVisibility(View.GONE);
					break;

				default:
					break;
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Both branches send the same extras and differ only in the target activity; position is the
	 * tapped row, which is also the index into mImageUrlList.
	 */
	private void startImagePagerActivity(int position) {
		if (isFromPersonActivity) { 

			Intent intent = new Intent(this, SPhotoViewActivity.class);
			intent.putStringArrayListExtra("com.nostra13.example.universalimageloader.IMAGES",
					mImageUrlList);
			intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
			// The ArrayList goes through the Serializable overload, so each PhotoDisplayBase is
			// serialized into the intent.
			intent.putExtra("photobase", mPhotoDisplayBaseList);
			startActivity(intent);

		} else {// 一般的图片浏览

			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putStringArrayListExtra("com.nostra13.example.universalimageloader.IMAGES",
					mImageUrlList);
			intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
			intent.putExtra("photobase", mPhotoDisplayBaseList);
			startActivity(intent);

		}// end of else
	}

	@Override
	public void onBackPressed() {
		// The set of already faded-in URIs is static, so clearing it makes images fade in again on
		// the next visit.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only reachable in school mode, since onResume hides right_txt for the personal album.
		case R.id.right_txt:
			Intent it = new Intent(this, SPersonalPhotoActivity.class);
			startActivity(it);
			break;
		}

	}

	/**
	 * 设置PopupWindow
	 */
	private void initPopupWindow() {
		// A new adapter is set on every call; the window is created once, and later calls toggle
		// it between shown and dismissed.
		PopupWindowAdapter adapter = new PopupWindowAdapter();
		mPopDisplay.setAdapter(adapter);

		if (mPopupWindow == null) {
			// The width is the header's measured width, so this must run after layout; an
			// unmeasured header gives width 0.
			mPopupWindow = new PopupWindow(mPopView, mTopLayout.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			// Shown under the header, shifted up 10 pixels so it overlaps the header's bottom
			// edge.
			mPopupWindow.showAsDropDown(mTopLayout, 0, -10);
		}
	}

	/**
	 * 适配器
	 * 
	 */
	private class PopupWindowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Always two rows, one per title.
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
			ViewHolder holder;
			// Recycled rows keep their TextView in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(SPhotoActivity.this).inflate(
						R.layout.home_popupwindow_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.home_popupwindow_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(mPopupWindowItems[position]);
			return convertView;
		}

		class ViewHolder {
			TextView name;
		}

	}

	@Override
	protected void onPause() {
		// Ends the page started in onResume before the superclass pause.
		MobclickAgent.onPageEnd( mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Binds one photo row; getItem returns the position, not the entry.
	 */
	class ItemAdapter extends BaseAdapter {

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		@Override
		public int getCount() {
			// The row count comes from the URL list, and getView reads mPhotoDisplayBaseList at
			// the same index, so the display list must be at least this long.
			return mImageUrlList.size();
		}

		@Override
		public Object getItem(int position) {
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
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.item_list_image,
						parent, false);
				holder = new ViewHolder();
				holder.text = (TextView) view.findViewById(R.id.text);
				holder.image = (ImageView) view.findViewById(R.id.image);
				holder.createTimeTxt = (TextView) view
						.findViewById(R.id.createtime);
				holder.nameTxt = (TextView) view.findViewById(R.id.name);
				holder.pinglunTxt = (TextView) view.findViewById(R.id.pinglun);
				holder.zanTxt = (TextView) view.findViewById(R.id.supprot);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.createTimeTxt.setText(mPhotoDisplayBaseList.get(position)
					.getcREATE_TIME());
			holder.nameTxt.setText(mPhotoDisplayBaseList.get(position)
					.getuSER_NAME());
			String zanString = mPhotoDisplayBaseList.get(position)
					.getSupport_num();
			// An empty or null count shows 0; for example, null gives "赞(0)" and "12" gives
			// "赞(12)". The comment count below follows the same rule.
			if (TextUtils.isEmpty(zanString)) {
				holder.zanTxt.setText("赞(0)");
			} else {
				holder.zanTxt.setText("赞(" + zanString + ")");
			}

			String pinglunString = mPhotoDisplayBaseList.get(position)
					.getEval_NUM();
			if (TextUtils.isEmpty(pinglunString)) {
				holder.pinglunTxt.setText("评论(0)");
			} else {
				holder.pinglunTxt.setText("评论(" + pinglunString + ")");
			}

			// imageLoader is inherited; the shared listener fades in each URI on its first
			// completed load.
			imageLoader.displayImage(mImageUrlList.get(position), holder.image,
					options, animateFirstListener);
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

	/**
	 * Fades in an image for 500 ms the first time its URI finishes loading; later loads of the
	 * same URI, such as when a recycled row is rebound, show it without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every adapter instance; entries are removed
		 * only in onBackPressed.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is skipped and its URI is not recorded, so a later successful load
			// still fades in.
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
}
