/*
 * Computes the CRC bit by bit, most significant bit first, with no final XOR; encode returns it
 * without appending, and decode recomputes over all but the last two bytes, rejecting inputs
 * shorter than two.
 */
package com.vallarix.util;

/**
 * CRC-16/CCITT (多项式0x1021，初值0xFFFF)
 */
public class CRC16 {
	public static int encode(byte[] data) {
		return crc(data, data.length);
	}

	// 末尾2字节为高位在前的CRC
	public static boolean decode(byte[] dataWithCrc) {
		int n = dataWithCrc.length - 2;
		return n >= 0 && crc(dataWithCrc, n) == (((dataWithCrc[n] & 0xff) << 8) | (dataWithCrc[n + 1] & 0xff));
	}

	private static int crc(byte[] data, int len) {
		int crc = 0xffff;
		for (int i = 0; i < len; i++) {
			crc ^= (data[i] & 0xff) << 8;
			for (int b = 0; b < 8; b++) {
				crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xffff;
			}
		}
		return crc;
	}
}
