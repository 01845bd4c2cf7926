/*
 * Shows a partner page from HTML handed in by the intent and lets Back walk back through the pages
 * opened from it before leaving. onCreate loads the page once. A subclass can override htmlExtra
 * to read the HTML from another extra. onPause and onResume pair the analytics page-end and
 * page-start calls under mPageName.
 */
package com.quavidex.xxt.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 课同步: shows the page that the partner's sign-on returned ("data", HTML) with the sign-on
 * "url" as its base, so its links and later pages load from the partner's site.
 */
public class TMyAppforTongbu extends BaseClientActivity implements View.OnClickListener {

	/**
	 * getClass() is used rather than a literal, so a subclass reports under its own class name.
	 */
	private final String mPageName = getClass().getSimpleName();
	private WebView mWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_cp_tongbu_layout);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.t_cp_tongbu);
		((Button) findViewById(R.id.reback_btn)).setOnClickListener(this);

		mWeb = (WebView) findViewById(R.id.webview);
		mWeb.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks inside this view instead of handing them to a
		// browser.
		mWeb.setWebViewClient(new WebViewClient());
		mWeb.loadDataWithBaseURL(getIntent().getStringExtra("url"),
				getIntent().getStringExtra(htmlExtra()), "text/html", "UTF-8", null);
	}

	/** The extra that holds the HTML. */
	protected String htmlExtra() {
		return "data";
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pops the WebView history first; only when there is no page to go back to does it
		// fall through to the default handling, which leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWeb.canGoBack()) {
			mWeb.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
}
