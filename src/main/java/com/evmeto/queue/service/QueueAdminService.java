/*
 * Contract for managing whole queues: creating, deleting and listing them, granting an email a
 * QueuePermission and changing the visibility timeout. Most methods take an endpoint string naming
 * the queue, while createQueue takes a name and returns a String.
 */
package com.evmeto.queue.service;

import com.evmeto.queue.model.enm.QueuePermission;

import java.util.List;

public interface QueueAdminService extends QueueGenericService 
{
	void addGrant(String endpoint, String email, QueuePermission permission) throws QueueServiceException;

	void changeVisibilityTimeout(String endpoint, int timeoutInSeconds) throws QueueServiceException;

	String createQueue(String queueName) throws QueueServiceException;

	void deleteQueue(String endpoint) throws QueueServiceException;

	void forceDeleteQueue(String endpoint) throws QueueServiceException;

	List<String> listQueues() throws QueueServiceException;

	List<String> listQueuesByPrefix(String prefix) throws QueueServiceException;
}
