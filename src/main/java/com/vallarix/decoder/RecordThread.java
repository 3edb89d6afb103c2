/*
 * Runs Record.start() on its own thread so the blocking capture loop stays off the caller's
 * thread, then marks the recognizer idle (2) when capture ends.
 */
package com.vallarix.decoder;

import com.vallarix.util.LogHelper;

/**
 * 录音线程
 */
final class RecordThread extends Thread {
    private SinVoiceRecognition recognition;

    RecordThread(SinVoiceRecognition recognition) {
        this.recognition = recognition;
    }

    @Override
    public final void run() {
        recognition.record.start();
        LogHelper.d("VoiceRecognition", "record thread end");
        recognition.state = 2;
    }
};
