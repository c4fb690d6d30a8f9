package com.evmeto.queue.service.sqs;

import com.evmeto.queue.model.enm.QueuePermission;
import com.evmeto.queue.service.QueueAdminService;
import com.evmeto.queue.service.QueueServiceException;
import com.xerox.amazonws.sqs.MessageQueue;
import com.xerox.amazonws.sqs.SQSException;

import java.util.ArrayList;
import java.util.List;

public class QueueAdminServiceSQS extends QueueGenericServiceSQS implements
		QueueAdminService {

	/**
	 * permission is read for the debug text before the queue call. A null permission therefore
	 * throws NullPointerException even when debug logging is off.
	 */
	public void addGrant(String endpoint, String email,
			QueuePermission permission) throws QueueServiceException {
		MessageQueue messageQueue = super.getSQSMessageQueue(endpoint);

		log.debug("Grant permission. Endpoint: " + endpoint + ", Email: "
				+ email + ", Permission: " + permission.toString());
		// When no queue comes back for the endpoint, the grant is skipped without any error,
		// unlike deleteQueue.
		if (null != messageQueue) {
			try {
				messageQueue.addGrantByEmailAddress(email, permission
						.toString());
			} catch (SQSException e) {
				log.error(e);
				throw new QueueServiceException(e.getMessage());
			}
		}		
	}

	public void changeVisibilityTimeout(String endpoint,
			int visibilityTimeout) throws QueueServiceException {
		MessageQueue messageQueue = super.getSQSMessageQueue(endpoint);

		log.debug("Set queue timeout.");
		// As in addGrant, a missing queue leaves the timeout unchanged without error.
		if (null != messageQueue) {
			try {
				messageQueue.setVisibilityTimeout(visibilityTimeout);
			} catch (SQSException e) {
				throw new QueueServiceException(e.getMessage());
			}
		}		
	}

	/**
	 * Builds a new client from the keys. Returns the queue URL as text, or null when the library
	 * returns no queue.
	 */
	public String createQueue(String queueId) throws QueueServiceException {
		log.debug("createQueue called for queueId: " + queueId);

		MessageQueue messageQueue;
		String endpoint = null;

		super.connectToSQS();

		try {
			messageQueue = super.queueService.getOrCreateMessageQueue(queueId);
			if (null != messageQueue) {
				endpoint = messageQueue.getUrl().toString();
				log.debug("Endpoint: " + endpoint);
			}
		} catch (SQSException e) {
			throw new QueueServiceException(e.getMessage());
		}

		return endpoint;
	}

	public void deleteQueue(String endpoint) throws QueueServiceException {
		deleteQueue(endpoint, false);
	}

	/**
	 * Both public delete methods route here, and force is passed straight to the library.
	 */
	private void deleteQueue(String endpoint, boolean force) throws QueueServiceException {
		MessageQueue messageQueue = super.getSQSMessageQueue(endpoint);

		log.debug("Force delete the SQS queue.");
		if (null != messageQueue) {
			try {
				messageQueue.deleteQueue(force);
			} catch (SQSException e) {
				throw new QueueServiceException(e.getMessage());
			}
		} else {
			// Delete is the one admin call where a missing queue is an error.
			throw new QueueServiceException(
				"Can't connect to Queue with provided EndPoint.");
		}		
	}

	public void forceDeleteQueue(String endpoint)
			throws QueueServiceException {
		deleteQueue(endpoint, true);
	}

	/**
	 * Delegates with a null prefix, which is handed to the library unchanged.
	 */
	public List<String> listQueues() throws QueueServiceException {
		return this.listQueuesByPrefix(null);
	}

	public List<String> listQueuesByPrefix(String prefix)
			throws QueueServiceException {

		super.connectToSQS();

		List<MessageQueue> msgQueues = null;

		log.debug("Get a list of SQS queues.");

		try {
			msgQueues = super.queueService
				.listMessageQueues(prefix);
		} catch (SQSException e) {
			throw new QueueServiceException(e.getMessage());
		}

		// Keeps the library's order; an empty queue list gives an empty result.
		ArrayList<String> endpoints = new ArrayList<String>();
		for (int i = 0; i < msgQueues.size(); i++) {
			MessageQueue tmpSqsQueue = msgQueues.get(i);
			String endpoint = tmpSqsQueue.getUrl().toString();
			endpoints.add(endpoint);
		}

		return endpoints;
	}

}
