/*
 * Callbacks Record fires when recording starts, when a string passes CRC, and when recording ends.
 */
package com.vallarix.decoder;

/**
 * 识别结果及状态的监听接口
 */
public interface Listener {
    public void onRecognitionStart();

    public void onRecognition(String result);

    public void onRecognitionEnd();
}
