/*
 * Listener told when a task starts, succeeds or fails.
 */
package com.android.buriedpoint.api.listener;

public interface TaskListener {
    void onStart();

    void onSuccess();

    void onError();
}
