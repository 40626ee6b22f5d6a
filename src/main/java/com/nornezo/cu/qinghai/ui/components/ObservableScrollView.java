/*
 * Forwards every scroll offset change of the ScrollView to one listener, which can be replaced or
 * cleared at any time.
 */
package com.nornezo.cu.qinghai.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.nornezo.cu.qinghai.ui.components.listener.OnScrollViewListener;

/**
 * ScrollView that passes each scroll change on to its {@link OnScrollViewListener}.
 */
public class ObservableScrollView extends ScrollView {

    private OnScrollViewListener mListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(OnScrollViewListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The normal ScrollView handling runs first; with no listener set, nothing else happens.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollViewChange(this, l, t, oldl, oldt);
        }
    }
}
