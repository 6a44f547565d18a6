/*
 * Builds a javax.crypto Cipher for AES in ECB mode with PKCS5 padding. The AES key is the SHA-256
 * digest of a text key, so the same string always gives the same key.
 */
package com.daltedex.veeu.usage;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

class AesCipher {
    private static byte[] sha256(String key) throws NoSuchAlgorithmException {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        // getBytes() uses the platform default charset, so for non-ASCII keys the digest depends
        // on that charset.
        sha.update(key.getBytes());
        return sha.digest();
    }

    static Cipher createCipher(final String key, final int opmode)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        // The 32-byte digest makes this an AES-256 key.
        byte[] keyBytes = sha256(key);
        SecretKeySpec k = new SecretKeySpec(keyBytes, "AES");
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Pass Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE as opmode.
        c.init(opmode, k);
        return c;
    }
}
