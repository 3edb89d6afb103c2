/*
 * Feeds PCM from SinVoicePlayerTest.play into a Record through a shadowed microphone source and
 * collects each recognized text from the listener. Besides clean recognition, it checks that a
 * frame with one swapped symbol is dropped on its CRC while a second copy still decodes. It also
 * checks that a SinVoiceRecognition with an expired licence accepts calls without failing.
 */
package com.vallarix.decoder;

import static org.junit.Assert.*;

import com.vallarix.encoder.Encoder;
import com.vallarix.encoder.SinVoicePlayerTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
	private static final String TEXT = "HomeNet\n12345678";

	/** 麦克风依次送出pcm，之后静音一会儿再停止录音；返回识别出的文本 */
	private static List<String> record(final byte[] pcm) {
		final List<String> results = new ArrayList<String>();
		// 16-bit mono at 44100 Hz, the rate the player uses.
		final Record record = new Record(Record.BITS_16, Record.CHANNEL_1, 44100);
		record.setListener(new Listener() {
			@Override
			public void onRecognitionStart() {
			}

			@Override
			public void onRecognition(String result) {
				results.add(result);
			}

			@Override
			public void onRecognitionEnd() {
			}
		});
		// Every read is filled in full: bytes of pcm while they last, then zeros.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int pos;

			@Override
			public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
				for (int i = 0; i < size; i++, pos++) {
					audioData[offset + i] = pos < pcm.length ? pcm[pos] : 0;
				}
				// After 200000 bytes of silence past the end (100000 samples, about 2.3 s at 44100
				// Hz mono 16-bit), the source stops the recording from inside the read.
				if (pos > pcm.length + 200000) {
					record.stop();
				}
				return size;
			}
		});
		// The list is returned straight after start, so it holds the results only if recognition
		// is over when start returns.
		record.start();
		return results;
	}

	@Test
	public void recognizesPlayedText() throws Exception {
		assertEquals(List.of(TEXT), record(SinVoicePlayerTest.play(TEXT)));
	}

	@Test
	public void corruptedFrameFailsCrc() throws Exception {
		byte[] good = SinVoicePlayerTest.play(TEXT);
		// Two copies are placed back to back, so the second can still be recognized after the
		// first frame fails.
		byte[] pcm = new byte[good.length * 2];
		System.arraycopy(good, 0, pcm, 0, good.length);
		System.arraycopy(good, 0, pcm, good.length, good.length);
		// 第一帧的第一个数据半字节（符号4，前有1个静音符号）换成半字节15
		System.arraycopy(new Encoder(7000, 2, 44100).getCodeData(17), 0, pcm, 5 * 5120, 5120);
		// Only one TEXT is expected, since the corrupted frame adds nothing to the results.
		assertEquals(List.of(TEXT), record(pcm));
		boolean crcFail = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Record")) {
			// A CRC failure logged under the Record tag shows the first frame was rejected.
			crcFail |= item.msg.equals("CRC fail, reset it.");
		}
		assertTrue(crcFail);
	}

	@Test
	public void expiredRecognitionIgnoresListenerAndStart() {
		// the licence has expired, so the constructor returns before it makes a Record
		SinVoiceRecognition recognition = new SinVoiceRecognition(RuntimeEnvironment.getApplication(), Record.BITS_16,
				Record.CHANNEL_1, 44100);
		recognition.setListener(null);
		recognition.start();
		recognition.stop();
	}
}
