package com.transsion.kolun.assistant.smartwidget.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import unnamed.Logger;

/**
 * SHA-256 digests as lower-case hex, used to check an unpacked skin against its descriptor.
 */
public class SHA256 {
    private static final String TAG = "SHA256";

    /** The input is the path of a file whose content is hashed. */
    public static final int TYPE_FILE = 1;

    /**
     * Hashes the file at input when type is TYPE_FILE, else the UTF-8 bytes of input. Gives null
     * when the file can't be read.
     */
    public static String run(int type, String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            if (type == TYPE_FILE) {
                try (InputStream in = new FileInputStream(input)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        digest.update(buffer, 0, count);
                    }
                }
            } else {
                digest.update(input.getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            Logger.e(TAG, "run: " + e);
            return null;
        }
    }
}
