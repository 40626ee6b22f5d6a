package com.nornezo.cu.qinghai.ui.components.listener;

/**
 * Told when the episode list is expanded (true) or folded back (false).
 */
public interface OnVarietyShowOrHideListener {
    /**
     * isShowGridView is the state after the change, not before.
     */
    void onShowOrHideChange(boolean isShowGridView);
}
