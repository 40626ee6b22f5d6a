/*
 * Small player helpers: toggling keep-screen-on for an activity, turning a URI into a path string,
 * checking text for forbidden characters and showing a toast.
 */
package com.nornezo.cu.qinghai.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class PlayerTools {


	//用于设置屏幕是否保持常亮
	public static void controlBackLight(Activity activity ,boolean flag){
		// A null activity makes this a no-op.
		if (activity != null) {
			Window win = activity.getWindow();
			if (flag) {
				win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 亮
			}else{
				win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} 
	}

	public static String uriToFilePath(Context activity,Uri uri){
		String filepath = null;
		if (uri == null || activity == null) {
			return filepath;
		}

		Log.d("uri=",uri.toString());
		Cursor cur = null;
		if(uri.toString().startsWith("http://")){
			String decoded = uri.toString().replaceAll("%20"," ");
			filepath = decoded;
		}else if(uri.toString().startsWith("file://")){
			String decoded = uri.toString().substring(7).replaceAll("%20"," ").replaceAll("%25","%");
			filepath = decoded;
		}else {
			ContentResolver cr = activity.getContentResolver();
			cur = cr.query(uri, null, null, null, null);
			if (cur != null && cur.moveToFirst()) {
				int id = cur.getColumnIndex("_data");
				if (id >= 0) {
					filepath = cur.getString(id);
				}

			}
		}
		if(cur != null){
			cur.close();
		}
		return filepath;
	}
	
	public static boolean isInputTextValid(String strText){
		if (strText == null || strText.length() == 0) {
			return false;
		}		
		// The forbidden characters are backslash, *, <, >, | and newline; null or empty text also
		// counts as invalid, and "a|b" returns false.
		String  strForbidden = "\\*<>|\n"; //不能输入这些字符
		boolean bValid = true;		
		int nStrForbidLen = strForbidden.length();
		for (int i = 0; i < strText.length(); i++) {
			for (int j = 0; j < nStrForbidLen; j++) {
				if (strText.charAt(i) == strForbidden.charAt(j)) {
					bValid = false;
					// Leaves only the inner loop; the outer scan continues, but bValid stays
					// false.
					break;
				}
			}
		}
		return bValid;
	}
	
	public static void showToast(Context context, String str, boolean bShowLong){
		if (bShowLong) {
			Toast.makeText(context, str, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}
	}
}
