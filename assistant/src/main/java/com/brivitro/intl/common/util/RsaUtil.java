/*
 * Generates RSA key pairs and creates and checks MD5withRSA signatures, carrying all keys and
 * signatures as Base64 text. genKeyPair emits the public key in X.509 encoding and the private key
 * in PKCS#8, which are the forms verify and sign decode, so its map values can be passed to them
 * directly. Text is signed and verified as its UTF-8 bytes.
 */
package com.brivitro.intl.common.util;

import com.google.common.collect.Maps;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;

public class RsaUtil {

    /**
     * 加密算法RSA
     */
    public static final String KEY_ALGORITHM = "RSA";
    /**
     * 签名算法
     */
    public final static String SIGNATURE_ALGORITHM = "MD5withRSA";

    /**
     * Map key under which genKeyPair returns the Base64 PKCS#8 private key; PUBLIC_KEY does the
     * same for the X.509 public key.
     */
    private static final String PRIVATE_KEY = "RSAPrivateKey";

    private static final String PUBLIC_KEY = "RSAPublicKey";


    /**
     * 生成密钥对
     */
    public static Map<String, String> genKeyPair() throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        // A 1024-bit modulus makes each signature 128 bytes, or 172 Base64 characters.
        keyPairGen.initialize(1024, new SecureRandom());
        KeyPair keyPair = keyPairGen.generateKeyPair();
        RSAPrivateKey privateKey = (RSAPrivateKey)keyPair.getPrivate();
        RSAPublicKey publicKey = (RSAPublicKey)keyPair.getPublic();
        String PublicKey = new String(Base64.getEncoder().encode(publicKey.getEncoded()));
        String PrivateKey = new String(Base64.getEncoder().encode(privateKey.getEncoded()));
        Map<String, String> keyMap = Maps.newHashMap();
        keyMap.put(PUBLIC_KEY, PublicKey);
        keyMap.put(PRIVATE_KEY, PrivateKey);
        return keyMap;
    }

    /**
     * 私钥进行签名
     */
    public static String sign(String preSign, String privateKeyStr) throws Exception {
        // Malformed Base64 throws IllegalArgumentException, and bytes that are not a PKCS#8 RSA
        // key throw InvalidKeySpecException.
        byte[] privateKeyByte = Base64.getDecoder().decode(privateKeyStr);
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec5 = new PKCS8EncodedKeySpec(privateKeyByte);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateK = keyFactory.generatePrivate(pkcs8EncodedKeySpec5);
        java.security.Signature signature =
                java.security.Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(privateK);
        signature.update(preSign.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    /**
     * 公钥验证
     */
    public static boolean verify(String signText, String sign, String privateKeyStr) throws Exception {
        // privateKeyStr is decoded here as a Base64 X.509 public key, such as the RSAPublicKey
        // value from genKeyPair.
        byte[] publicKeyByte = Base64.getDecoder().decode(privateKeyStr);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKeyByte);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicK = keyFactory.generatePublic(x509EncodedKeySpec);
        java.security.Signature signature = java.security.Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(publicK);
        signature.update(signText.getBytes(StandardCharsets.UTF_8));
        // Returns false when the signature does not match the text; sign must be valid Base64 or
        // IllegalArgumentException is thrown.
        return signature.verify(Base64.getDecoder().decode(sign));
    }
}
