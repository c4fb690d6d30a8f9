package com.evmeto.queue.service.sqs;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClientBuilder;
import com.amazonaws.services.sqs.model.GetQueueAttributesRequest;
import com.amazonaws.services.sqs.model.GetQueueAttributesResult;
import com.amazonaws.services.sqs.model.QueueAttributeName;
import com.amazonaws.services.sqs.model.QueueDoesNotExistException;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;
import com.evmeto.queue.model.Message;
import com.evmeto.queue.service.QueueGenericService;
import com.evmeto.queue.service.QueueServiceException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides common functionality for publishing messages to and receiving
 * messages from Amazon's SQS.
 * 
 */
public class QueueGenericServiceSQS implements QueueGenericService {

	// Initialize the logging framework
	protected final Log log = LogFactory.getLog(getClass());

	/**
	 * Built lazily by getQueueService on first use. Keys and proxy settings must be set before
	 * that call; changing them later does not affect the client already built.
	 */
	private AmazonSQS queueService = null;
	
	protected String privateKey;
	protected String publicKey;

	private String proxyHost = null;
	private int proxyPort = 0;
	private String proxyUser = null;
	private String proxyPassword = null;
	private String proxyDomain = null;
	private String serverUrl = null;

	protected final int RETRY_COUNT = 10;

	/**
	 * Connects to SQS using the configured AWS access key and AWS secret key.
	 * 
	 * @throws QueueServiceException
	 */
	private void connectToSQS() throws QueueServiceException {
		log.debug("Connecting to SQS.");
		// Keys are checked only here, at connect time, so a missing key shows up on the first
		// queue operation rather than in the setter. An empty key counts as unset.
		if (publicKey == null || publicKey.length() == 0) {
			throw new QueueServiceException(
					"Dependency exception: Public key (AWS access key) not set.");
		}
		if (privateKey == null || privateKey.length() == 0) {
			throw new QueueServiceException(
					"Dependency exception: Private key (AWS secret key) not set.");
		}
		AWSCredentials credentials = new BasicAWSCredentials(publicKey, privateKey);
		// A null host skips all proxy settings. User and password are applied only when both are
		// set, and the domain only together with them, never alone.
		if (proxyHost != null) {
			ClientConfiguration clientConfig = new ClientConfiguration();
			clientConfig.setProxyHost(proxyHost);
			clientConfig.setProxyPort(proxyPort);
			if (proxyDomain != null
					&& (proxyUser != null && proxyPassword != null)) {
				clientConfig.setProxyDomain(proxyDomain);
				clientConfig.setProxyUsername(proxyUser);
				clientConfig.setProxyPassword(proxyPassword);
			} else if (proxyDomain == null
					&& (proxyUser != null && proxyPassword != null)) {
				clientConfig.setProxyUsername(proxyUser);
				clientConfig.setProxyPassword(proxyPassword);
			}
			
			queueService = clientBuilder()
			        .withClientConfiguration(clientConfig)
			        .withCredentials(new AWSStaticCredentialsProvider(credentials))
			        .build();
		} else {
			
			queueService = clientBuilder()
			        .withCredentials(new AWSStaticCredentialsProvider(credentials))
			        .build();
		}
		log.debug("SQS QueueService created.");
	}

	
	/**
	 * A set server URL replaces Amazon's endpoint, signed for the us-east-1 region.
	 */
	private AmazonSQSClientBuilder clientBuilder() {
		AmazonSQSClientBuilder builder = AmazonSQSClientBuilder.standard();
		if (serverUrl != null && serverUrl.length() > 0) {
			builder.setEndpointConfiguration(new EndpointConfiguration(serverUrl, "us-east-1"));
		}
		return builder;
	}

	/**
	 * The first call connects and throws when a key is unset. Every operation below goes through
	 * here.
	 */
	public AmazonSQS getQueueService() throws QueueServiceException {

		if (queueService == null) {
			connectToSQS();
		}
		return queueService;
	}

	/**
	 * The publisher and subscriber call this before connecting, so an unset endpoint is reported
	 * even when the keys are missing too.
	 */
	protected void checkEndpoint(String endpoint) throws QueueServiceException {
		if (endpoint == null || endpoint.length() == 0) {
			throw new QueueServiceException(
					"Dependency exception: Endpoint (SQS Queue URL) not set.");
		}
	}

	/**
	 * Creates the queue if it does not exist yet and returns its URL.
	 * 
	 * @param queueId
	 * @return the queue endpoint
	 * @throws QueueServiceException
	 */
	public String CreateQueue(String queueId) throws QueueServiceException {

		log.debug("createQueue called for queueId: " + queueId);
		String endpoint = null;
		AmazonSQS queueService = getQueueService();

		// Verify the queue exists on SQS
		try {
			// Only QueueDoesNotExistException is caught. Other SDK exceptions are unchecked and
			// pass through without being wrapped in QueueServiceException.
			queueService.getQueueUrl(queueId);
		} catch (QueueDoesNotExistException e) {
			queueService.createQueue(queueId);
			log.debug("Created queue " + queueId + " as it did not exist");
		}
		// Looked up again in both branches so the caller always gets the URL, which the other
		// methods take as the endpoint.
		endpoint = queueService.getQueueUrl(queueId).getQueueUrl();
		log.debug("Endpoint: " + endpoint);
		return endpoint;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evmeto.queue.service.QueueAdminService#deleteQueue
	 * (java.lang.String)
	 */
	public void DeleteQueue(String endpoint) throws QueueServiceException {

		AmazonSQS queueService = getQueueService();
		log.debug("Force delete the SQS queue " + endpoint);
		queueService.deleteQueue(endpoint);
	}

	/**
	 * Lists the URLs of the SQS queues whose names start with the prefix.
	 * 
	 * @param prefix
	 * @return list of queue endpoints
	 * @throws QueueServiceException
	 */
	protected List<String> ListQueuesByPrefix(String prefix)
			throws QueueServiceException {

		AmazonSQS queueService = getQueueService();

		// Will hold a list of all queue endpoints.
		List<String> msgQueues = null;

		log.debug("Get a list of SQS queues.");

		// Get a list of notification queues
		msgQueues = queueService.listQueues(prefix).getQueueUrls();

		// Copy the queue URLs into a new list.
		ArrayList<String> endpoints = new ArrayList<String>();
		// Copied into a fresh ArrayList so callers can change the result without touching the
		// SDK's list.
		for (int i = 0; i < msgQueues.size(); i++) {
			String endpoint = msgQueues.get(i);
			endpoints.add(endpoint);
		}

		return endpoints;
	}

	/**
	 * Sends a message to an SQS endpoint. The message is Base64-encoded.
	 * 
	 * @param endpoint
	 * @param message
	 * @throws QueueServiceException
	 */
	protected void SendMessage(String endpoint, Message message)
			throws QueueServiceException {
		log.debug("SQS sendMessage called.");
		AmazonSQS queueService = getQueueService();
		// Bodies are sent as Base64 of the platform-default-charset bytes, so "hi" becomes "aGk=".
		// Both receive methods decode the same way, so a message put on the queue by other means
		// will not read back as sent.
		try {
			String encodedMessage = new String(Base64.encodeBase64(message
					.getBody().getBytes()));
			queueService.sendMessage(endpoint, encodedMessage);
		} catch (Exception e) {
			// Every failure here, including a null message or body and unchecked SDK ones, reaches
			// callers as QueueServiceException, unlike the other methods.
			throw new QueueServiceException(e);
		}
	}

	/**
	 * Delete the message
	 */
	protected void deleteMessage(String endpoint, Message message) throws QueueServiceException {
		
		AmazonSQS queueService = getQueueService();
		// Needs the receipt handle from a receive, not the message ID.
		queueService.deleteMessage(endpoint, message.getReceiptHandle());
		
	}

	/**
	 * Receive one message from SQS.
	 * 
	 * @param endpoint
	 * @return the received message, or null if there is none
	 * @throws QueueServiceException
	 */
	protected Message ReceiveMessage(String endpoint)
			throws QueueServiceException {

		
		AmazonSQS queueService = getQueueService();

		ReceiveMessageRequest receiveMessageRequest = new ReceiveMessageRequest();
		receiveMessageRequest.setMaxNumberOfMessages(1);
		receiveMessageRequest.setQueueUrl(endpoint);
		List<com.amazonaws.services.sqs.model.Message> messages = queueService
				.receiveMessage(receiveMessageRequest).getMessages();

		log.debug("Get a message from: " + endpoint);

		// Only the first message is returned. Null, not an exception, means the queue returned
		// nothing.
		if (messages.isEmpty() == false) {

			com.amazonaws.services.sqs.model.Message message = messages.get(0);

			return new Message(message.getMessageId(), new String(
					Base64.decodeBase64(message.getBody())),
					message.getReceiptHandle());

		} else {
			return null;
		}
	}

	/**
	 * Retrieves a number of messages from the endpoint. The maximum number of
	 * messages that can be retrieved at a time is set to 10.
	 * 
	 * @param endpoint
	 * @param maxMessages
	 * @return the received messages
	 * @throws QueueServiceException
	 */
	protected List<Message> ReceiveMessages(String endpoint, int maxMessages)
			throws QueueServiceException {

		AmazonSQS queueService = getQueueService();

		// Limit maxMessages to 10 (SQS max);
		if (maxMessages <= 0 || maxMessages > 10) {
			// Out-of-range values are replaced rather than rejected: 0, -1 or 25 become 10, while
			// 3 stays 3. SQS may still return fewer.
			maxMessages = 10;
		}
		ReceiveMessageRequest receiveMessageRequest = new ReceiveMessageRequest(
				endpoint);
		receiveMessageRequest.setMaxNumberOfMessages(maxMessages);

		List<com.amazonaws.services.sqs.model.Message> sqsMessages = queueService
				.receiveMessage(receiveMessageRequest).getMessages();

		log.debug("Retreiving up to " + maxMessages + " messages from the queue.");
		ArrayList<Message> cttMessages = new ArrayList<Message>();
		log.debug("Found " + sqsMessages.size() + " messages.");
		for (com.amazonaws.services.sqs.model.Message sqsMessage : sqsMessages) {

			cttMessages.add(new Message(
					sqsMessage
							.getMessageId(), new String(Base64.decodeBase64(sqsMessage.getBody())), sqsMessage.getReceiptHandle()));
			
			
		}
		// Never null; the list is empty when no message arrived.
		return cttMessages;
	}

	@Override
	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	@Override
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evmeto.queue.service.QueueGenericService#setServerUrl(
	 * java.lang.String)
	 */
	@Override
	public void setServerUrl(String serverUrl) {
		// Unset, the client reaches Amazon's own endpoint. Set it before the first queue call.
		this.serverUrl = serverUrl;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evmeto.queue.service.QueueGenericService#setProxyServer
	 * (java.lang.String, int, java.lang.String, java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public void setProxyServer(String proxyHost, int proxyPort,
			String proxyUser, String proxyPassword, String proxyDomain) {

		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
		this.proxyDomain = proxyDomain;
	}

	/**
	 * Determines the approximate message count for an SQS Queue.
	 * 
	 * @param queueUrl
	 * @return queue length as an int
	 */
	public int getQueueLength(String queueUrl) throws QueueServiceException {

		AmazonSQS queueService = getQueueService();
		List<String> attributes = new ArrayList<String>();
		attributes.add(QueueAttributeName.ApproximateNumberOfMessages.toString());
		GetQueueAttributesRequest req = new GetQueueAttributesRequest();
		req.setQueueUrl(queueUrl);
		req.setAttributeNames(attributes);
		GetQueueAttributesResult result = queueService.getQueueAttributes(req);
		// The attribute comes back as a string and is parsed to int. If it were absent,
		// Integer.valueOf(null) would throw NumberFormatException.
		return Integer.valueOf(result.getAttributes().get(QueueAttributeName.ApproximateNumberOfMessages.toString()));
	}

	/* (non-Javadoc)
	 * @see com.evmeto.queue.service.QueueGenericService#setMessageVisibilityTimeout(java.lang.String, com.evmeto.queue.model.Message, int)
	 */
	@Override
	public void setMessageVisibilityTimeout(String endpoint, Message message, int timeoutSeconds) throws QueueServiceException {
		
		AmazonSQS queueService = getQueueService();
		// The timeout counts from now; 0 makes the message visible to other receivers at once.
		queueService.changeMessageVisibility(endpoint, message.getReceiptHandle(), timeoutSeconds);
	}
}
