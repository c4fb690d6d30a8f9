/*
 * Sends a Message body as a JMS text message to the queue named by setEndpoint. Each send gets a
 * connection from the base class, opens a non-transacted auto-acknowledge session and a sender,
 * sends, then closes the connection in finally. Only the body is sent; the Message id is not
 * copied.
 */
package com.evmeto.queue.service.jms;

import com.evmeto.queue.model.Message;
import com.evmeto.queue.service.QueuePublisherService;
import com.evmeto.queue.service.QueueServiceException;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

public class QueuePublisherServiceJMS extends QueueGenericServiceJMS implements QueuePublisherService
{
	public void sendMessage(Message message) throws QueueServiceException
	{
        log.debug("JMS sendMessage called");
		QueueConnection queueConnection = null;     
	    QueueSession queueSession = null; 			
	    QueueSender queueSender = null;
	    		
	    try 
	    {     
	    	queueConnection = super.getQueueConnection();
			queueSession = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			// Create a sender.
			queueSender = queueSession.createSender(super.getQueue());
			// Start only governs delivery to consumers; sending works either way.
			queueConnection.start();
			// Send a message.
			TextMessage jmsMessage = queueSession.createTextMessage();
			jmsMessage.setText(message.getBody());
			queueSender.send(jmsMessage);
			
	    } catch (JMSException ex) {
		  // Only JMSException is wrapped here; a QueueServiceException from the lookups passes
		  // through unchanged.
		  throw new QueueServiceException("Exception occurred: " + ex.toString());
	    } finally {      
	      // Closing the connection also closes the session and sender made from it.
	      super.CloseQueue();
	    }
	}
}
