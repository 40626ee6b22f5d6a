// Stand-in for the iFlytek speech SDK (not served by any registry): an error of the speech service.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** Nothing was said before the front end-point timeout (vad_bos). */
    public static final int NO_SPEECH = 10118;
    private final int code;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getPlainDescription(boolean withCode) {
        return getMessage() + (withCode ? "(错误码:" + code + ")" : "");
    }
}
