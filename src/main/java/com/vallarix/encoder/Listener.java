package com.vallarix.encoder;

/**
 * 播放状态监听接口
 */
public interface Listener {
    /**
     * start play voice
     */
    public void onPlayStart(int durationMSec);

    /**
     * end play voice
     */
    public void onPlayEnd();
}
