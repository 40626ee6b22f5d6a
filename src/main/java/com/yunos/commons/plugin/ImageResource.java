/*
 * Classifies an image reference string by the scheme before its first colon and keeps what is
 * needed to load it: for http, https or file URLs the whole string is stored as the path, while
 * for res references the remainder is turned into an integer resource id by reflection on the
 * app's generated resource class. A string with no colon, or one starting with a colon, is typed
 * no; a string with any other scheme is left with a null type. Plugin builds these for its icon
 * and button images.
 */
package com.yunos.commons.plugin;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public class ImageResource {
    public ImageResource(Context context, String url) {

        int _headIndex = url.indexOf(":");
        if (_headIndex <= 0) {
            mType = ImageResourceType.no;
        } else {
            String head = url.substring(0, _headIndex);
            if (ImageResourceType.http.name().equals(head) || "https".equals(head)) {
                mType = ImageResourceType.http;
                mPath = url;
            }

            if (ImageResourceType.file.name().equals(head)) {
                mType = ImageResourceType.file;
                mPath = url;
            }

            // The slice after the colon skips three characters, assuming a "://" separator; any
            // reflection failure is only printed, leaving mR at 0.
            if (ImageResourceType.res.name().equals(head)) {
                mType = ImageResourceType.res;
                try {
                    mR = getRValue(context, url.substring(_headIndex + 3));
                    Log.i("", "res;" + url.substring(_headIndex + 3) + "   R:" + mR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns "R.drawable.icon" in package "a.b" into class "a.b.R$drawable" and field "icon": the
     * last dotted segment is cut off as the field name and the dot before it becomes "$" for the
     * nested class.
     */
    public static int getRValue(Context context, String path) throws Exception {
        StringBuffer clsPath = new StringBuffer(context.getPackageName()).append(".").append(path);

        clsPath.delete(clsPath.lastIndexOf("."), clsPath.length());
        int _index = clsPath.lastIndexOf(".");
        clsPath.replace(_index, _index + 1, "$");
        Class cls = Class.forName(clsPath.toString());
        Field field = cls.getField(path.substring(path.lastIndexOf(".") + 1));
        // The field is static, so the object argument is ignored.
        return field.getInt(cls);
    }

    public enum ImageResourceType {
        http, file, res, no
    }

    private ImageResourceType mType;
    private int mR;
    private String mPath;

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public int getR() {
        return mR;
    }

    public void setmR(int r) {
        this.mR = r;
    }

    public ImageResourceType getType() {
        return mType;
    }

    public void setType(ImageResourceType type) {
        this.mType = type;
    }

}
