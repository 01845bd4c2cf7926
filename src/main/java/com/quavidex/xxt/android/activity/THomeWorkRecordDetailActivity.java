/*
 * Shows the details of one teacher homework record: its subject, class and message text, plus an
 * optional photo and voice clip. onCreate reads the serialized record from the intent and builds
 * local cache paths from the last 34 characters of each URL. getPhoto and getSound then either use
 * the cached file or download it with the shared AsyncHttpClient, writing the bytes to the cache
 * path for later visits. The play button toggles a MediaPlayer on soundFilePath while a background
 * thread copies playback position into the progress bar, and onDestroy releases the player.
 * onResume and onPause report page start and end to MobclickAgent.
 */
package com.quavidex.xxt.android.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavidex.xxt.android.entiy.THomeWorkRecordBase;
import com.quavidex.xxt.android.item.Constants;
import com.quavidex.xxt.android.util.AppInfoUtil;
import com.quavidex.xxt.android.util.ZoomImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.apache.http.Header;

public class THomeWorkRecordDetailActivity extends BaseClientActivity implements
		View.OnClickListener {

	private static final String TAG = "THomeWorkRecordDetailActivity";
	private EditText mMessageContent;
	private THomeWorkRecordBase mHomeWorkbase;
	private TextView mRecordTitleTxt, mPhotoTiltleTxt;
	private Button mBackBtn;
	private ImageView mHomeWorkImg;
	private TextView mSubjectTxt;
	private TextView mClassTxt;
	// 语音录制
	private LinearLayout mDisplayVoiceLayout;
	private ImageView mDisplayVoicePlay;
	private ProgressBar mDisplayVoiceProgressBar;
	private TextView mDisplayVoiceTime;
	// 播放控制
	private int mPlayCurrentPosition;
	/**
	 * True while the play button is in the stop state; onClick uses it to choose between starting
	 * and stopping playback.
	 */
	private boolean mPlayState;
	private MediaPlayer mMediaPlayer = null;

	/**
	 * Null unless onCreate derived it; both getSound's cache check and playback use this path.
	 */
	private String soundFilePath;// 语音录制路径
	private String photoFilePath;// 照片录制路径

	/**
	 * Shared with saveToLocal so a downloaded photo is written to the same name that getPhoto
	 * checks on the next visit.
	 */
	private String photoFilename = null;
	private AsyncHttpClient mClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_homework_detail_activity);

		// 录制声音层
		mDisplayVoiceLayout = (LinearLayout) findViewById(R.id.voice_display_voice_layout);
		mDisplayVoicePlay = (ImageView) findViewById(R.id.voice_play);
		mDisplayVoicePlay.setOnClickListener(this);
		mDisplayVoiceProgressBar = (ProgressBar) findViewById(R.id.voice_display_voice_progressbar);
		mDisplayVoiceTime = (TextView) findViewById(R.id.voice_display_voice_time);
		// 返回
		mBackBtn = (Button) findViewById(R.id.reback_btn);
		mBackBtn.setOnClickListener(this);

		mRecordTitleTxt = (TextView) findViewById(R.id.record);
		mPhotoTiltleTxt = (TextView) findViewById(R.id.photo);
		mHomeWorkImg = (ImageView) findViewById(R.id.homework_img);
		mHomeWorkImg.setOnClickListener(this);
		mSubjectTxt = (TextView) findViewById(R.id.kemu);
		mClassTxt = (TextView) findViewById(R.id.grade);
		mMessageContent = (EditText) findViewById(R.id.textcontent);

		// The record must be passed as the "homework" serializable extra; every later step reads
		// from it.
		mHomeWorkbase = (THomeWorkRecordBase) getIntent()
				.getSerializableExtra("homework");
		// 显示数据
		String subjectStr = mHomeWorkbase.getSubjectname();
		String classStr = mHomeWorkbase.getClassname();
		String contentStr = mHomeWorkbase.getMessagecontent();

		if (!TextUtils.isEmpty(subjectStr))
			mSubjectTxt.setText(subjectStr);

		if (!TextUtils.isEmpty(classStr))
			mClassTxt.setText(classStr);

		if (!TextUtils.isEmpty(contentStr))
			mMessageContent.setText(contentStr);

		mClient = new AsyncHttpClient();

		String recordUrl = mHomeWorkbase.getSoundurl();
		String photoUrl = mHomeWorkbase.getPhotourl();

		// The cache path is derived only when the URL is non-empty and AppInfoUtil.isVaiSDCard()
		// returns true; otherwise soundFilePath stays null and only the network path is possible.
		if (!TextUtils.isEmpty(recordUrl) && AppInfoUtil.isVaiSDCard()) {
			int soundLength = recordUrl.length();
			// A URL shorter than 34 characters returns from onCreate entirely, which skips the
			// photo setup, getPhoto, getSound and initAudioVolume.
			if (soundLength < 34)
				return;
			// Keeps the last 34 characters as the file name: a 50-character URL gives
			// substring(16, 50).
			String soundFilename = recordUrl.substring(soundLength - 34,
					soundLength);
			final String dirName = Constants.TEACHER_RECORD_VOICE_PATH;
			File file = new File(dirName);
			if (!file.exists())
				file.mkdirs();
			soundFilePath = dirName + soundFilename;
		}

		if (!TextUtils.isEmpty(photoUrl) && AppInfoUtil.isVaiSDCard()) {
			int photoLength = photoUrl.length();
			// Same early return as for the sound URL, so getPhoto, getSound and initAudioVolume do
			// not run either.
			if (photoLength < 34)
				return;
			photoFilename = photoUrl.substring(photoLength - 34, photoLength);
			final String dirName = Constants.TEACHER_PHOTO_PATH;
			File file = new File(dirName);
			if (!file.exists())
				file.mkdirs();
			photoFilePath = dirName + photoFilename;
		}

		getPhoto(photoUrl);
		getSound(recordUrl);
		initAudioVolume();
	}

	/**
	 * Raises the media stream to its maximum, with no flags, so the voice clip plays at full
	 * volume.
	 */
	private void initAudioVolume() {
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取系统最大音量
		am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0); // 设置媒体音量
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 and returns the path, or null if storage is not
	 * mounted or an I/O step fails. An existing file is returned unchanged without being
	 * rewritten. Without photoFilename, a random UUID name is used, so that image never matches a
	 * later cache check.
	 */
	private String saveToLocal(final Bitmap data) {
		String uri = null;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return null;

		final String dirName = Constants.TEACHER_PHOTO_PATH;
		File file = new File(dirName);
		if (!file.exists())
			file.mkdirs();

		String filename = photoFilename != null ? photoFilename : UUID
				.randomUUID().toString() + ".jpg";
		String filepath = Constants.TEACHER_PHOTO_PATH + filename;
		File imgFile = new File(filepath);

		if (imgFile.exists())
			return filepath;

		FileOutputStream outStream = null;
		try {
			imgFile.createNewFile();
			outStream = new FileOutputStream(filepath);
			data.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			uri = filepath;
		} catch (IOException e) {
			return null;
		} finally {
			if (outStream != null) {
				try {
					outStream.flush();
					outStream.close();
				} catch (IOException e) {
					uri = null;
				}
			}
		}
		return uri;
	}

	private void getPhoto(String photoUrl) {
		// The cached file is used only if onCreate set the path; the length test requires more
		// than the 34-character name alone.
		if (photoFilePath != null && photoFilePath.length() > 34) {
			File file = new File(photoFilePath);

			if (file.exists()) {
				mPhotoTiltleTxt.setText(R.string.photo);
				mHomeWorkImg.setVisibility(View.VISIBLE);
				Bitmap bitmap = BitmapFactory.decodeFile(photoFilePath);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				// A drawable is built directly from the decoded bitmap; onClick later reads this
				// background back as a BitmapDrawable.
				mHomeWorkImg.setBackgroundDrawable(drawable);
				return;
			}
		}

		if (TextUtils.isEmpty(photoUrl)) {
			mHomeWorkImg.setVisibility(View.GONE);
			mPhotoTiltleTxt.setText(R.string.photo);
		} else {
			mPhotoTiltleTxt.setText(R.string.photo_downloading);
			mClient.get(photoUrl, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					mPhotoTiltleTxt.setText(R.string.photo);
					mHomeWorkImg.setVisibility(View.VISIBLE);
					Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody,
							0, responseBody.length);
					// Bytes that do not decode as an image hide the view and skip caching.
					if (bitmap == null) {
						mHomeWorkImg.setVisibility(View.GONE);
						return;
					}
					// Caches the image before showing it, so the next visit takes the file branch
					// above; the returned path is not used.
					saveToLocal(bitmap);
					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					mHomeWorkImg.setBackgroundDrawable(drawable);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					mPhotoTiltleTxt.setText(R.string.photo);
				}
			});
		}
	}

	private void getSound(String soundUrl) {
		// A cache hit only reveals the player layout, because playback reads the file itself.
		if (soundFilePath != null && soundFilePath.length() > 34) {
			File file = new File(soundFilePath);

			if (file.exists()) {
				mDisplayVoiceLayout.setVisibility(View.VISIBLE);
				mRecordTitleTxt.setText(R.string.record);
				return;
			}
		}

		if (TextUtils.isEmpty(soundUrl)) {
			mRecordTitleTxt.setText(R.string.record);
		} else {
			// The title shows a downloading text until either callback restores the normal text.
			mRecordTitleTxt.setText(R.string.record_downloaidng);
			mClient.get(soundUrl, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					mRecordTitleTxt.setText(R.string.record);

					// The downloaded bytes are kept only when the SD card check passes. Without it
					// the player layout stays hidden, since there is no file to play.
					if (AppInfoUtil.isVaiSDCard()) {
						FileOutputStream saveKXCache = null;
						try {
							saveKXCache = new FileOutputStream(soundFilePath);
							saveKXCache.write(responseBody);
							saveKXCache.flush();
							// Reached only after the write and flush succeed, so the play button
							// appears only when the file is complete.
							mDisplayVoiceLayout.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (saveKXCache != null)
								try {
									saveKXCache.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					mRecordTitleTxt.setText(R.string.record);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying())
				mMediaPlayer.stop();
			mMediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reback_btn: {
			finish();
			break;
		}

		case R.id.homework_img: {
			// Depends on getPhoto having set a BitmapDrawable background; the image is only
			// visible after that has happened.
			BitmapDrawable bd = ((BitmapDrawable) v.getBackground());
			Bitmap bitmap = bd.getBitmap();

			ZoomImageView zmimg = new ZoomImageView(this, bitmap);
			zmimg.showZoomView();
			break;
		}

		case R.id.voice_play: {
			// 播放开始
			if (!mPlayState) {
				// Any earlier player is released before a new one is created, so at most one
				// player holds resources.
				if (mMediaPlayer != null)
					mMediaPlayer.release();
				mMediaPlayer = new MediaPlayer();
				try {
					mMediaPlayer.setDataSource(soundFilePath);
					mMediaPlayer.prepare();
					mMediaPlayer.start();

					// 设置mCurrentPosition进度条进度
					new Thread(new Runnable() {
						@Override
						public void run() {
							mDisplayVoiceProgressBar.setMax(mMediaPlayer
									.getDuration());
							for (mPlayCurrentPosition = 0; mMediaPlayer
									.isPlaying();) {
								mPlayCurrentPosition = mMediaPlayer
										.getCurrentPosition();
								mDisplayVoiceProgressBar
										.setProgress(mPlayCurrentPosition);
							}
						}
					}).start();
					mPlayState = true;
					mDisplayVoicePlay
							.setImageResource(R.drawable.globle_player_btn_stop);

					// Registered after start. When the clip ends naturally it resets the button,
					// flag and progress to the stopped state.
					mMediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									mMediaPlayer.stop();
									mPlayState = false;
									mDisplayVoicePlay
											.setImageResource(R.drawable.globle_player_btn_play);
									mPlayCurrentPosition = 0;
									mDisplayVoiceProgressBar
											.setProgress(mPlayCurrentPosition);
								}
							});

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// 播放停止
				if (mMediaPlayer != null) {
					// Both branches reset the UI to the stopped state; only a playing player needs
					// stop() first.
					if (mMediaPlayer.isPlaying()) {
						mPlayState = false;
						mMediaPlayer.stop();
						mDisplayVoicePlay
								.setImageResource(R.drawable.globle_player_btn_play);
						mPlayCurrentPosition = 0;
						mDisplayVoiceProgressBar.setProgress(mPlayCurrentPosition);
					} else {
						mPlayState = false;
						mDisplayVoicePlay
								.setImageResource(R.drawable.globle_player_btn_play);
						mPlayCurrentPosition = 0;
						mDisplayVoiceProgressBar.setProgress(mPlayCurrentPosition);
					}
				}
			}

			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// Page end is reported before the session pause, mirroring the start then resume order
		// used in onResume.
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

}
