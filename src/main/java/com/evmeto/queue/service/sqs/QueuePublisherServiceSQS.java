package com.evmeto.queue.service.sqs;

import com.evmeto.queue.model.Message;
import com.evmeto.queue.service.QueuePublisherService;
import com.evmeto.queue.service.QueueServiceException;

public class QueuePublisherServiceSQS extends QueueGenericServiceSQS implements
		QueuePublisherService {

	private String endpoint;

	/**
	 * Only the body is sent, Base64-encoded, and the message id is dropped. Any failure, including
	 * a null message, is rethrown as QueueServiceException.
	 */
	public void sendMessage(Message message) throws QueueServiceException {

		// setEndpoint must be called first, or this throws for an unset endpoint.
		super.checkEndpoint(endpoint);
		super.SendMessage(endpoint, message);

	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	
	
}
