/*
 * Talks to the CTSQS SOAP service on behalf of the queue services. Keys and a server URL are set
 * first; each operation then calls connectToCTSQS, which checks them and lazily builds the shared
 * locator and stub fields that later calls reuse. Queue creation, deletion and listing make one
 * remote call and turn a failed response or a RemoteException into QueueServiceException. Sending,
 * receiving and deleting messages instead retry up to RETRY_COUNT times, treating both an
 * unsuccessful response and any exception as a failed attempt, and throw only after the last one.
 */
package com.evmeto.queue.service.ctsqs;

import com.evmeto.queue.ctsqsclient.CTSQSServiceLocator;
import com.evmeto.queue.ctsqsclient.CTSQSServiceSoap;
import com.evmeto.queue.ctsqsclient.CTWSListMessagesResponse;
import com.evmeto.queue.ctsqsclient.CTWSListQueuesResponse;
import com.evmeto.queue.ctsqsclient.CTWSMessageResponse;
import com.evmeto.queue.ctsqsclient.CTWSResponse;
import com.evmeto.queue.ctsqsclient.QueueMessage;
import com.evmeto.queue.model.Message;
import com.evmeto.queue.service.QueueGenericService;
import com.evmeto.queue.service.QueueServiceException;
import com.evmeto.util.CtwsURL;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Queue service implementation for CTSQS based queues.
 * 
 */
public class QueueGenericServiceCTSQS implements QueueGenericService {

	protected final Log log = LogFactory.getLog(getClass());

	/**
	 * The locator and stub are created once and shared by every operation; setServerUrl replaces
	 * both.
	 */
	protected CTSQSServiceLocator ctsqsLocator = null;
	protected CTSQSServiceSoap ctsqsSoap = null;
	protected String privateKey;
	protected String publicKey;
	/**
	 * Defaults to the address from CtwsURL, so only the keys must be set before the first call.
	 */
	protected String serverUrl = CtwsURL.getCtwsURL();
	protected final int RETRY_COUNT = 10;

  /**
   * Throws before any network work if either key or the URL is null or empty. The keys are checked
   * on every call, but the locator and stub are only built when their fields are null, so a URL
   * change after the first connect takes effect only through setServerUrl.
   */
  protected void connectToCTSQS() throws QueueServiceException {
    log.debug("Connecting to CTSQS.");
    
    if (publicKey == null || publicKey.length() == 0) {
      throw new QueueServiceException("Dependency exception: Public key (AWS access key) not set.");
    }

    if (privateKey == null || privateKey.length() == 0) {
      throw new QueueServiceException("Dependency exception: Private key (AWS secret key) not set.");
    }

    if (serverUrl == null || serverUrl.length() == 0) {
      throw new QueueServiceException("Dependency exception: serverUrl not set.");
    }

    if (ctsqsLocator == null) {
      ctsqsLocator = new CTSQSServiceLocator();
      ctsqsLocator.setCTSQSServiceServer(serverUrl);
    }

    if (ctsqsSoap == null) {
      try {
        ctsqsSoap = ctsqsLocator.getCTSQSServiceSoap();
      } catch (ServiceException e) {
        log.error("Unable to create CTSQSServiceSoap");
        throw new QueueServiceException("Unable to create CTSQSServiceSoap");
      }
    }

    log.debug("CTSQS QueueService created.");
  }
  
	/**
	 * Returns the given queueId unchanged on success. The message from a failed response, or from
	 * a RemoteException, is carried into the thrown QueueServiceException.
	 */
	public String CreateQueue(String queueId) throws QueueServiceException {
		log.debug("createQueue called for queueId: " + queueId);
		connectToCTSQS();

		try {
			CTWSResponse resp = ctsqsSoap.createQueue(publicKey, privateKey,
					queueId);

			if (resp.isSuccess()) {
				return queueId;
			} else {
				throw new QueueServiceException("Failed to create Queue: "
						+ queueId + "\n" + resp.getMessage());
			}

		} catch (RemoteException e) {
			throw new QueueServiceException(e.getMessage());
		}

	}

	/**
	 * Returns normally on success; the endpoint argument is passed to the service's deleteQueue as
	 * the queue.
	 */
	public void DeleteQueue(String endpoint) throws QueueServiceException {
		connectToCTSQS();

		try {
			CTWSResponse resp = ctsqsSoap.deleteQueue(publicKey, privateKey,
					endpoint);

			if (!resp.isSuccess()) {
				throw new QueueServiceException("Failed to delete Queue: "
						+ endpoint + "\n" + resp.getMessage());
			}
		} catch (RemoteException e) {
			throw new QueueServiceException(e.getMessage());
		}
	}

	/**
	 * Fetches every queue name and filters it locally. For example, prefix "orders" keeps "orders"
	 * and "orders-eu" but drops "eu-orders"; a null or empty prefix keeps all of them.
	 */
	protected List<String> ListQueuesByPrefix(String prefix)
			throws QueueServiceException {
		connectToCTSQS();
		log.debug("Get a list of CTSQS queues.");

		try {
			CTWSListQueuesResponse resp = ctsqsSoap.listQueues(publicKey,
					privateKey);

			if (resp.isSuccess()) {
				ArrayList<String> msgQueues = new ArrayList<String>();

				for (String queueName : resp.getQueues()) {
					if (prefix == null || prefix.length() == 0) {
						msgQueues.add(queueName);
					} else {
						if (queueName.startsWith(prefix)
								|| queueName.equals(prefix)) {
							msgQueues.add(queueName);
						}
					}
				}

				return msgQueues;
			} else {
				throw new QueueServiceException("Failed to List Queues.\n"
						+ resp.getMessage());
			}

		} catch (RemoteException e) {
			throw new QueueServiceException(e.getMessage());
		}
	}

	protected void SendMessage(String endpoint, Message message)
			throws QueueServiceException {
		log.debug("CTSQS sendMessage called.");
		connectToCTSQS();

		// just a very simple retry mechanism for persistent connection
		// issues
		for (int i = 1; i <= RETRY_COUNT; i++) {
			try {
				log.debug("Send message to queue. Attempt: " + i);
				CTWSMessageResponse resp = ctsqsSoap.saveMessage(publicKey,
						privateKey, endpoint, message.getBody());

				if (resp.isSuccess()) {
					return;
				}
			} catch (Exception e) {
				// Failures are logged only at debug level, so the final exception carries the
				// cause of no attempt.
				log.debug("Unable to send the message. Attempt: " + i
						+ ". Error Message: " + e.getMessage());
			}
		}

		throw new QueueServiceException(
				"Unable to send the message after 10 attempts.");

	}

	protected void deleteMessage(String endpoint, Message message)
			throws QueueServiceException {
		connectToCTSQS();

		// just a very simple retry mechanism for persistent connection
		// issues
		for (int i = 1; i <= RETRY_COUNT; i++) {
			try {
				log.debug("delete message from queue. Attempt: " + i);
				// Deletion is keyed by message.getId(); the message body is not sent.
				CTWSResponse resp = ctsqsSoap.deleteMessage(publicKey,
						privateKey, endpoint, message.getId());

				if (resp.isSuccess()) {
					return;
				}
			} catch (Exception e) {
				log.debug("Unable to send the message. Attempt: " + i
						+ ". Error Message: " + e.getMessage());
			}
		}

		throw new QueueServiceException(
				"Unable to delete the message after 10 attempts.");
	}

	protected Message ReceiveMessage(String endpoint)
			throws QueueServiceException {
		connectToCTSQS();

		// just a very simple retry mechanism for persistent connection
		// issues
		for (int i = 1; i <= RETRY_COUNT; i++) {
			try {
				log.debug("Get the message. Attempt: " + i);
				// Asks for at most one message. An empty array or a null first element returns
				// null, meaning nothing is waiting, rather than raising an exception.
				CTWSListMessagesResponse resp = ctsqsSoap.getMessages(
						publicKey, privateKey, endpoint, 1);

				if (resp.isSuccess()) {
					QueueMessage[] msgs = resp.getQueueMessages();
					QueueMessage msg = null;

					if (msgs.length > 0) {
						msg = msgs[0];
					} else {
						return null;
					}

					if (msg == null) {
						return null;
					}

					// The service ID is passed as both the first and the third Message constructor
					// argument.
					return new Message(msg.getID(), msg.getBody(), msg.getID());

				}
			} catch (Exception e) {
				log.debug("Unable to receive the message. Attempt: " + i
						+ ". Error Message: " + e.getMessage());
			}
		}

		throw new QueueServiceException(
				"Unable to receive the message after 10 attempts.");
	}

	protected List<Message> ReceiveMessages(String endpoint, int maxMessages)
			throws QueueServiceException {
		connectToCTSQS();

		// Requests are clamped to the range 1 to 100: 0 or -5 becomes 100, 250 becomes 100, and 20
		// stays 20.
		if (maxMessages <= 0 || maxMessages > 100) {
			maxMessages = 100;
		}

		log.debug("Retreiving up to " + maxMessages
				+ " messages from the queue.");

		// just a very simple retry mechanism for persistent connection
		// issues
		for (int i = 1; i <= RETRY_COUNT; i++) {
			try {
				// Created inside the loop, so a failed attempt leaves no partial results behind
				// for the next one.
				ArrayList<Message> cttMessages = new ArrayList<Message>();

				log.debug("Retrieve the SQS messages. Attempt: " + i);
				CTWSListMessagesResponse resp = ctsqsSoap.getMessages(
						publicKey, privateKey, endpoint, maxMessages);

				if (resp.isSuccess()) {
					// An empty array still counts as success and returns an empty list.
					QueueMessage[] msgs = resp.getQueueMessages();

					log.debug("Found " + msgs.length + " messages.");

					for (QueueMessage queueMessage : msgs) {
						cttMessages.add(new Message(queueMessage.getID(),
								queueMessage.getBody(), queueMessage.getID()));
					}

					return cttMessages;
				}
			} catch (Exception e) {
				log.debug("Unable to receive the messages. Attempt: " + i
						+ ". Error Message: " + e.getMessage());
			}

		}

		throw new QueueServiceException(
				"Unable to receive the messages after 10 attempts.");
	}

	@Override
	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	@Override
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

  @Override
  public void setServerUrl(String serverUrl) {
    // Unlike connectToCTSQS, this rebuilds the locator and stub at once, so a new URL replaces any
    // earlier connection; a ServiceException here is only logged.
    this.serverUrl = serverUrl;

    ctsqsLocator = new CTSQSServiceLocator();
    ctsqsLocator.setCTSQSServiceServer(serverUrl);

    try {
      ctsqsSoap = ctsqsLocator.getCTSQSServiceSoap();
    } catch (ServiceException e) {
      log.error("Unable to create CTSQSServiceSoap");
    }
  }

	@Override
	public void setProxyServer(String proxyHost, int proxyPort,
			String proxyUser, String proxyPassword, String proxyDomain) {
	}

	public long getMessageCount(String endpoint) {
		return -1;
	}

	@Override
	public void setMessageVisibilityTimeout(String endpoint, Message message,
			int timeoutSeconds) throws QueueServiceException {
		log
				.debug("setMessageVisibilityTimeout has not been implemented for "
						+ getClass().getName());
	}

}
