package com.android.buriedpoint.api.tracking.event.base;

import com.android.buriedpoint.api.tracking.BuriedPointApi;
import com.android.buriedpoint.api.util.Logger2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An event runs once on the SDK's pool. The page-stay state is shared by all page events: the
 * resume time per page, and the page last paused with its time.
 */
public abstract class EventBase implements Runnable {

    protected static Map<String, Long> resumeTimes = new ConcurrentHashMap<String, Long>();

    protected static volatile String lastPage;

    protected static volatile long lastPauseTime;

    protected void log(String msg) {
        Logger2.info(BuriedPointApi.TAG, msg);
    }
}
