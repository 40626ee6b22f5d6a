package com.nornezo.cu.qinghai.ui.components.listener;

import com.nornezo.cu.qinghai.ui.components.ObservableScrollView;

/**
 * Told on every scroll of an {@link ObservableScrollView}, with the new and old offsets.
 */
public interface OnScrollViewListener {
    /**
     * All four are scroll offsets in pixels; l and oldl are horizontal.
     */
    void onScrollViewChange(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);
}
