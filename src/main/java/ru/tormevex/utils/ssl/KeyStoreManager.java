/*
 * Loads a client KeyStore and a trust KeyStore from raw resources and keeps each in a static field
 * after its first successful load. Later calls return the cached store without using their
 * arguments. Both loaders open the resource, load it with the given password and close the stream
 * even if loading fails.
 */
package ru.tormevex.utils.ssl;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import ru.tormevex.utils.ImmoUtils;

public class KeyStoreManager {
	
	private static KeyStore keyStore;
	
	private static KeyStore trustStore;
	
	private static Context getContext() {
		return ImmoUtils.getContext();
	}
	
	/**
	 * When a keystore is already cached, the resource id, type and password are ignored. The field
	 * is set only after load succeeds, so a failed load leaves it null and the next call tries
	 * again. A null password throws a NullPointerException.
	 */
	public static KeyStore loadKeyStore(int keystoreRawResourceId, String type, String keystorePwd) throws NoSuchAlgorithmException, CertificateException, IOException, KeyStoreException {
		if (keyStore != null) {
			return keyStore;
		}
		KeyStore store = KeyStore.getInstance(type);
		InputStream in = getContext().getResources().openRawResource(keystoreRawResourceId);
		try {
			store.load(in, keystorePwd.toCharArray());
		} finally {
			in.close();
		}
		keyStore = store;
		return keyStore;
	}
	
	/**
	 * Uses the same caching and retry rules as loadKeyStore, but with a separate cache, so the two
	 * stores never replace each other.
	 */
	public static KeyStore loadTrustStore(int trustKeystoreRawResourceId, String type, String keystorePwd) throws NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException {
		if (trustStore != null) {
			return trustStore;
		}
		KeyStore store = KeyStore.getInstance(type);
		InputStream trustIn = getContext().getResources().openRawResource(trustKeystoreRawResourceId);
		try {
			store.load(trustIn, keystorePwd.toCharArray());
		} finally {
			trustIn.close();
		}
		trustStore = store;
		return trustStore;
	}
}
