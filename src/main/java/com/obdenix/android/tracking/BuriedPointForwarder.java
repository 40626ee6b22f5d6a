/*
 * Forwards tracking payloads to the collect endpoint through the shared CollectClient and parses a
 * non-empty reply as an ApiResult. request sends a single JSONObject and upload sends a JSONArray.
 * Both serialize the payload to a string, log the raw reply and return null when the reply is
 * empty or when any exception occurs, logging the error in that case.
 */
package com.obdenix.android.tracking;

import android.content.Context;

import com.android.buriedpoint.api.config.ApiResult;
import com.android.buriedpoint.api.util.LogUtils;
import com.android.buriedpoint.api.util.StringUtils;
import com.obdenix.android.tracking.network.CollectClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuriedPointForwarder
{
    public static ApiResult request(Context context, String cmd, JSONObject value)
    {
        ApiResult result = null;
        try
        {
            // A null value throws here, is caught, and gives a null result.
            String res = CollectClient.getInstance(context).postCollect(cmd, value.toString(), null);
            LogUtils.info("BP", "result:" + res);
            if (!StringUtils.isEmpty(res))
            {
                result = new ApiResult(new JSONObject(res));
            }
        }
        catch (Exception e)
        {
            LogUtils.error("BP", "forward", e);
        }

        return result;

    }

    public static ApiResult upload(Context context, String cmd, JSONArray value)
    {
        ApiResult result = null;

        try
        {
            String res = CollectClient.getInstance(context).postCollect(cmd, value.toString(), null);
            LogUtils.info("BP", "result:" + res);
            if (!StringUtils.isEmpty(res))
            {
                result = new ApiResult(new JSONObject(res));
            }
        }
        catch (Exception e)
        {
            LogUtils.error("BP", "forward", e);
        }
        return result;
    }

}
