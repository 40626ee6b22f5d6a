// Stand-in for the iFlytek speech SDK (not served by any registry): the dictation recogniser of the
// device's speech service. Its microphone is hear(): what the user says (under the launcher, the
// host's `say` step) reaches the recogniser that is listening, which turns it into text.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeechRecognizer {
    private static SpeechRecognizer recognizer;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerListener listener;
    private final Runnable noSpeech = new Runnable() {
        @Override
        public void run() {
            RecognizerListener l = listener;
            listener = null;
            l.onError(new SpeechError(SpeechError.NO_SPEECH, "您好像没有说话哦"));
        }
    };

    /** The one recogniser of the process; the service is local, so it is ready at once (code 0). */
    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        if (recognizer == null) {
            recognizer = new SpeechRecognizer();
        }
        if (initListener != null) {
            initListener.onInit(0);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /** Opens the microphone; the listener hears of the speech on the main thread. 0 when started. */
    public int startListening(RecognizerListener l) {
        cancel();
        listener = l;
        String bos = params.get(SpeechConstant.VAD_BOS);
        main.postDelayed(noSpeech, bos == null ? 5000 : Long.parseLong(bos));
        return 0;
    }

    public boolean isListening() {
        return listener != null;
    }

    /** Closes the microphone without a result. */
    public void cancel() {
        main.removeCallbacks(noSpeech);
        listener = null;
    }

    public boolean destroy() {
        cancel();
        synchronized (SpeechRecognizer.class) {
            recognizer = null;
        }
        return true;
    }

    /**
     * The user speaks into the microphone. The listening recogniser, if any, reports the words as
     * dictation JSON (one ws per word) and stops listening; false when no one was listening.
     */
    public static boolean hear(final String words) {
        final SpeechRecognizer r = recognizer;
        if (r == null || r.listener == null) {
            return false;
        }
        final RecognizerListener l = r.listener;
        r.cancel();
        r.main.post(new Runnable() {
            @Override
            public void run() {
                l.onBeginOfSpeech();
                l.onEndOfSpeech();
                try {
                    JSONArray ws = new JSONArray();
                    for (String w : words.trim().split("\\s+")) {
                        if (!w.isEmpty()) {
                            ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", w))));
                        }
                    }
                    if (!"0".equals(r.params.get(SpeechConstant.ASR_PTT)) && ws.length() > 0) {
                        ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", "。"))));
                    }
                    l.onResult(new RecognizerResult(new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString()), true);
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return true;
    }
}
