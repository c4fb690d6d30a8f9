package com.evmeto.queue.service;

/**
 * Credentials shared by every queue service. The JMS services use the public key as login and the
 * private key as password.
 */
public interface QueueGenericService 
{
	void setPrivateKey(String privateKey);

	void setPublicKey(String publicKey);
}
