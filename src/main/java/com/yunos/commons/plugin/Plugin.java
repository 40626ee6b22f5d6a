package com.yunos.commons.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Plugin {
    public static enum PluginType {
        web, activity, action, service
    }

    /**
     * The complete url string as read from JSON, query included.
     */
    private String mUrl;
    private String mName;
    private ImageResource[] mIconDrawables;
    private ImageResource[] mButtonDrawables;
    private PluginType mType;
    private String mDescription;
    private String mPath;
    private boolean mIsDefault;
    /**
     * Sort key used by PluginManage; lower values come first, default 1000.
     */
    private int mIndex;
    private List<NameValuePair> mParamters;

    private Plugin(PluginType type, String path) {
        mType = type;
        mPath = path;
    }

    /**
     * Returns null when the url is missing or empty, has no colon, or has a scheme other than
     * activity, action, service, http or https.
     */
    public static Plugin parsePlugin(Context context, JSONObject jsonObject) {
        String url = jsonObject.optString("url");
        if (url == null || url.length() <= 0) {
            return null;
        }

        Plugin plugin = null;

        int index1 = url.indexOf(":");
        if (index1 < 0)
            return plugin;

        PluginType type = null;

        String head = url.subSequence(0, index1).toString();

        if (head.equals("activity"))
            type = PluginType.activity;
        else if (head.equals("action"))
            type = PluginType.action;
        else if (head.equals("service"))
            type = PluginType.service;
        else if (head.equals("http") || head.equals("https"))
            type = PluginType.web;

        if (type == null)
            return plugin;

        // The search starts at the colon, so a "?" before it is never taken as the query start.
        int index2 = url.indexOf("?", index1);
        List<NameValuePair> parameater = null;

        // With no query the path runs to the end of the url and the parameter list stays null.
        if (index2 < 0) {
            index2 = url.length();

            StateListDrawable d2 = new StateListDrawable();
        } else {
            String paramStr = url.substring(index2 + 1);
            Log.i("", "--------------------------" + paramStr);
            // Splits on "&", "," and "=" alike and then pairs tokens in order, so "a=1&b=2" gives
            // (a,1),(b,2); a comma inside a value also splits it, and an odd token count gives the
            // last name an empty value.
            String[] paramArray = paramStr.split("[&,=]");
            Log.i("", "--------------------------" + paramArray.length);
            parameater = new ArrayList<NameValuePair>();
            int len = paramArray.length;

            for (int i = 0; i < len; i = i + 2) {
                parameater.add(new BasicNameValuePair(paramArray[i], i + 1 < len ? paramArray[i + 1] : ""));
            }
        }

        String path = url.substring(index1 + 3, index2);
        plugin = new Plugin(type, path);
        plugin.mUrl = url;
        plugin.mParamters = parameater;

        plugin.mName = jsonObject.optString("name");
        plugin.mDescription = jsonObject.optString("desc");

        // image
        JSONArray _iconArray = jsonObject.optJSONArray("icon");
        // Exactly two entries are read; optString returns "" for a missing index, which
        // ImageResource types as no.
        if (_iconArray != null) {
            plugin.mIconDrawables = new ImageResource[2];
            plugin.mIconDrawables[0] = new ImageResource(context, _iconArray.optString(0));
            plugin.mIconDrawables[1] = new ImageResource(context, _iconArray.optString(1));
        }

        JSONArray _buttonArray = jsonObject.optJSONArray("button");
        if (_buttonArray != null) {
            plugin.mButtonDrawables = new ImageResource[2];
            plugin.mButtonDrawables[0] = new ImageResource(context, _buttonArray.optString(0));
            plugin.mButtonDrawables[1] = new ImageResource(context, _buttonArray.optString(1));
        }

        // Plugins without an index sort after those with smaller explicit ones.
        plugin.mIndex = jsonObject.optInt("index", 1000);

        plugin.mIsDefault = jsonObject.optBoolean("default", false);

        return plugin;
    }

    /**
     * Returns null for web and service plugins and when an activity class cannot be found;
     * activity uses the path as a fully qualified class name, and action uses it as the Intent
     * action string.
     */
    public Intent getIntent(Context context) {
        Intent intent = null;
        switch (mType) {
        case web:
            break;

        case activity:
            try {
                intent = new Intent(context, Class.forName(mPath));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            break;

        case action:
            intent = new Intent(mPath);
            break;

        default:
            break;
        }

        // Every parameter is added as a String extra under its own name, in query order, so a
        // repeated name keeps the last value.
        if (intent != null && mParamters != null && mParamters.size() > 0) {
            for (NameValuePair nv : mParamters) {
                intent.putExtra(nv.getName(), nv.getValue());
            }
        }
        return intent;
    }

    /**
     * Same reflective resource-id lookup as ImageResource.getRValue: "R.drawable.icon" in package
     * "a.b" reads static field "icon" of "a.b.R$drawable".
     */
    public static int getRValue(Context context, String path) throws Exception {
        StringBuffer clsPath = new StringBuffer(context.getPackageName()).append(".").append(path);

        clsPath.delete(clsPath.lastIndexOf("."), clsPath.length());
        int _index = clsPath.lastIndexOf(".");
        clsPath.replace(_index, _index + 1, "$");
        Class cls = Class.forName(clsPath.toString());
        Field field = cls.getField(path.substring(path.lastIndexOf(".") + 1));
        return field.getInt(cls);
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    public int getIndex() {
        return mIndex;
    }

    public ImageResource[] getButtonDrawables() {
        return mButtonDrawables;
    }

    public void setButtonDrawables(ImageResource[] buttonDrawables) {
        this.mButtonDrawables = buttonDrawables;
    }

    public ImageResource[] getIconDrawables() {
        return mIconDrawables;
    }

    public void setIconDrawables(ImageResource[] iconDrawables) {
        this.mIconDrawables = iconDrawables;
    }

    public PluginType getType() {
        return mType;
    }

    public void setType(PluginType type) {
        this.mType = type;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getDescription() {
        return this.mDescription;
    }

}
