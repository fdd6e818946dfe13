/*
 * Checks the digest, cipher and signing helpers through their observable results: DES round trips,
 * MD5 in hex and Base64, RSA sign and verify, random secret keys, and the gateway string to sign
 * built from method, headers, query and form. The tests share no state.
 */
package com.brivitro.intl.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BrivitroDigestTest {

    @Test
    public void desRoundTripNeedsTheSameKey() throws Exception {
        String cipher = DesUtil.setDesKey("secret88").encode("{\"a\":\"中文\"}");
        assertEquals("{\"a\":\"中文\"}", DesUtil.setDesKey("secret88").decode(cipher));
        // A wrong key either throws BadPaddingException, which the catch accepts, or decodes to
        // some other text; the assertion covers only the second case.
        try {
            assertNotEquals("{\"a\":\"中文\"}", DesUtil.setDesKey("other888").decode(cipher));
        } catch (javax.crypto.BadPaddingException expected) {
            // a wrong key usually breaks the padding
        }
    }

    @Test
    public void md5Encodings() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.MD5Encode("abc"));
        assertEquals("kAFQmDzST7DWlj99KOF/cg==", MD5.md5EncodeBase64("abc"));
        // The helper is expected to digest its two arguments joined, so "ab" and "c" give the same
        // Base64 as "abc".
        assertEquals("kAFQmDzST7DWlj99KOF/cg==", PddDigestValidatorUtil.generateDigest("ab", "c"));
    }

    @Test
    public void rsaSignatureVerifiesOnlyTheSignedText() throws Exception {
        Map<String, String> keys = RsaUtil.genKeyPair();
        // The generated pair is read back from the map under the names "RSAPrivateKey" and
        // "RSAPublicKey".
        String privateKey = keys.get("RSAPrivateKey");
        String publicKey = keys.get("RSAPublicKey");
        String sign = RsaUtil.sign("order=1", privateKey);
        assertTrue(RsaUtil.verify("order=1", sign, publicKey));
        assertFalse(RsaUtil.verify("order=2", sign, publicKey));
    }

    @Test
    public void secretKeysAreEightAlphanumerics() {
        String key = SecretKeyUtil.generate(null);
        assertTrue(key, key.matches("[A-Za-z0-9]{8}"));
        // A second call must give a different key, so a generator that returns a fixed value fails
        // here.
        assertNotEquals(key, SecretKeyUtil.generate(null));
    }

    @Test
    public void stringToSignSortsSignedHeadersAndQuery() {
        Map<String, String> headers = new HashMap<>();
        headers.put("x-ca-key", "K");
        headers.put("x-ca-timestamp", "1");
        headers.put("content-md5", "M");
        headers.put("accept", "json");
        Map<String, Object> query = new HashMap<>();
        query.put("b", 2);
        query.put("a", 1);
        Map<String, Object> form = new HashMap<>();
        form.put("c", "");

        String toSign = SignUtil.buildStringToSign("post", "/api", headers, query, form, Arrays.asList("accept"));

        // Worked through: "post" becomes "POST", and the content-md5 value M sits on its own line.
        // Next come accept, which is listed as signed, and the x-ca- headers, sorted as
        // name:value. Last is the path with query and form merged and sorted; c has an empty
        // value, so it appears without '='.
        assertEquals("POST\nM\naccept:json\nx-ca-key:K\nx-ca-timestamp:1\n/api?a=1&b=2&c", toSign);
        // The call also writes the signed header names, comma-joined, back into the caller's map.
        assertEquals("accept,x-ca-key,x-ca-timestamp", headers.get("x-ca-headers"));
    }

    @Test
    public void signingTheSameHeadersAgainGivesTheSameStringToSign() {
        Map<String, String> headers = new HashMap<>();
        headers.put("x-ca-key", "K");
        String first = SignUtil.buildStringToSign("get", "/api", headers, null, null, null);

        // After the first call the map also holds x-ca-headers, so equal output shows that entry
        // is not signed as a header on the second call.
        assertEquals(first, SignUtil.buildStringToSign("get", "/api", headers, null, null, null));
    }
}
