/*
 * Starts playback of a string on a PlayThread and forwards PcmPlayer's start and stop callbacks to
 * its own Listener. state gates play(): only an idle player (2) takes a new string, and onPlayStop
 * returns it to 2.
 */
package com.vallarix.encoder;

import com.vallarix.util.LogHelper;

/**
 * 对外的播放控制类
 */
public class SinVoicePlayer implements PcmPlayer.Listener {
    private int              state    = 2;
    private Listener listener;
    PcmPlayer            pcmPlayer;

    private Thread   playThread;



    /**
     * 构造函数
     *
     * @param baseFreq
     *            起始频率
     * @param freqStep
     *            频率间隔
     * @param sampleRate
     *            音频采样率
     */
    public SinVoicePlayer(final int baseFreq, final int freqStep, final int sampleRate) {
        pcmPlayer  = new PcmPlayer(baseFreq, freqStep, sampleRate);
        pcmPlayer.setListener(this);
    }

    @Override
    public void onPlayStart(final int durationMS) {
        if (listener != null) {
            listener.onPlayStart(durationMS);
        }
    }

    @Override
    public synchronized void onPlayStop() {
        // 播放结束回到空闲，下一次play才能开始
        state = 2;
        if (listener != null) {
            listener.onPlayEnd();
        }
    }

    /**
     * start play voice immediately thread start
     * @param str 待发送的字符串
     */
    public synchronized void play(final String str, final boolean isExpert, final int count) {
        if (2 == state) {
            // 只在空闲时换发送数据，正在播放的数据和CRC不被改动
            pcmPlayer.setSendString(str);
            // 3 while the thread is being created, then 1.
            state = 3;
            playThread = new PlayThread(this);
            if (playThread != null) {
                playThread.start();
            }
            LogHelper.d("SinVoicePlayer", "play");
            state = 1;
        }
    }

    /**
     * set listener
     * @param listener  监听器
     */
    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    /**
     * stop play voice
     */
    public void stop() {
        if (1 == state) {
            state = 3;
            LogHelper.d("SinVoicePlayer", "force stop end");
        }
        pcmPlayer.stop();

        // state becomes 2 even when nothing was playing. The join then waits for play() to return,
        // and because stop() holds no lock, the synchronized onPlayStop can still run.
        state = 2;
        if (playThread != null) {
            try {
                playThread.join();
            } catch (final InterruptedException e) {
                e.printStackTrace();
            } finally {
                playThread = null;
            }
        }
    }
}
