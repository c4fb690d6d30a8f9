package com.evmeto.storage.service;

/**
 * Settings shared by the storage service implementations. The keys must be set before any storage
 * call.
 */
public interface StorageGenericService
{
	/**
	 * Sets the private key for your storage service.
	 *
	 * @param privateKey the private key for your storage service
	 */
	void setPrivateKey(String privateKey);

	/**
	 * Sets the public key for your storage service.
	 *
	 * @param publicKey the public key for your storage service
	 */
	void setPublicKey(String publicKey);

	/**
	 * Sets the server url of your storage service.
	 *
	 * @param serverUrl the server url of your storage service
	 */
	void setServerUrl(String serverUrl);

	/**
	 * Set proxy server connection information.
	 *
	 * @param proxyHost
	 * @param proxyPort
	 * @param proxyUser
	 * @param proxyPassword
	 * @param proxyDomain
	 */
	void setProxyServer(String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyDomain);
}
