/*
 * Static entry points for recording user events, each passing its arguments to the matching Impl
 * method inherited from BuriedPointApi. The public methods call straight through on the caller's
 * thread, while the private onError and reportError hand their work to the shared pool. Three
 * folder methods all go to onFolderContentClickImpl and fill the slots they don't use with null.
 */
package com.android.buriedpoint.api;

import android.content.Context;

import com.android.buriedpoint.api.tracking.BuriedPointApi;

public class MobclickAgent extends BuriedPointApi {
    // 获取 ticketId
    public static String getTicketId(Context context) {
        return getTicketIdImpl(context);
    }

    // 用户注册
    public static void onUserRegistered(final Context context, final String mobile, final String address) {
        onUserRegisteredImpl(context, mobile, address);
    }

    public static void onResume(final Context context) {
        onResumeImpl(context);
    }

    public static void onPause(final Context context) {
        onPauseImpl(context);
    }

    // 用户订购
    public static void onUserOrder(Context context,
                                   String mac,
                                   int chargeCategoryId,
                                   int liveTuiPackageId,
                                   String liveTuiMac,
                                   String customerMac,
                                   String liveTuiLimitId,
                                   String value) {
        onUserOrderImpl(context, mac, chargeCategoryId, liveTuiPackageId, liveTuiMac, customerMac, liveTuiLimitId, value);
    }

    // 用户搜索
    public static void onUserSearch(Context context, String condition) {
        onUserSearchImpl(context, condition);
    }

    public static void onFolderClick(Context context, String mac, String folderId) {
        // Of the eight value slots, mac takes the second and folderId the third; the first slot
        // and the last five are null.
        onFolderContentClickImpl(context, null, mac, folderId, null, null, null, null, null);
    }

    public static void onContentChoose(Context context, String mac, String folderId, String folderContentId, String appName, String appDownloadTime, String desc) {
        onContentChooseImpl(context, mac, folderId, folderContentId, appName, appDownloadTime, desc);
    }

    public static void onContentPlay(Context context, String mac, String folderId, String folderContentId, String folderContentId2, String folderContentStartDate,
            String folderContentPlayMac, String folderContentPlayDate, String folderContentPlayIP, String folderContentPlaySPAPP, String folderContentPlaySPName, String folderContentPlaySPIP,
            String folderContentPlayInfo) {
        onContentPlayImpl(context, mac, folderId, folderContentId, folderContentId2, folderContentStartDate, folderContentPlayMac, folderContentPlayDate,
                folderContentPlayIP, folderContentPlaySPAPP, folderContentPlaySPName, folderContentPlaySPIP, folderContentPlayInfo);
    }

    public static void onFolderClick(Context context, String mac, String liveTuiLimitId, String taskInterval) {
        // Unlike the three-argument overload, this one puts mac in the first slot and
        // liveTuiLimitId and taskInterval in the next two, leaving the last five null.
        onFolderContentClickImpl(context, mac, liveTuiLimitId, taskInterval, null, null, null, null, null);
    }

    public static void onFolderContentClick(Context context, String userMac, String startMac, String endMac, String taskInterval, String playPercent, String playCount) {
        // Here userMac fills slot two and startMac through playCount fill slots four to eight,
        // while slots one and three are null.
        onFolderContentClickImpl(context, null, userMac, null, startMac, endMac, taskInterval, playPercent, playCount);
    }

    private static void onError(final Context context) {
        // 统计异常
        pool.execute(new Runnable() {
            @Override
            public void run() {
                onErrorImpl(context);
            }
        });
    }

    // 上报异常错误
    private static void reportError(final Context context, final String error) {
        // The report runs off the caller's thread, and the final error string is captured for the
        // task.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                reportErrorImpl(context, error);
            }
        });
    }

}
