// Stand-in for org.teleal.cling.support.model.PositionInfo (Cling 1.x): GetPositionInfo's reply.
package org.teleal.cling.support.model;

import java.util.Map;

import org.teleal.cling.model.ModelUtil;

public class PositionInfo {
    private final String trackDuration;
    private final String trackURI;
    private final String relTime;

    public PositionInfo(Map<String, Object> args) {
        trackDuration = (String) args.get("TrackDuration");
        trackURI = (String) args.get("TrackURI");
        relTime = (String) args.get("RelTime");
    }

    public long getTrackElapsedSeconds() {
        // RelTime is passed straight through, while Cling's version returns 0 when it is missing
        // or NOT_IMPLEMENTED.
        return ModelUtil.fromTimeString(relTime);
    }

    public long getTrackDurationSeconds() {
        return ModelUtil.fromTimeString(trackDuration);
    }

    @Override
    public String toString() {
        return "(PositionInfo) Track: " + trackURI + " RelTime: " + relTime + " Duration: " + trackDuration;
    }
}
