/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters.
 */
package ru.zenbeno.lib_utils.crypto

import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object UtilsCrypto {
    fun md5(input: String): String {
        var md = ByteArray(0)
        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.reset()
            digest.update(input.toByteArray())
            md = digest.digest()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        // Signum 1 reads the bytes as a positive number, and toString drops leading zeros, so the
        // loop pads the result. For example, a 30-digit value gets "00" prepended.
        var md5 =  BigInteger(1, md).toString(16)
        while(md5.length < 32) {
            md5 = "0$md5"
        }
        return md5
    }
}
