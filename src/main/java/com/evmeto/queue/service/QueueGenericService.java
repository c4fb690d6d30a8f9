package com.evmeto.queue.service;

import com.evmeto.queue.model.Message;

/**
 * These are settings shared by the queue service implementations. The keys and the server URL must
 * be set before any queue call; the CTSQS implementation rejects null or empty values when it
 * connects.
 */
public interface QueueGenericService {

	/**
	 * Sets the private key for your queue service.
	 * 
	 * @param privateKey
	 *            The private key for your queue service.
	 */
	void setPrivateKey(String privateKey);

	/**
	 * Sets the public key for your queue service.
	 * 
	 * @param publicKey
	 *            the public key for your queue service.
	 */
	void setPublicKey(String publicKey);

  /**
   * Sets the server url of your queue service. For the CT Queue Service this is the endpoint you want to connect to.
   * 
   * @param serverUrl
   *          The server url of your queue service.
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

	/**
	 * Set the message visibility timeout 
	 * @param endpoint
	 * @param message 
	 * @param timeoutSeconds - number of seconds to set the visibility timeout.
	 */
	void setMessageVisibilityTimeout(String endpoint, Message message, int timeoutSeconds) throws QueueServiceException;

}
