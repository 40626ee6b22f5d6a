// Stand-in for the iFlytek speech SDK (not served by any registry): one result of the recogniser.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    /** The dictation JSON: {"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}, ...]}, one ws per word. */
    public String getResultString() {
        return json;
    }
}
