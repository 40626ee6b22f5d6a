/*
 * Loads the sub-folders of one category and shows each one as a tab page backed by a child
 * CategoryProgramFragment. onActivityCreated reads the category code, and an optional folder to
 * preselect, from the arguments and starts an async request whose reply arrives on the handler.
 * handleMessage filters the parsed folders and stores them, then setIndicator builds a fresh
 * adapter and binds the tab indicator to the pager. The adapter and the preselect step both read
 * the folders field, so it must be replaced before setIndicator runs. Tapping the empty view or
 * calling reFreshData repeats the same request.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.CategoryDO;
import com.nornezo.cu.qinghai.request.RequestAndParserXml;
import com.nornezo.cu.qinghai.ui.components.EmptyView;
import com.nornezo.cu.qinghai.ui.components.TabPageIndicator;
import com.nornezo.cu.qinghai.utils.DataTaskUtils;
import com.nornezo.platform.util.AsyncTaskUtil;
import com.nornezo.sdk.models.item.Folder;

import java.util.ArrayList;

/**
 * 分类节目Fragment
 */
public class CategoryProgramsFragment extends CategoryBaseFragment implements Handler.Callback {
	private Context mContext;
	private View rootView;
	/**
	 * Created in onCreateView with this fragment as its callback; request replies come back
	 * through it, and onDestroy drops any that are still queued.
	 */
	private Handler handler;
	
	private String categoryCode;
	@ViewInject(R.id.program_indicator)
	TabPageIndicator indicator;
	@ViewInject(R.id.program_viewPager)
	ViewPager viewpager;
	@ViewInject(R.id.emptyview)
	EmptyView empty_view = null;
	/**
	 * Code of the folder whose tab is selected once the tabs are built; an empty value keeps the
	 * first tab.
	 */
	private String curFolderCode = "";
	
	/**
	 * Holds the folders from the last reply that kept at least one entry; the adapter reads its
	 * count, titles and child codes from this list.
	 */
	private ArrayList<Folder> folders = new ArrayList<Folder>();

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.fragment_category_programs, null, false);
        ViewUtils.inject(this, rootView);
        handler = new Handler(this);
        mContext = getActivity();
        
    	intiView();
        
        return rootView;
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState){
	    super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without arguments no request is made and categoryCode stays unset.
		if(getArguments()!=null){
			categoryCode = getArguments().getString("categoryCode");
			if(getArguments().containsKey("curFolderCode")){
				curFolderCode = getArguments().getString("curFolderCode");
			}
			// 2000 is the only message code handleMessage acts on; the view was inflated in
			// onCreateView, so the reply can touch the pager.
			requestCategoryList(categoryCode, 2000);
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(handler!=null){
			// Drops queued replies so none reaches handleMessage after the fragment is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 2000:
			hideLoadDialog();
			if(msg.obj!=null && !TextUtils.isEmpty(msg.obj.toString())){
				String result = msg.obj.toString();
				// This local list is copied into the field only if it is non-empty, so a reply
				// where every folder is filtered out keeps the old list.
				ArrayList<Folder> folders = new ArrayList<Folder>();
				RequestAndParserXml.parserFolderXml(result, folders);
				// Drops folders whose visible flag is "0", stepping i back so the element that
				// shifts into slot i is checked too; the first folder coded 1001427 is dropped and
				// the scan stops there. For example, [A visible "0", B, C coded 1001427, D]
				// becomes [B, D], and D's flag is never checked.
				for (int i = 0; i < folders.size(); i++) {
					if("0".equals(folders.get(i).getVisible())){
						folders.remove(i);
						i--;
						continue;
					}
					if("1001427".equals(folders.get(i).getCode())){
						folders.remove(i);
						break;
					}
				}
				if (folders.size() > 0) {
					this.folders = folders;
					setIndicator();
					viewpager.setVisibility(View.VISIBLE);
				} else {
					// Hides the pager but leaves the previous adapter and tabs in place.
					viewpager.setVisibility(View.GONE);
				}
			}else{
				viewpager.setVisibility(View.GONE);
			}
			break;
		}
		// Returning false lets the Handler run its own handleMessage after this one.
		return false;
	}

	private void intiView() {
		// Tapping the empty view shows the loading dialog and repeats the request for the current
		// category; case 2000 in handleMessage hides the dialog again.
		empty_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadDialog();
				requestCategoryList(categoryCode, 2000);
			}
		});
	}
	
	private void setIndicator(){
		// Only these two category codes turn on the indicator's weight mode.
		if(categoryCode.equals("1001417") || categoryCode.equals("1001423")){
			indicator.setWeight(true);
		}else{
			indicator.setWeight(false);
		}
		indicator.setPadding(0, getResources().getDimensionPixelSize(R.dimen.VDP_10), 0, getResources().getDimensionPixelSize(R.dimen.VDP_10));
		// These setters receive color resource ids.
		indicator.setSelectedColor(R.color.white);
		indicator.setUnSelectedColor(R.color.text_666666);
		indicator.setSelectedBackground(R.color.text_FF9800);
		indicator.setUnSelectedBackground(R.color.line_d7d8d9);
		// A new adapter is set on every reply, so the pager builds each page from the current
		// folders list before the indicator is attached to it.
		viewpager.setAdapter(new TabPageIndicatorAdapter(getChildFragmentManager()));
		indicator.setViewPager(viewpager);
		viewpager.setOffscreenPageLimit(0);
		indicator.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(curFolderCode)){
			// Positions match folders indexes because getItem and getPageTitle read the same list;
			// if no code matches, the first tab stays selected.
			for (int i = 0; i < folders.size(); i++) {
				if(curFolderCode.equals(folders.get(i).getCode())){
					viewpager.setCurrentItem(i, true);
					break;
				}
			}
		}
	}
	
	@Override
	public void reFreshData(CategoryDO category){
		reFreshData(category.cid);
	}
	
	public void reFreshData(String categoryCode){
		// The field is replaced before the request, so the reply's setIndicator and getItem use
		// the new code.
		this.categoryCode = categoryCode;
		requestCategoryList(categoryCode, 2000);
	}
	
	public static CategoryProgramsFragment newInstance(String categoryCode) {
		CategoryProgramsFragment fragment = new CategoryProgramsFragment();
		Bundle args = new Bundle();
		args.putString("categoryCode", categoryCode);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * curFolderCode is read only in onActivityCreated, where it picks the tab to open.
	 */
	public static CategoryProgramsFragment newInstance(String categoryCode,String curFolderCode) {
		CategoryProgramsFragment fragment = new CategoryProgramsFragment();
		Bundle args = new Bundle();
		args.putString("categoryCode", categoryCode);
		args.putString("curFolderCode", curFolderCode);
		fragment.setArguments(args);
		return fragment;
	}
	
	//目录列表
	private void requestCategoryList(String code, int type) {
		// Builds the related-folder request for the code and runs it through AsyncTaskUtil; type
		// is passed along with the handler for the reply.
		String request = RequestAndParserXml.requestRelativeFolder(code);
		DataTaskUtils task = new DataTaskUtils(handler, request, type);
		AsyncTaskUtil.startTaskWithString(task);
	}
	
	class TabPageIndicatorAdapter extends FragmentStatePagerAdapter{
		/**
		 * Set to the page count by notifyDataSetChanged and used up one call at a time by
		 * getItemPosition.
		 */
		private int childCount = 0;
		
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page fragment through its own manager with commitAllowingStateLoss, so
            // removal after the state is saved does not throw; the base class then detaches it.
            FragmentManager manager = ((Fragment) object).getFragmentManager(); 
            FragmentTransaction trans = manager.beginTransaction(); 
            trans.remove((Fragment) object); 
            trans.commitAllowingStateLoss(); 
            super.destroyItem(container, position, object);
        } 
		
		@Override
		public void notifyDataSetChanged() { 
			childCount = getCount(); 
			super.notifyDataSetChanged(); 
		} 
		
		@Override 
		public int getItemPosition(Object object) {
			// While the counter is positive, each queried page reports POSITION_NONE. After
			// notifyDataSetChanged with 3 pages, the first 3 queries force those pages to be
			// rebuilt, and later queries fall back to the default.
			if (childCount > 0) { 
				childCount --; 
				return POSITION_NONE; 
			} 
			return super.getItemPosition(object); 
        } 
		
		@Override
		public Fragment getItem(int position) {
			// The flag is true only for category 1001423.
			return CategoryProgramFragment.newInstance(folders.get(position).getCode(), categoryCode.equals("1001423"));
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return folders.get(position).getName();
		}
		
		@Override
		public int getCount() {
			return folders.size();
		}
    }
}
