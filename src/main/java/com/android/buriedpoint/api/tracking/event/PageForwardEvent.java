/*
 * Background task that tracks page-to-page flow and time on page. An onPause run stores the paused
 * page's simple class name and the current time in lastPage and lastPauseTime. A later onResume
 * run reads them as the parent page, computes the stay, records its own resume time and inserts a
 * row into the forward table. A page's pause must therefore be handled before the next page's
 * resume.
 */
package com.android.buriedpoint.api.tracking.event;

import android.content.ContentValues;
import android.content.Context;

import com.android.buriedpoint.api.util.Logger2;
import com.android.buriedpoint.api.util.StringUtil2;
import com.android.buriedpoint.api.tracking.event.base.EventBase;
import com.obdenix.android.db.DataStore;
import com.obdenix.android.db.table.ForwardTable;

public class PageForwardEvent extends EventBase {
	private PageLifecycle lifecycle;
	private Context context;
	private String currentPage;
	public PageForwardEvent(PageLifecycle lifecycle,Context context) {
		super();
		this.lifecycle = lifecycle;
		this.context = context;
	}
	
	@Override
	public void run() {
		if (context == null) {
			Logger2.error(this.lifecycle.toString(), "context对象为空");
		} else {
			if (this.lifecycle == PageLifecycle.onResume) {
				currentPage = context.getClass().getSimpleName();

				String parentPage = (lastPage == null) ? null : lastPage;
				// Stay is the last pause time minus the parent page's resume time; with no previous
				// page or no recorded resume time it is -1. Example: resumed at 10000,
				// paused at 25000, gives 15000 ms.
				long stop = (parentPage==null || resumeTimes.get(parentPage) == null) ? -1 : lastPauseTime - resumeTimes.remove(parentPage);
				resumeTimes.put(currentPage, System.currentTimeMillis());
				// If the page returns to itself with a negative stay, for example -1 because no
				// resume time was recorded, the sign is flipped to give 1.
				if(StringUtil2.isNotEmpty(parentPage) && StringUtil2.isNotEmpty(currentPage) && parentPage.equals(currentPage) && stop < 0){
					stop = -stop;
				}
				log("[onResume]:上级页面:" + parentPage + " 当前页面:"
						+ currentPage + " 停留：" + (stop / 1000) + " 秒！");

				ContentValues values = new ContentValues();
				values.put("parent_activity", parentPage);
				values.put("activity", currentPage);
				values.put("time", stop);

				DataStore.getInstance(context).insertRecord(ForwardTable.class, values);
			} else if(this.lifecycle == PageLifecycle.onPause){
				lastPage = context.getClass().getSimpleName();
				lastPauseTime = System.currentTimeMillis();
			}
		}
	}
}
