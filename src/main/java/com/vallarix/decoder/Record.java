/*
 * Captures 16-bit mono microphone audio at the target rate and feeds it chunk by chunk to the
 * native WaveDecode decoder until a result passes the CRC16 check or stop() is called. The
 * constructor configures the decoder and sizes the read chunk. start() then blocks its calling
 * thread for the whole session and reports start, result and end through the Listener. The state
 * field is shared by the blocking loop and stop(): 2 means idle and 1 means recording.
 */
package com.vallarix.decoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.vallarix.jni.WaveDecode;
import com.vallarix.util.CRC16;
import com.vallarix.util.LogHelper;
import com.vallarix.util.SwtrCommon;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音模块，处理录音和解码
 */
public class Record {
    // 通道
    public static final int CHANNEL_1 = 1;
    public static final int CHANNEL_2 = 2;

    // 位宽
    public static final int BITS_8  = 1;
    public static final int BITS_16 = 2;

    // 状态
    private int state     = 2;


    private Listener listener;

    // 录音采样率，解码的目标采样率
    private int sampleRate;
    // 录音的缓冲区大小
    private int mBufferSize;

    /**
     * The decoder is set up for a 44100 Hz source and the given target rate. The read chunk is
     * four times the decoder's frame size, so a frame size of 1024 gives mBufferSize 4096.
     */
    public Record(final int bits, final int channels, final int sampleRate) {
        this.sampleRate  = sampleRate;

        WaveDecode.init(44100, sampleRate, bits, channels);
        mBufferSize = WaveDecode.getFrameSize() << 2;
    }

    public int getState() {
        return state;
    }

    public void setListener(Listener listenr) {
        this.listener = listenr;
    }

    public void start() {
        // debug
        BufferedOutputStream outBuffer = null;
        if (SwtrCommon.DEBUG_WRITEOUT_PCM) {
            try {
                outBuffer = new BufferedOutputStream(new FileOutputStream("/sdcard/test.pcm"));
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            }
        }
        // The decoder is reset before every session, even when recording then cannot start.
        WaveDecode.reset();

        if (2 == this.state) {
            int inputType = AudioFormat.CHANNEL_IN_MONO;

            int encodeType = AudioFormat.ENCODING_PCM_16BIT;
            // buffer 太小也录不了音
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, inputType, encodeType);
            LogHelper.d("Record", "minBufferSize:" + minBufferSize + " mBufferSize:" + mBufferSize);

            // If the chunk is below the platform minimum, no recorder is created, no callbacks
            // fire and state stays 2.
            if (mBufferSize >= minBufferSize) {
                // The recorder's own buffer is twice the read chunk, for example 8192 bytes for a
                // 4096-byte chunk.
                AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, inputType, encodeType, mBufferSize<<1);
                state = 1;
                recorder.startRecording();
                LogHelper.d("Record", "record start");

                if (listener != null) {
                    listener.onRecognitionStart();
                }
                byte[] tempBuffer = new byte[mBufferSize];
                // state is checked again only after read returns, so stop() takes effect after the
                // current chunk.
                while (1 == state) {
                    int bufferReadResult;
                    bufferReadResult = recorder.read(tempBuffer, 0, mBufferSize);
                    Log.v("Record", "bufferReadResult:" + bufferReadResult);

                    if (SwtrCommon.DEBUG_WRITEOUT_PCM) {
                        try {
                            outBuffer.write(tempBuffer, 0, bufferReadResult);
                        } catch (IOException ioexception) {
                            ioexception.printStackTrace();
                        }
                    }
                    // A return of 1 means a complete code result is ready. Any other value just
                    // goes on to the next read.
                    if (WaveDecode.fillData(tempBuffer) == 1) {
                        byte[] codeResult = WaveDecode.getCodeResult();

                        boolean crcReuslt = CRC16.decode(codeResult);
                        Log.v("Record", "codeResult return:" + crcReuslt + " length=");
                        if (crcReuslt) {
                            // The last two bytes are left out, so a 7-byte result gives a 5-byte
                            // string.
                            String resultStr = SwtrCommon.bytes2String(codeResult, 0, codeResult.length - 2);
                            if (listener != null) {
                                listener.onRecognition(resultStr);
                            }
                            // A successful decode ends the session, so each start() reports at
                            // most one string.
                            break;
                        }
                        else {
                            Log.v("Record", "CRC fail, reset it.");
                            // A result that fails CRC is dropped and the decoder restarts on fresh
                            // audio.
                            WaveDecode.reset();
                        }
                    }
                }


                // The recorder is stopped and released on both exit paths (success or stop())
                // before onRecognitionEnd fires and state returns to 2.
                recorder.stop();
                recorder.release();
                LogHelper.d("Record", "record stop2");
                if (listener != null) {
                    listener.onRecognitionEnd();
                }

                state = 2;
            }
            else {
                LogHelper.e("Record", "bufferSize is too small");
            }
        }
        // debug
        if (SwtrCommon.DEBUG_WRITEOUT_PCM) {
            try {
                outBuffer.flush();
                outBuffer.close();
            } catch (final IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Only signals the loop and does not wait, so start() may still be running when this returns.
     */
    public void stop() {
        if (1 == state) {
            state = 2;
        }
    }
}
