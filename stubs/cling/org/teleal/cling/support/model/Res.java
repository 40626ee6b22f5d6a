// Stand-in for org.teleal.cling.support.model.Res (Cling 1.x): one resource (URL) of a DIDL object.
package org.teleal.cling.support.model;

import org.teleal.common.util.MimeType;

public class Res {
    private ProtocolInfo protocolInfo;
    private Long size;
    private String duration;
    private String resolution;
    private String value;

    public Res() {
    }

    public Res(MimeType mimeType, Long size, String value) {
        this.protocolInfo = new ProtocolInfo(mimeType);
        this.size = size;
        this.value = value;
    }

    public ProtocolInfo getProtocolInfo() {
        return protocolInfo;
    }

    public void setProtocolInfo(ProtocolInfo protocolInfo) {
        this.protocolInfo = protocolInfo;
    }

    public Long getSize() {
        return size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
