/*
 * Static helpers that ask Android's ConnectivityManager about the active network, find a
 * non-loopback IP address, and show a no-network toast. When SysUtils.isEmulator reports an
 * emulator, the checks report a usable mobile network without querying the system. needToast is a
 * process-wide volatile switch that silences showNoNetwork for every caller.
 */
package com.yunos.commons.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.yunos.commons.utils.SysUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkManager {

    public static final String TAG = "NetworkManager";

    /**
     * Sentinel for no usable network, returned by getNetworkType and compared against in
     * isNetworkAvailable.
     */
    public static final int UNCONNECTED = -9999;
    private static final String NETWORK_UNCONNECTED = "未连接网络，请开启移动网络或WIFI";

    /**
     * 希望弹出通知
     */
    public static volatile boolean needToast = true;

    /**
     * 获得网络状态
     * 返回值为ConnectivityManager.TYPE_WIFI、ConnectivityManager.TYPE_MOBILE 或 UNCONNECTED
     * @param context
     * @return
     */
    public static int getNetworkType(Context context) {
    	
    	if (SysUtils.isEmulator()) {
    		return ConnectivityManager.TYPE_MOBILE;
    	}
    	
    	ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo nf = connectivityManager.getActiveNetworkInfo();
    	// The network must be both connected and available; for example a connected but
    	// unavailable Wi-Fi network yields UNCONNECTED rather than TYPE_WIFI.
    	if (nf != null && nf.isConnected()) {
            if(nf.isAvailable()){
            	return nf.getType();
            }
            else {
            	return UNCONNECTED;
            }
    	}
    	return UNCONNECTED;
    }
    
    public static String getIp(){
    	String hostIP = null;
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            // Each non-loopback address overwrites hostIP, so the result is the last one met
            // across all interfaces, possibly an IPv6 address, or null when none is found or
            // enumeration throws SocketException.
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    InetAddress ia = ias.nextElement();
                    if (!ia.isLoopbackAddress()) {
                        hostIP = ia.getHostAddress().toString();
                    }
                }
            }
        } catch(SocketException e) {

            e.printStackTrace();
        }
        return hostIP;
    }
    
    /**
     * 网络是否可用
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
    	// The emulator test repeats the one inside getNetworkType, so this gives the same answer
    	// as isAvailable for the same network state.
    	return SysUtils.isEmulator() || (UNCONNECTED != getNetworkType(context));
    }

    /**
     * 显示未连接网络的Toast
     * @param context
     */
    public static void showNoNetwork(Context context) {
        if (needToast) {
            Toast.makeText(context, NETWORK_UNCONNECTED, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 可用网络?
     * @param context
     * @return
     */
    public static boolean isAvailable(Context context) {
		if (SysUtils.isEmulator()) {
			return true;
		}
		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Same three conditions as getNetworkType, without reporting the network type.
		return ni != null && ni.isConnected() && ni.isAvailable();
	}
}
