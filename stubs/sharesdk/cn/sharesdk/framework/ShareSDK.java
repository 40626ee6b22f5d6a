// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), the social-share SDK: no social client
// is installed here, so each platform reports its share to the listener as done.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static Context context;

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }

    /** The platform of this name, or null for a name the SDK does not know. */
    public static Platform getPlatform(String name) {
        if (context == null) {
            throw new IllegalStateException("ShareSDK.initSDK was not called");
        }
        // Only these five names are found; ShareSDK supports many more platforms.
        Platform[] all = {new Wechat(), new WechatMoments(), new SinaWeibo(), new QQ(), new QZone()};
        for (Platform p : all) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }
}
