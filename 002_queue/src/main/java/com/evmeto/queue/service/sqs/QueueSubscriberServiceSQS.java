package com.evmeto.queue.service.sqs;

import com.evmeto.queue.model.Message;
import com.evmeto.queue.service.QueueServiceException;
import com.evmeto.queue.service.QueueSubscriberService;
import com.xerox.amazonws.sqs.MessageQueue;
import com.xerox.amazonws.sqs.SQSException;

import java.util.ArrayList;
import java.util.List;

/**
 * Every operation acts on the queue set through setEndpoint. An unset endpoint makes each one
 * throw.
 */
public class QueueSubscriberServiceSQS extends QueueGenericServiceSQS
		implements QueueSubscriberService {

	private String endpoint;

	/**
	 * Expects the id from receiveMessage, which carries the SQS message id.
	 */
	public void deleteMessage(Message message)
	throws QueueServiceException {
		MessageQueue messageQueue = super.getSQSMessageQueue(endpoint);

		try {
			messageQueue.deleteMessage(message.getId());
		} catch (SQSException e) {
			throw new QueueServiceException(e.getMessage());
		}
	}

	public long getMessageCount() throws QueueServiceException {

		MessageQueue messageQueue;
		try {
			messageQueue = super.getSQSMessageQueue(endpoint);
			// SQS reports this count as approximate, so do not rely on it for exact totals.
			return messageQueue.getApproximateNumberOfMessages();
		} catch (SQSException e) {
			throw new QueueServiceException(e.getMessage());
		}
	}

	public Message receiveMessage() throws QueueServiceException {
		MessageQueue messageQueue = super.getSQSMessageQueue(endpoint);

		com.xerox.amazonws.sqs.Message msg = null;

		try {
			msg = messageQueue.receiveMessage();
			Message cttMsg = new Message(msg.getMessageId(), msg
					.getMessageBody());
			return cttMsg;
		} catch (SQSException e) {
			throw new QueueServiceException(e.getMessage());
		}
	}

	/**
	 * Receives one message at a time until the queue returns null. The result grows with the
	 * number of messages waiting.
	 */
	public List<Message> receiveMessages(int maxMessages)
			throws QueueServiceException {

		MessageQueue messageQueue;

		try {
			messageQueue = super.getSQSMessageQueue(endpoint);

			ArrayList<Message> queueMessages = new ArrayList<Message>();

			com.xerox.amazonws.sqs.Message msg;
			msg = messageQueue.receiveMessage();

			while (null != msg) {

				Message cttMsg = new Message(msg.getMessageId(), msg.getMessageBody());
				queueMessages.add(cttMsg);

				msg = messageQueue.receiveMessage();
			}

			return queueMessages;
		}

		catch (SQSException e) {
			throw new QueueServiceException(e.getMessage());
		}
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

}
