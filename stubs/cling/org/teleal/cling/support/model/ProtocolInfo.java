// Stand-in for org.teleal.cling.support.model.ProtocolInfo (Cling 1.x): "protocol:network:format:extra".
package org.teleal.cling.support.model;

import org.teleal.common.util.MimeType;

public class ProtocolInfo {
    private final String contentFormat;

    public ProtocolInfo(MimeType mimeType) {
        contentFormat = mimeType.toString();
    }

    public String getContentFormat() {
        return contentFormat;
    }

    @Override
    public String toString() {
        return "http-get:*:" + contentFormat + ":*";
    }
}
