/*
 * Exposes the activity and numeric panel ID that PanelManage tracks.
 */
package com.nornezo.cu.qinghai.panel;

import android.app.Activity;

public interface Panel {
	public Activity getActivity();
	public int getPanelID();
}
