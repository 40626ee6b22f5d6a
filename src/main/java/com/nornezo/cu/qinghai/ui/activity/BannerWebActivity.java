/*
 * Shows a web page named in the launching intent's extras inside a WebView, under a title bar
 * whose back button pops the panel. onCreate first configures the WebView with a JavaScript bridge
 * and page and chrome clients, then reads the extras and loads the URL after syncing cookies for
 * it. The page client records each started URL in pageUrl, and the bridge compares that URL's host
 * with the launched path's host before accepting a sign-in from the page. The bridge can also open
 * a share popup, whose listener reports the outcome and dismisses the popup. On destroy, cookies
 * and the WebView databases are cleared.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.eventbus.LoginSuccessEvent;
import com.nornezo.cu.qinghai.model.ShareModel;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.components.SharePopupWindow;
import com.nornezo.cu.qinghai.utils.CookiesUtils;
import com.nornezo.cu.qinghai.utils.ShowMessage;
import com.nornezo.cu.qinghai.utils.StoragePreference;
import com.nornezo.sdk.models.item.LoginReturn;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import shared.local.data.AppConfig;

public class BannerWebActivity extends RootActivity {
	@ViewInject(R.id.top_img_back)
	ImageView top_img_back;
	@ViewInject(R.id.tv_tite)
	TextView tv_tite;
	@ViewInject(R.id.top_img_search)
	ImageView top_img_search;
	@ViewInject(R.id.webv)
	WebView webv;
	/**
	 * URL from the "url" extra. It is reloaded after a successful result and is the reference host
	 * for bridge sign-ins. It stays null if the extra is absent.
	 */
	String path;
	/** The page the WebView shows, as its client last reported it; the bridge reads it. */
	private volatile String pageUrl;

	/**
	 * Popup from the latest showShare call. The platform listener dismisses whichever popup this
	 * field holds when a result arrives.
	 */
	private SharePopupWindow share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bannerweb);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ViewUtils.inject(this);
		top_img_search.setVisibility(View.GONE);
		top_img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		// initWeb must run before getBundle, so the bridge and clients are in place when the first
		// loadUrl starts.
		initWeb();
		getBundle();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted. On RESULT_OK, cookies are re-synced and the page is
		// reloaded from the launched path, not from the current pageUrl.
		if (resultCode == RESULT_OK) {
			CookiesUtils.synCookies(this, path);
			webv.loadUrl(path);

		}
	}

	private void initWeb() {
		WebSettings webSettings = webv.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);// 设置不保存用户名、密码
		webSettings.setDomStorageEnabled(true);
		webSettings.setUserAgentString("wasu_android");// 设置UA
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);// 用于设置webview放大
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 设置渲染的优先级
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Page scripts reach the DemoJavaScriptInterface methods through a global object named
		// wasu_iphone.
		webv.addJavascriptInterface(new DemoJavaScriptInterface(), "wasu_iphone");
		webv.setWebChromeClient(new MyWebChromeClient());
		webv.setWebViewClient(new GWWebViewClient());
	}

	private void getBundle() {
		Bundle bd = getIntent().getExtras();
		// With no extras there is nothing to load, so the activity closes itself.
		if (bd == null) {
			finish();
			return;
		}
		if (bd.containsKey("name")) {
			tv_tite.setText(bd.getString("name"));
		}
		// Without a url extra, the WebView stays blank and path stays null.
		if (bd.containsKey("url")) {
			path = bd.getString("url");
			CookiesUtils.synCookies(this, path);
			webv.loadUrl(path);
		}
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        return super.onKeyDown(keyCode, event);
	    }

	@Override
	public int getPanelID() {
		return 21;
	}

	private class GWWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Each navigation loads in this same WebView rather than being handed to another app.
			// Returning true tells the WebView the URL was handled here.
			view.loadUrl(url);
			return true;
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Bridge calls arrive on a different thread from the client callbacks, hence the
			// volatile field. Setting it at page start means it names the page being loaded when
			// that page's scripts call the bridge.
			pageUrl = url;
			showLoadDialog();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			hideLoadDialog();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// On a load error the page is stopped and the view cleared, so partial content is not
			// left showing.
			view.stopLoading();
			view.clearView();
		}
	}

	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Build.VERSION.SDK is the API level as a string. On level 10 or below, focus is
			// requested on every progress update.
			if (Integer.parseInt(Build.VERSION.SDK) <= 10)
				view.requestFocus();
		}
	}

	final class DemoJavaScriptInterface {

		@JavascriptInterface
		public void getopenId(final String openId, final String phone) {
			// Both values are required. A null or empty one makes the call do nothing.
			if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(phone))
				return;
			// Only a page of the host the app opened may sign a user in, not one reached by a link.
			if (pageUrl == null || !TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(path).getHost()))
				return;
			LoginReturn loginReturn = new LoginReturn();
			loginReturn.setPhone(phone);
			loginReturn.setOpenId(openId);
			// The user is marked signed in through the static Constants fields and a JSON copy of
			// the LoginReturn stored under "UserInfo". AppConfig and a LoginSuccessEvent then
			// inform the rest of the app.
			Constants.phone = phone;
			Constants.openId = openId;
			Constants.needLogin = false;
			StoragePreference.ShareInstance().put("UserInfo", new Gson().toJson(loginReturn));
			// Bridge methods do not run on the UI thread, so the toast is posted to it.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ShowMessage.TostMsg("登录成功");
				}
			});
			AppConfig.setUserInfo(null, null, phone, phone, phone, 1);
			EventBus.getDefault().post(new LoginSuccessEvent());
		}

		@JavascriptInterface
		public void specialShare(final String specialTitle, final String specialUrl, final String specialImage) {
			// showShare creates and shows views, so it is posted to the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showShare(specialTitle, specialUrl, specialImage);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearWebViewCache();
	}

	private void showShare(String specialTitle, String specialUrl, String specialImage) {
		// Each call initialises the sharing SDK and builds a new popup that replaces share. The
		// title is used as both text and title, and the popup is anchored at the bottom centre of
		// the WebView.
		ShareSDK.initSDK(this);
		share = new SharePopupWindow(BannerWebActivity.this);
		share.setPlatformActionListener(new MyPlatformActionListener());
		ShareModel model = new ShareModel();
		model.setImageUrl(specialImage);
		model.setText(specialTitle);
		model.setTitle(specialTitle);
		model.setUrl(specialUrl);
		share.initShareParams(model);
		share.showShareWindow();
		share.showAtLocation((View) this.findViewById(R.id.webv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private class MyPlatformActionListener implements PlatformActionListener {

		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
			// The toast and dismiss are posted to the UI thread. The null check covers a result
			// arriving when no popup is held.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ShowMessage.TostMsg("分享成功");
					if (share != null) {
						share.dismiss();
					}
				}
			});

		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ShowMessage.TostMsg("分享失败");
					if (share != null) {
						share.dismiss();
					}
				}
			});

		}

		@Override
		public void onCancel(Platform platform, int i) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ShowMessage.TostMsg("分享取消");
					if (share != null) {
						share.dismiss();
					}
				}
			});

		}
	}

	public void clearCookies() {

		// createInstance is called before CookieManager for platforms that need a
		// CookieSyncManager. removeAllCookie then clears every cookie in the app's WebView store,
		// not only this page's.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.removeAllCookie();

	}

	public void clearWebViewCache() {

		// Any exception from clearing cookies or deleting the two databases is printed and
		// swallowed, so onDestroy still completes.
		try {
			this.clearCookies();
			this.deleteDatabase("webview.db");
			this.deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
