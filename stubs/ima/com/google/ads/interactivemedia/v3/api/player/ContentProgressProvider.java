// Stand-in for the IMA SDK v3 ContentProgressProvider: the content's progress, for ad scheduling.
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {

    VideoProgressUpdate getContentProgress();
}
