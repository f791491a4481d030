/*
 * Displays a web page in an in-app WebView, with the title and URL taken from the starting intent.
 * Links tapped in the page load in the same view, and a progress bar tracks loading. The back
 * control steps through the page history before it closes the screen.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.app.AppActivity;

/**
 * 网页(用户协议、购买设备、常见问题等)，extras "url"、"title"
 */
public class WebviewActivity extends AppActivity {
	private WebView mWebView;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initActionBar(getIntent().getStringExtra("title"));
		initView();
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	private void initActionBar(String title) {
		setBarCenterText(title);
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		hideBarRight();
	}

	private void initView() {
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mWebView = (WebView) findViewById(R.id.webView);
		// JavaScript is turned on for the loaded pages.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// The bar is visible while progress is below 100 and hidden once a page finishes
				// loading.
				mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	protected void backKeyCallBack() {
		// The null check covers a back press before initView has run.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}
}
