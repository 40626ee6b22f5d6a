package com.yunos.commons.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginManageTest {

    /** A plugin package sharing the app's user id ships plugins/plugin.json; findPlugins reads and sorts them. */
    @Test
    public void findsPluginsOfPackagesSharingTheUserId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        PackageInfo self = pm.getPackageInfo(app.getPackageName(), 0);
        // The app must carry the shared id itself; reinstalling the changed PackageInfo makes the
        // shadow package manager report it.
        self.sharedUserId = "tv.shared";
        shadowOf(pm).installPackage(self);

        // the plugin's apk: the app's resource table plus the plugin list in its assets
        Properties config = new Properties();
        // Robolectric's test config names the framework resource apk, whose resources.arsc is
        // copied so the plugin apk can be opened for its assets.
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        File apk = new File(app.getCacheDir(), "plugin.apk");
        try (ZipFile base = new ZipFile(config.getProperty("android_resource_apk"));
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("resources.arsc"));
            out.write(base.getInputStream(base.getEntry("resources.arsc")).readAllBytes());
            out.putNextEntry(new ZipEntry("assets/plugins/plugin.json"));
            // Remote (index 2) and Cast (index 1) are defaults; Help has an https URL and no
            // default flag.
            out.write(("{\"plugins\":[{\"url\":\"action://tv.remote.OPEN?channel=5\",\"name\":\"Remote\",\"index\":2,\"default\":true},"
                    + "{\"url\":\"https://tv.example/help\",\"name\":\"Help\",\"index\":9},"
                    + "{\"url\":\"activity://tv.Cast\",\"name\":\"Cast\",\"index\":1,\"default\":true}]}").getBytes(StandardCharsets.UTF_8));
        }
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.aliyun.pwmob.plugin.remote";
        plugin.sharedUserId = "tv.shared";
        plugin.applicationInfo = new ApplicationInfo();
        plugin.applicationInfo.packageName = plugin.packageName;
        plugin.applicationInfo.sourceDir = plugin.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(pm).installPackage(plugin);

        PluginManage manage = new PluginManage();
        manage.findPlugins(app);
        Plugin[] defaults = manage.getDefaultPlugins();
        // Defaults come back in index order, so Cast (1) comes before Remote (2).
        assertEquals("Cast", defaults[0].getName());
        assertEquals("Remote", defaults[1].getName());
        // The https URL makes Help a web plugin, listed among the other plugins.
        assertEquals(Plugin.PluginType.web, manage.getOtherPlugins()[0].getType());
        Intent intent = defaults[1].getIntent(app);
        assertEquals("tv.remote.OPEN", intent.getAction());
        assertEquals("5", intent.getStringExtra("channel"));
    }
}
