package com.nornezo.cu.qinghai.player.PlayerCommonFeatures;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * What the player screens share: the player and the downloader made once at start, the app's
 * preferences, the folder the player's config files are copied to, and time text.
 */
public class CommonFunc {

    /**
     * Each of these stays null until its setter runs; the getters return whatever was stored last.
     */
    private static CPlayer sPlayer;
    private static CDownloader sDownloader;
    private static SharedPreferences sPreferences;

    /** The folder of the player's files (cap.xml, appcfg.xml): the app's private files folder. */
    public static String getUserPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** Copies the asset assetName to the user path as fileName; false when it cannot. */
    public static boolean copyfile(Context context, String assetName, String fileName) {
        try {
            InputStream in = context.getAssets().open(assetName);
            // FileOutputStream replaces any file already at that path.
            OutputStream out = new FileOutputStream(getUserPath(context) + "/" + fileName);
            try {
                byte[] buffer = new byte[4096];
                // read gives -1 at the end of the asset, and with a 4096-byte buffer it never
                // gives 0 before then.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Both streams are closed whether the copy finishes or throws; an IOException here
                // still returns false.
                in.close();
                out.close();
            }
            return true;
        } catch (IOException e) {
            Log.w("CommonFunc", "cannot copy " + assetName, e);
            return false;
        }
    }

    public static void setApplicationSharedPreference(SharedPreferences preferences) {
        sPreferences = preferences;
    }

    public static void setCPlayer(CPlayer player) {
        sPlayer = player;
    }

    public static CPlayer getCPlayer() {
        return sPlayer;
    }

    public static void setCDownloader(CDownloader downloader) {
        sDownloader = downloader;
    }

    public static CDownloader getCDownloader() {
        return sDownloader;
    }

    /** Seconds as hh:mm:ss. */
    public static String formatTime(long seconds) {
        // 3725 gives "01:02:05". Hours do not wrap, so 90000 gives "25:00:00". Locale.US keeps the
        // digits ASCII.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
