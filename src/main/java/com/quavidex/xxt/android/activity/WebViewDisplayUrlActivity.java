/*
 * Opens one web address in a WebView inside the app, under a top bar built by SetTopView. All the
 * work happens in onCreate: it picks the title, keeps navigation in the view and ties the progress
 * bar to each page load.
 */
package com.quavidex.xxt.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quavidex.xxt.android.item.Constants;
import com.quavidex.xxt.android.util.SetTopView;

/**
 * In-app browser: loads the "url" extra, titled by the "title" extra or the app name. Links open
 * in the same view; the bar on top shows the loading progress.
 */
public class WebViewDisplayUrlActivity extends BaseClientActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_display_url_activity);
		String title = getIntent().getStringExtra(Constants.URL_TITLE);
		// TextUtils.isEmpty covers both a missing and an empty title, and either falls back to the
		// app name.
		new SetTopView(this, TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);

		// final because the anonymous WebChromeClient below reads it.
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar hides at 100 and shows again as soon as a new page reports a lower
				// progress.
				progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra(Constants.URL_NAME));
	}
}
