/*
 * Base for the JMS services: it keeps a login, password and JNDI queue name set through setters,
 * and lazily builds the JNDI context, connection factory, queue and connection that subclasses
 * share. Subclass operations call getQueueConnection and getQueue, which run initialQueue when
 * their field is null, and end with CloseQueue in finally, so each operation opens and closes its
 * own connection.
 */
package com.evmeto.queue.service.jms;

import com.evmeto.queue.model.Message;
import com.evmeto.queue.service.QueueGenericService;
import com.evmeto.queue.service.QueueServiceException;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QueueGenericServiceJMS implements QueueGenericService
{
	protected final Log log = LogFactory.getLog(getClass());
	/**
	 * Used as the password in createQueueConnection; publicKey is the user name.
	 */
	private String privateKey;
	private String publicKey;

	private String jmsQueueName;
	private Context jndiContext = null;
    private QueueConnectionFactory queueConnectionFactory = null;      
    private QueueConnection queueConnection = null;     
    private Queue queue = null;
	
	/**
	 * Checks login, password and queue name in that order and throws on the first that is still
	 * null; empty strings pass. initialQueue does not make this check itself.
	 */
	public void afterPropertiesSet() throws QueueServiceException
	{
		if (publicKey == null)
		{
			throw new QueueServiceException("Dependency exception: Public key (JMS Login) not set.");
		}
		
		if (privateKey == null)
		{
			throw new QueueServiceException("Dependency exception: Private key (JMS Password) not set.");
		}
	
		if (jmsQueueName == null)
		{
			throw new QueueServiceException("Dependency exception: Endpoint (JMS Queue Name) not set.");
		}
	}
	
    /**
     * Closes only the connection and nulls it. The cached context, factory and queue stay, so the
     * next getQueueConnection repeats every lookup in that context and opens a new connection.
     * The close error is ignored, which lets this run in finally blocks.
     */
    protected void CloseQueue( )
    {
        if(this.queueConnection != null) 
        {
          try {
            this.queueConnection.close();
          } catch(JMSException ignorable) {}
          this.queueConnection = null;
        }
    }   

	protected String getPrivateKey()
	{
		return privateKey;
	}

	protected String getPublicKey()
	{
		return publicKey;
	}
	
    /**
     * After CloseQueue the queue stays cached, so this returns it without a lookup; on a fresh
     * object it runs the full initialQueue, which also opens a connection.
     */
    protected Queue getQueue()throws QueueServiceException 
    {
      if(this.queue == null)
    	  initialQueue();
      return this.queue;
    } 
    
    /**
     * Null after every CloseQueue, so each operation goes through initialQueue again, with new
     * factory and queue lookups and a new connection.
     */
    protected QueueConnection getQueueConnection()throws QueueServiceException
    {
      if(this.queueConnection == null) 
    	  initialQueue();
      return this.queueConnection;
    }    
    
    /**
     * Runs context, factory, queue, then connection; if one step throws, earlier fields stay set
     * and the connection stays null, so the next call retries from the factory lookup.
     */
    private void initialQueue() throws QueueServiceException
    {
      //  Create a context for the JNDI lookup, once; later lookups go through it again.
      if (this.jndiContext == null) {
        try {
          this.jndiContext = new InitialContext( );
        } catch (NamingException err) {
    	    throw new QueueServiceException("Could not create InitialContext context: " + err.toString());
        }
      }
      //  Lookup the connection factory.
      try {
        // The factory comes from the fixed JNDI name QueueConnectionFactory; only the queue name
        // is configurable.
        this.queueConnectionFactory = (QueueConnectionFactory)
        this.jndiContext.lookup("QueueConnectionFactory");
      } catch (NamingException err) { 
    	  throw new QueueServiceException("Could not create ConnectionFactory " + err.toString());
      }
      //  Lookup the queue.
      try {
        this.queue = (Queue)this.jndiContext.lookup(this.jmsQueueName);
      } catch (NamingException err) {
    	  throw new QueueServiceException("Could not create Queue " + err.toString());       
      }
      // A new connection delivers no messages until started, which is why the subclasses call
      // start after building their session.
      try {
        this.queueConnection = this.queueConnectionFactory
          .createQueueConnection(publicKey,
                                 privateKey);
      } catch (JMSException err) {
    	  throw new QueueServiceException("Exception occurred: " + err.toString());
      }
    }	

	/**
	 * The cached queue is not cleared here; the new name takes effect at the next initialQueue,
	 * which subclass operations reach through getQueueConnection.
	 */
	public void setEndpoint(String endpoint)
	{
		this.jmsQueueName = endpoint;
	}

	public void setPrivateKey(String privateKey)
	{
		this.privateKey = privateKey;
	}

	public void setPublicKey(String publicKey)
	{
		this.publicKey = publicKey;
	}

	/**
	 * InitialContext is built with no environment, so the server comes from the default JNDI
	 * settings.
	 */
	public void setServerUrl(String serverUrl)
	{
		log.info("Unsupported implementation method called: setServerUrl");
	}

	public void setProxyServer(String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyDomain)
	{
		log.info("Unsupported implementation method called: setProxyServer");
	}

	public void setMessageVisibilityTimeout(String endpoint, Message message, int timeoutSeconds) throws QueueServiceException
	{
		log.info("Unsupported implementation method called: setMessageVisibilityTimeout");
	}
}
