/*
 * Opens a bottom popup that starts dictation at once and turns the recognised words into one
 * keyword message for the caller's handler. The recogniser, the listener and the popup are created
 * for each call and share state through the closures. The listener writes into note and gathers
 * text, the microphone button restarts listening only when idle, and dismissing the popup in any
 * way cancels recognition.
 */
package com.nornezo.cu.qinghai.ui.components;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.sys.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音搜索弹窗：听写用户说的话，识别出的文字以消息 TRANSFER_KEYWORD_FROM_RECORDING_VIEW 交给 handler。
 */
public class SearchVoiceView {

    public static void showPopupWindow(Activity activity, final Handler handler) {
        View view = LayoutInflater.from(activity).inflate(R.layout.search_voice_view, null);
        final TextView note = (TextView) view.findViewById(R.id.search_voice_note);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Created for this popup only; the dismiss listener below cancels it, so recognition stops
        // when the window closes.
        final SpeechRecognizer recognizer = SpeechRecognizer.createRecognizer(activity, null);
        recognizer.setParameter(SpeechConstant.ASR_PTT, "0");
        final RecognizerListener listener = new RecognizerListener() {
            // Collects the partial results of one utterance; it is emptied at each
            // onBeginOfSpeech, so a retry does not append to the failed attempt.
            private final StringBuilder text = new StringBuilder();

            @Override
            public void onBeginOfSpeech() {
                text.setLength(0);
                note.setText("正在识别…");
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                text.append(parseResult(results.getResultString()));
                // Only the last result decides: non-empty text closes the popup and is sent, while
                // empty text keeps the popup open with a retry hint.
                if (isLast) {
                    if (text.length() > 0) {
                        popup.dismiss();
                        handler.obtainMessage(Constants.TRANSFER_KEYWORD_FROM_RECORDING_VIEW, text.toString()).sendToTarget();
                    } else {
                        note.setText("没有听清，点击话筒再说一次");
                    }
                }
            }

            @Override
            public void onError(SpeechError error) {
                // Errors leave the popup open, so the user can tap the microphone again.
                note.setText(error.getPlainDescription(false) + "，点击话筒再说一次");
            }
        };
        view.findViewById(R.id.search_recording).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while already listening, so a double tap does not restart a running
                // session.
                if (!recognizer.isListening()) {
                    note.setText("请说出您想看的节目");
                    recognizer.startListening(listener);
                }
            }
        });
        view.findViewById(R.id.search_voice_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                recognizer.cancel();
            }
        });
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        note.setText("请说出您想看的节目");
        recognizer.startListening(listener);
    }

    /** 听写结果 JSON 中各词的首选文字连成一句。 */
    private static String parseResult(String json) {
        // Joins the first candidate word of each ws entry; for example, ws
        // [{cw:[{w:'新闻'}]},{cw:[{w:'联播'}]}] gives '新闻联播'. On malformed JSON the words read so far
        // are returned, which may be an empty string.
        StringBuilder sb = new StringBuilder();
        try {
            JSONArray ws = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < ws.length(); i++) {
                sb.append(ws.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
