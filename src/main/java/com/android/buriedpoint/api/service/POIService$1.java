/*
 * Runnable that asks a remote config query for the upload interval in minutes, then starts the
 * owning service's repeating upload timer with it.
 */
package com.android.buriedpoint.api.service;

import com.android.buriedpoint.api.config.ApiResult;
import com.android.buriedpoint.api.config.ConfigKey;
import com.android.buriedpoint.api.util.Logger2;
import com.obdenix.android.tracking.BuriedPointForwarder;

import org.json.JSONObject;

import shared.local.data.AppConfig;
import shared.local.data.AppConstants;

class POIService$1 implements Runnable {

	final POIService service;

	POIService$1(POIService poiService) {
		service = poiService;
	}

	@Override
	public void run() {
		// Stays at the default unless the reply has code 100; even then, optInt keeps the default
		// when the key is absent.
		int limit = AppConstants.getDefaultLimit();
		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("key", ConfigKey.maxUploadTime.getValue());
			ApiResult result = BuriedPointForwarder.request(AppConfig.getContext(), "queryConfig", jsonParams);
			if(result != null && result.getCode() == 100){
				JSONObject json = new JSONObject(result.getResult());
				limit = json.optInt(ConfigKey.maxUploadTime.getValue(), AppConstants.getDefaultLimit());
			}
		} catch (Exception e) {
			Logger2.warn("BP", "POIService - init maxUploadTime -");
		}finally{
			// Runs in finally so the timer starts even if the request or JSON parsing throws,
			// using whatever limit was reached.
			service.startTimer(limit);
		}
	}
}
