/*
 * Starts a fingerprint scan tied to an AES key held in the Android keystore. fingerAuthenticate
 * checks the sensor, the fingerprint permission, enrolled fingerprints and a secure lock screen.
 * It then calls generateKey to create the key under KEY_NAME, and cipherInit to load that key back
 * by the same alias into an encrypting cipher. The cipher is wrapped in a CryptoObject and handed
 * to the fingerprint manager together with the caller's callback. Any failed step is logged and
 * ends the call with false; the scan's outcome reaches the caller only through the callback.
 */
package ru.tormevex.utils.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.core.app.ActivityCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import ru.tormevex.utils.logger.Log;

public class UtilFingerprint {
    private static final String TAG = "UtilFingerprint";

    /**
     * Keystore alias under which generateKey stores the key and from which cipherInit reads it
     * back, so both must use this same constant.
     */
    private static final String KEY_NAME = "androidHive";

    /**
     * Начало сканирования
     */
    public static boolean fingerAuthenticate(Context context, FingerprintManagerCompat.AuthenticationCallback callback) {

        // Below Jelly Bean the method returns false before any system service is touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }


        KeyStore keyStore;
        Cipher cipher;

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);


        // Checks run in a fixed order: sensor, permission, enrolled fingerprints, then secure lock
        // screen. The first failure is logged and returns false, so a false result alone does not
        // tell which check failed.
        if (fingerprintManager.isHardwareDetected()) {

            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                Log.w(TAG, "Fingerprint authentication permission not enabled");
                return false;
            }

            if (fingerprintManager.hasEnrolledFingerprints()) {
                // Keys created with setUserAuthenticationRequired(true) cannot be generated unless
                // a secure lock screen is set, so this check has to pass before generateKey is
                // called.
                if (!keyguardManager.isKeyguardSecure()) {
                    Log.w(TAG, "Lock screen security not enabled in Settings");
                    return false;

                }

                // A key is generated under KEY_NAME on every call, before the cipher is built from
                // it.
                keyStore = generateKey();
                if (keyStore == null) {
                    Log.e(TAG, "Generate key error");
                    return false;
                }

                cipher = cipherInit(keyStore);
                if (cipher == null) {
                    Log.e(TAG, "Cipher init error");
                    return false;
                }


                // Binding the cipher to the scan lets the auth-bound key be used once the finger
                // is accepted; the callback's authentication result carries this CryptoObject.
                FingerprintManagerCompat.CryptoObject cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
                fingerprintManager.authenticate(cryptoObject, 0, new CancellationSignal(), callback, null);
                // True means only that the scan has started; success or failure arrives later
                // through callback.
                return true;
            } else {
                Log.w(TAG, "Register at least one fingerprint in Settings");
                return false;
            }
        } else {
            Log.w(TAG, "This Device does not have a Fingerprint Sensor");
            return false;
        }
    }

    /**
     * Генерация ключа шифрования
     */
    private static KeyStore generateKey() {

        // Each lookup failure below is logged and leaves its variable null rather than ending the
        // method.
        KeyStore keyStore = null;
        KeyGenerator keyGenerator = null;

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            Log.e(TAG, "Failed to get KeyStore instance!", e);
        }

        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            Log.e(TAG, "Failed to get KeyGenerator instance!", e);
        }

        // Key generation is attempted only when both lookups succeeded; a null keyStore is
        // returned as is, which fingerAuthenticate reports as a key error.
        if (keyStore != null && keyGenerator != null) {
            try {
                // The AndroidKeyStore has to be loaded before use, with a null parameter since it
                // has no file or password.
                keyStore.load(null);
            } catch (Exception e) {
                Log.e(TAG, "KeyStore load error!", e);
            }

            try {
                // The key is AES for encryption and decryption, in CBC mode with PKCS7 padding.
                // setUserAuthenticationRequired(true) makes it usable only after the user
                // authenticates, which is what the fingerprint scan provides.
                keyGenerator.init(new
                        KeyGenParameterSpec.Builder(KEY_NAME,
                        KeyProperties.PURPOSE_ENCRYPT |
                                KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(
                                KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
                keyGenerator.generateKey();
            } catch (Exception e) {
                Log.e(TAG, "KeyGenerator init error!", e);
                // A failure here returns null, unlike the load failure above, which is only
                // logged.
                return  null;
            }
        }
        return  keyStore;

    }

    /**
     * Инициализация Cipher
     */

    private static Cipher cipherInit(KeyStore keyStore) {

        Cipher cipher = null;

        try {
            // The transformation resolves to AES/CBC/PKCS7Padding and has to match the block mode
            // and padding the key was generated with.
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            Log.e(TAG, "Failed to get Cipher!", e);
        }


        if (cipher != null) {
            try {
                // The store is loaded again because this method receives only the KeyStore and
                // reads the key by alias; keystore keys take no password, hence the null.
                keyStore.load(null);
                SecretKey key = (SecretKey)
                        keyStore.getKey(KEY_NAME,
                                null);
                // Any exception while loading, fetching the key or initialising the cipher makes
                // the method return null.
                cipher.init(Cipher.ENCRYPT_MODE, key);
            } catch (Exception e) {
                Log.e(TAG, "Failed to init Cipher!", e);
                return null;
            }
        }

        // Null here means Cipher.getInstance failed above.
        return cipher;
    }
}
