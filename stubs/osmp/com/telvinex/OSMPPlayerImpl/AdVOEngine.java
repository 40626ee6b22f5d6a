// Stand-in for the OSMP player SDK's AdVOEngine: knows the ad pods stitched into the content and
// gives the offset between the content's time line and the time line with the ads.
package com.telvinex.OSMPPlayerImpl;

public class AdVOEngine {

    private final long[] mPodDurations;

    /** The lengths (ms) of the ad pods in play order. */
    public AdVOEngine(long... podDurations) {
        mPodDurations = podDurations;
    }

    /**
     * The time the pods before pod {@code posOfPod} take. While an ad plays ({@code isAd}), the pod
     * at {@code insertPos} counts too once its end has been used.
     */
    public long getTimeOffset(int posOfPod, boolean isAd, int insertPos, int posInPod, boolean isUsedEnd) {
        long offset = 0;
        for (int i = 0; i < posOfPod && i < mPodDurations.length; i++) {
            offset += mPodDurations[i];
        }
        if (isAd && isUsedEnd && insertPos >= posOfPod && insertPos < mPodDurations.length) {
            offset += mPodDurations[insertPos];
        }
        return offset;
    }
}
