package com.evmeto.queue.service.ctsqs;

import com.evmeto.queue.model.Message;
import com.evmeto.queue.service.QueuePublisherService;
import com.evmeto.queue.service.QueueServiceException;

/**
 * Publisher bound to one queue. Every call passes the endpoint stored by setEndpoint, so set it
 * first; until then null is passed.
 */
public class QueuePublisherServiceCTSQSV2 extends QueueGenericServiceCTSQSV2
		implements QueuePublisherService {

	private String endpoint;

	@Override
	public void sendMessage(Message message) throws QueueServiceException {
		super.SendMessage(endpoint, message);
	}

	@Override
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;

	}

}
