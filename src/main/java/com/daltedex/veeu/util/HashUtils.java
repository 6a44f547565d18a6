/*
 * Computes hex digests. It gives MD5 of a file's contents in lowercase hex, and SHA-1 of a string
 * or byte array in uppercase hex through HEX_DIGITS. An MD5 failure gives an empty string, while
 * SHA-1 of null or empty input gives null.
 */
package com.daltedex.veeu.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Returns "" when f is null or not an existing regular file, and also when hashing throws. The
     * file is read in 8 KB chunks, so its size does not change memory use.
     */
    public static String md5File(File f) {
        String ret = "";
        if (f == null || !f.isFile() || !f.exists()) {
            return ret;
        }
        InputStream in = null;
        byte[] buf = new byte[8192];
        int len;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(f);
            while ((len = in.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
            byte[] raw = digest.digest();
            for (byte b : raw) {
                // Masking with 0xFF maps negative bytes to 0 through 255. A single digit is
                // padded, so 0x0a becomes "a" and then "0a".
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                ret += hex;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return ret;
    }


    public static String sha1Hex(String data) {
        // getBytes uses the platform default charset, so the hash of non-ASCII text follows that
        // charset.
        return sha1Hex(data.getBytes());
    }

    /**
     * 16进制SHA-1哈希<br/>
     */
    public static String sha1Hex(byte[] data) {
        return toHex(sha1(data));
    }

    /**
     * 摘要
     *
     * @param data 数据
     * @param algo 算法
     * @return 摘要
     */
    private static byte[] digest(byte[] data, String algo) {
        // Null or empty input gives null, not the digest of zero bytes.
        if (data == null || data.length <= 0) {
            return null;
        }
        byte[] digest = null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algo);
            messageDigest.update(data);
            digest = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return digest;
    }

    /**
     * SHA-1摘要
     *
     * @param data 数据
     * @return 摘要
     */
    private static byte[] sha1(byte[] data) {
        return digest(data, "SHA-1");
    }

    private static String toHex(byte[] data) {
        if (data == null || data.length <= 0) {
            return null;
        }
        int l = data.length;

        // Each byte becomes two characters, so a 20-byte SHA-1 digest becomes 40 characters.
        char out[] = new char[l << 1];

        for (int i = 0, j = 0; i < l; i++) {
            // High nibble first. The byte 0x3C becomes '3' and then 'C', and masking before the
            // shift keeps the sign bit out of the index.
            out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = HEX_DIGITS[0x0F & data[i]];
        }

        return new String(out);
    }
}
