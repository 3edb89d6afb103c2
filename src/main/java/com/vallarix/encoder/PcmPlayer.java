/*
 * Turns the string set by setSendString into a code frame and streams its tones through a 44100 Hz
 * mono AudioTrack. play() builds the frame: two header codes, two length nibbles, two nibbles per
 * byte and four CRC nibbles. It then writes one silent code, the frame and eight silent codes,
 * blocking its thread until done; the Listener gets the start with a duration, then the stop.
 * stop() only clears state, which play() checks after each code write.
 */
package com.vallarix.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.vallarix.util.CRC16;
import com.vallarix.util.LogHelper;
import com.vallarix.util.SwtrCommon;

/**
 * 播放模块，负责播放音频
 */
public class PcmPlayer {
    /**
     * 播放状态监听接口
     */
    public interface Listener {
        /**
         * start play voice
         * @param durationMS 播放时长
         */
        public void onPlayStart(int durationMS);

        /**
         * stop play voice
         */
        public void onPlayStop();
    }

    private Encoder         encoder;
    private Listener         listener;
    private AudioTrack      audioTrack;

    /**
     * Used as a started flag, so audioTrack.play() is called only once, right after the first
     * write.
     */
    private long            bytesWritten;
    /**
     * 2 is idle and 1 is playing; shared between play() on the play thread and stop().
     */
    private int             state;
    // 发送的数据
    private byte[] 			sendData;
    // 编码序列
    private int[]           codeSequence;
    // CRC校验值
    private int 			crc;

    /**
     * 构造函数，根据频率等参数初始化播放类
     */
    public PcmPlayer(final int baseFreq, final int freqStep, final int sampleRate) {
        final int minBufferSize = AudioTrack.getMinBufferSize(44100,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack   = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize, AudioTrack.MODE_STREAM);
        state        = 2;
        bytesWritten = 0;
        encoder      = new Encoder(baseFreq, freqStep, sampleRate);
        codeSequence = new int[256];
    }

    /**
     * 播放音频
     */
    public void play() {
        LogHelper.d("PcmPlayer", "start");

        // sendData comes from setSendString, which must run before play().
        if (sendData.length == 0) {
            Log.e("PcmPlayer", "input String is  NULL!");
            return;
        }
        // 一帧最多codeSequence.length个编码: 8个校验编码加每字节2个，超出的不发送
        if (8 + (sendData.length << 1) > codeSequence.length) {
            Log.e("PcmPlayer", "input String is too long!");
            return;
        }
        if ((2 == state) && (audioTrack != null)) {
            bytesWritten = 0;
            state = 1;

            // 开始时发0来进行简单校验
            codeSequence[0] = 0;
            // Nibble 0 maps to code 2, so every frame opens with codes 0, 2.
            codeSequence[1] = Encoder.halfcharToCode(0);

            // 数据长度，用来作为一层校验
            int dataLen = (sendData.length << 1) + 4;
            // 数据长度转换为半字节
            for (int i = 0, j = 2; i < 2; i++, j++) {
                // dataLen counts the codes after the first two (2 length, 2n data, 4 CRC), sent as
                // 8 bits high nibble first: 3 bytes gives 10, which becomes codes 2, 12.
                final int c = (dataLen >> (i == 0 ? 4 : 0)) & 0xf;
                codeSequence[j] = Encoder.halfcharToCode(c);
            }

            // 输入数据逐字节拆为两个半字节进行编码
            for (int i = 0, j = 2 + 2; i < sendData.length << 1; i++, j++) {

                int halfchar = sendData[i >> 1];
                // The byte is sign-extended, but the mask keeps the right nibble: 0xA5 (-91) gives
                // 10 then 5, which become codes 12 and 7.
                halfchar = (halfchar >> ((i & 0x1) == 0 ? 4 : 0)) & 0x0f;
                codeSequence[j] = Encoder.halfcharToCode(halfchar);
            }

            // CRC校验值,用来作为最后一层校验
            for (int i = 0, j = 2 + 2 + sendData.length * 2; i < 4; i++, j++) {
                // Sends the low 16 bits of crc, most significant nibble first.
                final int c = (crc >> (4 * (3 - i))) & 0x0f;
                Log.v("PcmPlayer", "CRC SEND i:" + i + " c=" + c);
                codeSequence[j] = Encoder.halfcharToCode(c);
            }

            LogHelper.d("PcmPlayer", "start");

            if (listener != null) {
                // The duration covers only the 8+2n frame codes, not the silence around them: 3
                // bytes at 44100 Hz gives 14 * 2560/44100 s, about 812 ms.
                listener.onPlayStart((int) (encoder.getCodeDuration() * (8 + sendData.length * 2) * 1000));
            }

            if (SwtrCommon.DEBUG_TEST_FREQ) {
                int i = 0;
                while ((1 == state) && i < 120) {
                    final int len = audioTrack.write(
                            encoder.testHalfChar(i++),
                            0, encoder.getCodeSizeInBytes());

                    if (bytesWritten == 0) {
                        audioTrack.play();
                    }
                    bytesWritten += len;
                }
            }

            if (1 == state) {
                LogHelper.d("PcmPlayer", "start getbuffer");
                int i = 0;
                // Runs once. A single silent code comes before the frame, and playback starts
                // right after this first write.
                while (i <= 0) {
                    audioTrack.write(encoder.getCodeDataSilent(), 0, encoder.getCodeSizeInBytes());
                    if (bytesWritten == 0) {
                        audioTrack.play();
                        bytesWritten = 1;
                    }
                    if (1 != state) {
                        break;
                    }
                    LogHelper.d("PcmPlayer", "silent ...");
                    i++;
                }
                i = 0;
                // state is checked after each code write, so stop() ends playback at a code
                // boundary.
                while (i < (8 + sendData.length * 2)) {
                    audioTrack.write(encoder.getCodeData(codeSequence[i++]), 0, encoder.getCodeSizeInBytes());
                    if (1 != state) {
                        break;
                    }
                }
                i = 0;
                // Eight silent codes follow the frame.
                while (i < 8) {
                    audioTrack.write(encoder.getCodeDataSilent(), 0, encoder.getCodeSizeInBytes());
                    if (1 != state) {
                        break;
                    }
                    LogHelper.d("PcmPlayer", "silent ...");
                    i++;
                }
            }

            // The track is flushed, paused and stopped, and kept for the next play().
            if (audioTrack != null) {
                audioTrack.flush();
                audioTrack.pause();
                audioTrack.stop();
            }
            // Reached both after normal completion and after stop(), so onPlayStop always follows
            // onPlayStart.
            state = 2;

            if (listener != null) {
                listener.onPlayStop();
            }
            LogHelper.d("PcmPlayer", "end");
        }
    }

    /**
     * set listener
     * @param listener
     */
    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    /**
     * 设置待发送的字符串
     * @param s 待发送的字符串
     */
    public void setSendString(final String s) {
    	sendData = SwtrCommon.string2Bytes(s);
        // The CRC is computed here over the converted bytes, so play() sends the checksum of
        // exactly the data it encodes.
        crc = CRC16.encode(sendData);
    }

    /**
     * stop play voice
     */
    public void stop() {
        // Only signals play() and does not wait for the current code to finish.
        if ((1 == state) && (audioTrack != null)) {
            state = 2;
        }
    }
}
