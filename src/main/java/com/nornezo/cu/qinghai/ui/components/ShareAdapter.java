/*
 * Feeds a list or grid with six fixed share targets, each an icon and a title taken from two
 * parallel arrays by position; the item id is the position itself.
 */
package com.nornezo.cu.qinghai.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.cu.qinghai.R;

/**
 * Share targets of SharePopupWindow, in the order of its PLATFORM_ constants and COPYLINK:
 * WeChat friends, WeChat moments, Sina Weibo, QQ, QZone, copy link.
 */
public class ShareAdapter extends BaseAdapter {
    /**
     * Must keep the same length and order as TITLES; getCount reads TITLES, so ICONS needs an
     * entry for every title.
     */
    private static final int[] ICONS = {R.drawable.sns_weixin_icon, R.drawable.sns_weixin_timeline_icon,
            R.drawable.sns_sina_icon, R.drawable.sns_qqfriends_icon, R.drawable.sns_qzone_icon, R.drawable.copy_link_icon};
    private static final String[] TITLES = {"微信好友", "朋友圈", "新浪微博", "QQ好友", "QQ空间", "复制链接"};

    private Context context;

    public ShareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Object getItem(int position) {
        return TITLES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; both the icon and the title are set every time,
        // so no old content remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.share_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.share_icon)).setImageResource(ICONS[position]);
        ((TextView) convertView.findViewById(R.id.share_title)).setText(TITLES[position]);
        return convertView;
    }
}
