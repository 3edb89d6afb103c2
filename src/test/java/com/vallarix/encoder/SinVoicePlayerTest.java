/*
 * Plays text through SinVoicePlayer with SetNetActivity's parameters and captures the PCM written
 * to AudioTrack; the play helper is shared with RecordTest. The tests check the played length,
 * decode the sound with WaveDecode back to the text's bytes plus their CRC16, play twice without a
 * stop, and give PcmPlayer a text too long for a frame.
 */
package com.vallarix.encoder;

import static org.junit.Assert.*;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.vallarix.jni.WaveDecode;
import com.vallarix.util.CRC16;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class SinVoicePlayerTest {
	/** 按SetNetActivity的参数播放text，返回写入AudioTrack的PCM */
	public static byte[] play(String text) throws Exception {
		// The listener may run on the playback thread; ByteArrayOutputStream's write methods are
		// synchronized.
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final CountDownLatch end = new CountDownLatch(1);
		ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
			@Override
			public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
				out.write(data, 0, data.length);
			}
		});
		SinVoicePlayer player = new SinVoicePlayer(7000, 2, 44100);
		player.setListener(new Listener() {
			@Override
			public void onPlayStart(int durationMSec) {
			}

			@Override
			public void onPlayEnd() {
				end.countDown();
			}
		});
		player.play(text, true, 1000);
		// The wait for onPlayEnd lasts at most 30 s, so a play that never ends fails the assertion
		// instead of hanging.
		assertTrue(end.await(30, TimeUnit.SECONDS));
		player.stop();
		return out.toByteArray();
	}

	@Test
	public void playsCodeSequence() throws Exception {
		String text = "MyWifi\n密码123";
		byte[] data = text.getBytes("UTF-8");
		byte[] pcm = play(text);
		// 1个静音符号 + (8 + 2n)个编码符号 + 8个静音符号，每符号2560个16位采样
		assertEquals((17 + 2 * data.length) * 5120, pcm.length);

		WaveDecode.init(44100, 44100, 2, 1);
		// Each chunk is WaveDecode's frame size shifted left by 2, four times it, in bytes. Chunks
		// are fed until fillData returns 1 or no whole chunk remains, so a shorter tail is never
		// fed.
		int frame = WaveDecode.getFrameSize() << 2, got = 0;
		for (int i = 0; got != 1 && i + frame <= pcm.length; i += frame) {
			byte[] chunk = new byte[frame];
			System.arraycopy(pcm, i, chunk, 0, frame);
			got = WaveDecode.fillData(chunk);
		}
		assertEquals(1, got);
		int crc = CRC16.encode(data);
		// The decoded frame must be the data followed by its CRC16, high byte first.
		byte[] expected = new byte[data.length + 2];
		System.arraycopy(data, 0, expected, 0, data.length);
		expected[data.length] = (byte) (crc >> 8);
		expected[data.length + 1] = (byte) crc;
		assertArrayEquals(expected, WaveDecode.getCodeResult());
	}

	@Test
	public void playsAgainAfterTheEnd() throws Exception {
		// The semaphore counts both ends, so each play must finish on its own within 30 s.
		final Semaphore ends = new Semaphore(0);
		SinVoicePlayer player = new SinVoicePlayer(7000, 2, 44100);
		player.setListener(new Listener() {
			@Override
			public void onPlayStart(int durationMSec) {
			}

			@Override
			public void onPlayEnd() {
				ends.release();
			}
		});
		player.play("HomeNet\n1", true, 1000);
		assertTrue(ends.tryAcquire(30, TimeUnit.SECONDS));
		// no stop in between
		player.play("HomeNet\n2", true, 1000);
		assertTrue(ends.tryAcquire(30, TimeUnit.SECONDS));
		player.stop();
	}

	@Test
	public void tooLongTextIsNotPlayed() {
		PcmPlayer pcm = new PcmPlayer(7000, 2, 44100);
		// 125 bytes need 8 + 250 codes, more than the 256 of a frame
		pcm.setSendString(new String(new char[125]).replace('\0', 'a'));
		// There is no assertion; the test passes when play returns without throwing.
		pcm.play();
	}
}
