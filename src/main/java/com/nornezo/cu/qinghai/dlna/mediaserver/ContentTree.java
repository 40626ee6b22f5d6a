package com.nornezo.cu.qinghai.dlna.mediaserver;

import java.util.HashMap;
import java.util.Map;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;

/**
 * The media server's content, by node id, shared by the process: root "0" holds the containers
 * (PrepareMediaServerTask adds "1", the videos).
 */
public class ContentTree {
    public static final String ROOT_ID = "0";

    private static final Map<String, ContentNode> sNodes = new HashMap<String, ContentNode>();
    private static final ContentNode sRoot = createRootNode();

    private static ContentNode createRootNode() {
        Container root = new Container();
        root.setId(ROOT_ID);
        root.setParentID("-1");
        root.setTitle("MediaServer root directory");
        root.setClazz(new DIDLObject.Class("object.container"));
        root.setRestricted(true);
        root.setWriteStatus(WriteStatus.NOT_WRITABLE);
        root.setChildCount(0);
        ContentNode node = new ContentNode(ROOT_ID, root);
        sNodes.put(ROOT_ID, node);
        return node;
    }

    public static ContentNode getRootNode() {
        return sRoot;
    }

    public static synchronized ContentNode getNode(String id) {
        return sNodes.get(id);
    }

    public static synchronized boolean hasNode(String id) {
        return sNodes.containsKey(id);
    }

    public static synchronized void addNode(String id, ContentNode node) {
        sNodes.put(id, node);
    }
}
