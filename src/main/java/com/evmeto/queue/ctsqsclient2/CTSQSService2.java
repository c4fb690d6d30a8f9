package com.evmeto.queue.ctsqsclient2;

import com.evmeto.queue.model.Message;
import com.evmeto.queue.service.QueueServiceException;
import com.evmeto.util.CtwsSoapClient;
import com.evmeto.util.XMLGetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Client of the CTSQS queue service for QueueGenericServiceCTSQSV2. Each call goes through
 * CtwsSoapClient to the server set with setServiceServer and the proxy set with setProxyValues. A
 * failed answer throws a QueueServiceException with the service's message.
 */
public class CTSQSService2 {

	private final String publicKey;
	private final String privateKey;
	private final XMLGetter xmlGetter = new XMLGetter();
	private final CtwsSoapClient client = new CtwsSoapClient(xmlGetter, null);

	public CTSQSService2(String publicKey, String privateKey) {
		this.publicKey = publicKey;
		this.privateKey = privateKey;
	}

	/**
	 * @param server host, port and path of the base URL, e.g. "127.0.0.1:8181/ctws"
	 * @param protocol "http" or "https"
	 */
	public void setServiceServer(String server, String protocol) {
		client.setUrl(CtwsSoapClient.serviceUrl(protocol + "://" + server, CtwsSoapClient.QUEUE_SERVICE));
	}

	/**
	 * A null proxyHost means a direct connection.
	 */
	public void setProxyValues(String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyDomain) {
		xmlGetter.setProxyValues(proxyHost, proxyPort, proxyUser, proxyPassword, proxyDomain);
	}

	/**
	 * Returns the queue name, which is its endpoint.
	 */
	public String CreateQueue(String queue) throws Exception {
		check(client.createQueue(publicKey, privateKey, queue));
		return queue;
	}

	public boolean DeleteQueue(String queue) throws Exception {
		check(client.deleteQueue(publicKey, privateKey, queue));
		return true;
	}

	public List<String> ListQueues() throws Exception {
		return Arrays.asList(check(client.listQueues(publicKey, privateKey)).getTexts("queue"));
	}

	/**
	 * Returns the message as saved, with the ID the service gave it.
	 */
	public Message SendMessage(String queue, String body) throws Exception {
		String id = check(client.saveMessage(publicKey, privateKey, queue, body)).getText("ID");
		return new Message(id, body, id);
	}

	public boolean DeleteMessage(String queue, String messageId) throws Exception {
		check(client.deleteMessage(publicKey, privateKey, queue, messageId));
		return true;
	}

	/**
	 * At most maxMessages messages, oldest first; they stay on the queue until deleted.
	 */
	public List<Message> GetMessages(String queue, int maxMessages) throws Exception {
		List<Message> messages = new ArrayList<Message>();
		for (String[] message : check(client.getMessages(publicKey, privateKey, queue, maxMessages)).getQueueMessages()) {
			messages.add(new Message(message[0], message[1], message[0]));
		}
		return messages;
	}

	public long GetMessagesCount(String queue) throws Exception {
		return check(client.getAllMessages(publicKey, privateKey, queue)).getQueueMessages().size();
	}

	private static CtwsSoapClient.Answer check(CtwsSoapClient.Answer answer) throws QueueServiceException {
		if (!answer.isSuccess()) {
			throw new QueueServiceException(answer.getMessage());
		}
		return answer;
	}
}
