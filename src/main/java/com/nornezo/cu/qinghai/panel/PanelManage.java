/*
 * Keeps one process-wide stack of bound Panel screens and moves between them by starting and
 * finishing their activities. Screens register with bindPanel, and the last bound entry counts as
 * the current activity from which every new intent is started. Push methods turn a panel ID into a
 * class name through panelInfolist and launch it, optionally with a Bundle of extras. Pop methods
 * finish the top activity and hand the Bundle back as its result, falling back to the main screen
 * or to a two-press exit when the stack is short. All callers share the instance from getInstance.
 */
package com.nornezo.cu.qinghai.panel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.ui.activity.AboutActivity;
import com.nornezo.cu.qinghai.ui.activity.ActivityMain;
import com.nornezo.cu.qinghai.ui.activity.AgreementActivity;
import com.nornezo.cu.qinghai.ui.activity.BannerWebActivity;
import com.nornezo.cu.qinghai.ui.activity.BookingActivity;
import com.nornezo.cu.qinghai.ui.activity.CategoryMoreAtivity;
import com.nornezo.cu.qinghai.ui.activity.CollectionActivity;
import com.nornezo.cu.qinghai.ui.activity.DevelopmentActivity;
import com.nornezo.cu.qinghai.ui.activity.DownLoadActivity;
import com.nornezo.cu.qinghai.ui.activity.DownLoadedActivity;
import com.nornezo.cu.qinghai.ui.activity.DownLoadingActivity;
import com.nornezo.cu.qinghai.ui.activity.FilterActivity;
import com.nornezo.cu.qinghai.ui.activity.GategoryActivity;
import com.nornezo.cu.qinghai.ui.activity.HistoryActivity;
import com.nornezo.cu.qinghai.ui.activity.IJKPlayActivity;
import com.nornezo.cu.qinghai.ui.activity.LoadManageActivity;
import com.nornezo.cu.qinghai.ui.activity.LoginActivity;
import com.nornezo.cu.qinghai.ui.activity.OrderActivity;
import com.nornezo.cu.qinghai.ui.activity.PlayActivity;
import com.nornezo.cu.qinghai.ui.activity.SearchActivity;
import com.nornezo.cu.qinghai.ui.activity.SettingActivity;
import com.nornezo.cu.qinghai.ui.activity.TopicActivity;
import com.nornezo.cu.qinghai.ui.activity.WebActivity;
import com.nornezo.cu.qinghai.utils.MyLog;
import com.nornezo.cu.qinghai.utils.ShowMessage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PanelManage {
	private static PanelManage panelmgr = null;
	/**
	 * True during the two-second window after a first back press; the scheduled timer task clears
	 * it again.
	 */
	private boolean isExiting = false;
	/**
	 * Created on the first RequestExit and reused for every later exit window.
	 */
	private Timer exitTimer = null;
	private TimerTask task = null;
	/**
	 * Bound panels in binding order. The last element is the current screen: intents start from it
	 * and pops finish it.
	 */
	private ArrayList<Panel> panelcontext = null;
	
	/**
	 * Maps each panel ID to an activity class name. GetClassName scans it in order, so if an ID
	 * appeared twice the first entry would win.
	 */
	private PanelInfo[] panelInfolist = new PanelInfo[] {
			new PanelInfo(PanelInfo.ID_ACTIVITY_MAIN,ActivityMain.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_CATEGORY,GategoryActivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_FILTER,FilterActivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_PLAY,PlayActivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_LOADMANAGE,LoadManageActivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_LOGIN,LoginActivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_AGREEMENT,AgreementActivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_ORDER,OrderActivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_SET,SettingActivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_ABOUT,AboutActivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_COLLECTION,CollectionActivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_GRAETORY_MORE,CategoryMoreAtivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_SEARCH,SearchActivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_HISTORY,HistoryActivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_DOWNLOAD,DownLoadActivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_DOWNLOADING,DownLoadingActivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_DOWNLOADED,DownLoadedActivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_BOOKING,BookingActivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_TOPIC,TopicActivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_WEB,WebActivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_BANNERWEB,BannerWebActivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_IJK_PLAY,IJKPlayActivity.class.getName()),
			new PanelInfo(PanelInfo.IID_ACTIVITY_DEVELOPMEN,DevelopmentActivity.class.getName())
	};
	/**
	 * Protected so that screens go through getInstance and share one stack.
	 */
	protected PanelManage() {
		panelcontext = new ArrayList<Panel>();
	}
	
	/**
	 * Linear search of panelInfolist. An unknown ID returns the empty string, and each caller
	 * treats that as a no-op.
	 */
	private String GetClassName(int panelid) {
		for (PanelInfo item : panelInfolist) {
			if (item.panelid == panelid) {
				return item.panelname;
			}
		}
		return "";
	}
	
	/**
	 * Returns the earliest bound panel with this ID, or null if none is bound.
	 */
	public Panel getPanel(int panelid) {
		for (Panel panel : panelcontext) {
			if(panel.getPanelID() == panelid){
				return panel;
			}
		}
		return null;
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized PanelManage getInstance() {
		if (panelmgr == null) {
			panelmgr = new PanelManage();
		}
		return panelmgr;
	}
	
	/**
	 * Returns the top panel's activity, or logs and returns null when nothing is bound.
	 */
	public Activity getLastWyActivity() {
		Activity ret = null;
		if (panelcontext.size() >= 1) {
			ret = panelcontext.get(panelcontext.size() - 1).getActivity();
		}else {
			MyLog.Loge(getClass().getName(),"panelcontext size");
		}
		
		return ret;
	}
	
	/**
	 * Starts the target screen from the current top activity and then finishes that activity, so
	 * the target takes its place.
	 */
	public void ReplaceView(int panelid, Bundle bundle) {
		String classname = GetClassName(panelid);
		if (classname.length() > 0) {
			// Needs at least one bound panel; with an empty stack this index is -1.
			Activity curActivity = panelcontext.get(panelcontext.size() - 1).getActivity();

			Intent intent = new Intent();
			try {
				// Class lookup errors are printed and not rethrown.
				intent.setClass(curActivity, Class.forName(GetClassName(panelid)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			// Empties the whole stack, but only the current activity is finished. Any other open
			// activities keep running and are no longer tracked.
			panelcontext.clear();
			curActivity.startActivity(intent);
			overridePendingTransition(curActivity, R.anim.push_left_in, R.anim.push_left_out);
			curActivity.finish();
		}
	}
	
	/**
	 * Starts the target on top of the current screen with the left-push animation; the current
	 * activity stays open.
	 */
	public void PushView(int panelid, Bundle bundle) {
		String classname = GetClassName(panelid);
		MyLog.Loge("PushView", classname);
		if (classname.length() > 0) {
			// Clamps the index at 0, and the size check below skips the launch entirely when no
			// panel is bound.
			int index = panelcontext.size() - 1;
			index = (index <= 0) ? 0 : index;
			if(panelcontext.size() > 0){
				Activity curActivity = panelcontext.get(index).getActivity();
				MyLog.Loge("curActivity", curActivity.getClass().getName());
				Intent intent = new Intent();
				try {
					intent.setClass(curActivity, Class.forName(GetClassName(panelid)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (bundle != null) {
					intent.putExtras(bundle);
				}
				curActivity.startActivity(intent);
				overridePendingTransition(curActivity, R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}
	
	/**
	 * Same launch as the two-argument PushView, but the transition is chosen from anim, which is
	 * compared against animation resource IDs. Any unmatched value keeps the default transition.
	 */
	public void PushView(int panelid, Bundle bundle, int anim) {
		String classname = GetClassName(panelid);
		MyLog.Loge("PushView", classname);
		if (classname.length() > 0) {
			Activity curActivity = panelcontext.get(panelcontext.size() - 1).getActivity();
			MyLog.Loge("curActivity", curActivity.getClass().getName());
			Intent intent = new Intent();
			try {
				intent.setClass(curActivity, Class.forName(GetClassName(panelid)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			curActivity.startActivity(intent);
			MyLog.Loge("PanelManage:PushView_anim", anim+"");
			switch (anim) {
			case R.anim.push_left_in:
				overridePendingTransition(curActivity, R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.anim.push_bottom_in:
				overridePendingTransition(curActivity, R.anim.push_bottom_in, R.anim.push_bottom_out);
				break;
			case R.anim.push_bottom_out:
				// A zero exit animation means the outgoing activity gets no animation.
				overridePendingTransition(curActivity, R.anim.push_bottom_out, 0);
				break;
			case R.anim.push_right_in:
				overridePendingTransition(curActivity, R.anim.push_right_in, 0);
				break;

			default:
				break;
			}
			
		}
	}
	
	/**
	 * Launches with request code 0, so the current activity receives whatever result the target
	 * sets.
	 */
	public void PushViewForResult(int panelid, Bundle bundle) {
		String classname = GetClassName(panelid);
		if (classname.length() > 0) {
			Activity curActivity = panelcontext.get(panelcontext.size() - 1).getActivity();
			Intent intent = new Intent();
			try {
				intent.setClass(curActivity, Class.forName(GetClassName(panelid)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			curActivity.startActivityForResult(intent,0);
			overridePendingTransition(curActivity, R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	/**
	 * Returns to an already bound screen if there is one, otherwise pushes a new one. Example:
	 * with five bound panels and a match at i=1, the loop finishes and removes indices 4 and 3.
	 * The new top at index 2 is then finished with the Bundle as its result, which leaves the
	 * matched panel on top.
	 */
	public void PushViewFromStack(int panelid, Bundle bundle){
		Panel panel = null;
		int i=0;
		for (i=0; i < panelcontext.size(); i++) {
			panel = panelcontext.get(i);
			if(panel.getPanelID() == panelid){
				break;
			}else {
				panel = null;
			}
		}
		
		if (panel == null) {
			PushView(panelid, bundle);
		}else {
			MyLog.Loge(getClass().getName(),"i="+i+"size="+panelcontext.size());
			// A match already at the top (i equals size-1) leaves the stack unchanged.
			if ( i >= 0 && i < panelcontext.size() - 1) {
				// Stops at i+1 so that one panel above the match survives the loop. That panel is
				// finished separately so it can carry the Bundle as its result and play the
				// transition.
				for(int j = panelcontext.size() - 1; j > i + 1; j--){
					panelcontext.get(j).getActivity().finish();
					panelcontext.remove(j);
				}
				Activity activity = getLastWyActivity();
				if(bundle != null){
					Intent intent = new Intent();
					intent.putExtras(bundle);
					activity.setResult(0, intent);
				}
				activity.finish();
				overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
				panelcontext.remove(activity);
			}
		}
	}
	
	
	
	/**
	 * Reached from PopView when the main screen is the only bound panel. A confirmed exit clears
	 * Constants.isAppOpening, finishes the top activity and kills the whole process.
	 */
	public void RequestExit() {

		if (exitTimer == null) {
			exitTimer = new Timer();
		}
		
		// First press shows a hint; a second press within two seconds exits
		if (!isExiting) {
			isExiting = true;
			ShowMessage.TostMsg("再按一次退出");
			// Each first press schedules a fresh task on the shared timer. The task only flips the
			// flag back, so after the window closes the hint must appear again before an exit.
			task = new TimerTask() {
				
				@Override
				public void run() {
					isExiting = false;
				}
			};
			try {
				exitTimer.schedule(task, 2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			Constants.isAppOpening = false;
			MyLog.Loge(getClass().getName(),"finish exit");
			Activity activity = getLastWyActivity();
			activity.finish();
			// killProcess ends the app at once, so activities below the top one are not finished
			// one by one.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		
		
	}
	
	/**
	 * Closes the top screen with the chosen transition. With two or more panels, the top activity
	 * is finished with result code 0 and the Bundle as its data. With exactly one panel, the main
	 * screen triggers the two-press exit and any other screen is swapped for the main screen. With
	 * none, the main screen is pushed.
	 */
	public void PopView(Bundle bundle, int anim) {
		MyLog.Loge(getClass().getName(),"PopView(Bundle bundle)");
		if (panelcontext.size() >= 2) {
			Activity curActivity = panelcontext.get(panelcontext.size() - 1).getActivity();
			
			if (bundle != null) {
				Intent intent = new Intent();
				intent.putExtras(bundle);
				curActivity.setResult(0, intent);
			}
			
			panelcontext.remove(curActivity);
			curActivity.finish();
			// Only the left and bottom entry animations are handled; any other value keeps the
			// default transition.
			switch (anim) {
			case R.anim.push_left_in:
				overridePendingTransition(curActivity, R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.anim.push_bottom_in:
				overridePendingTransition(curActivity, R.anim.push_bottom_in, R.anim.push_bottom_out);
				break;

			default:
				break;
			}
			
		}else if(panelcontext.size() == 1){
			if(panelcontext.get(0).getPanelID()==PanelInfo.ID_ACTIVITY_MAIN){
				RequestExit();
			}else{
				// The push must come before the finish, because PushView starts its intent from
				// the still-bound panel at index 0.
				PushView(PanelInfo.ID_ACTIVITY_MAIN, bundle);
				Activity curActivity = panelcontext.get(0).getActivity();;
				curActivity.finish();
				panelcontext.remove(curActivity);
			}					
		}else {
			PushView(PanelInfo.ID_ACTIVITY_MAIN, bundle);
		}
	}
	
	/**
	 * Same fallbacks as PopView(Bundle, int), but this one sets RESULT_OK and always plays the
	 * right-push pair.
	 */
	public void PopView(Bundle bundle) {
		MyLog.Loge(getClass().getName(),"PopView(Bundle bundle)"+panelcontext.size());
		if (panelcontext.size() >= 2) {
			Activity curActivity = panelcontext.get(panelcontext.size() - 1).getActivity();
			if (bundle != null) {
				Intent intent = new Intent();
				intent.putExtras(bundle);
				curActivity.setResult(Activity.RESULT_OK, intent);
			}
			curActivity.finish();
			panelcontext.remove(curActivity);
			overridePendingTransition(curActivity, R.anim.push_right_in, R.anim.push_right_out3);
		}else if(panelcontext.size() == 1){
			if(panelcontext.get(0).getPanelID()==PanelInfo.ID_ACTIVITY_MAIN){
				RequestExit();
			}else{
				PushView(PanelInfo.ID_ACTIVITY_MAIN, bundle);
				Activity curActivity = panelcontext.get(0).getActivity();;
				curActivity.finish();
				panelcontext.remove(curActivity);
			}					
		}else {
			PushView(PanelInfo.ID_ACTIVITY_MAIN, bundle);
		}
	}
	
	// Calls Activity.overridePendingTransition through reflection
	@SuppressWarnings("unchecked")
	private void overridePendingTransition(Activity activity, int inanimid, int outanimid){
		// getMethod also finds the public method inherited from Activity. Any lookup or invocation
		// error is printed, and no custom transition is applied.
		try {
			Class activityClass = activity.getClass();
			Method method = activityClass.getMethod("overridePendingTransition", int.class, int.class);
			method.invoke(activity, inanimid, outanimid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends the panel as the new top unless it is already bound, so binding again does not move
	 * it.
	 */
	public void bindPanel(Panel panel) {
		if (!panelcontext.contains(panel)) {
			panelcontext.add(panel);
		}
	}
	
	/**
	 * Unbinds the panel and finishes its activity; a null or unbound panel is ignored.
	 */
	public void RemovePanel(Panel panel){
		if (panel != null && panelcontext.contains(panel)) {
			panelcontext.remove(panel);
			panel.getActivity().finish();
		}
	}
}
