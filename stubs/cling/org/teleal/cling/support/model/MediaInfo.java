// Stand-in for org.teleal.cling.support.model.MediaInfo (Cling 1.x): GetMediaInfo's reply.
package org.teleal.cling.support.model;

import java.util.Map;

public class MediaInfo {
    private final String currentURI;
    private final String currentURIMetaData;
    private final String nextURI;
    private final String mediaDuration;

    public MediaInfo(Map<String, Object> args) {
        currentURI = (String) args.get("CurrentURI");
        currentURIMetaData = (String) args.get("CurrentURIMetaData");
        nextURI = (String) args.get("NextURI");
        mediaDuration = (String) args.get("MediaDuration");
    }

    public String getCurrentURI() {
        return currentURI;
    }

    public String getCurrentURIMetaData() {
        return currentURIMetaData;
    }

    public String getNextURI() {
        return nextURI;
    }

    public String getMediaDuration() {
        return mediaDuration;
    }

    @Override
    public String toString() {
        return "(MediaInfo) " + currentURI + " duration " + mediaDuration + " next " + nextURI;
    }
}
