/*
 * Decodes frames from 16-bit little-endian mono PCM by Goertzel power on 18 tone channels. init
 * must run before fillData; fillData appends samples to a static buffer, finds the start pair 0
 * then 2, then reads one channel per symbol until a frame fills result. result is reallocated at
 * the next frame's length, so read it right after fillData returns 1.
 */
package com.vallarix.jni;

import java.util.Arrays;

/**
 * 声波解码：按Encoder(7000, 2, sampleRate)的18个频率，用Goertzel滤波逐符号识别。
 * 输入为sampleRate的16位单声道PCM；序列为 0, 2, 长度高/低半字节, 数据半字节, 4个CRC半字节（半字节+2）。
 */
public class WaveDecode {
	private static final double[] coef = new double[18];
	private static float[] buf = new float[1 << 16];
	// sym: 每符号采样数; p: 搜索位置或下一个符号的起点; k: 当前符号序号
	private static int sym, n, p, k, len;
	private static boolean found;
	private static byte[] result;

	public static void init(int srcRate, int sampleRate, int bits, int channels) {
		int win = sampleRate >= 44100 ? 512 : 256;
		// base rounds 7000 Hz down to a multiple of the channel unit: at 44100 Hz, win 512,
		// 3584000/44100 = 81 and 44100*81/512 = 6976, with channels 172 Hz apart up to 9904.
		int base = sampleRate == 16000 ? 7000 : sampleRate * (win * 7000 / sampleRate) / win;
		for (int c = 0; c < 18; c++) {
			int freq = (int) (base + (float) c * sampleRate / win * 2);
			coef[c] = 2 * Math.cos(2 * Math.PI * freq / sampleRate);
		}
		sym = win * 5;
		reset();
	}

	public static int getFrameSize() {
		return sym << 2;
	}

	public static void reset() {
		n = p = 0;
		found = false;
	}

	public static byte[] getCodeResult() {
		return result;
	}

	/** @return 1 已解出一个完整编码 */
	public static int fillData(byte[] pcm) {
		int m = pcm.length >> 1;
		if (n + m > buf.length) {
			// Keeps one symbol before p, as the alignment search looks back up to sym/4.
			int drop = Math.max(0, p - sym);
			System.arraycopy(buf, drop, buf, 0, n - drop);
			n -= drop;
			p -= drop;
			if (n + m > buf.length) {
				buf = Arrays.copyOf(buf, (n + m) * 2);
			}
		}
		for (int i = 0; i < m; i++) {
			buf[n++] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8)) / 32768f;
		}
		// Searching needs 3*sym samples because alignment tests windows up to p+sym plus a second
		// symbol.
		while (p + (found ? 1 : 3) * sym <= n) {
			if (!found) {
				if (tone(p, true) == 0) {
					// 在附近找起始码0、2能量最大的对齐点
					int best = p;
					double max = -1;
					for (int q = Math.max(0, p - sym / 4); q <= p + sym; q += sym / 32) {
						double e = power(q, 0) + power(q + sym, 2);
						if (e > max) {
							max = e;
							best = q;
						}
					}
					if (tone(best, true) == 0 && tone(best + sym, true) == 2) {
						found = true;
						k = 2;
						p = best + 2 * sym;
						continue;
					}
				}
				p += sym / 8;
				continue;
			}
			int c = tone(p, false) - 2;
			p += sym;
			if (c < 0) {
				found = false;
			} else if (k == 2) {
				len = c << 4;
			} else if (k == 3) {
				len |= c;
				// len counts nibbles after the length, CRC included, so it must be even and at
				// least 6; len 6 makes a 3-byte result that completes when k reaches 10.
				found = len >= 6 && (len & 1) == 0;
				result = new byte[len >> 1];
			} else {
				result[(k - 4) >> 1] |= c << ((k & 1) == 0 ? 4 : 0);
			}
			if (found && ++k == len + 4) {
				found = false;
				return 1;
			}
		}
		return 0;
	}

	// 窗口[q, q+sym)中能量最大的频率；strict时不是明显单音返回-1
	private static int tone(int q, boolean strict) {
		int best = 0;
		double max = 0, sum = 0;
		for (int c = 0; c < 18; c++) {
			double e = power(q, c);
			if (e > max) {
				max = e;
				best = c;
			}
		}
		if (!strict) {
			return best;
		}
		for (int i = q; i < q + sym; i++) {
			sum += buf[i] * buf[i];
		}
		return max > 0.3 * sum * sym / 2 ? best : -1;
	}

	private static double power(int q, int c) {
		double s1 = 0, s2 = 0;
		for (int i = q; i < q + sym; i++) {
			double s = buf[i] + coef[c] * s1 - s2;
			s2 = s1;
			s1 = s;
		}
		return s1 * s1 + s2 * s2 - coef[c] * s1 * s2;
	}
}
