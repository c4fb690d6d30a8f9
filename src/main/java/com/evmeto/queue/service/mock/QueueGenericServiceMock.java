package com.evmeto.queue.service.mock;

import com.evmeto.queue.model.Message;
import com.evmeto.queue.service.QueueGenericService;
import com.evmeto.queue.service.QueueServiceException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QueueGenericServiceMock implements QueueGenericService {
	protected final Log log = LogFactory.getLog(getClass());
	
	
	public void afterPropertiesSet() throws QueueServiceException {
		log.info("MOCK: afterPropertiesSet");
	}
	
	
	/**
	 * A new list is built on each call, so a caller that changes the result does not affect later
	 * calls.
	 */
	public List<String> listQueues() throws QueueServiceException{
		log.info("MOCK: listQueues");
		
		List<String> endpoints = new ArrayList<String>();
		endpoints.add("http://www.acme.com/services/test-queue1");
		endpoints.add("http://www.acme.com/services/test-queue2");
		endpoints.add("http://www.acme.com/services/test-queue3");
		endpoints.add("http://www.acme.com/services/test-queue4");
		
		return endpoints;
	}
	
	
	/**
	 * Returns the same four endpoints, in the same order, as listQueues.
	 */
	public List<String> listQueuesByPrefix(String prefix) throws QueueServiceException {
		log.info("MOCK: listQueuesByPrefix");
		
		// TODO: Apply prefix filtering rule.
		
		List<String> endpoints = new ArrayList<String>();
		endpoints.add("http://www.acme.com/services/test-queue1");
		endpoints.add("http://www.acme.com/services/test-queue2");
		endpoints.add("http://www.acme.com/services/test-queue3");
		endpoints.add("http://www.acme.com/services/test-queue4");
		
		return endpoints;
	}

	
	
	/**
	 * The key is not stored; only the call is logged.
	 */
	@Override
	public void setPrivateKey(String privateKey) {
		log.info("MOCK: setPrivateKey");
	}

	@Override
	public void setPublicKey(String publicKey) {
		log.info("MOCK: setPublicKey");
	}

	@Override
	public void setServerUrl(String serverUrl) {}

	@Override
	public void setProxyServer(String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyDomain) {}

	@Override
	public void setMessageVisibilityTimeout(String endpoint, Message message,
			int timeoutSeconds) throws QueueServiceException {
		log.info("MOCK: setMessageVisibilityTimeout");
	}
}
