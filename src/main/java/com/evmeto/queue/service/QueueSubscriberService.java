/*
 * Contract for reading the queue chosen by setEndpoint: counting its messages, fetching one or
 * several, and deleting a message that was fetched earlier.
 */
package com.evmeto.queue.service;

import com.evmeto.queue.model.Message;

import java.util.List;

public interface QueueSubscriberService extends QueueGenericService 
{
	void deleteMessage(Message message) throws QueueServiceException;

	long getMessageCount() throws QueueServiceException;

	Message receiveMessage() throws QueueServiceException;

	List<Message> receiveMessages(int maxMessages) throws QueueServiceException;

	void setEndpoint(String endpoint);
}
