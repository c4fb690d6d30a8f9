/*
 * Reads the queue named by setEndpoint through a QueueBrowser, which lists messages without taking
 * them off the queue. Each method follows one path: base-class connection, non-transacted session,
 * a browser on the cached queue, start, then CloseQueue in finally. Only TextMessage entries are
 * counted or returned; other kinds are skipped. receiveMessage and receiveMessages therefore leave
 * messages in place, and a message leaves the queue only through deleteMessage, which finds its
 * JMS id in the browse and then consumes it with a selector receiver.
 */
package com.evmeto.queue.service.jms;

import com.evmeto.queue.model.Message;
import com.evmeto.queue.service.QueueServiceException;
import com.evmeto.queue.service.QueueSubscriberService;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

public class QueueSubscriberServiceJMS extends QueueGenericServiceJMS implements QueueSubscriberService
{

	/**
	 * Expects a Message whose id is the JMSMessageID stored by receiveMessage or receiveMessages;
	 * throws when no matching text message is taken off the queue.
	 */
	public void deleteMessage(Message message) throws QueueServiceException
	{
	      QueueConnection queueConnection = null;     
	      QueueSession queueSession = null;
	      QueueBrowser queueBrowser = null;		
	      TextMessage txtmessage = null;
	      
	      try {     
	        queueConnection = super.getQueueConnection();
	        queueSession = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
	        queueBrowser = queueSession.createBrowser(super.getQueue());
	        queueConnection.start();
	        Enumeration e = queueBrowser.getEnumeration();
	        boolean MsgDeleteDone = false;
	        // The loop continues past a match whose receive timed out and stops only once a
	        // message has been received.
	        while (e.hasMoreElements() && !MsgDeleteDone) {
	          Object objMessage = e.nextElement();
	          if(objMessage instanceof TextMessage) {
	            txtmessage = (TextMessage)objMessage;        
	            // Ids are compared ignoring case; a Message with a null id throws
	            // NullPointerException here.
	            if(txtmessage.getJMSMessageID().compareToIgnoreCase(message.getId()) == 0){
                  String msg_sel = "JMSMessageID = '" + txtmessage.getJMSMessageID()+ "'";
                  // The selector restricts the receiver to this message ID, so no other message is
                  // taken off the queue. The broker dispatches it after the receiver opens, so wait
                  // for it rather than return at once; one not received by then is not deleted.
                  QueueReceiver queueReceiver = queueSession.createReceiver(super.getQueue(), msg_sel);
                  MsgDeleteDone = queueReceiver.receive(5000) != null;
	            }
	          }
	        }
	        // Reached both when the browse ended without a matching text message and when every
	        // matching receive timed out; thrown inside the try, it bypasses the JMSException
	        // handler, and CloseQueue still runs.
	        if(!MsgDeleteDone)
	        {
	          throw new QueueServiceException("Delete message failed.");
	        }
	      } catch (JMSException ex) {
	  	    throw new QueueServiceException("Exception occurred: " + ex.toString());
	      } finally {      
	        super.CloseQueue();
	      }
	}

	/**
	 * Walks the whole browse, so the cost grows with queue length; the result is the number of
	 * text messages the enumeration yields at this moment.
	 */
	public long getMessageCount() throws QueueServiceException
	{
	      QueueConnection queueConnection = null;     
	      QueueSession queueSession = null;
	      QueueBrowser queueBrowser = null;
	      long messageCount = 0;
	      
	      try {     
	        queueConnection = super.getQueueConnection();
	        queueSession = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
	        queueBrowser = queueSession.createBrowser(super.getQueue());
	        queueConnection.start();
	        Enumeration e = queueBrowser.getEnumeration();
	        while (e.hasMoreElements()) {
		      Object objMessage = e.nextElement(); 
		      if(objMessage instanceof TextMessage) 
		    	  messageCount++;
		    }
	      } catch (JMSException ex) {
	  	    throw new QueueServiceException("Exception occurred: " + ex.toString());
	      } finally {      
	        super.CloseQueue();
	      }
          // Zero for an empty queue or one holding only non-text messages; on failure the
          // exception is thrown before this point.
          return messageCount;
	}

	/**
	 * Returns the first text message in browse order without removing it, so repeated calls return
	 * the same message until deleteMessage consumes it; null when there is none.
	 */
	public Message receiveMessage() throws QueueServiceException
	{
	      QueueConnection queueConnection = null;     
	      QueueSession queueSession = null;
	      QueueBrowser queueBrowser = null;		
	      TextMessage txtmessage = null;
	      Message queueMessage = null;
	      
		  try {     
		    queueConnection = super.getQueueConnection();
		    queueSession = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		    queueBrowser = queueSession.createBrowser(super.getQueue());
		    queueConnection.start();
		    Enumeration e = queueBrowser.getEnumeration();
		    boolean findMessage = false;
		    while (e.hasMoreElements()  && !findMessage) {
		      Object objMessage = e.nextElement();
		      if(objMessage instanceof TextMessage) {
		        txtmessage = (TextMessage)objMessage;
		        // The JMS id becomes the Message id, which is what deleteMessage later matches
		        // against getJMSMessageID.
		        queueMessage = new Message(txtmessage.getJMSMessageID(),txtmessage.getText());
		        findMessage = true;
		      }
		    }
		  } catch (JMSException ex) {
		    throw new QueueServiceException("Exception occurred: " + ex.toString());
		  } finally {      
		    super.CloseQueue();
		  }
          return queueMessage;
	}

	/**
	 * Collects every text message the browse returns, in browse order, as Message objects holding
	 * JMS id and text, and leaves them all on the queue.
	 */
	public List<Message> receiveMessages(int maxMessages)throws QueueServiceException
	{
	      QueueConnection queueConnection = null;     
	      QueueSession queueSession = null;
	      QueueBrowser queueBrowser = null;
	      TextMessage txtmessage = null;
	      List<Message> queueMessages = new ArrayList<Message>();
	      
	      try {     
	        queueConnection = super.getQueueConnection();
	        queueSession = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
	        queueBrowser = queueSession.createBrowser(super.getQueue());
	        queueConnection.start();
	        Enumeration e = queueBrowser.getEnumeration();
	        while (e.hasMoreElements()) {
	          Object objMessage = e.nextElement();
	          if(objMessage instanceof TextMessage) {
                txtmessage = (TextMessage)objMessage;
	    		queueMessages.add(new Message(txtmessage.getJMSMessageID(),txtmessage.getText()));
	          }
	        }
	      } catch (JMSException ex) {
	    	  throw new QueueServiceException("Exception occurred: " + ex.toString());
	      } finally {      
	        super.CloseQueue();
	      }
		  // An empty list, not null, when the queue holds no text message.
		  return queueMessages;
	}

}
