/*
 * Shows three fixed English-study web pages in one WebView, switched by a radio group, with the
 * first page loaded at start. Links open inside the same WebView, so Back walks through its
 * history before it closes the screen, and page visits are reported to MobclickAgent.
 */
package com.quavidex.xxt.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavidex.xxt.android.util.SetTopView;
import com.umeng.analytics.MobclickAgent;

public class EnglishActivity extends BaseClientActivity {
	private RadioButton mBtn1;
	private RadioGroup mGroup;
	private WebView mWeb;
	private final String mPageName="EnglishActivity";
	private static final String URL_DANCI="http://wenku.baidu.com/view/a3f4e40002020740be1e9bdd.html";
	private static final String URL_DUANYU="http://wenku.baidu.com/view/0d95bec12cc58bd63086bd04.html";
	private static final String URL_FANYI="http://fanyi.youdao.com/";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_english_activity);
		new SetTopView(EnglishActivity.this, R.string.my_app_english);
		
		initView();
	}
	
	private void initView() {
		mBtn1 = (RadioButton) findViewById(R.id.btn1);
		// The button is checked before the listener is attached, so no load fires here; the first
		// page comes from the explicit loadUrl further down.
		mBtn1.setChecked(true);
		
		mGroup=(RadioGroup) findViewById(R.id.group);
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.btn1:
					mWeb.loadUrl(URL_DANCI);
					break;
				case R.id.btn2:
					mWeb.loadUrl(URL_DUANYU);
					break;
				case R.id.btn3:
					mWeb.loadUrl(URL_FANYI);
					break;
				}
			}
		});
		
		mWeb=(WebView) findViewById(R.id.web);
		mWeb=(WebView)findViewById(R.id.web);
        mWeb.getSettings().setJavaScriptEnabled(true); 
        mWeb.loadUrl(URL_DANCI);	
        mWeb.setWebViewClient(new HelloWebViewClient ());
	}
	
	//Web视图
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in this same view and returning true keeps navigation inside the
            // app and adds each page to the history that onKeyDown walks back through.
            view.loadUrl(url);
            return true;
        }
    }
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with history steps one page back and consumes the key; with no history it finishes
        // the activity and still passes the key on to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWeb.canGoBack()) {
        	mWeb.goBack();   //goBack()表示返回WebView的上一页面 
           return true;   
        }else if((keyCode == KeyEvent.KEYCODE_BACK) && !mWeb.canGoBack()){
        	finish();
        }
        
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

}
