/*
 * Encrypts and decrypts UTF-8 text with DES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64. setDesKey builds an instance from a key string. That instance's key and
 * fixed IV are reused by every encode and decode call, and each call creates its own Cipher.
 */
package com.brivitro.intl.common.util;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import java.util.Base64;

/**
 * DES/CBC加解密方式
 */
public class DesUtil {
	private static final String DES = "DES/CBC/PKCS5Padding";
	/**
	 * IV默认值
	 */
	private static final byte[] DES_IV = { (byte) 0x12, (byte) 0x34, (byte) 0x56, (byte) 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF };// 向量

	private Key key;// 密钥
	private AlgorithmParameterSpec iv = null;// 加密算法的参数接口，IvParameterSpec是它的一个实现

	private DesUtil(String desKey) throws Exception {
		byte[] key = desKey.getBytes(StandardCharsets.UTF_8);
		// DESKeySpec takes the first 8 key bytes and throws InvalidKeyException if the string has
		// fewer than 8 UTF-8 bytes.
		DESKeySpec keySpec = new DESKeySpec(key);
		iv = new IvParameterSpec(DES_IV);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		this.key = keyFactory.generateSecret(keySpec);
	}

	/**
	 * 解密
	 * 
	 * @param encoderStr 待解密的字符串，需经过base64编码
	 * @return plainText
	 ****/
	public String decode(String encoderStr) throws Exception {
		// A new Cipher is made per call because Cipher objects keep state and are not thread-safe.
		Cipher cipher = Cipher.getInstance(DES);
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		byte[] bytes = cipher.doFinal(decodeBase64(encoderStr));
		return new String(bytes,StandardCharsets.UTF_8);
	}

	/**
	 * 加密
	 ****/
	public String encode(String plainText) throws Exception {
		Cipher cipher = Cipher.getInstance(DES);
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		return encodeBase64(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
	}

	public static byte[] decodeBase64(String encode) {
		// The MIME decoder ignores line breaks and other non-Base64 characters, so wrapped input
		// still decodes.
		return Base64.getMimeDecoder().decode(encode);
	}

	public static String encodeBase64(byte[] key) {
		return Base64.getEncoder().encodeToString(key);
	}

	public static DesUtil setDesKey(String key) throws Exception {
		return new DesUtil(key);
	}

}
