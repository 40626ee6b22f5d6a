/*
 * Static helpers for an Android client: rounding bitmap corners, reading external-storage sizes as
 * short strings or numbers, splitting titles and bracketed episode lists, and formatting byte
 * counts. The storage methods query StatFs on the external storage directory only while it is
 * mounted; otherwise they return an empty string or zero. The episode parsers turn a bracketed,
 * comma-separated id list into strings or AssetDramaItem records. getEpisodesToStringList maps
 * such records back to their ids in the same order. No method keeps state between calls.
 */
package com.nornezo.cu.qinghai.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Environment;
import android.widget.TextView;

import com.nornezo.sdk.models.item.AssetDramaItem;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Util {

    /**
     * 将默认圆角值转换为圆角图片
     *
     * @param bitmap 需要转的bitmap
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int roundPixels) {
        // The output is a new ARGB_8888 bitmap the size of the source, so it has an alpha channel
        // for transparent corners; the source is only read.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = roundPixels;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // This rounded rect is a mask: only its alpha matters, because the next draw replaces its
        // grey with source pixels.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask is already painted, so corners outside
        // the radius stay transparent; drawing the bitmap before the mask would leave it square.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 绘制圆角图片
     *
     * @param bitmap 需要转的Bitmap
     */
    public static void drawShader(Bitmap bitmap) {
        // CLAMP on both axes repeats the edge pixels for any area past the bitmap's bounds.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        RectF rect = new RectF(0.0f, 0.0f, 20.0f, 20.0f);
        Canvas canvas = new Canvas();
        canvas.drawRoundRect(rect, 20.0f, 20.0f, paint);
    }


    /**
     * @return 内存卡剩余容量
     * @Title: getAvailableStore
     */
    public static String getAvailableStore() {

        String pathMemory = "";
        long value = 0;
        String state = Environment.getExternalStorageState();
        {
            // Free space is computed only when storage is mounted; any other state returns the
            // empty string.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // 取得sdcard文件路径
                File pathFile = Environment.getExternalStorageDirectory();
                android.os.StatFs statfs = new android.os.StatFs(pathFile.getPath());

                // 获取SDCard上BLOCK总数
                long nTotalBlocks = statfs.getBlockCount();

                // 获取SDCard上每个block的SIZE
                long nBlocSize = statfs.getBlockSize();

                // 获取可供程序使用的Block的数量
                long nAvailaBlock = statfs.getAvailableBlocks();

                // 计算SDCard 剩余大小B
                long nSDFreeSize = nAvailaBlock * nBlocSize;

                // Units are decimal (1000), not 1024, so value is free space in kilobytes.
                value = (nSDFreeSize / 1000L);

                // value_G is free space in tenths of a gigabyte, truncated: 12,345,678,900 free
                // bytes give value 12,345,678, value_G 123, value_l 12 and value_float 3, so the
                // result is "12.3" with no unit.
                int value_G = (int) (value / 1000L / 100L);
                int value_l = value_G / 10;
                int value_float = value_G % 10;
                pathMemory = value_l + "." + value_float;

            }
            return pathMemory;
        }
    }

    /**
     * @return 内存卡可用剩余容量
     */
    public static long getAvailableStoreValue() {

        long value = 0;
        String state = Environment.getExternalStorageState();
        {
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // 取得sdcard文件路径
                File pathFile = Environment.getExternalStorageDirectory();
                android.os.StatFs statfs = new android.os.StatFs(pathFile.getPath());

                // 获取SDCard上BLOCK总数
                long nTotalBlocks = statfs.getBlockCount();

                // 获取SDCard上每个block的SIZE
                long nBlocSize = statfs.getBlockSize();

                // 获取可供程序使用的Block的数量
                long nAvailaBlock = statfs.getAvailableBlocks();

                // 计算SDCard 剩余大小B
                long nSDFreeSize = nAvailaBlock * nBlocSize;

                // Free space in decimal megabytes, truncated: 2,500,000,000 bytes give 2500. An
                // unmounted card gives 0.
                value = (int) (nSDFreeSize / 1000L / 1000L);


            }

        }
        return value;
    }

    public static int getStorePre() {

        int value = 0;
        String state = Environment.getExternalStorageState();
        {
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // 取得sdcard文件路径
                File pathFile = Environment.getExternalStorageDirectory();
                android.os.StatFs statfs = new android.os.StatFs(pathFile.getPath());

                // 获取SDCard上每个block的SIZE
                long nBlocSize = statfs.getBlockSize();

                // 获取SDCard上BLOCK总数
                long nTotalBlocks = statfs.getBlockCount();

                // 获取可供程序使用的Block的数量
                long nAvailaBlock = statfs.getAvailableBlocks();

                // Multiplying by 100.0 makes this double arithmetic, so the ratio is not lost to
                // integer division: 250 available of 1000 total blocks give 25, truncated.
                value = (int) ((nAvailaBlock * 100.0) / nTotalBlocks);


            }
            return value;
        }
    }

    /**
     * @return 内存全部容量
     * @Title: getAllStore
     */
    public static String getAllStore() {

        String pathMemory = "";
        long value = 0;
        String state = Environment.getExternalStorageState();
        {
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // 取得sdcard文件路径
                File pathFile = Environment.getExternalStorageDirectory();
                android.os.StatFs statfs = new android.os.StatFs(pathFile.getPath());

                // 获取SDCard上BLOCK总数
                long nTotalBlocks = statfs.getBlockCount();

                // 获取SDCard上每个block的SIZE
                long nBlocSize = statfs.getBlockSize();

                // 获取可供程序使用的Block的数量
                long nAvailaBlock = statfs.getAvailableBlocks();

                // 计算SDCard 总容量大小B
                long nSDTotalSize = nTotalBlocks * nBlocSize;

                // Total size in decimal megabytes; 64,000,000,000 bytes give 64,000.
                value = (nSDTotalSize / 1000L / 1000L);

                // Dividing megabytes by 100 gives tenths of a gigabyte: 64,000 becomes 640, so the
                // string is "64.0".
                int value_G = (int) (value / 100L);
                int value_l = value_G / 10;
                int value_float = value_G % 10;
                pathMemory = value_l + "." + value_float;


            }

        }
        return pathMemory;
    }

    /**
     * When str is longer than len, it is cut to len - 1 characters plus "...": "abcdefgh" with len
     * 5 shows "abcd...". A null view or string does nothing. len must be at least 1 whenever
     * truncation happens, because substring needs a non-negative end.
     */
    public static void resetText(TextView tv, String str, int len) {
        if (tv != null && str != null) {
            if (len < str.length()) {
                str = str.substring(0, len - 1) + "...";
            }
            tv.setText(str);
        }

    }

    /**
     * An underscore wins: "Drama_12" gives "Drama", the text before the first underscore.
     * Otherwise the text before the last space is kept, so "My Show 12" gives "My Show". Null, or
     * text with neither separator, comes back unchanged.
     */
    public static String getTitle(String title) {
        if (title != null) {
            if (title.contains("_")) {
                String[] strs = title.split("_");
                title = strs[0];
            } else if (title.contains(" ")) {
                int index = title.lastIndexOf(" ");
                String str = title.substring(0, index);
                title = str;
            }
        }
        return title;
    }

    /**
     * Counterpart of getTitle that keeps the last piece: "Drama_12" and "My Show 12" both give
     * "12". split drops trailing empty pieces, so "Drama_" gives "Drama".
     */
    public static String getContent(String title) {
        if (title != null) {
            if (title.contains("_")) {
                String[] strs = title.split("_");
                title = strs[strs.length - 1];
            } else if (title.contains(" ")) {
                String[] strs = title.split(" ");
                title = strs[strs.length - 1];
            }
        }
        return title;
    }

    /**
     * 从电视剧episodeStr中得到单独集数
     * episodeStr="[D260001,D260002,D260003,D260004,D260005,D260006,D260007,D260008,D260009,D260010]";
     */
    public static List<String> getEpisodes(String episodesStr) {
        List<String> lst = new ArrayList<String>();
        if (episodesStr != null && episodesStr.length() > 0) {
            // The first and last characters of the trimmed text are dropped as brackets, whatever
            // they are. Double quotes are removed and the rest is split on commas. Pieces are not
            // trimmed, so "[D1,D2]" gives D1 and D2, but a space after a comma would stay.
            String[] eps = episodesStr.trim().substring(1, episodesStr.trim().length() - 1).replaceAll("\"",
                    "").split(",");
            if (eps != null && eps.length > 0) {
                for (String s : eps) {
                    lst.add(s);
                }
            }
        }
        return lst;
    }

    /**
     * 得到AssetDramaItem列表
     */
    public static List<AssetDramaItem> getEpisodesToAsset(String episodesStr) {
        List<AssetDramaItem> lst = new ArrayList<AssetDramaItem>();
        if (episodesStr != null && episodesStr.length() > 0) {
            String[] eps = episodesStr.trim().substring(1, episodesStr.trim().length() - 1).replaceAll("\"",
                    "").split(",");
            if (eps != null && eps.length > 0) {
                // Episode numbers count from 1 in list order and are stored as strings: [A,B]
                // gives episode_no "1" with id A and "2" with id B.
                int index = 1;
                for (String s : eps) {
                    AssetDramaItem item = new AssetDramaItem();
                    item.episode_no = "" + index;
                    item.episodeid = s;
                    lst.add(item);
                    index++;
                }
            }
        }
        return lst;
    }

    /**
     * Returns each item's episodeid in list order, reversing getEpisodesToAsset; lst must not be
     * null.
     */
    public static List<String> getEpisodesToStringList(List<AssetDramaItem> lst) {
        List<String> strlist = new ArrayList<String>();
        for (int i = 0; i < lst.size(); i++) {
            AssetDramaItem item = lst.get(i);
            strlist.add(item.episodeid);
        }
        return strlist;
    }

    public static String LongToKB(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);

        // The value is in binary megabytes with two decimals, and ROUND_UP rounds away from zero.
        // Float-to-string shows "1.5", so 1,572,864 bytes give "1.5MB".
        float returnVliue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
        // The test is strictly greater than 1, so exactly 1,048,576 bytes fall through to
        // "1024.0KB".
        if (returnVliue > 1) {
            return (returnVliue + "MB");
        } else {
            BigDecimal kilobyte = new BigDecimal(1024);
            // 500 bytes give 0.488..., which rounds up to "0.49KB".
            returnVliue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
            return (returnVliue + "KB");
        }

    }

}
