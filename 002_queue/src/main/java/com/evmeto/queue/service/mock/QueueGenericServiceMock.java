package com.evmeto.queue.service.mock;

import com.evmeto.queue.service.QueueGenericService;
import com.evmeto.queue.service.QueueServiceException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base for the mocks. Subclasses log through the shared log, which is named after the concrete
 * class.
 */
public class QueueGenericServiceMock implements QueueGenericService {

	protected final Log log = LogFactory.getLog(getClass());
	
	public void afterPropertiesSet() throws QueueServiceException {
		log.info("MOCK: afterPropertiesSet");
	}

	/**
	 * Returns a new list of the same four fixed URLs on each call, so callers may change it
	 * freely.
	 */
	public List<String> listQueues() throws QueueServiceException {
		log.info("MOCK: listQueues");
		List<String> endpoints = new ArrayList<String>();
		endpoints.add("http://www.acme.com/services/test-queue1");
		endpoints.add("http://www.acme.com/services/test-queue2");
		endpoints.add("http://www.acme.com/services/test-queue3");
		endpoints.add("http://www.acme.com/services/test-queue4");
		return endpoints;
	}

	/**
	 * The prefix is not applied, so the result is the same as listQueues.
	 */
	public List<String> listQueuesByPrefix(String prefix)
			throws QueueServiceException {
		log.info("MOCK: listQueuesByPrefix");
		List<String> endpoints = new ArrayList<String>();
		endpoints.add("http://www.acme.com/services/test-queue1");
		endpoints.add("http://www.acme.com/services/test-queue2");
		endpoints.add("http://www.acme.com/services/test-queue3");
		endpoints.add("http://www.acme.com/services/test-queue4");
		return endpoints;
	}

	/**
	 * The keys are not stored, so the mock never fails for missing credentials.
	 */
	public void setPrivateKey(String privateKey) {
		log.info("MOCK: setPrivateKey");

	}

	public void setPublicKey(String publicKey) {
		log.info("MOCK: setPublicKey");

	}

}
