package com.nornezo.cu.qinghai.ui.components.listener;

import com.nornezo.sdk.models.item.Content;

/**
 * Told when a live channel is picked in a detail panel.
 */
public interface OnChannelItemListener {
    /**
     * Called with the picked channel and its parent_live_code.
     */
    void onChannelItemClick(Content content, String parent_live_code);
}
