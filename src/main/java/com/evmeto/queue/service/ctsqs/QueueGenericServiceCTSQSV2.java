/*
 * Adapts a CTSQS queue client to the QueueGenericService contract, with a CTS3 storage client kept
 * alongside. Callers first store keys, server URL and proxy settings through the setters. Each
 * queue operation then calls connectToCTSQS, which checks the keys and URL, creates the client
 * once and pushes the current server and proxy settings into it. Send, delete and receive repeat
 * the client call up to RETRY_COUNT times, logging each failure, and throw QueueServiceException
 * once the attempts run out. The receive methods treat an empty result as no error, so they throw
 * only when at least one attempt raised an exception.
 */
package com.evmeto.queue.service.ctsqs;

import com.evmeto.queue.ctsqsclient2.CTSQSService2;
import com.evmeto.queue.model.Message;
import com.evmeto.queue.service.QueueGenericService;
import com.evmeto.queue.service.QueueServiceException;
import com.evmeto.storage.cts3client2.CTS3Service2;
import com.evmeto.storage.service.StorageServiceException;
import com.evmeto.util.CtwsURL;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QueueGenericServiceCTSQSV2 implements QueueGenericService {
	protected final Log log = LogFactory.getLog(getClass());

	protected CTSQSService2 ctSQSService = null;

	protected String privateKey;
	protected String publicKey;
	/**
	 * Number of attempts for each retrying operation; attempts follow one another at once, with no
	 * pause between them.
	 */
	protected final int RETRY_COUNT = 10;
	protected String serverUrl = CtwsURL.getCtwsURL();

	protected String ctwsServiceServer = CtwsURL.getCtwsServer();
	protected String ctwshttpProtocol = CtwsURL.getCtwsProtocol();

	protected CTS3Service2 ctS3Service = null;
	protected String proxyHost = null;
	/**
	 * Passed to both clients even while proxyHost is still null.
	 */
	protected int proxyPort = 8080;
	protected String proxyUser = null;
	protected String proxyPassword = null;
	protected String proxyDomain = null;

	public QueueGenericServiceCTSQSV2() {
		super();
		this.serverUrl = CtwsURL.getCtwsURL();
	}
	
	
	
	/**
	 * Changes only host and port; any user and password set earlier stay in place.
	 */
	public void setProxyValues(String proxyHost, int proxyPort){
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}
	
	/**
	 * Unlike setProxyServer, this overwrites every field it takes, including with null or empty
	 * values; proxyDomain is left as it was.
	 */
	public void setProxyValues(String proxyHost, int proxyPort, String proxyUser, String proxyPassword){
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
	}
	

	/**
	 * Unlike connectToCTSQS, this does not check the keys first; the storage client is built once
	 * with the keys current at that moment, while server and proxy settings are pushed into it on
	 * every call.
	 */
	public void ConnectToCTS3() throws StorageServiceException {
		if (ctS3Service == null) {
			ctS3Service = new CTS3Service2(publicKey, privateKey);
		}

		ctS3Service.setServiceServer(ctwsServiceServer, ctwshttpProtocol);
		ctS3Service.setProxyValues(proxyHost, proxyPort, proxyUser, proxyPassword, proxyDomain);
	}



	/*
	 * Set up the CTSQS service client.
	 */
	protected void connectToCTSQS() throws QueueServiceException {
		// Validate input variables
		log.debug("Connecting to CTSQS.");
		// The checks run in order (public key, private key, server URL), so only the first missing
		// value is reported.
		if (this.publicKey == null || this.publicKey.length() == 0) {
			throw new QueueServiceException("Dependency exception: Public key (AWS access key) not set.");
		}
		if (this.privateKey == null || this.privateKey.length() == 0) {
			throw new QueueServiceException("Dependency exception: Private key (AWS secret key) not set.");
		}
		if (this.serverUrl == null || this.serverUrl.length() == 0) {
			throw new QueueServiceException("Dependency exception: serverUrl not set.");
		}
		// The client is built once from the keys current at the first call, so keys set later
		// never reach it.
		if (this.ctSQSService == null) {
			ctSQSService = new CTSQSService2(this.publicKey, this.privateKey);
			ctSQSService.setServiceServer(ctwsServiceServer, ctwshttpProtocol);
			ctSQSService.setProxyValues(this.proxyHost, this.proxyPort, this.proxyUser, this.proxyPassword, this.proxyDomain);
		}

		
		// Get the queue service if it has not already
		if (ctSQSService == null) {
			try {
				ctSQSService = new CTSQSService2(this.publicKey, this.privateKey);
				ctSQSService.setServiceServer(ctwsServiceServer, ctwshttpProtocol);
				ctSQSService.setProxyValues(this.proxyHost, this.proxyPort, this.proxyUser, this.proxyPassword, this.proxyDomain);
			} catch (Exception e) {
				log.error("Unable to create CTSQSServiceSoap");
				throw new QueueServiceException("Unable to create CTSQSServiceSoap");
			}
	    }else{
	    	// Server and proxy settings are pushed again on every connect, so changes made through
	    	// setServerUrl or setProxyServer take effect at the next operation.
	    	ctSQSService.setServiceServer(ctwsServiceServer, ctwshttpProtocol);
			ctSQSService.setProxyValues(this.proxyHost, this.proxyPort, this.proxyUser, this.proxyPassword, this.proxyDomain);
	    }

		log.debug("CTSQS QueueService created.");
	}

	
	public String CreateQueue(String queueId) throws QueueServiceException {
		log.debug("createQueue called for queueId: "+queueId);
		// Called outside the try, so validation errors propagate unchanged instead of being
		// rewrapped.
		connectToCTSQS();

		try {
			String endpoint = ctSQSService.CreateQueue(queueId);

			if (endpoint == null) {
				throw new QueueServiceException("Failed to create Queue: " + queueId);
			}

			return endpoint;
		} catch (Exception e) {
			// Every failure inside the try, including the null-endpoint exception above, is
			// replaced by a new exception that keeps only the message text.
			throw new QueueServiceException(e.getMessage());
		}
	}

	public void DeleteQueue(String endpoint) throws QueueServiceException {
		connectToCTSQS();
		try {
			boolean isDeleted = ctSQSService.DeleteQueue(endpoint);

			if (!isDeleted) {
				throw new QueueServiceException("Failed to delete Queue: " + endpoint);
			}
		} catch (Exception e) {
			throw new QueueServiceException(e.getMessage());
		}
	}

	protected List<String> ListQueuesByPrefix(String prefix) throws QueueServiceException {
		connectToCTSQS();
		log.debug("Get a list of CTSQS queues.");
		try {
			List<String> queues = ctSQSService.ListQueues();
			List<String> msgQueues = new ArrayList<String>();
			for (String queue : queues) {
				// A null or empty prefix keeps every queue; otherwise only entries starting with
				// the prefix are kept, e.g. prefix "orders" keeps "orders" and "orders-eu" but not
				// "eu-orders".
				if (prefix == null || prefix.length() == 0) {
					msgQueues.add(queue);
				} else {
					if (queue.startsWith(prefix) || queue.equals(prefix)) {
						msgQueues.add(queue);
					}
				}
			}

			return msgQueues;
		} catch (Exception e) {
			throw new QueueServiceException(e.getMessage());
		}

	}

	
	protected void SendMessage(String endpoint, Message message) throws QueueServiceException {
		log.debug("CTSQS sendMessage called.");
		connectToCTSQS();
		for(int i=1; i <= RETRY_COUNT; i++){
			try {
				log.debug("Send message to queue. Attempt: "+i);
				// Only the message body is sent; a null result counts as a failed attempt, just as
				// an exception does.
				Message msg = ctSQSService.SendMessage(endpoint, message.getBody());
				
				if(msg != null){
					return;
				}
				
			} catch (Exception e) {
				log.error("Unable to send the message. Attempt: "+i+". Error Message: " + e.getMessage());
			} 
		}
		
		throw new QueueServiceException("Unable to send the message after "+RETRY_COUNT+" attempts.");

		
	}

	
	protected void deleteMessage(String endpoint, Message message) throws QueueServiceException {
		connectToCTSQS();
		for(int i=1; i <= RETRY_COUNT; i++){
			try {
				log.debug("delete message from queue. Attempt: "+i);
				// The message is identified by its id; a false result is retried like an
				// exception.
				boolean delOK = ctSQSService.DeleteMessage(endpoint, message.getId());
				if(delOK){
					return;
				}
				
				
			} catch (Exception e) {
				log.error("Unable to send the message. Attempt: "+i+". Error Message: " + e.getMessage());
			} 
		}
		
		throw new QueueServiceException("Unable to delete the message after "+RETRY_COUNT+" attempts.");
	}

	
	protected Message ReceiveMessage(String endpoint) throws QueueServiceException {
		connectToCTSQS();
		String errors=null;
		for(int i=1; i <= RETRY_COUNT; i++){
			try {
				log.debug("Get the message. Attempt: "+i);
				List<Message> msgs = ctSQSService.GetMessages(endpoint, 1);
				// An empty list is not an error but is still retried; null is returned only when
				// all ten attempts came back empty without any exception.
				if (msgs.size() > 0) {
					return msgs.get(0);
				}
				
			} catch (Exception e) {
				log.error("Unable to receive the message. Attempt: "+i+". Error Message: " + e.getMessage());
				if(errors==null){
					errors = e.getMessage();
				}else{
					errors += e.getMessage()+"\n";
				}
			} 
		}
		
		
		// One failed attempt is enough to throw, even if the other nine were merely empty; the
		// collected client messages are appended to the exception text.
		if(errors!=null){
			throw new QueueServiceException("Unable to receive the message after "+RETRY_COUNT+" attempts.\n"+errors);
		}else{
			return null;
		}
	}

	
	protected List<Message> ReceiveMessages(String endpoint, int maxMessages) throws QueueServiceException {
		connectToCTSQS();
		
		// Out-of-range sizes become 100: 0 or -3 become 100, 250 becomes 100, and 5 stays 5.
		if (maxMessages <= 0 || maxMessages > 100) {
			maxMessages = 100;
		}
		
		String errors=null;
		log.debug("Retreiving up to " + maxMessages + " messages from the queue.");
		
		for(int i=1; i <= RETRY_COUNT; i++){
			try {
				List<Message> cttMessages = ctSQSService.GetMessages(endpoint, maxMessages);
				if (cttMessages.size() > 0) {
					return cttMessages;
				}
				
			} catch (Exception e) {
				log.error("Unable to receive the messages. Attempt: "+i+". Error Message: " + e.getMessage());
				if(errors==null){
					errors = e.getMessage();
				}else{
					errors += e.getMessage()+"\n";
				}
			} 
		}
		
		
		if(errors!=null){
			throw new QueueServiceException("Unable to receive the message after "+RETRY_COUNT+" attempts.\n"+errors);
		}else{
			// A new empty list rather than null, so callers can iterate it directly.
			return new ArrayList<Message>();
		}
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
		this.serverUrl = serverUrl;
		String lowURL = serverUrl.toLowerCase();
		if(lowURL.startsWith("https://")){
			ctwshttpProtocol = "https";
			ctwsServiceServer = serverUrl.substring(8);
			if(ctwsServiceServer.endsWith("/")){
				ctwsServiceServer = ctwsServiceServer.substring(0, ctwsServiceServer.length()-1);
			}
		}else if(lowURL.startsWith("http://")){					
			ctwshttpProtocol = "http";
			ctwsServiceServer = serverUrl.substring(7);
			if(ctwsServiceServer.endsWith("/")){
				ctwsServiceServer = ctwsServiceServer.substring(0, ctwsServiceServer.length()-1);
			}
		}
	}

	@Override
	public void setProxyServer(String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyDomain) {
		// Null or empty arguments keep the previous value, so this cannot clear a proxy setting;
		// the port is always overwritten.
		if(proxyHost!=null && proxyHost.length() > 0){
			this.proxyHost = proxyHost;
		}
		this.proxyPort = proxyPort;
		if(proxyUser!=null && proxyUser.length() > 0){
			this.proxyUser = proxyUser;
		}
		if(proxyPassword!=null && proxyPassword.length() > 0){
			this.proxyPassword = proxyPassword;
		}
		
		if(proxyDomain!=null && proxyDomain.length() > 0){
			this.proxyDomain = proxyDomain;
		}
		
	}


	public long getMessageCount(String endpoint) {
		for(int i=1; i <= RETRY_COUNT; i++){
			try {
				// The connect step is inside the retry loop, so missing keys or URL are also
				// retried and swallowed here.
				connectToCTSQS();
				log.debug("Checking message count from queue. Attempt: "+i);
				return ctSQSService.GetMessagesCount(endpoint);	
				
			} catch (Exception e) {
				log.error("Unable to check message count on queue."+endpoint+" Attempt: "+i+". Error Message: " + e.getMessage());
			} 
		}
		
		log.error("Unable to check message count on queue."+endpoint+", return -1 instead");
		// After ten failures the caller gets -1 rather than an exception, so a result of -1 means
		// the count is unknown, not an empty queue.
		return -1;
	}



	@Override
	public void setMessageVisibilityTimeout(String endpoint, Message message,
			int timeoutSeconds) throws QueueServiceException {
		// Only logs the call; the message's visibility is not changed.
		log.debug("setMessageVisibilityTimeout has not been implemented for "+this.getClass().getName());
	}

}
