/*
 * Loads the teacher's classes and subjects into index-aligned id and name lists and lets the user
 * pick one of each by index. It also collects an optional photo and voice note, and posts
 * everything as one multipart request. mClassWhich and mSubjectWhich stay -1 until a pick is made,
 * and send builds no request until both are picked and text is entered. One fixed file name serves
 * the voice note and another the camera photo, so each new capture replaces the last.
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.entiy.SubjectBase;
import com.quavidex.xxt.android.entiy.THomeWorkBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.getJson.GetClassListTask;
import com.quavidex.xxt.android.getJson.GetSubjectsTask;
import com.quavidex.xxt.android.item.Constants;
import com.quavidex.xxt.android.util.DialogUtils;
import com.quavidex.xxt.android.util.LocalSettingUtils;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 布置作业: the teacher picks a class and a subject, writes the homework, may add a photo (camera
 * or gallery) and a voice note (recorded under RECORD_VOICE_PATH), and sends it as returnJson
 * type 2 (data = THomeWorkBase; the photo and the voice as the multipart files photo and sound).
 * The reply {"result":"1"} means sent; the homework then shows in the records (type 3).
 */
public class THomeWorkActivity extends BaseClientActivity implements View.OnClickListener,
		GetClassListTask.GetClassListTaskCallback, GetSubjectsTask.GetSubjectsTaskCallback {

	private static final int REQ_CAMERA = 1;
	private static final int REQ_PICK = 2;

	private final String mPageName = "THomeWorkActivity";

	private TextView mClassTxt, mSubjectTxt;
	private EditText mContentEdit;
	private ImageView mPhotoImg;
	private TextView mRecordTxt;
	private Uri mPhotoUri; // the photo to send
	private String mSoundPath; // the recorded voice to send
	private MediaRecorder mRecorder; // while recording
	/**
	 * Wall-clock start of the current recording, used only to show its length in whole seconds.
	 */
	private long mRecordStart;

	/**
	 * The id and name lists are filled in the same order, so one picked index selects from both.
	 */
	private List<String> mClassIds = new ArrayList<String>();
	private List<String> mClassNames = new ArrayList<String>();
	private List<String> mSubjectIds = new ArrayList<String>();
	private List<String> mSubjectNames = new ArrayList<String>();
	private int mClassWhich = -1, mSubjectWhich = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_send_homework);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.send_homework);
		findViewById(R.id.reback_btn).setOnClickListener(this);
		mClassTxt = (TextView) findViewById(R.id.grade);
		mSubjectTxt = (TextView) findViewById(R.id.kemu);
		mContentEdit = (EditText) findViewById(R.id.textcontent);
		mClassTxt.setOnClickListener(this);
		mSubjectTxt.setOnClickListener(this);
		findViewById(R.id.subbuton).setOnClickListener(this);
		mPhotoImg = (ImageView) findViewById(R.id.homework_img);
		mRecordTxt = (TextView) findViewById(R.id.voice_record_time);
		findViewById(R.id.selphoto).setOnClickListener(this);
		findViewById(R.id.voice_record_btn).setOnClickListener(this);

		// The homework tips dialog shows while the DIALOG_FOR_HOWEWORK setting is true, which is
		// its default.
		if (LocalSettingUtils.getBooleanValue(LocalSettingUtils.DIALOG_FOR_HOWEWORK, true)) {
			DialogUtils.showHomeworkDialog(this);
		}
		// The class list callback closes this dialog; the subject callback does not, and may
		// arrive before or after it.
		showLoadingDialog(null);
		// Both tasks are started here and report back through the callbacks below, in either
		// order.
		new GetClassListTask(this, this).execute();
		new GetSubjectsTask(this).execute();
	}

	@Override
	public void doClassListTaskCallback(String result) {
		disDialog();
		// null: no reply; "-10": the user check failed; else [{classId, classaName}]
		if (result == null || "-10".equals(result)) {
			showToast(R.string.network_wrong);
			return;
		}
		JSONArray array = JSON.parseArray(result);
		// Each call appends, so the lists rely on this callback running once per screen.
		for (int i = 0; i < array.size(); i++) {
			JSONObject obj = array.getJSONObject(i);
			mClassIds.add(obj.getString("classId"));
			mClassNames.add(obj.getString("classaName"));
		}
	}

	@Override
	public void doSubjectsTaskCallback(String result) {
		// A null or empty reply leaves the subject list empty, and the subject picker then opens
		// with no items.
		if (TextUtils.isEmpty(result)) {
			return;
		}
		List<SubjectBase> subjects = JSON.parseArray(result, SubjectBase.class);
		for (SubjectBase sb : subjects) {
			mSubjectIds.add(sb.getSubjectId());
			mSubjectNames.add(sb.getSubjectName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reback_btn:
			finish();
			break;
		case R.id.grade:
			showSelectDialog(R.string.rrt_select_class, mClassNames, mClassTxt);
			break;
		case R.id.kemu:
			showSelectDialog(R.string.rrt_select_suj, mSubjectNames, mSubjectTxt);
			break;
		case R.id.subbuton:
			send();
			break;
		case R.id.selphoto:
			new AlertDialog.Builder(this).setTitle(R.string.sel_jpg_pic)
					.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA);
							} else {
								startActivityForResult(new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_PICK);
							}
						}
					}).show();
			break;
		case R.id.voice_record_btn:
			record();
			break;
		default:
			break;
		}
	}

	/** Starts recording the voice note, or stops it and keeps it to send. */
	private void record() {
		if (mRecorder == null) {
			// The folder must exist before prepare opens the output file.
			new File(Constants.RECORD_VOICE_PATH).mkdirs();
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// Always the same file, so a new recording overwrites the previous one.
			mRecorder.setOutputFile(Constants.RECORD_VOICE_PATH + "homework.amr");
			try {
				mRecorder.prepare();
				mRecorder.start();
			} catch (IOException e) {
				// If prepare fails, the recorder is released and the state is left as before, so
				// the button can be pressed again.
				mRecorder.release();
				mRecorder = null;
				return;
			}
			mRecordStart = System.currentTimeMillis();
			// Clears the previous voice note while recording, so send never attaches a file still
			// being written.
			mSoundPath = null;
			mRecordTxt.setText(R.string.voice_tip);
		} else {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
			mSoundPath = Constants.RECORD_VOICE_PATH + "homework.amr";
			// The length rounds up to whole seconds: 2300 ms gives (2300 + 999) / 1000 = 3.
			mRecordTxt.setText((System.currentTimeMillis() - mRecordStart + 999) / 1000 + "\"");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture keeps the current photo.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQ_PICK) {
			mPhotoUri = data.getData();
		} else {
			// Without EXTRA_OUTPUT the camera returns the picture as the extra "data"; it is kept
			// as a JPEG under PHOTO_PATH.
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			// A fixed name under PHOTO_PATH, so a new camera photo replaces the previous one.
			File file = new File(Constants.PHOTO_PATH, "homework.jpg");
			file.getParentFile().mkdirs();
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (IOException e) {
				// On a write failure the previous photo, if any, stays selected.
				return;
			}
			mPhotoUri = Uri.fromFile(file);
		}
		mPhotoImg.setImageURI(mPhotoUri);
		mPhotoImg.setVisibility(View.VISIBLE);
	}

	private void showSelectDialog(int title, final List<String> names, final TextView target) {
		new AlertDialog.Builder(this).setTitle(title)
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The target view tells which index to update, so this dialog serves only
						// the class and subject pickers.
						if (target == mClassTxt) {
							mClassWhich = which;
						} else {
							mSubjectWhich = which;
						}
						target.setText(names.get(which));
					}
				}).show();
	}

	private void send() {
		String content = mContentEdit.getText().toString().trim();
		// The checks run in the order class, subject, content, and only the first missing one is
		// reported.
		if (mClassWhich < 0) {
			showToast(R.string.rrt_select_class);
		} else if (mSubjectWhich < 0) {
			showToast(R.string.rrt_select_suj);
		} else if (content.length() == 0) {
			showToast(R.string.rrt_select_homework_empty);
		} else {
			User user = XXTApplication.getUser_2();
			THomeWorkBase homework = new THomeWorkBase();
			homework.setSchoolcode(user.getSchoolCode());
			homework.setUserid(user.getUserID());
			homework.setUsername(user.getUserName());
			homework.setClassid(mClassIds.get(mClassWhich));
			homework.setClassname(mClassNames.get(mClassWhich));
			homework.setSubjectid(mSubjectIds.get(mSubjectWhich));
			homework.setSubjectname(mSubjectNames.get(mSubjectWhich));
			// The subject name also serves as the homework title.
			homework.setAssititle(mSubjectNames.get(mSubjectWhich));
			homework.setMessagecontent(content);
			RequestParams params = new RequestParams();
			params.put("type", 2);
			params.put("data", JSON.toJSONString(homework));
			try {
				if (mPhotoUri != null) {
					// Attachments are optional; each is added only when one has been chosen.
					params.put("photo", getContentResolver().openInputStream(mPhotoUri), "photo.jpg", "image/jpeg");
				}
				if (mSoundPath != null) {
					params.put("sound", new File(mSoundPath), "audio/amr");
				}
			} catch (FileNotFoundException e) {
				showToast(R.string.rrt_homework_fail);
				return;
			}
			showLoadingDialog(null);
			new AsyncHttpClient().post("http://school-server.example/returnJson.action", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							// Both outcomes end in doSendHomeWorkCallback, with a failure passing
							// null.
							doSendHomeWorkCallback(responseBody == null ? null : new String(responseBody));
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								Throwable error) {
							doSendHomeWorkCallback(null);
						}
					});
		}
	}

	private void doSendHomeWorkCallback(String result) {
		disDialog();
		// A null reply, or one without result 1, counts as failure and keeps the screen open for
		// another try.
		JSONObject obj = result == null ? null : JSON.parseObject(result);
		if (obj != null && "1".equals(obj.getString("result"))) {
			showToast(R.string.rrt_homework_sucess);
			finish();
		} else {
			showToast(R.string.rrt_homework_fail);
		}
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
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops a recording still running when the screen closes, so the microphone is released.
		if (mRecorder != null) {
			try {
				// stop throws when no audio data has been received yet; the recorder is released
				// either way.
				mRecorder.stop();
			} catch (RuntimeException e) {
				// nothing was recorded yet
			}
			mRecorder.release();
			mRecorder = null;
		}
		super.onDestroy();
	}
}
