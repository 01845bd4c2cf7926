/*
 * Shows one homework record passed in the launching Intent: subject, class and text, plus an
 * optional photo and voice clip. onCreate fills the text fields and derives local file paths for
 * both media from the last 34 characters of their URLs. It then calls getPhoto and getSound, which
 * use a cached file when one exists and otherwise download through the shared AsyncHttpClient and
 * store the result. Tapping the play button plays the local sound file through a MediaPlayer, and
 * a background thread copies its position into the progress bar. Tapping the photo opens a zoom
 * view on the bitmap held as the image's background.
 */
package com.quavidex.xxt.android.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavidex.xxt.android.entiy.THomeWorkRecordBase;
import com.quavidex.xxt.android.item.Constants;
import com.quavidex.xxt.android.util.AppInfoUtil;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.ZoomImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.apache.http.Header;

/**
 * 作业详情
 */
public class SRRHomeWorkDetailActivity extends BaseClientActivity implements View.OnClickListener {
	private LinearLayout mDisplayVoiceLayout;//显示语音消息
	private ImageView mDisplayVoicePlay;//显示语音播放
	private ProgressBar mDisplayVoiceProgressBar;//播放语音进度条
	private TextView mDisplayVoiceTime;//播放语音时间
	
	private ImageView mHomeWorkImg;//图片
	private TextView mSubjectTxt;//科目
	private TextView mClassTxt;//班级
	private EditText mMessageContent;//文本
	
	private TextView mRecordTitleTxt;//语音标题
	private TextView mPhotoTiltleTxt;//图片标题
	
	/**
	 * Created anew on each play click after the previous one is released; released in onDestroy.
	 */
	private MediaPlayer mMediaPlayer = null; 
	/**
	 * True from a successful start until completion or a stop click; onClick uses it to choose
	 * between starting a new player and stopping the current one.
	 */
	private boolean mPlayState;// 播放状态  
    private int mPlayCurrentPosition;//播放指针在文件中的位置    
    private THomeWorkRecordBase mHomeWorkbase;
    
    /**
     * Stays null unless the photo URL is non-empty and the SD card check passes; saveToLocal then
     * reuses it as the file name, so a downloaded photo lands at photoFilePath.
     */
    private String photoFilename = null;
    private String photoFilePath;
    /**
     * Null when there is no sound URL or no SD card; it is both the download target in getSound
     * and the data source for playback in onClick.
     */
    private String soundFilePath;
    
    private AsyncHttpClient mClient;

    private static final String TAG = "SRRHomeWorkDetailActivity";
    /**
     * Page name reported to the analytics calls in onPause and onResume.
     */
    private final String mPageName = "SRRHomeWorkDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_homework_detail_activity);
		new SetTopView(this, R.string.rrt_home_work);
		
		mDisplayVoiceLayout = (LinearLayout) findViewById(R.id.voice_display_voice_layout);
		mDisplayVoicePlay = (ImageView) findViewById(R.id.voice_play);
		mDisplayVoicePlay.setOnClickListener(this);
		mDisplayVoiceProgressBar = (ProgressBar) findViewById(R.id.voice_display_voice_progressbar);
		mDisplayVoiceTime = (TextView) findViewById(R.id.voice_display_voice_time);
		
		mRecordTitleTxt = (TextView) findViewById(R.id.record);
		mPhotoTiltleTxt = (TextView) findViewById(R.id.photo);

		mHomeWorkImg = (ImageView) findViewById(R.id.homework_img);
		mHomeWorkImg.setOnClickListener(this);
		mSubjectTxt = (TextView) findViewById(R.id.kemu);
		mClassTxt = (TextView) findViewById(R.id.grade);
		mMessageContent = (EditText) findViewById(R.id.textcontent);
		
		// 得到作业基本信息
		mHomeWorkbase = (THomeWorkRecordBase) getIntent().getSerializableExtra("homework");

		String subjectStr = mHomeWorkbase.getSubjectname();
		String classStr = mHomeWorkbase.getClassname();
		String contentStr = mHomeWorkbase.getMessagecontent();
		
		// Empty fields leave the layout's default text in place.
		if(!TextUtils.isEmpty(subjectStr)) {
			mSubjectTxt.setText(subjectStr);
		}
		if(!TextUtils.isEmpty(classStr)) {
			mClassTxt.setText(classStr);
		}
		if(!TextUtils.isEmpty(contentStr)) {
			mMessageContent.setText(contentStr);
		}
		
		// 初始声音、图片
		mClient = new AsyncHttpClient();
		String recordUrl = mHomeWorkbase.getSoundurl();
		String photoUrl = mHomeWorkbase.getPhotourl();
		
		// Local paths are built only when there is a URL and the SD card check passes; otherwise
		// soundFilePath stays null and getSound falls back to downloading or hiding the voice
		// layout.
		if (!TextUtils.isEmpty(recordUrl) && AppInfoUtil.isVaiSDCard()) {
			
			int soundLength = recordUrl.length();
			// The file name is the URL's last 34 characters, so the URL must be at least that
			// long; for a 50-character URL this keeps characters 16 through 49.
			String soundFilename = recordUrl.substring(soundLength - 34);
			String dirName = Constants.PARENT_RECORD_VOICE_PATH;
			File file = new File(dirName);
			// The directory is created up front so later writes to the derived path have a parent
			// to land in.
			if (!file.exists()) {
				file.mkdirs();
			}
			soundFilePath = dirName + soundFilename;
		}
		
		if (!TextUtils.isEmpty(photoUrl)&&AppInfoUtil.isVaiSDCard()) {
			int photoLength = photoUrl.length();
			photoFilename = photoUrl.substring(photoLength - 34);
			String dirName = Constants.PARENT_PHOTO_PATH;
			File file = new File(dirName);
			if (!file.exists()) {
				file.mkdirs();
			}
			 photoFilePath = dirName + photoFilename;
		}

		// Runs after both paths are set, since getPhoto and getSound read photoFilePath and
		// soundFilePath to find cached copies.
		getPhoto(photoUrl);
		getSound(recordUrl);
		initAudioVolume();
	}
	   /** 
     * 设置媒体音量(音量为手机最大音量) 
     */  
      private void initAudioVolume() {  
      // Raises the music stream to its maximum; flag 0 requests no volume UI.
      AudioManager audioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);  
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);  
      }  
	/**
	 * 保存图片到本地
	 * 
	 * @return 返回路径
	 */
	private String saveToLocal(Bitmap bm) {
		// Returns null without writing when external storage is not mounted.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return null;
		}

		FileOutputStream out = null;
		File file = new File(Constants.PARENT_PHOTO_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}

		// Reuses the name derived in onCreate, so the saved file is the one getPhoto finds on the
		// next visit; a random UUID name is used only when no URL-derived name exists.
		String filename;
		if (photoFilename != null) {
			filename = photoFilename;
		} else {
			filename = UUID.randomUUID().toString() + ".jpg";
		}

		String path = Constants.PARENT_PHOTO_PATH + filename;
		File f = new File(path);

		// An existing file is left untouched and its path is still returned; only a new file gets
		// the bitmap written as JPEG at quality 100.
		if (!f.exists()) {
			try {
				f.createNewFile();
				out = new FileOutputStream(path);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);

			} catch (IOException e) {
				// Any IO failure, in writing or in closing, turns the result into null.
				path = null;
			} finally {
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
				} catch (IOException e) {
					path = null;
				}
			}
		}

		return path;
	}

	/**
	 * 得到图片
	 */
	private void getPhoto(String photoUrl) {
		// The length check requires more than the bare 34-character name, meaning a non-empty
		// directory prefix; a cached file skips the download entirely.
		if ((photoFilePath != null) && (photoFilePath.length() > 34)) {
			File file = new File(photoFilePath);
			if (file.exists()) {
				mPhotoTiltleTxt.setText(R.string.photo);
				mHomeWorkImg.setVisibility(View.VISIBLE);
				// The image is set as the background rather than the source; the zoom branch of
				// onClick reads it back from getBackground.
				Bitmap bitmap = BitmapFactory.decodeFile(photoFilePath);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				mHomeWorkImg.setBackgroundDrawable(drawable);
				return;
			}
		}
		// No URL means no photo, so the image view is hidden.
		if (TextUtils.isEmpty(photoUrl)) {
			mHomeWorkImg.setVisibility(View.GONE);
			mPhotoTiltleTxt.setText(R.string.photo);
		} else {
			// The title shows a downloading label until onSuccess or onFailure restores it.
			mPhotoTiltleTxt.setText(R.string.photo_downloading);
			mClient.get(photoUrl, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					mPhotoTiltleTxt.setText(R.string.photo);
					Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
					// Undecodable bytes leave the image view as it was and nothing is saved.
					if (bitmap == null) {
						return;
					}
					mHomeWorkImg.setVisibility(View.VISIBLE);
					// Caches the bitmap so the next visit takes the local-file branch above.
					saveToLocal(bitmap);
					BitmapDrawable drawable = new BitmapDrawable(bitmap);

					mHomeWorkImg.setBackgroundDrawable(drawable);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					mPhotoTiltleTxt.setText(R.string.photo);
				}

			});
		}
	}

	/**
	 * 得到语音
	 */
	private void getSound(String soundUrl) {
		// Same cache test as getPhoto: an existing local file skips the download.
		if ((soundFilePath != null) && (soundFilePath.length() > 34)) {
			File file = new File(soundFilePath);
			if (file.exists()) {
				// The voice layout is shown only once a local file exists, because playback reads
				// soundFilePath rather than the URL.
				mDisplayVoiceLayout.setVisibility(View.VISIBLE);
				mRecordTitleTxt.setText(R.string.record);
				return;
			}
		}
		if (TextUtils.isEmpty(soundUrl)) {
			mDisplayVoiceLayout.setVisibility(View.GONE);
			mRecordTitleTxt.setText(R.string.record);
		} else {
			mRecordTitleTxt.setText(R.string.record_downloaidng);
			mClient.get(soundUrl, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					mRecordTitleTxt.setText(R.string.record);

					// The bytes are written only while the SD card check passes, and the layout
					// becomes visible only after the write succeeds; a failed write leaves its
					// visibility unchanged.
					if (AppInfoUtil.isVaiSDCard()) {
						FileOutputStream out = null;

						try {

							out = new FileOutputStream(soundFilePath);
							out.write(responseBody);
							out.flush();
							mDisplayVoiceLayout.setVisibility(View.VISIBLE);

						} catch (Exception e) {
							// Write failures are only logged.
							e.printStackTrace();
						} finally {
							if (out != null) {
								try {
									out.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Failure only restores the title; the voice layout keeps its current
					// visibility.
					mRecordTitleTxt.setText(R.string.record);
				}
			});
		}

	}

	@Override
	protected void onDestroy() {
		// The player is null if play was never tapped; a playing one is stopped before release.
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		//播放语音
		case R.id.voice_play:
			// Starting: any previous player is released first before a fresh one is built on
			// soundFilePath.
			if (!mPlayState) {
				if (mMediaPlayer != null) {
					mMediaPlayer.release();
				}
				mMediaPlayer = new MediaPlayer();
				try {
					mMediaPlayer.setDataSource(soundFilePath);
					// prepare is synchronous, so the file must already be on disk; a missing or
					// unreadable file ends in one of the catch blocks with mPlayState still false
					// and the play icon unchanged.
					mMediaPlayer.prepare();
					mMediaPlayer.start();
					// 开启线程，记录播放指针
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Sets the bar's maximum to the clip duration in milliseconds, then
							// copies the current position into it for as long as the player
							// reports playing; the loop ends once stop or completion clears
							// isPlaying.
							mDisplayVoiceProgressBar.setMax(mMediaPlayer.getDuration());
							mPlayCurrentPosition = 0;
							while (mMediaPlayer.isPlaying()) {
								mPlayCurrentPosition = mMediaPlayer.getCurrentPosition();
								mDisplayVoiceProgressBar.setProgress(mPlayCurrentPosition);
							}
						}
					}).start();

					// Marks playback as running so the next click takes the stop branch.
					mPlayState = true;
					mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_stop);
					
					// On natural end the state, icon and progress are reset the same way a stop
					// click resets them.
					mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//结束播放
						@Override
						public void onCompletion(MediaPlayer mediaplayer) {
							mMediaPlayer.stop();
							mPlayState = false; 
							mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_play);
							mPlayCurrentPosition = 0;
							mDisplayVoiceProgressBar.setProgress(mPlayCurrentPosition);
						}
					});
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else// 正在播放中
			if (mMediaPlayer != null) {// 点击停止
				if (mMediaPlayer.isPlaying()) {
					mPlayState = false;
					mMediaPlayer.stop();
					mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_play);
					mPlayCurrentPosition = 0;
					mDisplayVoiceProgressBar.setProgress(mPlayCurrentPosition);
				} else {// 未在播放，重置状态
					mPlayState = false;
					mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_play);
					mPlayCurrentPosition = 0;
					mDisplayVoiceProgressBar.setProgress(mPlayCurrentPosition);
				}
			}
			break;
		case R.id.homework_img://点击图片放大
			// Relies on getPhoto having set a BitmapDrawable as the view's background.
			Bitmap bitmap =  ((BitmapDrawable)v.getBackground()).getBitmap();
			ZoomImageView zoom = new ZoomImageView(this,bitmap);
			zoom.showZoomView();
			break;
		}
	}
	
	
	  @Override
		protected void onPause() {
			// Ends the analytics page and session before the superclass pause; onResume starts
			// them again, so each start is paired with an end.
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
}
