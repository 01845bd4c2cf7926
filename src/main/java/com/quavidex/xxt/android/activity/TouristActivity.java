/*
 * Guest home screen: a banner that rotates three bundled images above a grid of nine tiles. Only
 * the app tile (item5) opens a page; every other tile asks the guest to log in.
 */
package com.quavidex.xxt.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavidex.xxt.android.activity.ad.ScrollImage;
import com.quavidex.xxt.android.customview.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class TouristActivity extends BaseClientActivity implements View.OnClickListener {
	private ImageView mFirstViewItem1;
	private ImageView mFirstViewItem2;
	private ImageView mFirstViewItem3;
	private ImageView mFirstViewItem4;
	private ImageView mFirstViewItem5;
	private ImageView mFirstViewItem6;
	private ImageView mFirstViewItem7;
	private ImageView mFirstViewItem8;
	private ImageView mFirstViewItem9;

	private ScrollImage mAdScrollImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tourist_activity);
		initView();
	}

	private void initView() {
		initScrollImage();
		mFirstViewItem1 = (ImageView) findViewById(R.id.item1);
		mFirstViewItem2 = (ImageView) findViewById(R.id.item2);
		mFirstViewItem3 = (ImageView) findViewById(R.id.item3);
		mFirstViewItem4 = (ImageView) findViewById(R.id.item4);
		mFirstViewItem5 = (ImageView) findViewById(R.id.item5);//APP应用
		mFirstViewItem6 = (ImageView) findViewById(R.id.item6);
		mFirstViewItem7 = (ImageView) findViewById(R.id.item7);
		mFirstViewItem8 = (ImageView) findViewById(R.id.item8);
		mFirstViewItem9 = (ImageView) findViewById(R.id.item9);
		mFirstViewItem1.setOnClickListener(this);
		mFirstViewItem2.setOnClickListener(this);
		mFirstViewItem3.setOnClickListener(this);
		mFirstViewItem4.setOnClickListener(this);
		mFirstViewItem5.setOnClickListener(this);
		mFirstViewItem6.setOnClickListener(this);
		mFirstViewItem7.setOnClickListener(this);
		mFirstViewItem8.setOnClickListener(this);
		mFirstViewItem9.setOnClickListener(this);
	}

	/**
	 * 顶部焦点图
	 */
	private void initScrollImage() {
		mAdScrollImage = (ScrollImage) findViewById(R.id.simage);
		List<Bitmap> list = new ArrayList<Bitmap>();
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.top_ad1));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.top_ad2));
		list.add(BitmapFactory.decodeResource(getResources(), R.drawable.top_ad3));

		// Scales the banner to full screen width while keeping the first image's aspect ratio. For
		// example, a 1080-wide screen and a 640×320 image give 1080 × 320 / 640 = 540. The 1.0
		// forces floating-point maths so the ratio is not cut short by integer division before the
		// final cast.
		int width = getWindowManager().getDefaultDisplay().getWidth(); // 获取屏幕宽度的方法
		mAdScrollImage.setHeight((int) (width * 1.0 * list.get(0).getHeight()
				/ list.get(0).getWidth()));
		mAdScrollImage.setBitmapList(list);
		mAdScrollImage.start(3000);
	}

	@Override
	public void onClick(View v) {
		// Eight of the nine tiles lead to the same login prompt; only item5 opens a page.
		switch (v.getId()) {
		case R.id.item1:
			showLoginDialog();
			break;
		case R.id.item3:
			showLoginDialog();
			break;
		case R.id.item2:
			showLoginDialog();
			break;
		case R.id.item4:
			showLoginDialog();
			break;
		case R.id.item5:
			Intent it = new Intent(TouristActivity.this, AppActivity.class);
			startActivity(it);// APP应用
			break;
		case R.id.item6:
			showLoginDialog();
			break;
		case R.id.item7:
			showLoginDialog();
			break;
		case R.id.item8:
			showLoginDialog();
			break;
		case R.id.item9:
			showLoginDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * "登录" opens LoginActivity and finishes this screen, so Back will not return to the guest
	 * view; the "取消" handler is empty.
	 */
	private void showLoginDialog() {
		new AlertDialog(this).builder().setTitle(R.string.tip)
		.setMsg(R.string.login_tip)
		.setPositiveButton("登录", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(
						TouristActivity.this,
						LoginActivity.class);
				startActivity(it);
				finish();
			}
		}).setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		}).show();
	}
}
