/*
 * Holds app-wide static configuration: service endpoints, app keys, update settings, and mutable
 * session state such as the current tab and the account token fields. The storage paths are
 * resolved lazily and cached for the life of the class, and getDownloadPath builds on getRootPath.
 * updateYunOSToken fills the token fields that getOauthString encodes into query parameters, so it
 * has to run before any call to getOauthString.
 */
package com.nornezo.cu.qinghai.dlna.tool;

import android.content.Context;
import android.os.Environment;

import com.yunos.commons.oauth.Token;
import com.yunos.commons.utils.FileUtils;

import java.io.File;
import java.net.URLEncoder;

public class Global {
    public static final String SHAREMANAGER_SERVER = "http://sharemanager.mobile.aliyun.com/";
    public static final String SYNC_SERVER = "https://sync.aliyun.com/";
    public static final String STREAM_SERVER = "http://streamserver.mobile.aliyun.com/";
    public static final String ACCOUNT_SERVER = "https://account.aliyun.com/";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final String APP_KEY_REGISTER = "YOUR_REGISTER_APP_KEY";
    public static final String APP_SECRET_REGISTER = "YOUR_REGISTER_APP_SECRET";
    public static final String UPDATE_VERSION_CONF="0.7";
    public static final String SERVER="10.1.157.159";
    public static final String CHECK_UPDATE_SERVER="http://apps.yunos.com/appCheckUpdate.htm?";

    public static String currentTab = null;

    /**
     * Evaluates to 24 * 60 = 1440.
     */
    public static final long AUTO_CHECK_UPDATE_DURATION = 24*60;

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; above this getRootPath wipes the external root
     * directory.
     */
    private static long APP_ROOT_SIZE_MAX = 50 * 1024 * 1024;
    private static String APP_ROOT_PATH;
    private static String APP_DOWN_LOAD_PATH;

    public static String APP_APK_FILE_NAME="TVHelper.apk";
    public static final String URL_CHECK_UPDATE="/mobilestorage/cloudpim/checkupdate";
    public static final String URL_GET_UPDATE="/mobilestorage/cloudpim/getupdate";
    public static final String URL_POST_UPDATE="/mobilestorage/cloudpim/postupdate";
    public static String SYS_UUID = null;

    public static String aliyunId = null;
    public static String oauthTokenSecret;
    public static String oauthToken;
    public static String kp = null;
    public static String uuid = null;

    public static final String ScanLoginURL="https://account.yunos.com/openapi";

    // Returns the app root directory on external storage, clearing it when it grows
    // too large and falling back to an internal directory if it cannot be created.
    public static String getRootPath(Context context) {
        // Only the first call does any checking; later calls return the cached path, so the size
        // limit is checked once per process.
        if (APP_ROOT_PATH == null) {
            APP_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/yunos/" + context.getPackageName() + "/";
            File file = new File(APP_ROOT_PATH);
            if (file.exists()) {
                // An oversized directory is deleted wholesale and recreated empty; if recreating
                // fails the path is cleared so the internal fallback below is used.
                if (FileUtils.getDirectorySize(file) > APP_ROOT_SIZE_MAX) {
                    FileUtils.removeDir(file);
                    if (!file.mkdirs())
                        APP_ROOT_PATH = null;
                }
            } else if (!file.mkdirs())
                APP_ROOT_PATH = null;

            if (APP_ROOT_PATH == null) {
                // Fallback to an app-private internal directory when external storage could not be
                // created.
                file = context.getDir("images", Context.MODE_PRIVATE);
                APP_ROOT_PATH = file.getAbsolutePath();
            }
        }
        return APP_ROOT_PATH;
    }

    public static String getDownloadPath(Context context) {
        // Cached like the root path; the result of mkdirs is not checked, so the returned path may
        // not exist.
        if (APP_DOWN_LOAD_PATH == null) {
            APP_DOWN_LOAD_PATH = getRootPath(context) + "download/";
            File file = new File(APP_DOWN_LOAD_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return APP_DOWN_LOAD_PATH;
    }


    /**
     * Starts with "&" so it can be appended to an existing query string; every token field must be
     * set (non-null) before calling, or encoding fails.
     */
    public static String getOauthString() throws Exception{
        return "&oauth_consumer_key=" + URLEncoder.encode(Global.APP_KEY, "utf-8")
                + "&oauth_token=" + URLEncoder.encode(Global.oauthToken, "utf-8")
                + "&oauth_token_secret=" + URLEncoder.encode(Global.oauthTokenSecret, "utf-8")
                + "&kp=" + URLEncoder.encode(Global.kp, "utf-8");
    }

    public static synchronized void updateYunOSToken(Token token) {
        // The token's appSecret becomes oauthTokenSecret; the four fields are written under the
        // class lock.
        Global.oauthTokenSecret = token.appSecret;
        Global.oauthToken = token.access_token;
        Global.aliyunId = token.loginId;
        Global.kp = token.kp;
    }
}
