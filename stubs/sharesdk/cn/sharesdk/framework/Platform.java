// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: a share target. With no social client
// to hand the share to, share() reports it done to the listener, with the fields it was given.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Calls onComplete at once on the caller's thread and never onError or onCancel, unlike
     * ShareSDK, which reports after the social client finishes. With no listener set, the share is
     * silently dropped.
     */
    public void share(ShareParams params) {
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(params.fields));
        }
    }

    public static class ShareParams {
        final HashMap<String, Object> fields = new HashMap<String, Object>();

        public void setShareType(int type) { fields.put("shareType", type); }
        public void setTitle(String title) { fields.put("title", title); }
        public void setTitleUrl(String url) { fields.put("titleUrl", url); }
        public void setText(String text) { fields.put("text", text); }
        public void setUrl(String url) { fields.put("url", url); }
        public void setImageUrl(String url) { fields.put("imageUrl", url); }
        public void setComment(String comment) { fields.put("comment", comment); }
        public void setSite(String site) { fields.put("site", site); }
        public void setSiteUrl(String url) { fields.put("siteUrl", url); }
    }
}
