/*
 * JMS implementation of queue administration in which each method only writes an info log line
 * naming itself, so no queue is created, deleted, granted or listed over JMS. None of them throws,
 * despite the declared QueueServiceException. The queue to work on comes from setEndpoint as a
 * JNDI name instead.
 */
package com.evmeto.queue.service.jms;

import com.evmeto.queue.model.enm.QueuePermission;
import com.evmeto.queue.service.QueueAdminService;
import com.evmeto.queue.service.QueueServiceException;

import java.util.List;

public class QueueAdminServiceJMS extends QueueGenericServiceJMS implements QueueAdminService
{
	public void addGrant(String endpoint, String email, QueuePermission permission) throws QueueServiceException
	{
		log.info("Unsupported implementation method called: addGrant");
	}
	
	public void changeVisibilityTimeout(String endpoint, int visibilityTimeout) throws QueueServiceException
	{
		log.info("Unsupported implementation method called: changeVisibilityTimeout");
	}
	
	public String createQueue(String queueId) throws QueueServiceException
	{
		log.info("Unsupported implementation method called: createQueue");
		// Null, not a queue name; nothing is created.
		return null;
	}
	
	public void deleteQueue(String endpoint) throws QueueServiceException
	{
		log.info("Unsupported implementation method called: deleteQueue");
	}
	
	public void forceDeleteQueue(String endpoint) throws QueueServiceException
	{
		log.info("Unsupported implementation method called: forceDeleteQueue");
	}
	
	public List<String> listQueues() throws QueueServiceException
	{
		log.info("Unsupported implementation method called: listQueues");
		// Null rather than an empty list, so a caller that loops over the result must check for
		// null first.
		return null;
	}
	
	public List<String> listQueuesByPrefix(String prefix) throws QueueServiceException
	{
		log.info("Unsupported implementation method called: listQueuesByPrefix");
		return null;
	}
}
