package com.evmeto.queue.service.sqs;

import com.evmeto.queue.service.QueueGenericService;
import com.evmeto.queue.service.QueueServiceException;
import com.xerox.amazonws.sqs.MessageQueue;
import com.xerox.amazonws.sqs.QueueService;
import com.xerox.amazonws.sqs.SQSException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Common base. Holds the AWS key pair and builds the SQS client from it when an operation needs
 * it.
 */
public class QueueGenericServiceSQS implements QueueGenericService {

	protected final Log log = LogFactory.getLog(getClass());
	
	protected QueueService queueService = null;

	protected String privateKey;

	protected String publicKey;

	/**
	 * Each call replaces queueService with a new client, so key changes take effect on the next
	 * operation. The public key is checked before the private key.
	 */
	protected void connectToSQS() throws QueueServiceException {
		log.debug("Connecting to SQS.");

		if (null == publicKey || publicKey.length() == 0) {
			throw new QueueServiceException(
			"Dependency exception: Public key (AWS access key) not set.");
		}

		if (null == privateKey || privateKey.length() == 0) {
			throw new QueueServiceException(
			"Dependency exception: Private key (AWS secret key) not set.");
		}

		queueService = new QueueService(publicKey, privateKey);

		log.debug("SQS QueueService created.");
	}

	/**
	 * The endpoint is checked before connecting, so an empty endpoint is reported even when the
	 * keys are missing too.
	 */
	protected MessageQueue getSQSMessageQueue(String endpoint)
	throws QueueServiceException {
		MessageQueue messageQueue = null;
		if (null == endpoint || endpoint.length() == 0) {
			throw new QueueServiceException(
			"Dependency exception: Endpoint (SQS Queue URL) not set.");
		}		

		// Fails here if the AWS keys have not been set.
		connectToSQS();
		
		try {
			log.debug("Retrieve the message queue.");
			messageQueue = queueService.getMessageQueue(endpoint);
		} catch (SQSException e) {
			throw new QueueServiceException(e.getMessage());
		}

		return messageQueue;
	}
	
	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	
	
}
