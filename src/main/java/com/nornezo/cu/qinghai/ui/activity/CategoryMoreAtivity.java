/*
 * Shows a second-level category screen. The intent extras supply a category code, a title, an
 * isSecond flag and, optionally, a folder code and an orientation. getBundle copies them into
 * fields, then initView builds the header and places a single category fragment in
 * more_framelayout. The fragment instance is kept in categoryFragment and saved with the instance
 * state only while the fragment manager still lists it. The back arrow pops the current panel
 * through PanelManage.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.fragemnt.CategoryBaseFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.CategoryProgramFragment;
import com.nornezo.cu.qinghai.ui.fragemnt.CategoryProgramsFragment;

import java.util.List;

/**
 * 
 * ClassName: CategoryMoreAtivity <br>
 * Function: 分类二级详情列表. <br>
 *
 */
public class CategoryMoreAtivity extends RootFragmentActivity {

	@ViewInject(R.id.top_img_back)
	ImageView top_img_back;

	@ViewInject(R.id.tv_tite)
	TextView tv_tite;

	@ViewInject(R.id.top_img_search)
	ImageView top_img_search;

	private String categoryCode = "";
	
	private String categoryName = "";
	
	private boolean isSecond = false;
	
	private String curFolderCode = "";
	
	/**
	 * Keeps To22 unless the intent carries an "orientation" extra.
	 */
	private Constants.DATA_STATE orientation = Constants.DATA_STATE.To22;
	
	private CategoryBaseFragment categoryFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_category_more);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ViewUtils.inject(this);
		// On restore, the fragment manager's own copy of the fragment is reused so initView does
		// not add a second one on top of it.
		if (savedInstanceState != null) {
			categoryFragment = (CategoryBaseFragment) getSupportFragmentManager().getFragment(savedInstanceState, "categoryFragment");
		}
		// getBundle calls initView, so the fragment is created and added here unless one was
		// restored; when there are no extras nothing is added at all.
		getBundle(getIntent());
	};
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// putFragment needs a fragment held by this manager, so saving is skipped when none was
		// added, e.g. when the intent had no extras and initView never ran.
		List<Fragment> addedFragment = getSupportFragmentManager().getFragments();
		if (addedFragment.contains(categoryFragment)) {
			getSupportFragmentManager().putFragment(outState, "categoryFragment", categoryFragment);
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 12;
	}
	
	private void getBundle(Intent intent) {
		Bundle bd = intent.getExtras();
		if (bd != null) {
			// getString returns null for an absent key, replacing the empty-string defaults; a
			// missing name therefore reaches setText as null.
			categoryCode = bd.getString("categoryCode");
			categoryName = bd.getString("categoryName");
			isSecond = bd.getBoolean("isSecond");
			if (bd.containsKey("orientation")) {
				// The int extra is turned into the enum through DATA_STATE's own valueOf(int).
				orientation = Constants.DATA_STATE.valueOf(bd.getInt("orientation"));
			}
			if (bd.containsKey("curFolderCode")) {
				// When the key is absent curFolderCode stays "", and that is what
				// CategoryProgramsFragment receives.
				curFolderCode = bd.getString("curFolderCode");
			}
			initView();
		}
	}

	private void initView() {
		top_img_search.setVisibility(View.GONE);
		tv_tite.setText(categoryName);
		top_img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (categoryFragment == null) {
			// isSecond picks the fragment type: the programs fragment also needs the folder code,
			// while the single-program fragment needs only the category code.
			if (isSecond) {
				categoryFragment = CategoryProgramsFragment.newInstance(categoryCode, curFolderCode);
			} else {
				categoryFragment = CategoryProgramFragment.newInstance(categoryCode);
			}
			// Only a freshly created fragment is added; a restored one is already in the container
			// and would be duplicated.
			transaction.add(R.id.more_framelayout, categoryFragment);
		}
		// show runs in both branches, so a restored fragment that was hidden becomes visible
		// again.
		transaction.show(categoryFragment);
		transaction.commit();
	}
}
