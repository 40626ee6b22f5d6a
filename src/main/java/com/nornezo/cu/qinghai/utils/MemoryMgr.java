/*
 * Reports memory and storage figures from the ActivityManager, /proc/meminfo and StatFs. RAM
 * values come back in kilobytes and storage values in bytes. The external-storage helpers differ
 * in whether they first check the mount state: getAvailableExternalMemorySize returns ERROR when
 * storage is not mounted, while getSDSize does not check.
 */
package com.nornezo.cu.qinghai.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MemoryMgr {
	/**
	 * Returned by getAvailableExternalMemorySize when external storage is not mounted; -1 cannot
	 * be a real byte count.
	 */
	public static final int ERROR=-1;
	/*
	 * 获取可用内存大小
	 */
	public static long getmem_UNUSED(Context mContext) {
        long MEM_UNUSED;
        
        ActivityManager am = ( ActivityManager ) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes, so this gives kilobytes; for example, 2147483648 bytes becomes
        // 2097152.
        MEM_UNUSED = mi.availMem / 1024;

        return MEM_UNUSED;
    }
	/*
	 * 获取内存大小
	 */
	public static  long getmem_TOLAL() {
		
		long mTotal;
		
		// /proc/meminfo读出的内核信息进行解释
		String path = "/proc/meminfo";
		
		String content = null; BufferedReader br = null; 
		
		try { 
			
			br = new BufferedReader(new FileReader(path), 8); 
			String line; 
			
			// Only the first line is read, which in /proc/meminfo is the MemTotal entry.
			if ((line = br.readLine()) != null) { 
				content = line;
			} 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) { 
			e.printStackTrace();
		} finally { 
			if (br != null) { 
				try { 
					br.close(); 
				} catch (IOException e) { 
					e.printStackTrace(); 
				} 
			} 
		} 

		int begin = content.indexOf(':');
		int end = content.indexOf('k');
		             
		// Takes the text between the first ':' and the first 'k'; for example, "MemTotal:  3891744
		// kB" gives "3891744", a size in kilobytes.
		content = content.substring(begin + 1, end).trim(); 
		
    	 mTotal = Integer.parseInt(content);
       		                                     
    	 return mTotal;


	}
	
	
	
	public static long getSDSize()
     {
    /*
    *  取得sd卡文件路径
    */
    	 long sdFree;

      File path = Environment.getExternalStorageDirectory();
     
      StatFs statFs = new StatFs(path.getPath());
     
     //获取block的SIZE
      
     long blocSize = statFs.getBlockSize();
     
     //可使用的Block的数量
   
    long availaBlock = statFs.getAvailableBlocks();

     // Both factors are long before the multiply, so large cards stay within range; for example,
     // 1000 blocks of 4096 bytes give 4096000 bytes.
     sdFree = availaBlock*blocSize;
    	return sdFree;
    }
     /*
      * 判断sd卡是否存在
      */
    public static boolean checkSDCard()
    {
    	// Same test as externalMemoryAvailable.
    	return  android.os.Environment.getExternalStorageState().equals(
    			android.os.Environment.MEDIA_MOUNTED);
    	
    }

    /**
     * 获取手机内部存储可用容量
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();// 手机内部存储的路径
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();//该内核能知道分配和保持文件系统信息的最小内存单位
        long availableBlocks = stat.getAvailableBlocks();//就是这个路径下的可用空间
        return availableBlocks * blockSize;//可用空间乘以小块内存的大小就等同于该可用空间大小.
    }

    /**
     * 获取手机外部存储可用容量
     */
    public static long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return ERROR;
        }
    }
    
    /**
     * 检查是否安装外置的存储空间
     */
    public static boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
