/*
 * Displays the user agreement as a panel screen: onCreate applies the same window setup as the
 * other panels, then titles the header, hides the search icon, makes the back arrow pop the
 * current panel, and loads a bundled HTML page into a WebView with JavaScript enabled and UTF-8 as
 * the default text encoding.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.panel.PanelManage;

public class AgreementActivity extends RootActivity {
	@ViewInject(R.id.top_img_back)
	ImageView top_img_back;
	@ViewInject(R.id.tv_tite)
	TextView tv_tite;
	@ViewInject(R.id.top_img_search)
	ImageView top_img_search;
	@ViewInject(R.id.webv)
	WebView webv;

	@Override
	public int getPanelID() {
		return 7;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_agreement);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must come after setContentView; the header views and webv used below stay null until
		// injection.
		ViewUtils.inject(this);

		tv_tite.setText("用户协议");
		top_img_search.setVisibility(View.GONE);
		top_img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		WebSettings wSet = webv.getSettings();
		wSet.setJavaScriptEnabled(true);
		// The default encoding is used only when the page itself declares none, so non-ASCII text
		// in the asset is decoded as UTF-8.
		wSet.setDefaultTextEncodingName("utf-8");
		webv.loadUrl("file:///android_asset/agreement.html");

	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

}
