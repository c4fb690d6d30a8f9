package com.evmeto.queue.service.sqs;

import com.evmeto.queue.model.Message;
import com.evmeto.queue.service.QueueServiceException;
import com.evmeto.queue.service.QueueSubscriberService;

import java.util.List;

/**
 * Every operation acts on the queue set through setEndpoint. An unset endpoint makes each one
 * throw.
 */
public class QueueSubscriberServiceSQS extends QueueGenericServiceSQS
		implements QueueSubscriberService {

	private String endpoint;

	/**
	 * Expects a message from receiveMessage, which carries the SQS receipt handle.
	 */
	public void deleteMessage(Message message)
	throws QueueServiceException {
		super.checkEndpoint(endpoint);
		super.deleteMessage(endpoint, message);
	}

	public long getMessageCount() throws QueueServiceException {

		// SQS reports this count as approximate, so do not rely on it for exact totals.
		super.checkEndpoint(endpoint);
		return super.getQueueLength(endpoint);
	}

	/**
	 * Returns null when no message is waiting.
	 */
	public Message receiveMessage() throws QueueServiceException {
		super.checkEndpoint(endpoint);
		return super.ReceiveMessage(endpoint);
	}

	/**
	 * One receive call of at most maxMessages messages; SQS caps that at 10.
	 */
	public List<Message> receiveMessages(int maxMessages)
			throws QueueServiceException {
		super.checkEndpoint(endpoint);
		return super.ReceiveMessages(endpoint, maxMessages);
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

}
