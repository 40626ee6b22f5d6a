package com.android.buriedpoint.api.tracking;

import android.content.Context;

import com.android.buriedpoint.api.base.ThreadPoolBase;
import com.android.buriedpoint.api.util.Logger2;
import com.android.buriedpoint.api.listener.FileCallback;
import com.android.buriedpoint.api.tracking.event.ContentChooseEvent;
import com.android.buriedpoint.api.tracking.event.ContentPlayEvent;
import com.android.buriedpoint.api.tracking.event.FolderClickEvent;
import com.android.buriedpoint.api.tracking.event.PageForwardEvent;
import com.android.buriedpoint.api.tracking.event.PageLifecycle;
import com.android.buriedpoint.api.tracking.event.UserOrderEvent;
import com.android.buriedpoint.api.tracking.event.UserRegisterEvent;
import com.android.buriedpoint.api.tracking.event.UserSearchEvent;

import java.io.File;
import java.util.UUID;

public class BuriedPointApi extends ThreadPoolBase {
	
	public static final String TAG = "BP";//BuriedPoint
	
	protected static CrashHandler exceptionHandler;
	
	/**
	 * The context is only checked for logging; a fresh 32-character hex id is returned either way.
	 */
	protected static String getTicketIdImpl(Context context){
		if (context == null) {
			Logger2.error("getTicketId", "播放事件：context数据为空");
		} 
		
		// Stripping the dashes turns the 36-character UUID form into 32 characters.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}
	
	/**
	 * 内容选择
	 * @param context 
	 * @param parentFolderCode
	 * @param folderCode
	 * @param typeCode
	 * @param typeName
	 * @param chooseCode
	 * @param chooseName
	 */
	protected static void onContentChooseImpl(Context context, String parentFolderCode, String folderCode, String typeCode, String typeName, String chooseCode, String chooseName){
		// All event methods queue work on the shared pool, so validation and the database insert
		// happen off the caller's thread and failures only show in the log.
		pool.execute(new ContentChooseEvent(context,parentFolderCode,folderCode,typeCode,typeName,chooseCode,chooseName));
	}
	
	/**
	 * 内容播放
	 * @param context
	 * @param typeCode
	 * @param typeName
	 * @param chooseCode
	 * @param chooseName
	 * @param parentFolderCode
	 * @param folderCode
	 * @param parentContentCode
	 * @param parentContentName
	 * @param contentCode
	 * @param contentName
	 * @param contentTypeName
	 * @param tagId
	 */
	protected static void onContentPlayImpl(Context context, String typeCode, String typeName, String chooseCode, String chooseName, String parentFolderCode, String folderCode, 
			String parentContentCode, String parentContentName, String contentCode, String contentName, String contentTypeName, String tagId){
		pool.execute(new ContentPlayEvent(context,typeCode,typeName,chooseCode,chooseName,parentFolderCode,folderCode,parentContentCode,parentContentName,contentCode,contentName,contentTypeName,tagId));
	}

	/**
	 * 异常收集
	 * @param context
	 */
	public static void onErrorImpl(Context context){
		// Remembers whether this is the first call, because only then are stored crash files
		// reported.
		boolean flag = exceptionHandler == null;
		if (flag) {
			exceptionHandler = CrashHandler.getInstance();
		}
		
		// init runs on every call, replacing the context and callback each time.
		exceptionHandler.init(context, new FileCallback() {
			
			@Override
			public void onFileReady(File cr) {
			}
		});
		
		// Crash files left from earlier runs are processed once per process, right after the
		// handler is installed.
		if (flag) {
			exceptionHandler.reportCrashes();
		}
		
	}
	
	public static void reportErrorImpl(Context context, String errmsg){
		
	}
	
	/**
	 * 栏目及相关内容点击事件
	 * @param context
	 * @param parentFolderCode
	 * @param folderCode
	 * @param folderName
	 * @param parentContentCode
	 * @param parentContentName
	 * @param contentCode
	 * @param contentName
	 * @param contentTypeName
	 */
	protected static void onFolderContentClickImpl(Context context, String parentFolderCode, String folderCode, String folderName, 
			String parentContentCode, String parentContentName, String contentCode, String contentName, String contentTypeName){
		pool.execute(new FolderClickEvent(context,parentFolderCode,folderCode,folderName,parentContentCode,parentContentName,contentCode,contentName,contentTypeName));
	}
	
	/**
	 * 页面停留
	 * @param context
	 */
	protected static void onPauseImpl(Context context){
		// Pause only records the page and time; the stay duration is computed on the next resume.
		pool.execute(new PageForwardEvent(PageLifecycle.onPause, context));
	}
	
	protected static void onResumeImpl(Context context){
		pool.execute(new PageForwardEvent(PageLifecycle.onResume, context));
	}
	
	/**
	 * 用户订单统计
	 * @param context
	 * @param orderId
	 * @param orderType
	 * @param source
	 * @param typeId
	 * @param typeName
	 * @param productId
	 * @param productName
	 */
	protected static void onUserOrderImpl(Context context, String orderId, int orderType, int source, String typeId, String typeName, String productId, String productName){
		pool.execute(new UserOrderEvent(context,orderId,orderType,source,typeId,typeName,productId,productName));
	}
	
	protected static void onUserRegisteredImpl(Context context, String phone, String userId){
		pool.execute(new UserRegisterEvent(context, phone, userId));
	}
	
	protected static void onUserSearchImpl(Context context, String content){
		pool.execute(new UserSearchEvent(context, content));
	}
}
