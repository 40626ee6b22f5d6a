/*
 * TimerTask that runs one upload pass per tick. Exceptions are logged and swallowed, because an
 * uncaught one would end the Timer thread and stop later ticks.
 */
package com.android.buriedpoint.api.service;

import com.android.buriedpoint.api.util.Logger2;

import java.util.TimerTask;

class POIService$2 extends TimerTask {

	final POIService service;

	POIService$2(POIService poiService) {
		super();
		service = poiService;
	}

	@Override
	public void run() {
		Logger2.debug("BP", "POIService - run --DATA--");
		try {
			service.uploadData();
		} catch (Exception e) {
			Logger2.logException("BP", "run", e);
		}

	}
}
