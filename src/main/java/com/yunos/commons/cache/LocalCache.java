/*
 * Stores and loads Java-serialized objects as named files in one private app directory. The
 * directory path is resolved on first use and kept in a static field. Failures are only printed as
 * stack traces.
 */
package com.yunos.commons.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LocalCache {
	private static String dataCachePath = null;
	
	/**
	 * Resolves the directory once through Context.getDir and reuses the stored string, so later
	 * calls ignore the context passed in.
	 */
	public static String getDataCachePath(Context context){
		if(dataCachePath == null){
			File file = context.getDir("local_cache", Context.MODE_PRIVATE);
			dataCachePath = file.getAbsolutePath();
			file = new File(dataCachePath);
			if(!file.exists()){
				file.mkdirs();
			}
		}
		return dataCachePath;
	}
	
	/**
	 * Overwrites any file of that name; a non-Serializable object makes writeObject throw, which
	 * is printed, and the call returns normally.
	 */
	public static void writeData(Context context, Object object, String name){
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try{
			File file = new File(getDataCachePath(context), name);
			if(!file.exists()){
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(object);
			oos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null when the file is absent or cannot be deserialized, so a missing entry looks
	 * like a stored null.
	 */
	public static Object readData(Context context, String name){
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Object object = null;
		try {
			File file = new File(getDataCachePath(context), name);
			if (file.exists()) {
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				object = ois.readObject();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (ois != null) {
					ois.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return object;
	}
}
