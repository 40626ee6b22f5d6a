package com.android.buriedpoint.api.tracking.event;

/**
 * Constant names match the lifecycle callbacks they are passed from.
 */
public enum PageLifecycle {
	//页面停留 PageStay 上下文活动流  PageFlow
	onResume, onPause;
}
