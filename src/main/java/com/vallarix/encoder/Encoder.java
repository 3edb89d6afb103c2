/*
 * Precomputes one PCM tone per code so a player can send a message as equal-length 16-bit
 * little-endian sine bursts at 44100 Hz. The constructor derives the FFT window size and the
 * per-code sample count from the receiver's sample rate, and snaps the base frequency to an FFT
 * bin unless the rate is 16000. It then fills 18 Hamming-windowed tones plus one silent entry.
 * halfcharToCode maps data nibbles to codes, and getCodeData and getCodeDataSilent return the
 * shared table rows.
 */
package com.vallarix.encoder;

import android.util.Log;

/**
 * 编码模块，提供编码必须的信息
 */
public class Encoder {
    public static final int CODE_0           = 2;
    public static final int CODE_ESCAPE_SYNC   = 0;

    private int             baseFreq      = 7000;
    private int             freqStep      = 2;
    private int             sampleRate;
    // 编码的每个符的采样个数
    private int             codeSamples;
    // fft窗口大小的2的对数值，对于16k及以下采样率要特殊处理
    private int             log2Size;
    private int             periods;
    // 音频采样fft size
    private int             windowSize;

    private byte[]          sampleBuf;

    // 编码的PCM波形表
    public byte[][]         mCodeTab;

    /**
     * 构造函数
     */
    public Encoder(final int baseFreq, final int freqStep, final int sampleRate) {
        this.freqStep         = freqStep;
        this.sampleRate       = sampleRate;

        if (sampleRate >= 44100) {
            log2Size = 9;
            periods = 5;
        }
        else if (sampleRate <= 16000) {
            log2Size = 8;
            periods = 5;
        }
        windowSize = 1 << log2Size;
        // For example, at 44100 Hz this gives 512*5*44100/44100 = 2560 samples, and at 16000 Hz it
        // gives 256*5*44100/16000 = 3528; either way the tone lasts five windows at the receiver's
        // rate.
        codeSamples = (windowSize * periods) * 44100 / this.sampleRate;
        sampleBuf             = new byte[codeSamples << 1];

        if (sampleRate == 16000) {
            this.baseFreq = baseFreq;
        }
        else {
            // Integer division rounds down to a multiple of sampleRate/windowSize: at 44100 Hz
            // with 7000, 512*7000/44100 = 81 bins, then 44100*81/512 = 6976 Hz.
            this.baseFreq = this.sampleRate * (windowSize * baseFreq / this.sampleRate) / windowSize;
            Log.v("Encoder", "recvSampleRate:" + sampleRate + " mCodeSamples:" + codeSamples + " mBaseFreq:" + this.baseFreq);
        }

        // make hamming window for Code sound samples.
        final double[] window = new double[codeSamples];
        for (int n = 0; n < codeSamples; n++) {
            window[n] = 0.54 - 0.46 * Math.cos(2 * Math.PI * n / (codeSamples - 1));
        }

        // mCodeTab[][] is the PCM code waves.
        // mCodeTab[][0-17] has wavs for 18 freqs f(n) = baseFreq + n * sampleRate / windowSize * freqStep.
        // mCodeTab[][18] has a silent wav.
        mCodeTab = new byte[19][];
        for (int c = 0; c < 19; c++) {
            mCodeTab[c] = new byte[codeSamples << 1];
        }
        for (int c = 0; c < 18; c++) {
            fillCodeTable(c, window);
        }
        // silent wav
        for (int i = 0; i < codeSamples; i++) {
            mCodeTab[18][i << 1]       = (byte) 0;
            mCodeTab[18][(i << 1) + 1] = (byte) 0;
        }
    }

    /**
     * 填充音频数据
     *
     * @param code
     * @param window
     */
    private void fillCodeTable(final int code, final double[] window) {
        // Tone c sits c*freqStep bins above the base: with base 6976, step 2 and 44100 Hz, c=2
        // gives 6976 + 2*44100/512*2, which truncates to 7320 Hz.
        final int freq = (int) (baseFreq + (float) code * sampleRate / windowSize * freqStep);

        for (int i = 0; i < codeSamples; i++) {
            // Synthesized at 44100 Hz whatever sampleRate is, matching PcmPlayer's output rate;
            // the low byte is stored first.
            final short val = (short) (26213.0 * Math.sin(2 * Math.PI * i * freq / 44100) * window[i]);
            mCodeTab[code][i << 1]       = (byte) val;
            mCodeTab[code][(i << 1) + 1] = (byte) (val >> 8);
        }
    }

    /**
     * 一个字节分成两个半字节，此函数进行半字节编码
     *
     * @param c
     *            半字节
     * @return 编码值，为半字节加CODE_0
     */
    public static int halfcharToCode(final int c) {
        // Nibbles 0..15 become codes 2..17, so codes 0 and 1 never carry data; PcmPlayer opens
        // each frame with code 0.
        return c + CODE_0;
    }

    /**
     * 返回音频编码，为PCM字节数组，只包含单个编码
     *
     * @param code
     *            编码，范围[0,17]
     * @return 音频的PCM数组
     */
    public byte[] getCodeData(final int code) {
        if ((code >= 0) && (code < 18)) {
            Log.v("Encoder", "getCodeData: " + code);
            // Returns the table row itself, so writing into it would change every later use of
            // that code.
            return mCodeTab[code];
        }
        Log.e("Encoder", "code range error!");
        return null;
    }

    /**
     * 返回静音音频
     *
     * @return 静音的音频PCM数组
     */
    public byte[] getCodeDataSilent() {
        return mCodeTab[18];
    }

    /**
     * 返回每个编码的时长，单位s
     *
     * @return 编码时长
     */
    public float getCodeDuration() {
        // For example, 2560 / 44100 gives about 0.058 s.
        return ((float) codeSamples / 44100);
    }

    /**
     * 返回编码的音频数据的长度，单位字节
     *
     * @return字节长度
     */
    public int getCodeSizeInBytes() {
        return codeSamples << 1;
    }

    public byte[] testHalfChar(final int c) {
        // Reuses sampleBuf, so each call overwrites the array the previous call returned; these
        // tones are unwindowed and start from 100 Hz.
        final int freq = (int) (100 + (float) c * sampleRate / windowSize * freqStep);
        Log.d("Encoder", ">>>> encode freq is:" + freq + " c=" + c);
        for (int i = 0; i < codeSamples; i++) {
            final short val = (short) (26213.0 * Math.sin(2 * Math.PI * i * freq / 44100));
            sampleBuf[i << 1]       = (byte) val;
            sampleBuf[(i << 1) + 1] = (byte) (val >> 8);
        }
        return sampleBuf;
    }
}
