/*
 * Sends tracking commands to a fixed collect URL as a POST. Device identifiers are read into
 * static fields when the single instance is built. Each postCollect wraps them with the app
 * version, channel and a timestamp into a JSON value, whose data field is the encrypted payload
 * and whose hashcode field hashes the timestamp with a constant. The request carries api_key, cmd
 * and that value as parameters, plus the headers set up once per class load.
 */
package com.obdenix.android.tracking.network;

import android.content.Context;

import com.android.buriedpoint.api.util.AppUtils;
import com.android.buriedpoint.api.util.CryptoUtils;
import com.android.buriedpoint.api.util.HashUtils;
import com.android.buriedpoint.api.util.HttpHelper;
import com.android.buriedpoint.api.util.HttpMethod;
import com.android.buriedpoint.api.util.LogUtils;
import com.android.buriedpoint.api.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import shared.local.data.AppConfig;
import shared.local.data.AppConstants;

@SuppressWarnings("deprecation")
public class CollectClient
{
    /**
     * Keeps the context from the first getInstance call for as long as the class stays loaded.
     */
    private static Context appContext;

    private static CollectClient instance = null;

    /**
     * 与服务数据交互所需数据
     */
    private static HashMap<String, String> headers = new HashMap<String, String>();

    /**
     * Filled once when the class loads; every request sends this same map.
     */
    static
    {

        headers.put("Connection", "Keep-Alive");
        headers.put("Cache-Control", "no-cache");
        headers.put("Accept-Language", "zh-CN,en-US");
    }

    private CollectClient(Context context)
    {
        appContext = context;
        loadDeviceInfo(appContext);

    }

    /**
     * Only the first context is used; later calls return the existing instance without reloading
     * device info.
     */
    public static CollectClient getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new CollectClient(context);
        }
        return instance;
    }

    /**
     * Static, so values loaded once are shared by every use. Fields still null at send time are
     * left out of the JSON, because put with a null value removes the key.
     */
    private static String imei;
    private static String imsi;
    private static String simSerial;
    private static String userAgent;
    private static int sdkVersion;
    private static String manufacturer;
    private static String model;
    private static String androidId;
    private static String wifiMac;
    private static String blueMac;

    /**
     * Each field is fetched only while it is unset, so a repeat call fills just the gaps. IMSI and
     * SIM serial are read only when AppUtils reports the SIM ready and imsi is still null.
     * sdkVersion counts as unset at 0 or below.
     */
    private void loadDeviceInfo(Context context)
    {
        if (imei == null)
            imei = AppUtils.getImei(context);
        if (AppUtils.isSimReady(context))
        {
            if (imsi == null)
            {
                imsi = AppUtils.getImsi(context);
                simSerial = AppUtils.getSimSerial(context);
            }
        }

        if (userAgent == null)
            userAgent = AppConfig.getUserAgent();
        if (sdkVersion <= 0)
            sdkVersion = AppUtils.getSdkVersion();
        if (manufacturer == null)
            manufacturer = AppUtils.getManufacturer();
        if (model == null)
            model = AppUtils.getModel();
        if (wifiMac == null)
            wifiMac = AppUtils.getWifiMac(context);
        if (blueMac == null)
            blueMac = AppUtils.getBluetoothMac(context);
        if (androidId == null)
            androidId = AppUtils.getAndroidId(context);

    }

    /**
     * Every declared exception propagates to the caller; BuriedPointForwarder catches them all and
     * returns null.
     */
    public String postCollect(String cmd, String data, File logFile) throws JSONException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            IllegalBlockSizeException, BadPaddingException, ClientProtocolException, IOException
    {

        HashMap<String, String> params = new HashMap<String, String>();
        // One timestamp feeds both the timestamp field and the hash input, so the two always
        // match. For example, 1000 is hashed as the string "1000" followed by
        // AppConstants.getTestHash().
        long timestamp = System.currentTimeMillis();

        LogUtils.debug("BP", "cmd -> " + cmd + " data -> " + data);

        JSONObject value = new JSONObject();
        params.put("api_key", AppConfig.getApi_key());
        params.put("cmd", cmd);
        value.put("osType", AppConstants.getDefaultFlag());
        value.put("version", AppConfig.getVersionName());//版本号
        value.put("versionCode", AppConfig.getVersionCode());//版本
        value.put("channel", AppConstants.getAppName());
        value.put("timestamp", timestamp);

        value.put("imei", imei);
        value.put("imsi", imsi);
        value.put("simSerial", simSerial); //SIM卡的唯一序列号
        // Sent as a string, while timestamp goes as a number.
        value.put("sdkVersion", String.valueOf(sdkVersion));
        value.put("manufacturer", manufacturer);
        value.put("model", model);
        value.put("ip", AppUtils.getIpAddress());
        value.put("userAgent", userAgent);
        value.put("wifiMac", wifiMac);
        value.put("blueMac", blueMac);
        value.put("androidId", androidId);

        // Only data is encrypted; the device and version fields go into value unencrypted.
        value.put("data", CryptoUtils.encrypt(StringUtils.toBytes(data), AppConstants.getTestKey()));

        value.put("hashcode", HashUtils.hash(String.valueOf(timestamp) + AppConstants.getTestHash()));

        LogUtils.debug("BP", "value -> " + cmd + " value -> " + value.toString());

        params.put("value", value.toString());

        return HttpHelper.request(HttpMethod.POST, "http://daq.example/bp_collect/http/Server.do", headers, null,
                params, logFile);
    }

}
