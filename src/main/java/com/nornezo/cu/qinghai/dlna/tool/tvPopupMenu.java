/*
 * Keeps an ordered list of menu entries and shows them as rows of a ListView inside a PopupWindow
 * centred on a parent view; the adapter reads the shared mMenuItems list directly, so list index
 * and row position always match. Callers add items, then call show, which creates a new window and
 * adapter each time. Clicks on enabled, non-caption rows go to the registered listener and close
 * the window, except for the scan-title row. Each dismissal also reports null to the listener.
 * showProgress and showListview work on the window from the last show call, so show must have run
 * first.
 */
package com.nornezo.cu.qinghai.dlna.tool;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornezo.cu.qinghai.R;

import java.util.ArrayList;
import java.util.List;

public class tvPopupMenu {

	/**
	 * Data for one row; mCheckedResult is the only field changed after construction, by the row's
	 * checkbox listener.
	 */
	public   		class MenuItem{
		
		public int    mItemID = -1;
		String 	mTitle = null;
		String 	mDescription = null;
		boolean	mbCaption = false;
		boolean	mbDisable = false;
		boolean	mHaveCheckBox = false;
		/**
		 * Written by TVCheckBoxChangeListener and read back in getView, so a row rebuilt after
		 * scrolling shows its last checked state.
		 */
		boolean mCheckedResult = false;
		
		MenuItem(int id, String strTitle, String strDescription, boolean bCaption, boolean bDisable, boolean bHaveCheckBox){ 
			mItemID = id;
			mTitle = strTitle;
			mDescription = strDescription;
			mbCaption = bCaption;
			mbDisable = bDisable;
			mHaveCheckBox = bHaveCheckBox;
		}
	}
	
	private Context         mContext = null;
    private PopupWindow     menuwindow ;
    private LayoutInflater  mInflater = null;
   
    /**
     * Shared with AdapterMenuList and the click listener: both index it by row position, so
     * changing it while shown changes what each position maps to.
     */
    private List<MenuItem>		mMenuItems = null;
    public   interface OnTVMenuItemClickListener{
	    
    	/**
    	 * Receives the clicked item, or null when the popup is dismissed; this class ignores the
    	 * returned value.
    	 */
    	boolean onTVMenuItemClick(MenuItem menuItem);
    }
    
    private OnTVMenuItemClickListener mMenuItemClickListener = null;
    
    private AdapterView.OnItemClickListener mAdapterClickListener = new AdapterView.OnItemClickListener() {
    	
    	@Override
    	public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
    		
    		MenuItem menuitem = mMenuItems.get(position);
    		
    		// Disabled and caption rows swallow the click: the listener is not called and the
    		// window stays open.
    		if(menuitem.mbDisable == true || menuitem.mbCaption == true)
    			return;
    		
    		if(mMenuItemClickListener != null){
    			
    			mMenuItemClickListener.onTVMenuItemClick(mMenuItems.get(position));
    		}
    		Log.d("mike", "onItemClick");
    		// A row whose title equals the tvhelpmain_scan_title string leaves the popup open;
    		// showProgress finds its row by that same text to toggle the progress bar.
    		if(!menuitem.mTitle.equals(mContext.getString(R.string.tvhelpmain_scan_title)))
    		{	
    			menuwindow.dismiss();
    		}
    	}
    };
    
    public tvPopupMenu(Context context){
    
    	mContext = context;
    	mInflater = LayoutInflater.from(context);
    	mMenuItems = new ArrayList<MenuItem>();
    }

    public void setOnMenuItemClickListener(OnTVMenuItemClickListener listener){
    	
    	mMenuItemClickListener = listener;
    }

	public void add(int id, String strTitle){
    	
    	add(id, strTitle, null, false, false, false);
    }
    
    public void add(int id, String strTitle, boolean bDisable){
    	
    	add(id, strTitle, null, false, bDisable, false);
    }
    
    public void addCaption(int id, String strTitle){
    	
    	add(id, strTitle, null, true, false, false);
    }
    
    public void addCaption(int id, String strTitle ,boolean bHaveCheckBox){
    	
    	add(id, strTitle, null, true, false, bHaveCheckBox);
    }
    
    /**
     * Items appear in the order they are added; nothing checks for duplicate ids.
     */
    public void add(int id, String strTitle, String strDescription, boolean bCaption, boolean bDisable, boolean bHaveCheckBox){
    	
    	MenuItem item = new MenuItem(id, strTitle, strDescription, bCaption, bDisable, bHaveCheckBox);
    	mMenuItems.add(item);
    }
    
    /**
     * Height fits all rows but never exceeds the parent's height. Example: 60 px rows and 4 items
     * give 240; with a 500 px parent the window is 240 px, and with a 200 px parent it is 200 px
     * and the list scrolls.
     */
    public boolean show(View menuParentView){
    	
    	boolean bSuc = false;
         
    	if(!mMenuItems.isEmpty()){
    		   
    	    int menuItemSize = mContext.getResources().getDimensionPixelSize(R.dimen.menu_item_height);
    	    int menuWidth    = mContext.getResources().getDimensionPixelSize(R.dimen.menu_width);
    	    
    	    int height = menuParentView.getHeight();  		    
    		if(mMenuItems.size() * menuItemSize < height){
    			
    			height = menuItemSize * mMenuItems.size();
    		}
    		
    		bSuc = show(menuParentView, menuWidth, height);
    	}  
		 
		return bSuc;
    }
    
    /**
     * Returns false and shows nothing when there are no items; otherwise it replaces menuwindow
     * with a newly inflated window and adapter.
     */
    public boolean show(View menuParentView, int width, int height){
    	
    	boolean bSuc = false;
    	
    	if(!mMenuItems.isEmpty()){
    		
    		AdapterMenuList adapter = new AdapterMenuList(mContext);
    		
    		View menView = mInflater.inflate(R.layout.dlna_popuptvmenu, null);
    		
    		ListView menulistView = (ListView) menView.findViewById(R.id.listview_menu);
    	    menulistView.setAdapter(adapter);
    	    menulistView.setOnItemClickListener(mAdapterClickListener);
    
	        //实例化一个PopupWindow
    	    menuwindow = new PopupWindow( menView, width, height);
	        // 设置popWindow弹出窗体可点击
	        menuwindow.setBackgroundDrawable(new BitmapDrawable());
	        menuwindow.setFocusable(true);
	        menuwindow.setTouchable(true);
	        // Focusable lets the list take key focus, and outside touches are not delivered as
	        // dismiss events.
	        menuwindow.setOutsideTouchable(false);
	        
	        // Runs on every dismissal, including the one after a row click and closeMenu, so a
	        // single click reports the item first and then null.
	        menuwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					if(mMenuItemClickListener != null){					
						mMenuItemClickListener.onTVMenuItemClick(null);
					}
					Log.d("mike", "OnDismissListener");
				}
			});
	        
	        //显示popWindow
	        menuwindow.showAtLocation(menuParentView, Gravity.CENTER, 0, 0);
    		bSuc = true;
    	}  
		 
		return bSuc;
    }
    
    
    /**
     * Reports false until show has created a window.
     */
    public boolean isShowing() {
        return (menuwindow == null ? false : menuwindow.isShowing());
    }

    public void closeMenu() {
        if (menuwindow != null) {
            menuwindow.dismiss();
        }
    }
    
    //是否显示进度条，用来做搜索进度显示
    public void showProgress(boolean visible)
    {
    	// Only the rows currently attached to the ListView are scanned, so a scan row scrolled out
    	// of view is not updated; rows are matched by their title text.
    	ListView listView = (ListView)menuwindow.getContentView().findViewById(R.id.listview_menu); 
    	for(int i = 0 ; i < listView.getChildCount(); i++) 
    	{ 
    	  View v = listView.getChildAt(i);
    	  
    	  TextView description = (TextView) v.findViewById(R.id.textView_menuitem_title);
    	  
    	  if(description == null)
    	  {
    		  continue;
    	  }
    	  if(!description.getText().equals(mContext.getString(R.string.tvhelpmain_scan_title)))
    	  {
    		  continue;
    	  }
    	  ProgressBar bar =	(ProgressBar) v.findViewById(R.id.progressBar_menuitem);
    	  if(bar == null)
    	  {  			  
    		  continue;  		
    	  }
    	  if(visible)
    	  {	  
    		  bar.setVisibility(View.VISIBLE);
    	  }
    	  else
    	  {	  
    		  bar.setVisibility(View.GONE);
    	  }
       }
    }
      
    /**
     * Does not notify any adapter; call showListview afterwards to rebuild the visible list.
     */
    public void clearMenuItem()
    {
    	mMenuItems.clear();
    }
  
    /**
     * Refreshes the open window's contents from the current mMenuItems without resizing the
     * window, then hides any progress bar.
     */
    public void showListview()
    {
    	ListView listView = (ListView)menuwindow.getContentView().findViewById(R.id.listview_menu); 
    	AdapterMenuList adapter = new AdapterMenuList(mContext);
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(mAdapterClickListener);
    	showProgress(false);
    }
   
     /**
      * Holds no copy of the items; every call reads the outer mMenuItems live.
      */
     public class AdapterMenuList extends BaseAdapter{
    	 
        private LayoutInflater mInflater_ = null; 
        private Context        mContext = null;
        
        public AdapterMenuList(Context context) {
			super();
			mInflater_ = LayoutInflater.from(context);
			mContext = context;
		}
		@Override
		public int getCount() {
			
			return mMenuItems.size();
		}
		@Override
		public Object getItem(int position) {
			
			return mMenuItems.get(position);
		}
		@Override
		public long getItemId(int position) {
			
			// Row id is the position, not mItemID.
			return position;
		}
		
		/**
		 * A caption colour takes precedence over a disabled colour.
		 */
		void setTextViewColor(tvPopupMenu.MenuItem menuitem, TextView textview){
			
			if(menuitem.mbCaption){
				
				textview.setTextColor(mContext.getResources().getColor(R.color.menuitem_caption_title));
			}else if(menuitem.mbDisable){
				
				textview.setTextColor(mContext.getResources().getColor(R.color.menuitem_disable_title));
			}else{
				
				textview.setTextColor(mContext.getResources().getColor(R.color.menuitem_title));
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows carry the previous row's state, so every view below is set in both
			// branches.
			if(convertView == null){
				
				convertView = mInflater_.inflate(R.layout.dlna_popuptvmenu_item, null);
			}
			
			tvPopupMenu.MenuItem menuitem = mMenuItems.get(position);
			
			ImageView dlna_scan_close = (ImageView) convertView.findViewById(R.id.dlna_scan_close);
			
			// Caption and disabled rows show a close icon that dismisses the whole popup.
			if(menuitem.mbCaption || menuitem.mbDisable){
				
				dlna_scan_close.setVisibility(View.VISIBLE);
				
				dlna_scan_close.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 menuwindow.dismiss();
					}
				});
				
				if(menuitem.mbCaption){
					
					convertView.setBackgroundColor(
							mContext.getResources().getColor(R.color.menuitem_caption_bg));
				}else{
					
					convertView.setBackgroundColor(
							mContext.getResources().getColor(R.color.menuitem_bg));
				}
			}else{
				
				dlna_scan_close.setVisibility(View.GONE);
				
				convertView.setBackgroundColor(
						mContext.getResources().getColor(R.color.transparent));
			}
			
			//处理一级标题
			TextView textview_title = (TextView) convertView.findViewById(R.id.textView_menuitem_title);
			
			if(menuitem.mTitle != null){
				
				textview_title.setText(menuitem.mTitle);
			}else{
				textview_title.setText("");
			}
			
			//标题颜色设置
			setTextViewColor(menuitem, textview_title);
			
			//处理二级标题
			TextView textview_description = (TextView) convertView.findViewById(R.id.textView_menuitem_description);
			 
			if(menuitem.mDescription == null){
			  
				textview_description.setVisibility(View.GONE);
			}else{
				 textview_description.setVisibility(View.VISIBLE);
				 textview_description.setText(menuitem.mDescription);
				 
				 //二标颜色设置
				 setTextViewColor(menuitem, textview_description);
			}
			
			//处理CheckBox
			CheckBox checkbox = (CheckBox)convertView.findViewById(R.id.checkBox_menu);
			
			if(menuitem.mHaveCheckBox){
			
				checkbox.setVisibility(View.VISIBLE);
				// The old listener is removed before setChecked so that restoring state on a
				// recycled row does not write into the item it was bound to before.
				checkbox.setOnCheckedChangeListener(null);
				checkbox.setChecked(menuitem.mCheckedResult);
				TVCheckBoxChangeListener checkboxChangeListenser = new TVCheckBoxChangeListener(position);
				checkbox.setOnCheckedChangeListener(checkboxChangeListenser);
			}else{
			
				checkbox.setVisibility(View.GONE);
			}
			
			//处理分割线
			View separator = convertView.findViewById(R.id.view_separator);
			
			// The first non-caption row after a caption gets the caption separator colour.
			// Example: for [caption, A, B], A uses menuitem_caption_separator and B uses
			// menuitem_separator.
			if((position > 0 && !menuitem.mbCaption && mMenuItems.get(position - 1).mbCaption)){
				
				separator.setBackgroundColor(
						mContext.getResources().getColor(R.color.menuitem_caption_separator));
			}else{
			
				separator.setBackgroundColor(
						mContext.getResources().getColor(R.color.menuitem_separator));
			}

			return convertView;
		}
		
		 class TVCheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener{

			 /**
			  * Position captured at bind time, then used to index mMenuItems when the box changes.
			  */
			 int mMenuItemPos = 0;
			 
			 TVCheckBoxChangeListener(int position){
				 
				 mMenuItemPos = position;
				 
			 }
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				
				tvPopupMenu.MenuItem menuitem = mMenuItems.get(mMenuItemPos);
				
				if(menuitem != null){
					
					menuitem.mCheckedResult = isChecked;
				}
			}
			 
		 }
     }
    
}
