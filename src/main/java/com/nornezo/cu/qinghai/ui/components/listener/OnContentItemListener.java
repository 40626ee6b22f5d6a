package com.nornezo.cu.qinghai.ui.components.listener;

import com.nornezo.sdk.models.item.Content;

/**
 * Told when a related content item is picked in a detail panel.
 */
public interface OnContentItemListener {
    /**
     * Called once per pick, with the picked content item.
     */
    void onContentItemClick(Content content);
}
