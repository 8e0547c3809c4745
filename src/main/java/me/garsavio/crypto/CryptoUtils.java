/*
 * Transforms a string into another Base64 string: each pair of Base64 characters becomes one
 * number, which is raised to a power modulo a fixed modulus and stored as two bytes. decrypt runs
 * the same step with a second exponent and maps the numbers back to characters. modPow is the
 * shared arithmetic, and fromBase64Char and toBase64Char convert between characters and their 0 to
 * 63 index. The modulus and exponents come from the arrays set in the static block.
 */
package me.garsavio.crypto;

import org.apache.commons.codec.binary.Base64;

public class CryptoUtils {
    private static final int[] modulusParams;
    private static final int[] seedParams;

    /**
     * Collects the exponent's bits from low to high, then walks them from high to low, squaring
     * each time and multiplying by base on a 1 bit. Example: 3^5 mod 7 with bits 101 gives 3, then
     * 2, then 12 mod 7 = 5, which matches 243 mod 7. The products are ints, so the modulus must be
     * at most 46341. An exponent of zero or less returns 1.
     */
    private static int modPow(int base, int exponent, int modulus) {
        int[] bitpower = new int[32];
        int power_len = 0;
        while (exponent > 0) {
            bitpower[power_len] = exponent % 2;
            exponent /= 2;
            power_len++;
        }

        int result = 1;
        for (int i = 0; i < power_len; i++) {
            result = (result * result) % modulus;
            if (bitpower[power_len - i - 1] == 1) {
                result = (result * base) % modulus;
            }
        }
        return result;
    }

    private static String encrypt(String data) {
        final int[] params = modulusParams;
        byte[] base64Data = new Base64().encode(data.getBytes());

        // Commons Codec pads its output to a multiple of four, so no character is left unpaired.
        // Each pair becomes index0*100 + index1; for example "QQ" gives 16*100+16 = 1616. '='
        // counts as 64, so values reach 6464, and they must stay below 65536 to fit in the two
        // bytes.
        final int bytePairCount = base64Data.length / 2;

        byte[] resultBytes = new byte[bytePairCount * 2];
        for (int i = 0; i < bytePairCount; i++) {
            int ch0 = fromBase64Char(base64Data[i * 2]) * 100;
            int ch1 = fromBase64Char(base64Data[i * 2 + 1]);
            int origCh = ch0 + ch1;
            int encCh = modPow(origCh, params[1], params[0]);

            resultBytes[i * 2] = (byte) (encCh / 256);
            resultBytes[i * 2 + 1] = (byte) (encCh % 256);
        }
        return new String(new Base64().encode(resultBytes));
    }

    private static String decrypt(String b64data) {
        final int[] params = modulusParams;
        System.out.println(String.format("decrypting %s", b64data));
        byte[] encCodes = new Base64().decode(b64data.getBytes());
        byte[] resultBytes = new byte[encCodes.length];
        final int bytePairCount = encCodes.length / 2;

        for (int i = 0; i < bytePairCount; i++) {
            int ch0val = encCodes[i * 2];
            if (ch0val < 0) {
                ch0val += 256;
            }
            int ch1val = encCodes[i * 2 + 1];
            if (ch1val < 0) {
                ch1val += 256;
            }
            // Rebuilds the unsigned 16-bit value, with negative bytes raised by 256. For example
            // 0x06, 0x50 gives 6*256+80 = 1616, which splits into indexes 16 and 16, that is "QQ".
            // Indexes of 64 or more turn back into '='.
            int origCode = ch0val * 256 + ch1val;
            origCode = modPow(origCode, seedParams[2], params[0]);
            resultBytes[i * 2] = (byte) (toBase64Char(origCode / 100));
            resultBytes[i * 2 + 1] = (byte) (toBase64Char(origCode % 100));
        }
        return new String(new Base64().decode(resultBytes));
    }

    private static byte toBase64Char(int x) {
        if (x < 0) {
            x += 256;
        }

        if (x < 26) {
            return (byte) ('A' + x);
        } else if (x < 52) {
            return (byte) ('a' + x - 26);
        } else if (x < 62) {
            return (byte) ('0' + x - 52);
        } else if (x == 62) {
            return '+';
        } else if (x == 63) {
            return '/';
        } else {
            return '=';
        }
    }

    private static int fromBase64Char(byte ch) {
        if (ch >= 'A' && ch <= 'Z') {
            return ch - 'A';
        } else if (ch >= 'a' && ch <= 'z') {
            return ch + 26 - 'a';
        } else if (ch >= '0' && ch <= '9') {
            return ch + 52 - '0';
        } else if (ch == '+') {
            return 62;
        } else if (ch == '/') {
            return 63;
        } else {
            return 64;
        }
    }

    static {
        // key parameters (placeholder values)
        seedParams = new int[]{0, 0, 0};
        modulusParams = new int[]{0, 0};
    }
}
