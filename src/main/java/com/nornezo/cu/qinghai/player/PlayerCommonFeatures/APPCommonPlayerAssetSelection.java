package com.nornezo.cu.qinghai.player.PlayerCommonFeatures;

/**
 * A source the player screen plays from: the player opening a URL itself, or the streaming
 * downloader whose local copy the player plays. The screen keeps the current one.
 */
public interface APPCommonPlayerAssetSelection {
}
