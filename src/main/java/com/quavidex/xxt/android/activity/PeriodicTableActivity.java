/*
 * Shows a fixed image under a titled top bar and opens a zoomable view of its bitmap when the
 * image is tapped. The pause and resume callbacks report the page and session to MobclickAgent.
 */
package com.quavidex.xxt.android.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.ZoomImageView;
import com.umeng.analytics.MobclickAgent;

public class PeriodicTableActivity extends BaseClientActivity {

    private ImageView mPeriodicTaleView;
    private final String mPageName = "PeriodicTableActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.periodic_table_activity);
        new SetTopView(this, R.string.my_app_chemistry);
        mPeriodicTaleView = (ImageView) findViewById(R.id.view);
        mPeriodicTaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the view's background to be a BitmapDrawable; any other drawable
                // type throws ClassCastException here.
                BitmapDrawable bmpDraw = (BitmapDrawable) v.getBackground();
                Bitmap bitmap = bmpDraw.getBitmap();
                ZoomImageView zoom = new ZoomImageView(PeriodicTableActivity.this, bitmap);
                zoom.showZoomView();
            }
        });
    }

    @Override
    protected void onPause() {
        // The page end and session pause are reported before super.onPause, mirroring onResume,
        // which reports them after super.onResume.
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
}
