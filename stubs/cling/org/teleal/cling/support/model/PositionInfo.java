// Stand-in for org.teleal.cling.support.model.PositionInfo (Cling 1.x): GetPositionInfo's reply.
package org.teleal.cling.support.model;

import java.util.Map;

import org.teleal.cling.model.ModelUtil;

public class PositionInfo {
    private final String trackDuration;
    private final String trackURI;
    private final String trackMetaData;
    private final String relTime;

    public PositionInfo(Map<String, Object> args) {
        trackDuration = (String) args.get("TrackDuration");
        trackURI = (String) args.get("TrackURI");
        trackMetaData = (String) args.get("TrackMetaData");
        relTime = (String) args.get("RelTime");
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public String getTrackURI() {
        return trackURI;
    }

    public String getTrackMetaData() {
        return trackMetaData;
    }

    public String getRelTime() {
        return relTime;
    }

    public long getTrackElapsedSeconds() {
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
