// Stand-in for the iFlytek speech SDK (not served by any registry): the recogniser's parameter names.
package com.iflytek.cloud;

public class SpeechConstant {
    /** Milliseconds the recogniser waits for speech to begin (default 5000). */
    public static final String VAD_BOS = "vad_bos";
    /** "1" (default) ends the text with punctuation, "0" gives the words alone. */
    public static final String ASR_PTT = "asr_ptt";
}
