/*
 * Contract for sending Message objects to the queue chosen by setEndpoint.
 */
package com.evmeto.queue.service;

import com.evmeto.queue.model.Message;

public interface QueuePublisherService extends QueueGenericService 
{
	void sendMessage(Message message) throws QueueServiceException;

	void setEndpoint(String endpoint);
}
