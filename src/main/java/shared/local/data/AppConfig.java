/*
 * Static holder for app-wide configuration and user identity. instance() must run first: it
 * records the context, debug flag, version info, platform code, ticket ID and metadata api key,
 * then schedules user-agent collection and starts POIService. Getters read the static fields
 * directly, except getTicketId, which refetches while the value is empty. setUserInfo stores user
 * data and posts a UserLoginEvent to a thread pool, and clearUser wipes the user fields.
 */
package shared.local.data;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.buriedpoint.api.base.ThreadPoolBase;
import com.android.buriedpoint.api.util.AppUtils;
import com.android.buriedpoint.api.util.Initializer;
import com.android.buriedpoint.api.util.Logger2;
import com.android.buriedpoint.api.util.StringUtil2;
import com.android.buriedpoint.api.util.TicketUtil;
import com.android.buriedpoint.api.service.POIService;
import com.android.buriedpoint.api.tracking.event.UserLoginEvent;

/**
 * app 配置
 */
public class AppConfig {

    static String userAgent;

    private static String platform_code;

    private static String versionName;

    private static int versionCode;

    private static Context context;

    private static boolean debug = false;

    private static String ticketId;

    private static String openId;

    private static String appId;

    private static String user_id;

    private static String phone;

    private static String api_key;

    /**
     * Created when the class loads, so it binds to the Looper of whichever thread first touches
     * AppConfig, and that thread must have one.
     */
    private static Handler handler = new Handler();

    public static void clearUser() {
        // appId, ticketId and api_key are left as they are.
        AppConfig.openId = null;
        AppConfig.phone = null;
        AppConfig.user_id = null;
    }

    public static String getApi_key() {
        return api_key;
    }

    public static String getAppId() {
        return appId;
    }

    public static Context getContext() {
        return context;
    }

    public static String getOpenId() {
        return openId;
    }

    public static String getPhone() {
        return phone;
    }

    public static String getPlatform_code() {
        return platform_code;
    }

    /**
     * 获取辅助标识
     */
    public static String getTicketId() {
        // Retries the lookup on each call while the cached value is empty and a context exists.
        // Without a context it returns whatever is cached, possibly null.
        if (StringUtil2.isEmpty(ticketId) && context != null) {
            ticketId = TicketUtil.getTicketId(context);
        }

        return ticketId;
    }

    /**
     * ua
     */
    public static String getUserAgent() {
        // Null until the Runnable posted by initUserAgent has run on the handler's thread.
        return userAgent;
    }

    public static String getUser_id() {
        return user_id;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    /**
     * ua收集
     */
    public static void initUserAgent(final Context context) {
        if (handler == null) {
            handler = new Handler();
        }

        // Collection is deferred to the handler's thread, so userAgent is not set yet when this
        // method returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppConfig.userAgent = AppUtils.getUserAgent(context);
            }
        });
    }

    public static void instance(Context con, String platformCode) {
        // 工具类初始化
        Initializer.init(con);
        //是否为debug模式
        debug = Logger2.isDebug(con);
        //全局context
        context = con;
        //版本信息
        versionName = AppUtils.getVersionName(con);
        versionCode = AppUtils.getVersionCode(con);
        platform_code = platformCode;
        // Fetched eagerly here; getTicketId fetches again only if this comes back empty.
        ticketId = TicketUtil.getTicketId(context);
        // A failed metadata lookup is printed and skipped. api_key then keeps its previous value,
        // which is null on the first run.
        try {
            api_key = AppUtils.getMetaData(context, "bp_api_key");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //  UA收集
        AppConfig.initUserAgent(con);
        // Needs context assigned above; the service is started from the application context rather
        // than the passed one.
        context.getApplicationContext().startService(
                new Intent(context, POIService.class));

    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setApi_key(String api_key) {
        AppConfig.api_key = api_key;
    }

    /**
     * 设置全局context
     */
    public static void setContext(Context context) {
        AppConfig.context = context;
    }

    public static void setDebug(boolean debug) {
        AppConfig.debug = debug;
    }

    /**
     * 设置用户信息
     *
     * @param appId   应用id
     * @param openId  授权
     * @param phone   电话
     * @param userid  用户
     * @param jsonStr 补充数据
     * @param status  状态
     */
    public static void setUserInfo(String appId, String openId, String phone, String userid, String jsonStr, int status) {
        AppConfig.appId = appId;
        // Only status 1 stores the user fields. appId is stored and the login event is posted for
        // any status.
        if (status == 1) {
            AppConfig.openId = openId;
            AppConfig.phone = phone;
            AppConfig.user_id = userid;
        }
        // Uses the stored context, so instance() or setContext must have run first. The event runs
        // on a pool thread, not the caller's.
        ThreadPoolBase.getPool().execute(new UserLoginEvent(AppConfig.getContext(), jsonStr, status));

    }

}
