/*
 * RSA helpers over Base64 text. Public keys come as Base64 X.509 encodings and private keys as
 * Base64 PKCS#8 encodings; KeyFactory turns them into key objects, which then drive PKCS#1
 * encryption and decryption or SHA1WithRSA signatures. The methods that catch exceptions print
 * them and return null or false, while decryptWithPrivateKey and the two key parsers pass them to
 * the caller.
 */
package me.garsavio.crypto;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Rsa {
    private static final String KEY_ALGORITHM = "RSA";

    public static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";

    /**
     * Unlike the other methods, here the caller chooses the key algorithm through type, for
     * example "RSA".
     */
    private static PublicKey parsePublicKey(String type, String publicKeyBase64) throws NoSuchAlgorithmException, Exception {
        byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(type);
        return keyFactory.generatePublic(x509KeySpec);
    }

    private static String encryptWithPublicKey(String str, String publicKeyBase64) {
        try {
            // 解码公钥
            byte[] publicBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            java.security.PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            // A single doFinal means the UTF-8 bytes must fit in one block: for a 1024-bit key
            // that is 128 bytes less 11 for padding, so 117 bytes. Longer input throws, and the
            // method returns null. Base64.DEFAULT wraps the output with line breaks.
            byte[] resultBytes = cipher.doFinal(str.getBytes("UTF-8"));
            return new String(Base64.encode(resultBytes, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptWithPrivateKey(String cryptedBase64, String privateKeyBase64) throws Exception {
        byte[] keyBytes = Base64.decode(privateKeyBase64, Base64.DEFAULT);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        InputStream ins = new ByteArrayInputStream(Base64.decode(cryptedBase64, Base64.DEFAULT));
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        // The ciphertext is read in 128-byte chunks, one RSA block each, which matches a 1024-bit
        // key. Each chunk's plaintext is appended in order, so 256 bytes of input decrypt as two
        // blocks. A short last read is copied into an array of exactly that length, because
        // doFinal takes the whole array.
        byte[] buf = new byte[128];
        int bufl;

        while ((bufl = ins.read(buf)) != -1) {
            byte[] block = null;

            if (buf.length == bufl) {
                block = buf;
            } else {
                block = new byte[bufl];
                for (int i = 0; i < bufl; i++) {
                    block[i] = buf[i];
                }
            }

            writer.write(cipher.doFinal(block));
        }

        return new String(writer.toByteArray(), "utf-8");
    }

    private static PrivateKey parsePrivateKey(String privateKeyBase64) throws Exception {
        byte[] keyBytes = Base64.decode(privateKeyBase64, Base64.DEFAULT);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        return keyFactory.generatePrivate(keySpec);
    }

    private static String signWithPrivateKey(String str, String privateKeyBase64) {
        try {
            byte[] keyBytes = Base64.decode(privateKeyBase64, Base64.DEFAULT);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(privateKey);
            signature.update(str.getBytes("UTF-8"));
            // Signs the UTF-8 bytes and returns the signature as line-wrapped Base64.
            // verifySignature takes the same text, this Base64 signature and the matching X.509
            // public key.
            return Base64.encodeToString(signature.sign(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean verifySignature(String toViry, String signedBase64, String publicKeyBase64Str) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            byte[] keyBytes = Base64.decode(publicKeyBase64Str, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            PublicKey publicKey = keyFactory.generatePublic(keySpec);

            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initVerify(publicKey);
            signature.update(toViry.getBytes("utf-8"));
            // A mismatched signature returns false, and so does any exception from a bad key or
            // malformed Base64, so callers cannot tell the two apart.
            return signature.verify(Base64.decode(signedBase64, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
