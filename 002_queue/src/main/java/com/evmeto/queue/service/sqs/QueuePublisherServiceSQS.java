package com.evmeto.queue.service.sqs;

import com.evmeto.queue.model.Message;
import com.evmeto.queue.service.QueuePublisherService;
import com.evmeto.queue.service.QueueServiceException;
import com.xerox.amazonws.sqs.MessageQueue;

public class QueuePublisherServiceSQS extends QueueGenericServiceSQS implements
		QueuePublisherService {

	private String endpoint;

	/**
	 * Only the body is sent and the message id is dropped. Any failure, including a null message,
	 * is rethrown as QueueServiceException.
	 */
	public void sendMessage(Message message) throws QueueServiceException {

		log.debug("SQS sendMessage called.");

		// setEndpoint must be called first, or this throws for an unset endpoint.
		MessageQueue messageQueue = super.getSQSMessageQueue(endpoint);

		try {
			messageQueue.sendMessage(message.getBody());
		} catch (Exception e) {
			throw new QueueServiceException(e.getMessage());
		}

	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	
	
}
