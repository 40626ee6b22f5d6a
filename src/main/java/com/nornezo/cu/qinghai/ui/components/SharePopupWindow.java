/*
 * Configures a popup whose grid lists share targets and whose cancel button dismisses it. A tapped
 * cell's position selects both the parameters in share() and the platform name from getPlatform(),
 * which ShareSDK turns into a platform. share() builds platform-specific ShareParams from the
 * ShareModel stored by initShareParams and passes them to that platform only when a
 * PlatformActionListener has been set, and that listener then receives the result. Position 5
 * instead copies the model's URL to the clipboard. setIsLandscape must be called before
 * showShareWindow to take effect, and the popup is dismissed after every cell tap.
 */
package com.nornezo.cu.qinghai.ui.components;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.model.ShareModel;

/**
 * Grid positions are used directly as the constants below, so the ShareAdapter must list its cells
 * in the order 0 to 5 for a tap to reach the intended platform.
 */
public class SharePopupWindow extends PopupWindow{
    /**
     * 微信好友
     */
    private static final int PLATFORM_WECHAT = 0;
    /**
     * 微信朋友圈
     */
    private static final int PLATFORM_WECHATMOMENTS = 1;
    /**
     * 新浪微博
     */
    private static final int PLATFORM_SINAWEIBO = 2;
    /**
     * qq
     */
    private static final int PLATFORM_QQ = 3;
    /**
     * qq空间
     */
    private static final int PLATFORM_QZONE = 4;
    /**
     * Used to inflate the layout, build the adapter, show the toast and reach the clipboard;
     * copyLink does nothing while it is null.
     */
    private Context context;

    /**
     * Stays null until initShareParams receives a non-null model, and the platform cases in
     * share() read it without a check, so it must be set before any platform cell is tapped.
     */
    private ShareModel shareModel;
    private PlatformActionListener platformActionListener;
    /**
     * When true, showShareWindow gives the grid one column per cell, so all cells sit in a single
     * row.
     */
    private boolean isLandscape  = false;
    public SharePopupWindow(Context context) {
        this.context = context;
    }

    public void setIsLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    /**
     * Inflates a fresh content view on every call and sets size, focus, animation and background,
     * but does not itself display the window.
     */
    public void showShareWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
        GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
        ShareAdapter adapter = new ShareAdapter(context);
        if (isLandscape) {
            gridView.setNumColumns(adapter.getCount());
        }
        gridView.setAdapter(adapter);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // 0xffffffff is opaque white in ARGB.
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        setBackgroundDrawable(dw);
        gridView.setOnItemClickListener(new ShareItemClickListener(this));
    }

    /**
     * Shares or copies for the tapped position first and dismisses afterwards, so the popup closes
     * whether or not anything was shared.
     */
    private class ShareItemClickListener implements AdapterView.OnItemClickListener{
        private PopupWindow pop;
        public ShareItemClickListener(PopupWindow pop) {
            this.pop = pop;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            share(position);
            pop.dismiss();
        }
    }

    /**
     * 分享
     * @param position
     */
    private void share(int position) {
        // sp stays null for COPYLINK and any unknown position, and that makes the guard below skip
        // the ShareSDK call.
        Platform.ShareParams sp = null;
        switch (position) {
            case PLATFORM_WECHAT://微信好友
                sp = new Platform.ShareParams();
                // Of the two share types set here, SHARE_WEBPAGE is the one in effect because it
                // is assigned last.
                sp.setShareType(cn.sharesdk.framework.Platform.SHARE_TEXT);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(shareModel.getTitle());
                sp.setText(shareModel.getText());
                sp.setUrl(shareModel.getUrl());
                sp.setImageUrl(shareModel.getImageUrl());
                break;
            // Moments gets exactly the same webpage parameters as WeChat friends.
            case PLATFORM_WECHATMOMENTS://微信朋友圈
                sp = new Platform.ShareParams();
                sp.setShareType(cn.sharesdk.framework.Platform.SHARE_TEXT);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(shareModel.getTitle());
                sp.setText(shareModel.getText());
                sp.setUrl(shareModel.getUrl());
                sp.setImageUrl(shareModel.getImageUrl());
                break;
            case PLATFORM_SINAWEIBO://新浪微博
                sp = new Platform.ShareParams();
                // Weibo gets no separate title or link field here, so the URL is appended directly
                // after the text with no separator.
                sp.setText(shareModel.getText()+shareModel.getUrl());
                 sp.setImageUrl(shareModel.getImageUrl());
                break;
            case PLATFORM_QQ:// qq好友
                sp = new Platform.ShareParams();
                sp.setTitle(shareModel.getTitle());
                sp.setTitleUrl(shareModel.getUrl()); // 标题的超链接
                sp.setText(shareModel.getText());
                sp.setImageUrl(shareModel.getImageUrl());
                // A fixed comment string is sent rather than anything taken from the model.
                sp.setComment("我对此分享内容的评论");
                break;
            case PLATFORM_QZONE://qq空间
                sp = new Platform.ShareParams();
                sp.setTitle(shareModel.getTitle());
                sp.setTitleUrl(shareModel.getUrl()); // 标题的超链接
                sp.setText(shareModel.getText());
                sp.setImageUrl(shareModel.getImageUrl());
                sp.setComment("我对此分享内容的评论");
                // QZone reuses the title as the site name and the share URL as the site URL.
                sp.setSite(shareModel.getTitle());
                sp.setSiteUrl(shareModel.getUrl());
                break;
            case COPYLINK:
                copyLink();
                break;
            default:
                break;
        }

        // For positions without a platform, getPlatform supplies an empty name.
        cn.sharesdk.framework.Platform plat = ShareSDK.getPlatform(getPlatform(position));
        // Nothing is shared unless a listener was set; the listener is attached to the platform
        // before share() so it receives that share's outcome.
        if (platformActionListener != null && sp != null && plat != null) {
            plat.setPlatformActionListener(platformActionListener);
            // 执行图文分享
            plat.share(sp);
        }
    }

    /**
     * Position of the copy-link cell, right after the five platform positions.
     */
    private static final int COPYLINK = 5;

    /**
     * 设置分享参数
     * @param shareModel
     */
    public void initShareParams(ShareModel shareModel) {
        // A null argument is ignored, so the previously stored model stays in place.
        if (shareModel != null) {
            this.shareModel = shareModel;
        }
    }

    /**
     * 获取对应的平台名字
     * @param position
     * @return
     */
    private String getPlatform(int position) {
        // Stays empty when the position matches no platform, which includes COPYLINK.
        String platform = "";
        switch (position) {
            case PLATFORM_WECHAT:
                platform = Wechat.NAME;
                break;
            case PLATFORM_WECHATMOMENTS:
                platform = WechatMoments.NAME;
                break;
            case PLATFORM_SINAWEIBO:
                platform = SinaWeibo.NAME;
                break;
            case PLATFORM_QQ:
                platform = QQ.NAME;
                break;
            case PLATFORM_QZONE:
                platform = QZone.NAME;
                break;
            default:
                break;
        }
        return platform;
    }

    /**
     * 复制链接
     */
    private void copyLink() {
        // Without a model or context nothing is copied and no toast appears.
        if (shareModel != null && context != null) {
            copy(shareModel.getUrl(), context);
            Toast.makeText(context, "复制链接成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 复制文本
     * @param content
     * @param context
     */
    @SuppressWarnings("deprecation")
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The content must be non-null; surrounding whitespace is trimmed before the text goes on
        // the clipboard.
        cmb.setText(content.trim());
    }
}
