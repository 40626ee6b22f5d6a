/*
 * Holds app-wide state as statics: device and screen info, login and subscription data, feature
 * switches, a shared HTTP client, a download list and a fixed home category list. The static
 * initializer fills categoryHomeList once on class load, and getCategory searches it and hands
 * back copies. The download helpers scan the shared downloads list by each entry's mPause value to
 * find or resume one download. The subscription helpers read subInfos and productInfos, which
 * other code must fill before checkOrder, getOrderSubInfo, getOrderProductInfo or getOrder_message
 * give non-empty answers.
 */
package com.nornezo.cu.qinghai.sys;

import android.os.Environment;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.bean.ProductInfo;
import com.nornezo.cu.qinghai.bean.SubInfo;
import com.nornezo.cu.qinghai.model.CategoryDO;
import com.nornezo.cu.qinghai.model.Download;

import java.util.ArrayList;
import java.util.List;

public class Constants {
    /**
     * "User-Agent" is the standard HTTP header name.
     */
    public static final String USER_AGENT_KEY = "User-Agent";
    public static final String USER_AGENT_NAME = "wasutv_player";
    public static final String KEY_Preference = "wasu_player_key";
    public static final String CLIENT_SRC_NAME = "wasu.cn";
    public static final String EXITING_TXT = "再按一次退出";//用户退出时提示
    //密钥
    public static String SecureLIVEID = "YOUR_SECURE_LIVE_ID";
    public static String SecureID = "YOUR_SECURE_ID";
    //开关设置
    public static boolean isSwitchOn_lixian = false;
    public static boolean isSwitchOn_zidong = false;
    public static boolean isSwitchOn_tongzhi = false;
    public static boolean isSwitchOn_tuisong = false;
    //仿真点播播放器播放到的时长
    public static long bookingTime = 0;
    //播放器标志位（0,系统播放器。非0，自带播放器）
    public static int PLAYER = 0;
    //点播超过N路显示数据填充判断
    public static final String PAGE_SIZE_1X = "10";
    public static final String PAGE_SIZE_2X = "14";
    public static final String PAGE_SIZE_3X = "15";

    public static boolean isAppOpening = false;
    public static int versionCode = 0;
    public static String versionName = "";
    //Android唯一标识
    public static String androidId = "";
    //android6.0需要android.permission.READ_PHONE_STATE才有此权限
    public static String imei = "";
    public static String imsi = "";
    public static String mac = "";
    /**
     * Private cache, read only through getOrder_message, which fills it lazily.
     */
    private static String order_message = "";


    public static final int TRANSFER_KEYWORD_FROM_RECORDING_VIEW = 1000;
    public static final int MSG_ADD_DOWNLOAD = 9999;

    public static int count = 0;
    public static boolean needLogin = true;
    public static int screen_width = 0;
    public static int screen_height = 0;
    public static float density = 0;
    public static float scaledDensity = 0;

    public static boolean isDevelopment = false;  //是否是开发模式（true:开发模式，false:上线模式）


    public static final String platform_code = "1000666";
    public static String SiteCode = "1001330";
    public static String SiteName = "华数";
    //during user login, increase progressively, such as 100000; the counter's beginning depend on yourself and it can increase by counting when complete processes
    public static String SequenceNumber = "100000";
    public static String OrderActivityData = "2017-01-01 00:00:00";
    public static boolean isOrderActivity = false;

    /**
     * Built once at class load from the external storage root and ends in a slash, so file names
     * can be appended directly. A later change of storage root is not picked up.
     */
    public static String baseUrl = Environment.getExternalStorageDirectory().toString() + "/qinghai/download/";

    /**
     * Shared list scanned by getCurDownload, getStopDownload and stateDownload; it does no locking
     * of its own.
     */
    public static List<Download> downloads = new ArrayList<>();
    /**
     * One shared client; the constructor argument is the connection timeout in milliseconds, so
     * 30000 means 30 seconds.
     */
    public static HttpUtils httpUtils = new HttpUtils(30000);
    public static List<CategoryDO> categoryHomeList = new ArrayList<>();

    static {
        CategoryDO zb = new CategoryDO();
        zb.name = "直播";
        zb.pcid = "1001330";
        zb.cid = "1001423";
        zb.type_name = "zb";
        zb.ico = R.drawable.category_zb;
        categoryHomeList.add(zb);


        CategoryDO dsj = new CategoryDO();
        dsj.name = "电视剧";
        dsj.pcid = "1001330";
        dsj.cid = "1001331";
        dsj.type_name = "dsj";
        dsj.ico = R.drawable.category_dsj;
        categoryHomeList.add(dsj);

        CategoryDO dy = new CategoryDO();
        dy.name = "电影";
        dy.pcid = "1001330";
        dy.cid = "1001343";
        dy.type_name = "dy";
        dy.ico = R.drawable.category_dy;
        categoryHomeList.add(dy);

        CategoryDO zy = new CategoryDO();
        zy.name = "综艺";
        zy.pcid = "1001330";
        zy.cid = "1001429";
        zy.type_name = "zy";
        zy.ico = R.drawable.category_zy;
        categoryHomeList.add(zy);

        CategoryDO k4 = new CategoryDO();
        k4.name = "4K";
        k4.pcid = "1001330";
        k4.cid = "1001451";
        k4.type_name = "4k";
        k4.ico = R.drawable.category_4k;
        categoryHomeList.add(k4);

        CategoryDO dm = new CategoryDO();
        dm.name = "动漫";
        dm.pcid = "1001330";
        dm.cid = "1001384";
        dm.type_name = "dm";
        dm.ico = R.drawable.category_se;
        categoryHomeList.add(dm);

        CategoryDO jlp = new CategoryDO();
        jlp.name = "纪录片";
        jlp.pcid = "1001330";
        jlp.cid = "1001372";
        jlp.type_name = "jlp";
        jlp.ico = R.drawable.category_jlp;
        categoryHomeList.add(jlp);

        CategoryDO xw = new CategoryDO();
        xw.name = "新闻";
        xw.pcid = "1001330";
        xw.cid = "1001359";
        xw.type_name = "xw";
        xw.ico = R.drawable.category_xw;
        categoryHomeList.add(xw);

        CategoryDO yx = new CategoryDO();
        yx.name = "游戏";
        yx.pcid = "1001330";
        yx.cid = "1001395";
        yx.type_name = "yx";
        yx.ico = R.drawable.category_yx;
        categoryHomeList.add(yx);

        CategoryDO jy = new CategoryDO();
        jy.name = "教育";
        jy.pcid = "1001330";
        jy.cid = "1001403";
        jy.type_name = "jy";
        jy.ico = R.drawable.category_jy;
        categoryHomeList.add(jy);

        CategoryDO fs = new CategoryDO();
        fs.name = "风尚";
        fs.pcid = "1001330";
        fs.cid = "1001417";
        fs.type_name = "fs";
        fs.ico = R.drawable.category_fs;
        categoryHomeList.add(fs);

        CategoryDO yl = new CategoryDO();
        yl.name = "娱乐";
        yl.pcid = "1001330";
        yl.cid = "1001409";
        yl.type_name = "yl";
        yl.ico = R.drawable.category_yl;
        categoryHomeList.add(yl);

        CategoryDO eg = new CategoryDO();
        eg.name = "恶搞";
        eg.pcid = "1001330";
        eg.cid = "1001445";
        eg.type_name = "eg";
        eg.ico = R.drawable.category_eg;
        categoryHomeList.add(eg);

        CategoryDO yy = new CategoryDO();
        yy.name = "音乐";
        yy.pcid = "1001330";
        yy.cid = "1001414";
        yy.type_name = "yy";
        yy.ico = R.drawable.category_yy;
        categoryHomeList.add(yy);

        CategoryDO yc = new CategoryDO();
        yc.name = "原创";
        yc.pcid = "1001330";
        yc.cid = "1001443";
        yc.type_name = "yc";
        yc.ico = R.drawable.category_yc;
        categoryHomeList.add(yc);

        CategoryDO ty = new CategoryDO();
        ty.name = "体育";
        ty.pcid = "1001330";
        ty.cid = "1001376";
        ty.type_name = "ty";
        ty.ico = R.drawable.category_ty;
        categoryHomeList.add(ty);

        CategoryDO mn = new CategoryDO();
        mn.name = "靓女";
        mn.pcid = "1001330";
        mn.cid = "1001447";
        mn.type_name = "mn";
        mn.ico = R.drawable.category_mn;
        categoryHomeList.add(mn);
    }

    public static int wasu_channel = 0;  //0表示不进行渠道监测，1表示进行渠道监测
    public static String streamingNo = "";
    /**
     * Differs from streamingNo only in case and type (int versus String); they are separate
     * fields.
     */
    public static int StreamingNo = 0;
    public static int OrderSmsCode = 0;// 存储用户登录后 获取的session
    public static String openId;//根据OrderSmsCode 获得 用户返回的openId
    public static int GetProductNo = 0;  //0表示 无订购。1表示 有订购
    public static String phone_brand;//用户手机的品牌
    public static String phone;//用户手机号
    /**
     * Starts null, unlike productInfos; checkOrder and getOrderSubInfo test for null before use.
     */
    public static List<SubInfo> subInfos = null;//订购信息记录
    public static List<ProductInfo> productInfos = new ArrayList<>();//产品信息记录
    public enum DATA_STATE {
        To1n(1), To22(2), To32(3);
        private int value = 0;

        private DATA_STATE(int value) {
            this.value = value;
        }

        /**
         * Overloads the compiler-made valueOf(String). Any int other than 1, 2 or 3 falls back to
         * To22, so valueOf(0) and valueOf(7) both give To22 and no code yields null.
         */
        public static DATA_STATE valueOf(int value) {
            switch (value) {
                case 1:
                    return To1n;
                case 2:
                    return To22;
                case 3:
                    return To32;
                default:
                    return To22;
            }
        }

        public int value() {
            return this.value;
        }

    }


    /**
     * Returns the first entry in list order whose mPause is 0, or null when none matches or the
     * list is empty.
     */
    public static Download getCurDownload() {
        for (Download download : downloads) {
            if (download.mPause == 0) {
                return download;
            }
        }
        return null;
    }

    /**
     * Same scan as getCurDownload but for mPause 1.
     */
    public static Download getStopDownload() {
        for (Download download : downloads) {
            if (download.mPause == 1) {
                return download;
            }
        }
        return null;
    }

    /**
     * Resumes only the first entry with mPause 2, clearing isPause before calling
     * resumeDownloading; the break keeps later entries from resuming. mPause itself is not changed
     * here.
     */
    public static void stateDownload() {
        for (Download download : downloads) {
            if (download.mPause == 2) {
                download.isPause = false;
                download.resumeDownloading();
                break;
            }
        }

    }

    /**
     * Tests each item against name, then cid, then type_name, and stops at the first item matching
     * any of them, so the arguments do not rank across items. For example, getCategory(null,
     * "1001331", "dy") returns the dsj entry, whose cid matches at index 1, before reaching dy at
     * index 2. Null arguments are skipped. The result is null when nothing matches, otherwise
     * item.copy() rather than the list element.
     */
    public static CategoryDO getCategory(String name, String cid, String type_name) {
        CategoryDO c = null;
        for (CategoryDO item : categoryHomeList) {
            if (name != null && name.equals(item.name)) {
                c = item.copy();
                break;
            } else if (cid != null && cid.equals(item.cid)){
                c = item.copy();
                break;
            } else if (type_name != null && type_name.equals(item.type_name)) {
                c = item.copy();
                break;
            }
        }
        return c;
    }
    
    /**
     * True when subInfos holds any entry at all; unlike getOrderSubInfo it ignores each entry's
     * status.
     */
    public static boolean checkOrder() {
        if (   subInfos != null
          && subInfos.size() > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Fills order_message from the status-2 product's noOrderTips and reuses it after that.
     * TextUtils.isEmpty treats null as empty, so a null or empty noOrderTips makes the next call
     * look it up again. Once the cache is non-empty, later changes to productInfos are not seen.
     */
    public static String getOrder_message () {
        if (TextUtils.isEmpty(order_message)) {
            ProductInfo productInfo = getOrderProductInfo();
            if (productInfo != null) {
                order_message = productInfo.noOrderTips;
            }
        }
        return order_message;
    }
    
    /**
     * Returns the first product with status 2 in list order, else null, including when
     * productInfos is null or empty.
     */
    public static ProductInfo getOrderProductInfo() {
        if (   productInfos != null
            && productInfos.size() > 0) {
            for (ProductInfo info : productInfos) {
                if (info.status == 2) {
                    return info;
                }
            }
        }
        return null;
    }
    
    /**
     * Among entries with status 2, returns at once the first whose unsubscribe is 2. Otherwise it
     * returns the last status-2 entry, since _subInfo is overwritten on each match. For example,
     * [A(2,1), B(2,1)] gives B and [A(2,2), B(2,1)] gives A. No status-2 entry gives null.
     */
    public static SubInfo getOrderSubInfo() {
        if (   subInfos != null
            && subInfos.size() > 0) {
            SubInfo _subInfo = null;
            for (SubInfo subInfo : subInfos) {
                if (subInfo.status == 2) {
                    _subInfo = subInfo;
                    if (subInfo.unsubscribe == 2) {
                        return _subInfo;
                    }
                }
            }
            return _subInfo;
        }
        return null;
    }
    
}
