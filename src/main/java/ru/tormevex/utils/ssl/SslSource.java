/*
 * Holds resource ids, store types and passwords for the trust and client keystores that SslFactory
 * reads. An id of 0 selects SslFactory's default TLS context.
 */
package ru.tormevex.utils.ssl;

public class SslSource {
	public String trustKeystoreType = "BKS";
	public int trustKeystoreRawResourceId;
	public String trustKeystorePwd = "";
	
	public int clientKeystoreRawResourceId;
	public String clientKeystoreType = "PKCS12";
	public String clientKeystorePwd = "";
}
