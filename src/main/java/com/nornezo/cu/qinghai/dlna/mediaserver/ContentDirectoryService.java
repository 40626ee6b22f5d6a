package com.nornezo.cu.qinghai.dlna.mediaserver;

import org.teleal.cling.binding.annotations.UpnpService;
import org.teleal.cling.support.contentdirectory.DIDLParser;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

/**
 * The media server's ContentDirectory: Browse answers from {@link ContentTree} with DIDL-Lite.
 */
@UpnpService(serviceId = "ContentDirectory", serviceType = "ContentDirectory")
public class ContentDirectoryService {

    /**
     * "BrowseMetadata" gives the node itself, "BrowseDirectChildren" a container's children; an
     * unknown id gives null.
     */
    public String browse(String objectID, String browseFlag) throws Exception {
        ContentNode node = ContentTree.getNode(objectID);
        if (node == null) {
            return null;
        }
        DIDLContent didl = new DIDLContent();
        if (node.isItem()) {
            didl.addItem(node.getItem());
        } else if ("BrowseMetadata".equals(browseFlag)) {
            didl.addContainer(node.getContainer());
        } else {
            for (Container c : node.getContainer().getContainers()) {
                didl.addContainer(c);
            }
            for (Item i : node.getContainer().getItems()) {
                didl.addItem(i);
            }
        }
        return new DIDLParser().generate(didl);
    }
}
