/*
 * Both static methods have empty bodies, so calling either does nothing.
 */
package com.nornezo.cu.qinghai.utils;

import android.app.Activity;
import android.content.Context;

public class StatisticsTools {

	public static void updatePgy(Activity context) {

	}

	public static void sendPgy(final Context context) {
	}
}
