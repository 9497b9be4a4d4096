/*
 * Encrypts text with AES in ECB mode with PKCS5 padding under a key fixed in the class, returning
 * Base64 without line breaks. The single instance is created lazily under the class lock.
 */
package com.xh.dingdongxuexi.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding 加密，结果为Base64(NO_WRAP)；服务端用同一密钥解密
 */
public class AESUtil {
	private static final String KEY = "xhdingdongxuexi1";// 16字节密钥
	private static AESUtil instance;

	private AESUtil() {
	}

	public static synchronized AESUtil getInstance() {
		if (instance == null) {
			instance = new AESUtil();
		}
		return instance;
	}

	public String encrypt(String content) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key is the UTF-8 bytes of KEY. AES accepts only 16, 24 or 32 bytes, so a key of any
		// other length makes init throw.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
		// Padding rounds up to whole 16-byte blocks: a 5-byte input becomes 16 bytes, which is 24
		// Base64 characters.
		byte[] bytes = cipher.doFinal(content.getBytes("UTF-8"));
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
