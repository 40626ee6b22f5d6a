// Stand-in for org.teleal.cling.support.model.MediaInfo (Cling 1.x): GetMediaInfo's reply.
package org.teleal.cling.support.model;

import java.util.Map;

/**
 * Unlike Cling's MediaInfo, this stub has no getters, so its values are reachable only through
 * toString.
 */
public class MediaInfo {
    private final String currentURI;
    private final String nextURI;
    private final String mediaDuration;

    public MediaInfo(Map<String, Object> args) {
        currentURI = (String) args.get("CurrentURI");
        nextURI = (String) args.get("NextURI");
        mediaDuration = (String) args.get("MediaDuration");
    }

    @Override
    public String toString() {
        return "(MediaInfo) " + currentURI + " duration " + mediaDuration + " next " + nextURI;
    }
}
