package com.nornezo.cu.qinghai.ui.components.listener;

/**
 * Told when an episode is picked; index is the episode's index string.
 */
public interface OnSeriseItemListener {
    /**
     * index arrives as a String, not as an int position.
     */
    void onSeriesItemClick(String index);
}
