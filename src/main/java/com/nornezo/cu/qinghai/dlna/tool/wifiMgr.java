/*
 * Tracks the device's Wi-Fi IPv4 address by registering itself for connectivity broadcasts on the
 * context it is given. On each broadcast it caches the address in mCurWifiAddress and tells the
 * primary observer, then every registered observer, the new address and whether it changed.
 * setContext moves the registration between contexts, and destroy unregisters it and drops all
 * observers. getLocalIpAddress falls back to the first non-loopback interface address when Wi-Fi
 * has none.
 */
package com.nornezo.cu.qinghai.dlna.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.nornezo.cu.qinghai.utils.MyLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

public class wifiMgr extends BroadcastReceiver {
	/**
	 * Non-null exactly while this receiver is registered on it.
	 */
	Context mContext = null;
	/**
	 * Null means no Wi-Fi address is known.
	 */
	String mCurWifiAddress = null;
	public interface wifiIPChangeObserver{
		
		void notify(String address, boolean bIPChange);
	}
	
	/**
	 * Notified before the observers in registerHandlers_.
	 */
	wifiIPChangeObserver deviceMgrhandler = null;
	
	/**
	 * A HashSet, so an observer registered twice is notified once, as judged by its equals and
	 * hashCode.
	 */
	Set<wifiIPChangeObserver> registerHandlers_ = new HashSet<wifiIPChangeObserver>();
	
	public wifiMgr(Context context) {
		super();
		setContext(context);
	}
	
	public void destroy(){
		
		setContext(null);
		registerHandlers_.clear();
		deviceMgrhandler = null;
	}
	
	
	public void setDeviceMgrObserver(wifiIPChangeObserver observer){
		
		deviceMgrhandler = observer;
	}
	
	public void registerObserver(wifiIPChangeObserver observer){
		
		try{
			if(!registerHandlers_.contains(observer)){
				
				registerHandlers_.add(observer);
			}
		}catch(Exception e){
			
			MyLog.Loge(profile.TAG, "[wifiMgr] registerHandler in exception:" + e.toString());
		    e.printStackTrace();
		}
	}
	
	public void unRegisterObserver(wifiIPChangeObserver observer){
		
		try{
			if(registerHandlers_.contains(observer)){
			
				registerHandlers_.remove(observer);
			}
		}catch(Exception e){
			
			MyLog.Loge(profile.TAG, "[wifiMgr] unRegisterHandler in exception:" + e.toString());
		    e.printStackTrace();
		}
	}

	/**
	 * Unregisters from the old context before registering on the new one, keeping at most one
	 * registration; passing null only unregisters.
	 */
	public void setContext(Context context) {
		
		if(mContext != null)
			mContext.unregisterReceiver(this);
		
		mContext = context;
		
		if(mContext != null){
			
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(this, filter);
		}
	}
	
	public  boolean isEnableWifiNetwork() {
		
		ConnectivityManager conman = 
				(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Like onReceive, this method treats a null result from getNetworkInfo as not connected.
		NetworkInfo netWorkinfo = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
		
		
		return netWorkinfo != null && netWorkinfo.isConnected();
	}
	
	/**
	 * A null result is not cached, so each call re-reads WifiManager until an address exists.
	 */
	public String getWifiIP(){
		
		if(mCurWifiAddress != null){
		
			return mCurWifiAddress;
		}else{
		
			mCurWifiAddress = getWifiIPAddress();
			return mCurWifiAddress;
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		MyLog.Logd(profile.TAG, "[wifiMgr] onReceive");
		ConnectivityManager conman = 
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo netWorkinfo = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
		
		if(netWorkinfo != null && netWorkinfo.isConnected() == true){
		
			try {
				
				String strwifiIP = getWifiIPAddress();
				boolean bChange = true;
				//获取WIFI的IP地址发生变化
				if(mCurWifiAddress!=null&&strwifiIP!=null)
				{
					if(mCurWifiAddress.equalsIgnoreCase(strwifiIP))
					{
						bChange = false;
					}
				}
				mCurWifiAddress = strwifiIP;
				
				
				if(deviceMgrhandler != null){
					deviceMgrhandler.notify(mCurWifiAddress, bChange);
				}
				notifyRegisterObserver(bChange);
				
				
			}catch (Exception e) {
				
				MyLog.Loge(profile.TAG, "[TVHelperMainActivity] BroadcastReceiverObserver nework in exception:" + e.toString());
				e.printStackTrace();
			} 
		
		}else{
		
			// Losing Wi-Fi counts as a change only if an address had been known.
			boolean bChange = true;
			if(mCurWifiAddress==null)
			{
				bChange = false;
			}
			mCurWifiAddress = null;
			
			if(deviceMgrhandler != null){
				deviceMgrhandler.notify(mCurWifiAddress, bChange);
			}
			notifyRegisterObserver(bChange);
		}
	}
	
	/**
	 * An exception from one observer stops delivery to the rest.
	 */
	private void notifyRegisterObserver(boolean ipChange){
		
		try{
			
			for(wifiIPChangeObserver item : registerHandlers_){
				
				item.notify(mCurWifiAddress, ipChange);
			}
			
		}catch(Exception e){
			
			MyLog.Loge(profile.TAG, "[ReceiverMgr] notifyRegisterHandler in exception:" + e.toString());
		    e.printStackTrace();
		}
	}

	public  String getWifiIPAddress() {

		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		
		// The int holds the first octet in its lowest byte. Example: 0x0501A8C0 becomes
		// 192.168.1.5.
		int ipAddress = wifiInfo.getIpAddress();
		
		// Zero means no address is assigned, which is reported as null.
		if(ipAddress == 0)  {
			
			return null;
		}

		return String.format("%d.%d.%d.%d",
				(ipAddress & 0xff),
				(ipAddress >> 8 & 0xff),
				(ipAddress >> 16 & 0xff),
				(ipAddress >> 24 & 0xff));
	}

	public InetAddress getWifiAddress() throws UnknownHostException {

		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		int ipAddress = wifiInfo.getIpAddress();
		
		if(ipAddress == 0) {
			
			return null;
		}
		
		// getByName on a dotted numeric literal parses it without a DNS lookup.
		return InetAddress.getByName(String.format("%d.%d.%d.%d",
				(ipAddress & 0xff),
				(ipAddress >> 8 & 0xff),
				(ipAddress >> 16 & 0xff),
				(ipAddress >> 24 & 0xff)));
	}

	/**
	 * Prefers the Wi-Fi address; otherwise it returns the first non-loopback address in interface
	 * enumeration order, which may be IPv6, or null if none is found.
	 */
	public  InetAddress getLocalIpAddress() throws SocketException, UnknownHostException {


		InetAddress addr = getWifiAddress();

		if(addr == null){

			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {

					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {

						addr = inetAddress;
						return addr;
					}
				}
			}
		}

		return addr;
	}
}
