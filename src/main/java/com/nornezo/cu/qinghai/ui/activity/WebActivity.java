/*
 * A panel screen that loads the url extra into a WebView with JavaScript and DOM storage on. Link
 * clicks stay inside it, and the loading dialog shows from each page start to its finish. The
 * title is the name extra when present, else the page's title; the Back key walks the web history
 * before the screen is left.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.panel.PanelManage;

/**
 * 网页：打开传入的 url（专题活动页等），标题取传入的 name 或网页标题。
 */
public class WebActivity extends RootActivity {
	@ViewInject(R.id.top_img_back)
	ImageView top_img_back;
	@ViewInject(R.id.tv_tite)
	TextView tv_tite;
	@ViewInject(R.id.top_img_search)
	ImageView top_img_search;
	@ViewInject(R.id.webv)
	WebView webv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The annotated fields stay null until this injection, so no view is touched before it.
		ViewUtils.inject(this);
		top_img_search.setVisibility(View.GONE);
		top_img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The top back arrow pops the panel at once, without stepping back through the
				// page history as the Back key does.
				PanelManage.getInstance().PopView(null);
			}
		});
		WebSettings webSettings = webv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showLoadDialog();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				hideLoadDialog();
			}
		});
		webv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// A name extra, even an empty one, keeps the fixed title over the page's title.
				if (!getIntent().hasExtra("name")) {
					tv_tite.setText(title);
				}
			}
		});
		Bundle bd = getIntent().getExtras();
		// Without a url the screen closes at once and nothing is loaded.
		if (bd == null || !bd.containsKey("url")) {
			finish();
			return;
		}
		tv_tite.setText(bd.getString("name", ""));
		webv.loadUrl(bd.getString("url"));
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		// 网页内已跳转时，返回键先回到上一页
		if (keyCode == KeyEvent.KEYCODE_BACK && webv.canGoBack()) {
			webv.goBack();
			return true;
		}
		return false;
	}

	@Override
	public int getPanelID() {
		return 20;
	}
}
