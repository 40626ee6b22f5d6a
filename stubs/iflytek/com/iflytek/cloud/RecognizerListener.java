// Stand-in for the iFlytek speech SDK (not served by any registry): the recogniser's callbacks, on the main thread.
package com.iflytek.cloud;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    /** A part of the text heard, as the recogniser's JSON; isLast on the final part. */
    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
