/*
 * Implements QueueSubscriberService with fixed answers: each call logs a "MOCK:" line, ignores its
 * arguments and keeps no state, so setEndpoint is not needed before the receive calls.
 */
package com.evmeto.queue.service.mock;

import com.evmeto.queue.model.Message;
import com.evmeto.queue.service.QueueServiceException;
import com.evmeto.queue.service.QueueSubscriberService;

import java.util.ArrayList;
import java.util.List;

public class QueueSubscriberServiceMock extends QueueGenericServiceMock 
	implements QueueSubscriberService {

	public void deleteMessage(Message message) throws QueueServiceException {
		log.info("MOCK: deleteMessage");

	}

	public long getMessageCount() throws QueueServiceException {
		log.info("MOCK: getMessageCount");
		// The count is constant and does not change when messages are received or deleted.
		return 100;
	}

	public void setEndpoint(String endpoint) {
		log.info("MOCK: setEndpoint");

	}

	public Message receiveMessage() throws QueueServiceException {
		log.info("MOCK: receiveMessage");
		return new Message("test-message", "message-body");
	}

	/**
	 * Returns two messages whatever maxMessages is, even 0 or 1, in a new list built on each call.
	 */
	public List<Message> receiveMessages(int maxMessages)
			throws QueueServiceException {
		log.info("MOCK: receiveMessages");
		List<Message> messages = new ArrayList<Message>();
		messages.add(new Message("test-message1", "message-body1"));
		messages.add(new Message("test-message2", "message-body2"));
		return messages;
	}

}
