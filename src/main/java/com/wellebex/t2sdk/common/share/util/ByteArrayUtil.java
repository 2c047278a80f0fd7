/*
 * Converts an int to and from four big-endian bytes; the two methods are inverses.
 */
package com.wellebex.t2sdk.common.share.util;

/**
 * 整数与字节数组的转换，高位在前
 */
public class ByteArrayUtil {

	public static byte[] intToByteArray_C(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	/**
	 * Masking with 0xff stops sign extension, so bytes 0,0,1,0 give 256. Four bytes must exist
	 * from offset.
	 */
	public static int byteArrayToInt_C(byte[] data, int offset) {
		return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
				| ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
	}
}
