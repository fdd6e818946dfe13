/*
 * Builds a pair of AES/CBC/PKCS5Padding ciphers from one caller-supplied key and the same 16-byte
 * IV, so the decryptor can reverse what the encryptor produces; encrypt turns a string's UTF-8
 * bytes into ciphertext.
 */
package unnamed;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public Cipher encryptor;
    public Cipher decryptor;

    /**
     * The key must have a valid AES length; any exception is only logged, which can leave a cipher
     * null or created but uninitialized.
     */
    public AesCipher(byte[] secretKey) {
        String ivK = "abcdefghijk1mnop";
        byte[] iv = ivK.getBytes();
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(secretKey, "AES");
            encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec mParameterSpec = new IvParameterSpec(iv);
            encryptor.init(Cipher.ENCRYPT_MODE, skeySpec, mParameterSpec);
            SecretKeySpec skeySpec1 = new SecretKeySpec(secretKey, "AES");
            decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec mParameterSpec1 = new IvParameterSpec(iv);
            decryptor.init(Cipher.DECRYPT_MODE, skeySpec1, mParameterSpec1);
        } catch (Exception e) {
            Logger3.logger.error(Log.getStackTraceString(e));
        }
    }

    /**
     * Returns null when the encryptor is null or doFinal throws; doFinal resets the cipher, so
     * every call starts again from the same IV.
     */
    public byte[] encrypt(String inputValue) {
        if (encryptor != null) {
            try {
                return encryptor.doFinal(inputValue.getBytes("UTF-8"));
            } catch (Exception e) {
                Logger3.logger.error(Log.getStackTraceString(e));
            }
        }
        return null;
    }
}
