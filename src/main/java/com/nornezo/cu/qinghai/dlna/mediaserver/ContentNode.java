package com.nornezo.cu.qinghai.dlna.mediaserver;

import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

/**
 * A node of the media server's tree: a container, or an item with the local file it serves.
 */
public class ContentNode {
    private final String mId;
    private Container mContainer;
    private Item mItem;
    private String mFullPath;

    public ContentNode(String id, Container container) {
        mId = id;
        mContainer = container;
    }

    public ContentNode(String id, Item item, String fullPath) {
        mId = id;
        mItem = item;
        mFullPath = fullPath;
    }

    public Container getContainer() {
        return mContainer;
    }

    public Item getItem() {
        return mItem;
    }

    public String getFullPath() {
        return mFullPath;
    }

    public boolean isItem() {
        return mItem != null;
    }
}
