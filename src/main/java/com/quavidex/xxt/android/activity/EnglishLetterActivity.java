/*
 * Shows an English alphabet picture that opens a zoomable copy when tapped, and plays a bundled
 * audio clip as soon as the screen is created. The player is stopped and released by whichever of
 * pause, stop, back or destroy comes first, and the field is nulled so the later calls skip it.
 */
package com.quavidex.xxt.android.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.ZoomImageView;
import com.umeng.analytics.MobclickAgent;

public class EnglishLetterActivity extends BaseClientActivity {
	private ImageView mImageView;
	private MediaPlayer mMediaPlayer;
	private final String mPageName ="EnglishLetterActivity";
				

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_english_letter_activity);
		new SetTopView(EnglishLetterActivity.this, R.string.my_app_english_letter);
		
		mImageView=(ImageView) findViewById(R.id.view);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code requires the view's background to be a BitmapDrawable, because the
				// bitmap is read from the background and not from the image source.
				Bitmap bitmap=((BitmapDrawable)v.getBackground()).getBitmap();  //获取该view的bitmap图片
				ZoomImageView zoom=new ZoomImageView(EnglishLetterActivity.this, bitmap);  //new ZoomImageView
				zoom.showZoomView();  //show
			}
		});
		
		// Playback starts once per creation; after a pause the player is gone and onResume does
		// not create it again.
		mMediaPlayer = MediaPlayer.create(this, R.raw.englis_letter);
		mMediaPlayer.start();  
	}
	
	@Override
	protected void onPause() {
		stopMedeaPlayer();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStop() {
		stopMedeaPlayer();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		stopMedeaPlayer();
		// This covers the case stopMedeaPlayer skips: a player that still exists but has stopped
		// playing, for example after the clip has ended.
		if(mMediaPlayer!=null){
			mMediaPlayer.release();
			mMediaPlayer=null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		stopMedeaPlayer();
		super.onBackPressed();
	}
	
	
	/**
	 * 停止播放英文字母的音乐
	 */
	private void stopMedeaPlayer(){
		// Stops, releases and nulls the player only while it is playing; a player that has already
		// finished is left for onDestroy.
		if(mMediaPlayer!=null && mMediaPlayer.isPlaying()){
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer=null;
		}
	}
	
}
