/*
 * Lazily created singleton that installs itself as the process-wide default uncaught exception
 * handler and hands pending crash files to a callback. Calling init stores the context and
 * callback and remembers the previous default handler. reportCrashes must follow init, since it
 * reads those stored fields. Crash files are the entries in the app files directory whose names
 * end in .cr; they are delivered in name order and each is deleted after its callback.
 */
package com.android.buriedpoint.api.tracking;

import android.content.Context;

import com.android.buriedpoint.api.listener.FileCallback;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
	private Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的

	private Context context;
	private static CrashHandler instance;

	private Properties properties = new Properties();
	private static String tag = "BD";
	private static boolean enabled = true;
	private FileCallback fileProcessor;

	private CrashHandler() {
	}
	
	public static CrashHandler getInstance(){
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}
	
	private String[] listCrashFiles(Context context) {
		return context.getFilesDir().list(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".cr");
			}
		});
	}
	
	private void processCrashFiles(Context context,FileCallback callback){
		String[] fileList = listCrashFiles(context);
		// File.list returns null if the directory cannot be read, so both null and an empty array
		// mean there is nothing to process.
		if(null != fileList && fileList.length>0){
			TreeSet<String> sortedFiles = new TreeSet<String>();
			sortedFiles.addAll(Arrays.asList(fileList));
			for(String fileName : sortedFiles){
				File cr = new File(context.getFilesDir(),fileName);
				callback.onFileReady(cr);
				cr.delete();
			}
		}
	}
	
	public void init(Context context,FileCallback callback){
		this.context = context;
		this.fileProcessor = callback;
		
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	public void reportCrashes(){
		processCrashFiles(context,fileProcessor);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	}

}
