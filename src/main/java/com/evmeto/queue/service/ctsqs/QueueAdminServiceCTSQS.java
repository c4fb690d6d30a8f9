/*
 * Exposes queue administration on top of the CTSQS generic service by delegating to its
 * CreateQueue, DeleteQueue and ListQueuesByPrefix methods, which check the keys and connect before
 * calling the service.
 */
package com.evmeto.queue.service.ctsqs;

import com.evmeto.queue.model.enm.QueuePermission;
import com.evmeto.queue.service.QueueAdminService;
import com.evmeto.queue.service.QueueServiceException;

import java.util.List;

public class QueueAdminServiceCTSQS extends QueueGenericServiceCTSQS implements
		QueueAdminService {

	@Override
	public void addGrant(String endpoint, String email, QueuePermission permission) throws QueueServiceException {
		log.info("Unsupported implementation method called: addGrant");
	}

	@Override
	public void changeVisibilityTimeout(String endpoint, int timeoutInSeconds) throws QueueServiceException {
		log.info("Unsupported implementation method called: changeVisibilityTimeout");
	}

	@Override
	public String createQueue(String name) throws QueueServiceException {
		return super.CreateQueue(name);
	}

	@Override
	public void deleteQueue(String endpoint) throws QueueServiceException {
		super.DeleteQueue(endpoint);
	}

	/**
	 * Uses the same delete call as deleteQueue, so a force delete removes the queue no differently
	 * from a normal one.
	 */
	@Override
	public void forceDeleteQueue(String name) throws QueueServiceException {
		super.DeleteQueue(name);
	}

	@Override
	public List<String> listQueues() throws QueueServiceException {
		// A null prefix makes the listing keep every queue name the service returns.
		return listQueuesByPrefix(null);
	}

	@Override
	public List<String> listQueuesByPrefix(String prefix)
			throws QueueServiceException {
		return super.ListQueuesByPrefix(prefix);
	}
}
