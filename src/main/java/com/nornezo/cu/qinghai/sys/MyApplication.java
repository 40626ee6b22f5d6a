/*
 * Sets up process-wide state at app start and offers two caches to the rest of the program.
 * onCreate publishes the instance through the static context field, installs a default exception
 * handler, builds the memory cache, and copies device, package and display details into static
 * Constants fields. It then configures downloads, HTTP threads, images, speech, analytics and
 * push. Lists go into an LruCache; Java-serialized objects go into private files named by key,
 * which clearCache deletes.
 */
package com.nornezo.cu.qinghai.sys;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.telephony.TelephonyManager;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iflytek.cloud.SpeechUtility;
import com.nornezo.cu.qinghai.utils.ImageConfigConstants;
import com.nornezo.cu.qinghai.utils.MemoryMgr;
import com.nornezo.cu.qinghai.utils.MyLog;
import com.nornezo.cu.qinghai.utils.StatisticsTools;
import com.nornezo.cu.qinghai.utils.StoragePreference;
import com.nornezo.cu.qinghai.utils.Tools;
import com.nornezo.sdk.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import shared.local.data.AppConfig;

public class MyApplication extends Application{

	private static String TAG = "MyApplication";
	private LruCache<String,List<?>> mLruCache;
	private int mTotaleSize = (int) Runtime.getRuntime().totalMemory();
	/**
	 * Set at the start of onCreate, so it is null until the Application has been created; later
	 * calls in onCreate pass it as their Context.
	 */
	public static MyApplication context;

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		context = MyApplication.this;
		//异常捕获
		Thread.setDefaultUncaughtExceptionHandler(VAAppException.getAppExceptionHandler());
		// Must run before any setMemCache or getMemCache call, since mLruCache stays null until
		// here.
		initLruCache(); //初始化MemryLrucache 缓存器

		LogUtil.isDebug = false;//是否输出日志



		Constants.phone_brand = Build.BRAND;
		PackageManager pm = getPackageManager();
		PackageInfo pinfo = null;

		try {
			pinfo = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		try {
			pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		//讯飞语音
		SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APP_ID");


		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Constants.androidId = tm.getDeviceId();
		Constants.imsi = tm.getSubscriberId();
		Constants.imei = tm.getDeviceId();

		WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		Constants.mac = info.getMacAddress();
		
		Constants.versionCode = pinfo.versionCode;
		Constants.versionName = pinfo.versionName;
		
		Constants.screen_width = getResources().getDisplayMetrics().widthPixels;
		Constants.screen_height = getResources().getDisplayMetrics().heightPixels;
		Constants.density = getResources().getDisplayMetrics().density;
		Constants.scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		
		if (MemoryMgr.checkSDCard()) {	
			// Download directory in the app's external files dir
			Constants.baseUrl = this.getExternalFilesDir(null).toString() + "/";
			MyLog.i("## Dir for Download video ## " + Constants.baseUrl);
		}

		// config to allow thread count
		String count = StoragePreference.ShareInstance().get("thread_count");
		// A null or empty preference falls back to five threads; a non-numeric value makes
		// parseInt throw NumberFormatException, which is not caught here.
		if (count != null && !count.equals("")) {
			int thread_count = Integer.parseInt(count);
			Constants.httpUtils.configRequestThreadPoolSize(thread_count);
		} else
			Constants.httpUtils.configRequestThreadPoolSize(5);

		StatisticsTools.sendPgy(this);

		Fresco.initialize(getApplicationContext(), ImageConfigConstants.getImagePipelineConfig(getApplicationContext()));
		// Debug模式输出
		AppConfig.setDebug(true);
		// 数据埋点插件初始化
		AppConfig.instance(context, "YOUR_ANALYTICS_APP_ID");

		// 百度推送
		PushManager.startWork(getApplicationContext(),PushConstants.LOGIN_TYPE_API_KEY, Tools.getMetaValue(this, "api_key"));
	}

	private void initLruCache(){
		// mTotaleSize is the JVM's total heap in bytes, read when the instance is built. Because
		// sizeOf keeps the default of one per entry, the limit counts entries, not bytes: with a
		// 64 MB heap, 67108864 / 5 allows 13421772 lists.
		mLruCache = new LruCache<String,List<?>>(mTotaleSize/5){
			@Override
			protected void entryRemoved(boolean evicted, String key, List<?> oldValue, List<?> newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
				// Clears a list only when the cache evicts it for space; lists replaced by a put
				// under the same key are left intact, and any caller still holding an evicted list
				// sees it emptied.
				if(evicted && oldValue!=null){
					oldValue.clear();
				}
			}

			@Override
			protected int sizeOf(String key, List<?> value) {
				return super.sizeOf(key, value);
			}
		};
	}

	public void setMemCache(String key,List<?> obj){
		//缓存数据
		mLruCache.put(key, obj);
	}

	public List<?> getMemCache(String key){
		//获取缓存数据
		return mLruCache.get(key);
	}

	/**
	 * Overwrites any earlier file for the key and returns true only after writeObject and flush
	 * both succeed; any exception is swallowed and yields false.
	 */
	public boolean setFileCache(String key,Serializable ser){
		boolean isWriteSuccess = false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = this.openFileOutput(key, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			isWriteSuccess = true;
		} catch (Exception e) {
		}finally{
			// If openFileOutput failed, oos and fos are still null and close throws
			// NullPointerException, which these catches absorb.
			try {
				oos.close();
			} catch (Exception e) {	}
			try {
				fos.close();
			} catch (Exception e) {}
		}

		return isWriteSuccess;
	}

	/**
	 * Returns null when no file exists for the key or when reading fails for any reason, so
	 * callers must treat null as a cache miss.
	 */
	public Serializable getFileCache(String key){
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Serializable obj = null;
		try {
			if(!this.isExistDataCache(key))
				return obj;
			//读缓存
			fis = this.openFileInput(key);
			ois = new ObjectInputStream(fis);
			obj = (Serializable)ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// drop cache files written by an incompatible class version
			if (e instanceof InvalidClassException) {
				// Deleting the file makes later calls return null early through isExistDataCache
				// instead of failing on the same bytes again.
				File data = this.getFileStreamPath(key);
				data.delete();
			}
		}finally{
			try {
				ois.close();
			} catch (Exception e) {	}
			try {
				fis.close();
			} catch (Exception e) {}
		}

		return obj;
	}

	private boolean isExistDataCache(String cachefile){
		boolean exist = false;
		File data = this.getFileStreamPath(cachefile);
		if(data.exists()){
			exist = true;
		}

		return exist;
	}

	public void clearCache(){
		// Passes the current time as the cutoff, so every file under the app files directory last
		// modified before this call is deleted, including those from setFileCache.
		clearCache(this.getFilesDir(),System.currentTimeMillis());
	}

	/**
	 * numDays is compared directly with File.lastModified, so it holds a cutoff in milliseconds
	 * since the epoch.
	 */
	private void clearCache(File dir, long numDays) {
		if (dir == null)
			return;
		if (!dir.isDirectory()) {
			return;
		}
		try {
			File[] files = dir.listFiles();
			if (files == null) {
				return;
			}
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				// Subdirectories are emptied first, because File.delete fails on a directory that
				// still has entries; the directory itself is then deleted if it is older than the
				// cutoff.
				if (file.isDirectory()) {
					clearCache(file, numDays);
				}
				if (file.lastModified() < numDays) {
					file.delete();
				}
			}
		} catch (Exception e) {
		}
	}
}
