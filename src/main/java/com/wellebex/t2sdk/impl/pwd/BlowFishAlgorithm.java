/*
 * Encrypts text to bytes and decrypts bytes back to text with Blowfish in ECB mode, using UTF-8
 * both ways. init must run first, since it sets the key and cipher name that both methods read;
 * each call builds a new Cipher, so calls share no cipher state.
 */
package com.wellebex.t2sdk.impl.pwd;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish加解密文本
 */
public class BlowFishAlgorithm {

	private SecretKeySpec key;

	private String transformation;

	/**
	 * @param padding 为true时补齐到8字节的倍数，否则数据须已是8字节的倍数
	 * @param key 密钥
	 */
	public void init(boolean padding, byte[] key) {
		this.key = new SecretKeySpec(key, "Blowfish");
		// PKCS5 padding always adds 1 to 8 bytes: 5 bytes of text become 8, and 8 become 16.
		this.transformation = padding ? "Blowfish/ECB/PKCS5Padding" : "Blowfish/ECB/NoPadding";
	}

	/**
	 * @return 密文，失败时返回null
	 */
	public byte[] encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			// A cipher failure gives null rather than an exception, for example a NoPadding text
			// whose UTF-8 length is not a multiple of 8.
			return null;
		}
	}

	public String decryptString(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
	}
}
