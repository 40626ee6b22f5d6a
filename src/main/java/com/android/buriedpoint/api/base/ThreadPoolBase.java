/*
 * Holds one cached thread pool, created when the class loads and shared by every subclass through
 * the static field.
 */
package com.android.buriedpoint.api.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ThreadPoolBase {
    protected static ExecutorService pool = Executors.newCachedThreadPool();

    public static ExecutorService getPool() {
        return pool;
    }

}
