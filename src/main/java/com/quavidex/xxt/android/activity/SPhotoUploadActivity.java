/*
 * Picks one image into mUri, previews it, and posts it with AsyncHttpClient as a multipart form.
 * The form's JSON data names the album and the logged-in user from XXTApplication. The loading
 * dialog covers the request. Success with result 1 closes the screen; any other reply, or a
 * failure, keeps the screen open with an error toast so the user can retry.
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.entiy.PhotoBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.item.Constants;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.apache.http.Header;

/**
 * Uploads one picture, taken with the camera or picked from the gallery, to the personal album
 * whose id comes in the extra "id". The upload is returnJson type 8 (between the other album
 * operations 4-12): form fields type, data (PhotoBase) and the image as the part "file"; the reply
 * {"result":"1"} means stored.
 */
public class SPhotoUploadActivity extends BaseClientActivity implements View.OnClickListener {
	private final String mPageName = "SPhotoUploadActivity";

	private static final int REQ_CAMERA = 1;
	private static final int REQ_PICK = 2;

	private ImageView mPicImg;
	private String mAlbumId;
	/**
	 * Set only by onActivityResult; it stays null until a picture is chosen, which upload_btn
	 * checks.
	 */
	private Uri mUri; // the picture to upload

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_photo_upload_activity);
		new SetTopView(this, R.string.person_photo_upload);

		mAlbumId = getIntent().getStringExtra("id");
		mPicImg = (ImageView) findViewById(R.id.pic_img);
		findViewById(R.id.selphoto).setOnClickListener(this);
		findViewById(R.id.upload_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selphoto:
			new AlertDialog.Builder(this).setTitle(R.string.sel_jpg_pic)
					.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								// No output URI is passed, so the camera app hands back only its
								// small preview bitmap, and that is what gets uploaded.
								startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA);
							} else {
								startActivityForResult(new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_PICK);
							}
						}
					}).show();
			break;
		case R.id.upload_btn:
			if (mUri == null) {
				showToast(R.string.sel_jpg_pic);
			} else {
				upload();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty pick keeps the previously chosen picture.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQ_PICK) {
			mUri = data.getData();
		} else {
			// Without EXTRA_OUTPUT the camera returns the picture as the extra "data"; it is kept
			// as a JPEG under PARENT_PHOTO_UPLOAD_PATH.
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			// Each capture gets a random name, so earlier captures in the folder are not
			// overwritten.
			File file = new File(Constants.PARENT_PHOTO_UPLOAD_PATH, UUID.randomUUID() + ".jpg");
			// Creates the upload folder on first use; FileOutputStream fails when it is missing.
			file.getParentFile().mkdirs();
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (IOException e) {
				// On a write failure mUri keeps its previous value.
				showToast(R.string.upload_img_fail);
				return;
			}
			// A file URI, so upload reads camera and gallery pictures the same way through the
			// ContentResolver.
			mUri = Uri.fromFile(file);
		}
		mPicImg.setImageURI(mUri);
	}

	private void upload() {
		// Needs a logged-in user in XXTApplication; the user's school code, id and name go into
		// the JSON data with the album id.
		User user = XXTApplication.getUser_2();
		PhotoBase photo = new PhotoBase();
		photo.setPerson_photo_id(mAlbumId);
		photo.setSchoolcode(user.getSchoolCode());
		photo.setUserid(user.getUserID());
		photo.setUsername(user.getUserName());

		RequestParams params = new RequestParams();
		params.put("type", 8);
		params.put("data", JSON.toJSONString(photo));
		try {
			// The part is always named photo.jpg with type image/jpeg, whatever the picked file's
			// real format.
			params.put("file", getContentResolver().openInputStream(mUri), "photo.jpg", "image/jpeg");
		} catch (FileNotFoundException e) {
			showToast(R.string.upload_img_fail);
			return;
		}
		// Shown only after the stream has opened, so a missing file fails without leaving a dialog
		// up.
		showLoadingDialog(getString(R.string.upload_img_ing));
		new AsyncHttpClient().post("http://app.example/returnJson.action", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						disDialog();
						// An empty body counts as failure; otherwise the JSON result field must be
						// the string 1.
						if (responseBody != null && responseBody.length > 0
								&& "1".equals(JSON.parseObject(new String(responseBody)).getString("result"))) {
							showToast(R.string.upload_img_sucess);
							finish();
						} else {
							showToast(R.string.upload_img_fail);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						disDialog();
						showToast(R.string.upload_img_fail);
					}
				});
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(mPageName);
		// The analytics page start here pairs with the page end in onPause, once for each visible
		// period.
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
