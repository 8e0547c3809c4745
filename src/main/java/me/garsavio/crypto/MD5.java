/*
 * Returns a string's MD5 digest as lowercase hex via MessageDigest, or null if hashing fails.
 * BigInteger drops leading zeros, so the result can be shorter than 32 characters.
 */
package me.garsavio.crypto;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5 {
    private static String digest(String str, String algorithm) {
        String resultStr = null;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(str.getBytes());
            resultStr = new BigInteger(1, md.digest()).toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    public static String md5(String str) {
        return digest(str, "MD5");
    }
}
