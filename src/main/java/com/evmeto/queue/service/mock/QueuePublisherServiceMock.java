/*
 * Implements QueuePublisherService by logging one "MOCK:" line per call; the message and endpoint
 * are discarded, so nothing is sent or remembered.
 */
package com.evmeto.queue.service.mock;

import com.evmeto.queue.model.Message;
import com.evmeto.queue.service.QueuePublisherService;

public class QueuePublisherServiceMock extends QueueGenericServiceMock 
	implements QueuePublisherService {

	public void sendMessage(Message message) {
		log.info("MOCK: sendMessage");

	}

	public void setEndpoint(String endpoint) {
		log.info("MOCK: setEndpoint");

	}

}
