/*
 * Subscriber bound to one queue. Each call passes the endpoint stored by setEndpoint to the
 * inherited CTSQS V2 method, so call setEndpoint first; until then null is passed.
 */
package com.evmeto.queue.service.ctsqs;

import com.evmeto.queue.model.Message;
import com.evmeto.queue.service.QueueServiceException;
import com.evmeto.queue.service.QueueSubscriberService;

import java.util.List;

public class QueueSubscriberServiceCTSQSV2 extends QueueGenericServiceCTSQSV2
		implements QueueSubscriberService {

	/**
	 * Null until setEndpoint is called, and shared by every call made on this instance.
	 */
	private String endpoint;

	@Override
	public void deleteMessage(Message message) throws QueueServiceException {
		super.deleteMessage(endpoint, message);
	}

	@Override
	public Message receiveMessage() throws QueueServiceException {
		return super.ReceiveMessage(endpoint);
	}

	@Override
	public List<Message> receiveMessages(int maxMessages)
			throws QueueServiceException {
		return super.ReceiveMessages(endpoint, maxMessages);
	}

	@Override
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;

	}

	@Override
	public long getMessageCount() throws QueueServiceException {
		return super.getMessageCount(endpoint);
	}

}
