/*
 * Each call builds a fresh Cipher from the final key, so one instance can serve many calls.
 * getLicenseNo is the inverse of encodeWithBase64 under LICENSE_KEY: it Base64-decodes the text
 * and then applies padded decryption.
 */
package com.wellebex.t2sdk.impl.util;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish加解密。实例方法用于通信包体（补齐到8字节的倍数），静态方法用通信密码处理
 * 长度已是8字节倍数的数据（校验码、会话密钥），结果与原数据等长。
 */
public class HSBlowfish {

	/**
	 * 许可证号的加密密钥，与注册事件所用的相同
	 */
	private static final String LICENSE_KEY = "REPLACE_WITH_KEY";

	private static final String PADDED = "Blowfish/ECB/PKCS5Padding";

	private static final String UNPADDED = "Blowfish/ECB/NoPadding";

	private final SecretKeySpec key;

	public HSBlowfish(byte[] key) {
		this.key = new SecretKeySpec(key, "Blowfish");
	}

	public byte[] encode(byte[] data) throws Exception {
		return crypt(PADDED, Cipher.ENCRYPT_MODE, data);
	}

	public byte[] decode(byte[] data) throws Exception {
		return crypt(PADDED, Cipher.DECRYPT_MODE, data);
	}

	/**
	 * 加密后再做Base64编码
	 */
	public byte[] encodeWithBase64(byte[] data) throws Exception {
		// For 10 bytes of input, padding gives 16, and Base64 turns those 16 bytes into 24
		// characters.
		return Base64.getEncoder().encode(encode(data));
	}

	public static byte[] encode(byte[] data, String pwd) throws Exception {
		// The key is pwd.getBytes() in the platform default charset; data whose length is not a
		// multiple of 8 makes doFinal throw.
		return new HSBlowfish(pwd.getBytes()).crypt(UNPADDED, Cipher.ENCRYPT_MODE, data);
	}

	public static byte[] decode(byte[] data, String pwd) throws Exception {
		return new HSBlowfish(pwd.getBytes()).crypt(UNPADDED, Cipher.DECRYPT_MODE, data);
	}

	/**
	 * 读取许可文件（许可证号加密后的Base64文本）并解密出许可证号
	 */
	public static String getLicenseNo(String file) throws Exception {
		// trim removes surrounding whitespace, such as a final newline, which the basic Base64
		// decoder would reject.
		String content = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.US_ASCII).trim();
		byte[] licenseNo = new HSBlowfish(LICENSE_KEY.getBytes()).decode(Base64.getDecoder().decode(content));
		return new String(licenseNo, StandardCharsets.UTF_8);
	}

	private byte[] crypt(String transformation, int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(mode, key);
		return cipher.doFinal(data);
	}
}
