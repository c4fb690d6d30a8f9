/*
 * Implements QueueAdminService by writing one "MOCK:" log line through the inherited log for each
 * call, without touching any queue. No state is kept, so the methods can be called in any order,
 * and none of these bodies throws the declared QueueServiceException.
 */
package com.evmeto.queue.service.mock;

import com.evmeto.queue.model.enm.QueuePermission;
import com.evmeto.queue.service.QueueAdminService;
import com.evmeto.queue.service.QueueServiceException;

public class QueueAdminServiceMock extends QueueGenericServiceMock 
	implements QueueAdminService {

	public void addGrant(String endpoint, String email,
			QueuePermission permission) throws QueueServiceException {
		log.info("MOCK: addGrant");

	}

	public void changeVisibilityTimeout(String endpoint,
			int visibilityTimeout) throws QueueServiceException {
		log.info("MOCK: changeVisibilityTimeout");

	}

	/**
	 * The queueId is ignored, so every call returns the same endpoint string, which callers can
	 * pass to the other methods here because none of them checks it.
	 */
	public String createQueue(String queueId) throws QueueServiceException {
		log.info("MOCK: createQueue");
		return "mock-endpoint";
	}

	public void deleteQueue(String endpoint) throws QueueServiceException {
		log.info("MOCK: deleteQueue");

	}

	public void forceDeleteQueue(String endpoint)
			throws QueueServiceException {
		log.info("MOCK: forceDeleteQueue");
		
	}

}
