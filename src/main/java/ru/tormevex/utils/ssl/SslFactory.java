/*
 * Builds a TLS SSLContext from the settings in an SslSource and caches it in a static field. If
 * either keystore resource id is 0, the context is set up with the platform's default key and
 * trust managers. Otherwise trust managers come from the trust store and key managers from the
 * client keystore. Both the source and the context are static, so every SslFactory instance shares
 * them.
 */
package ru.tormevex.utils.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import ru.tormevex.utils.logger.Log;

/**
 * Ssl broker. It is creating sslcontext based on SslSource data.
 */
public class SslFactory {
	private static final String TAG = "SslFactory";
	
	private static SslSource sslSource;
	
	private static SSLContext sslContext;
	
	/**
	 * The source is written to a static field, so a new factory replaces it for all instances. A
	 * context that was already built stays cached and is not rebuilt.
	 */
	public SslFactory(SslSource sslSource) {
		SslFactory.sslSource = sslSource;
	}
	
	/**
	 * The context is built once. Later calls return the same object.
	 */
	public SSLContext getSslContext() throws GeneralSecurityException {
		if (sslSource == null) {
			throw new RuntimeException("SslSource is not initialized! Please, call init before ssl context creation.");
		}
		if (sslContext == null) {
			sslContext = createSslContext(true);
		}
		return sslContext;
	}
	
	private SSLContext createSslContext(boolean needClientCertMode) throws GeneralSecurityException {
		// Either id being 0 selects the default context: init(null, null, null) makes JSSE use its
		// default managers.
		if (sslSource.trustKeystoreRawResourceId == 0 || sslSource.clientKeystoreRawResourceId == 0) {
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, null);
			return sslContext;
		}
		try {
			KeyStore trustStore = KeyStoreManager.loadTrustStore(sslSource.trustKeystoreRawResourceId, sslSource.trustKeystoreType, sslSource.trustKeystorePwd);
			// The client keystore is loaded even when needClientCertMode is false, so a bad client
			// keystore still makes this call fail.
			KeyStore keyStore = KeyStoreManager.loadKeyStore(sslSource.clientKeystoreRawResourceId, sslSource.clientKeystoreType, sslSource.clientKeystorePwd);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trustStore);
			TrustManager[] trustManagers = tmf.getTrustManagers();
			KeyManager[] keyManagers = null;
			if (needClientCertMode) {
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				// The client keystore password also unlocks the private keys inside it.
				kmf.init(keyStore, sslSource.clientKeystorePwd.toCharArray());
				keyManagers = kmf.getKeyManagers();
			}
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(keyManagers, trustManagers, null);
		} catch (Exception e) {
			Log.e(TAG, "createSslContext error", e);
			sslContext = null;
			throw new GeneralSecurityException("createSslContext error", e);
		}
		return sslContext;
	}
}
