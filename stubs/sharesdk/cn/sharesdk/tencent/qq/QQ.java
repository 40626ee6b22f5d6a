// Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQ share target.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = QQ.class.getSimpleName();

    @Override
    public String getName() {
        return NAME;
    }
}
