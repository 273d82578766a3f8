/*
 * Returns the MD5 of a string's default-charset bytes as 32 lowercase hex digits.
 */
package ru.tormevex.utils.crypt;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UtilCrypt {

    public static String md5(String input) {
        byte[] digest = new byte[0];

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(input.getBytes());
            digest = md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // BigInteger drops leading zeros, so a digest starting with byte 0x0a gives 31 digits, and
        // the loop pads the result back to 32.
        String md5Hash = new BigInteger(1, digest).toString(16);
        while (md5Hash.length() < 32) {
            md5Hash = "0" + md5Hash;
        }
        return md5Hash;
    }
}
