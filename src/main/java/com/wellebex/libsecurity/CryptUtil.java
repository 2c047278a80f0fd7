/*
 * Encodes bytes into a ciphertext that starts with a flag byte. Each full 4-byte group goes
 * through ByteEncode, and any leftover bytes are XORed with SOH. HsPwdEncode does the work, and
 * HsPwdEncode2 wraps it for strings with an output one byte longer than the input.
 */
package com.wellebex.libsecurity;

public class CryptUtil {
	static final byte	FIRSTFLAG	= (byte)0x02;								// 输出的首字节标志
	/**
	 * XOR mask for the bytes of an incomplete final group, while SOH1 to SOH4 are the masks
	 * ByteEncode applies to each 2-bit field.
	 */
	static final byte	SOH			= (byte)0x0F;
	static final byte	SOH1		= (byte)0x03;
	static final byte	SOH2		= (byte)0x0C;
	static final byte	SOH3		= (byte)0x30;
	static final int	SOH4		= 0X000000C0;

	/**
	 * 使用码表方式4字节加密
	 * 
	 * @param in 4字节输入
	 * @param out 4字节输出
	 * @return 固定返回0
	 */
	private static int ByteEncode(byte in[], byte out[]) {
		// Each output byte is built from four 2-bit fields of one input byte: out[0] from in[3],
		// out[1] from in[0], out[2] from in[1] and out[3] from in[2].
		out[0] = (byte)((in[3] >> 6 ^ SOH1) & 0x03);
		out[0] = (byte)(out[0] | ((in[3] >> 2 ^ SOH2) & 0x0C));
		out[0] = (byte)(out[0] | ((in[3] << 4 ^ SOH3) & 0x30));
		out[0] = (byte)(out[0] | ((in[3] << 4 ^ SOH4) & 0xC0));

		out[1] = (byte)((in[0] >> 2 ^ SOH1) & 0x03);
		out[1] = (byte)(out[1] | ((in[0] >> 2 ^ SOH2) & 0x0C));
		out[1] = (byte)(out[1] | ((in[0] << 4 ^ SOH3) & 0x30));
		out[1] = (byte)(out[1] | ((in[0] ^ SOH4) & 0xC0));

		out[2] = (byte)((in[1] >> 6 ^ SOH1) & 0x03);
		out[2] = (byte)(out[2] | ((in[1] ^ SOH2) & 0x0C));
		out[2] = (byte)(out[2] | ((in[1] ^ SOH3) & 0x30));
		out[2] = (byte)(out[2] | ((in[1] << 6 ^ SOH4) & 0xC0));

		out[3] = (byte)((in[2] >> 6 ^ SOH1) & 0x03);
		out[3] = (byte)(out[3] | ((in[2] >> 2 ^ SOH2) & 0x0C));
		out[3] = (byte)(out[3] | ((in[2] << 2 ^ SOH3) & 0x30));
		out[3] = (byte)(out[3] | ((in[2] << 6 ^ SOH4) & 0xC0));
		return 0;
	}

	/**
	 * <br>
	 * <b>功能：</b>恒生密码加密<br>
	 * <br>
	 * 
	 * @param arrByteIn 明文
	 * @param arrByteOut 密文，长度至少为明文长度加1
	 * @return 成功返回0，输入为空返回-1
	 */
	public static int HsPwdEncode(byte[] arrByteIn, byte[] arrByteOut) {
		// Empty input returns -1 before anything is written to arrByteOut.
		if (arrByteIn.length == 0) return -1;

		int iLoop = 0;
		int iLen = arrByteIn.length;
		int iNum = 0;
		int iOutNum = 0;

		byte[] szZero = {
				0, 0, 0, 0
		};
		byte[] szIn = new byte[4];
		byte[] szOut = new byte[4];
		arrByteOut[0] = FIRSTFLAG;
		iOutNum++;

		System.arraycopy(szZero, 0, szIn, 0, 4);
		// 按照四个字节进行编码，码表方式，如果最后不足4个字节，则直接异或运算
		for (iLoop = 0; iLoop < iLen; iLoop++) {
			szIn[iNum] = arrByteIn[iLoop];
			iNum++;

			if (iNum == 4) {
				iNum = 0;
				System.arraycopy(szZero, 0, szOut, 0, 4);
				ByteEncode(szIn, szOut);
				System.arraycopy(szOut, 0, arrByteOut, iOutNum, 4);
				System.arraycopy(szZero, 0, szIn, 0, 4);

				iOutNum += 4;
			}
		}

		// Example: 6 input bytes give the flag, 4 encoded bytes and 2 XORed bytes, 7 in all.
		if (iNum > 0) {
			for (iLoop = 0; iLoop < iNum; iLoop++) {
				arrByteOut[iOutNum] = (byte)(szIn[iLoop] ^ SOH);
				iOutNum++;
			}
		}

		return 0;
	}

	// 恒生密码加密使用，密文追加到out
	public static int HsPwdEncode2(String in, StringBuilder out) {
		byte[] arrByteIn = in.getBytes();
		byte[] arrByteOut = new byte[arrByteIn.length + 1];
		CryptUtil.HsPwdEncode(arrByteIn, arrByteOut);
		out.append(new String(arrByteOut));
		return 0;
	}

}
