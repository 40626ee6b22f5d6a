/*
 * Gathers plugins from the plugins/plugin.json asset of this package and of related installed
 * packages, then hands out the default and non-default ones as arrays sorted by index. findPlugins
 * must run first; until it does, mPlugins is null and every getter returns null. Reading one
 * package's asset is done by getPlugins, which turns each JSON entry into a Plugin through
 * Plugin.parsePlugin. The class is its own Comparator, so both getters sort by Plugin index.
 */
package com.yunos.commons.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.yunos.commons.utils.IOUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginManage implements Comparator<Plugin> {

    public PluginManage() {
    }

    /**
     * Filled only by findPlugins, which replaces the list on each call.
     */
    private List<Plugin> mPlugins;

    public List<Plugin> getAllPlugins() {
        return mPlugins;
    }

    /**
     * Keeps the plugins flagged default, in index order, and logs each plugin's name and flag
     * while scanning.
     */
    public Plugin[] getDefaultPlugins() {
        if (mPlugins != null) {
            ArrayList<Plugin> _defaultPlugins = new ArrayList<Plugin>();
            int len = mPlugins.size();
            for (int i = 0; i < len; i++) {
                Log.i("", "plugin:" + mPlugins.get(i).getName() + "; "
                        + mPlugins.get(i).isDefault());
                if (mPlugins.get(i).isDefault()) {
                    _defaultPlugins.add(mPlugins.get(i));
                }
            }

            Plugin[] plugins = _defaultPlugins.toArray(new Plugin[0]);
            Arrays.sort(plugins, this);
            return plugins;
        }
        return null;
    }

    /**
     * The complement of getDefaultPlugins over the same list, sorted the same way.
     */
    public Plugin[] getOtherPlugins() {
        if (mPlugins != null) {
            ArrayList<Plugin> _otherPlugins = new ArrayList<Plugin>();
            int len = mPlugins.size();
            for (int i = 0; i < len; i++) {
                if (!mPlugins.get(i).isDefault()) {
                    _otherPlugins.add(mPlugins.get(i));
                }
            }

            Plugin[] plugins = _otherPlugins.toArray(new Plugin[0]);
            Arrays.sort(plugins, this);

            return plugins;
        }
        return null;
    }

    // collects plugins from this package and plugin packages sharing its user id
    public void findPlugins(Context context) throws Exception {
        mPlugins = new ArrayList<Plugin>();
        PackageManager mPackageManager = context.getPackageManager();
        String pkgName = context.getPackageName();

        // The scan below matches packages against this package's shared user id.
        String sharedUID = mPackageManager.getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES).sharedUserId;

        List<PackageInfo> packageInfos = mPackageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

        for (PackageInfo info : packageInfos) {
            if (sharedUID.equals(info.sharedUserId)
                    && (pkgName.equals(info.packageName) || info.packageName.startsWith("com.aliyun.pwmob.plugin"))) {

                // A context for the other package lets getAssets read that package's asset, and
                // lets getPackageName name that package's resource class.
                Context tmpCtx = context.createPackageContext(info.packageName,
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);

                mPlugins.addAll(PluginManage.getPlugins(tmpCtx, "plugins/plugin.json"));
            }
        }
    }

    /**
     * Any failure (missing asset, bad JSON, missing "plugins" array) is printed and the plugins
     * parsed so far are returned, so the result is never null; entries that parsePlugin rejects
     * are skipped.
     */
    public static ArrayList<Plugin> getPlugins(Context context, String pluginPath) {
        ArrayList<Plugin> plugins = new ArrayList<Plugin>();

        try {
            InputStream is = context.getAssets().open(pluginPath);
            JSONObject jsonObject = new JSONObject(IOUtils.readString(is));
            JSONArray jsonArray = jsonObject.optJSONArray("plugins");

            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                Plugin plugin = Plugin.parsePlugin(context, jsonArray.getJSONObject(i));
                if (plugin != null) {
                    plugins.add(plugin);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return plugins;
    }

    @Override
    public int compare(Plugin obj1, Plugin obj2) {
        if (obj1.getIndex() > obj2.getIndex())
            return 1;

        return -1;
    }

}
