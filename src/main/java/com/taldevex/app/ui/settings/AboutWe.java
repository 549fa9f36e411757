/*
 * Shows one of four static HTML pages fetched from the server's base URL in a WebView, picked by
 * the integer "type" extra of the launching intent, and sets the toolbar title to match. Links
 * tapped inside the page open in the same WebView, so its history grows, and both the toolbar
 * arrow and the hardware back key step back through that history before closing the activity.
 */
package com.taldevex.app.ui.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.http.RestClient;

public class AboutWe extends AppCompatActivity{
	WebView webview_we;
	/**
	 * Page selector read once in onCreate: 1 about, 2 user agreement, 3 help, 4 logistics; any
	 * other value leaves the title unset and the WebView blank.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_about);
		if (savedInstanceState!= null) {
			// Drops the support library's saved fragment state so that no fragments are restored
			// from it when the activity is recreated.
			savedInstanceState.remove("android:support:fragments");
		}
		if(getIntent() != null){
			type = getIntent().getExtras().getInt("type");
		}
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView mTitleBar = (TextView) findViewById(R.id.titleBar);
		
		webview_we = (WebView) findViewById(R.id.webview_we);
		// Uses a cached copy of the page whenever one exists, even a stale one, and goes to the
		// network only when nothing is cached.
		webview_we.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		if (type == 1) {
			mTitleBar.setText("关于我们");
			webview_we.loadUrl(RestClient.getBaseUrl() + "statics/ysbb_HTML/about.html");
		}else if (type == 2) {
			mTitleBar.setText("用户协议");
			webview_we.loadUrl(RestClient.getBaseUrl() + "statics/ysbb_HTML/user_agreement.html");
		}else if (type == 3) {
			mTitleBar.setText("使用帮助");
			webview_we.loadUrl(RestClient.getBaseUrl() + "statics/ysbb_HTML/FAQ/FAQ.html");
		}else if (type == 4) {
			mTitleBar.setText("物流说明");
			webview_we.loadUrl(RestClient.getBaseUrl() + "statics/ysbb_HTML/express.html");
		}
		// Loading the URL here and returning true keeps navigation inside this WebView instead of
		// handing it to another app, which is what lets canGoBack report earlier pages.
		webview_we.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_icon);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(webview_we.canGoBack()) {
					webview_we.goBack();
				}else {
					finish();
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with history goes one page back and consumes the key; back with no history finishes
		// the activity and still passes the event to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview_we.canGoBack()) {
			webview_we.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
