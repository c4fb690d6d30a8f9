/*
 * Administers SQS queues with the client and helpers inherited from QueueGenericServiceSQS: it
 * grants permissions, sets a queue's visibility timeout, and creates, deletes and lists queues.
 * Every call reaches SQS through getQueueService(), which builds the client on first use from the
 * keys, proxy and server URL set earlier, so those setters must run before the first call. Only
 * addGrant and changeVisibilityTimeout turn AmazonClientException into QueueServiceException; the
 * delegating methods let SDK exceptions pass through unchanged.
 */
package com.evmeto.queue.service.sqs;

import com.amazonaws.AmazonClientException;
import com.evmeto.queue.model.enm.QueuePermission;
import com.evmeto.queue.service.QueueAdminService;
import com.evmeto.queue.service.QueueServiceException;

import java.util.Collections;
import java.util.List;

/**
 * Implements a <code>QueueAdminService</code> using Amazon's SQS.
 */
public class QueueAdminServiceSQS extends QueueGenericServiceSQS implements QueueAdminService {

	@Override
	public void addGrant(String endpoint, String email, QueuePermission permission) throws QueueServiceException {
		log.debug("Grant permission. Endpoint: " + endpoint + ", Email: "
				+ email + ", Permission: " + permission.toString());
		try {
			// The permission's name is both the label and the action given to the grantee.
			getQueueService().addPermission(endpoint, permission.toString(),
					Collections.singletonList(email), Collections.singletonList(permission.toString()));
		} catch (AmazonClientException e) {
			log.error(e);
			throw new QueueServiceException(e.getMessage());
		}
	}

	@Override
	public void changeVisibilityTimeout(String endpoint, int visibilityTimeout) throws QueueServiceException {
		log.debug("Set queue timeout.");
		try {
			// This sets the queue-wide VisibilityTimeout attribute in seconds, so 30 is sent as
			// "30"; setMessageVisibilityTimeout changes a single received message instead.
			getQueueService().setQueueAttributes(endpoint,
					Collections.singletonMap("VisibilityTimeout", String.valueOf(visibilityTimeout)));
		} catch (AmazonClientException e) {
			throw new QueueServiceException(e.getMessage());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evmeto.queue.service.QueueAdminService#createQueue
	 * (java.lang.String)
	 */
	@Override
	public String createQueue(String queueId) throws QueueServiceException {

		// If the queue already exists, its URL is returned without creating it, so calling this
		// twice with the same id gives the same URL.
		return super.CreateQueue(queueId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evmeto.queue.service.QueueAdminService#deleteQueue
	 * (java.lang.String)
	 */
	@Override
	public void deleteQueue(String endpoint) throws QueueServiceException {

		super.DeleteQueue(endpoint);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evmeto.queue.service.QueueAdminService#
	 * forceDeleteQueue(java.lang.String)
	 */
	@Override
	public void forceDeleteQueue(String endpoint) throws QueueServiceException {

		// Both this method and deleteQueue make the same single delete call on the endpoint.
		super.DeleteQueue(endpoint);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evmeto.queue.service.QueueAdminService#listQueues()
	 */
	@Override
	public List<String> listQueues() throws QueueServiceException {
		// A null prefix applies no name filter, so the queue URLs are returned regardless of name.
		return listQueuesByPrefix(null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evmeto.queue.service.QueueAdminService#
	 * listQueuesByPrefix(java.lang.String)
	 */
	@Override
	public List<String> listQueuesByPrefix(String prefix)
			throws QueueServiceException {

		return super.ListQueuesByPrefix(prefix);
	}
}
