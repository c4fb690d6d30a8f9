/*
 * Marks the SQS-named queue account as deprecated. Every IQueueAccount operation it overrides,
 * from queue creation and listing through grants, visibility timeout, and sending, receiving and
 * deleting messages, throws UnsupportedOperationException that points callers to
 * com.evmeto.queue.service.QueueAdminService. No state is held or used, so the Guice @Singleton
 * scope only means one shared instance per injector.
 */
package com.evmeto.queue.model;

import com.evmeto.queue.model.enm.QueuePermission;
import com.google.inject.Singleton;

import java.util.List;

@Deprecated
@Singleton
public class QueueAccountSQS extends AbsQueueAccount implements IQueueAccount {
  
  /**
   * The unchecked exception is thrown before any queue work, so callers that only catch the
   * declared QueueException will not catch it.
   */
  @Override
  public void createQueue() throws QueueException {
    throw new UnsupportedOperationException("Please use com.evmeto.queue.service.QueueAdminService");
  }
  
  @Override
  public void deleteQueue(boolean force) throws QueueException {
    throw new UnsupportedOperationException("Please use com.evmeto.queue.service.QueueAdminService");
    
  }
  
  /**
   * No names are returned for any prefix, null or empty included; the call always throws.
   */
  @Override
  public String[] listQueues(String namePrefix) throws QueueException {
    throw new UnsupportedOperationException("Please use com.evmeto.queue.service.QueueAdminService");
  }
  
  @Override
  public long getMessageCount() throws QueueException {
    throw new UnsupportedOperationException("Please use com.evmeto.queue.service.QueueAdminService");
  }
  
  @Override
  public void addGrant(String key, QueuePermission permission) throws QueueException {
    throw new UnsupportedOperationException("Please use com.evmeto.queue.service.QueueAdminService");
    
  }
  
  @Override
  public void changeVisibilityTimeout(int visibilityTimeout) throws QueueException {
    throw new UnsupportedOperationException("Please use com.evmeto.queue.service.QueueAdminService");
    
  }
  
  /**
   * Message operations fail the same way, and the single and list variants behave identically
   * whatever their arguments, null included.
   */
  @Override
  public void sendMessage(Message msg) throws QueueException {
    throw new UnsupportedOperationException("Please use com.evmeto.queue.service.QueueAdminService");
    
  }
  
  @Override
  public void sendMessages(List<Message> messages) throws QueueException {
    throw new UnsupportedOperationException("Please use com.evmeto.queue.service.QueueAdminService");
    
  }
  
  @Override
  public Message receiveMessage() throws QueueException {
    throw new UnsupportedOperationException("Please use com.evmeto.queue.service.QueueAdminService");
  }
  
  @Override
  public List<Message> receiveMessages(int maxNumMessages) throws QueueException {
    throw new UnsupportedOperationException("Please use com.evmeto.queue.service.QueueAdminService");
  }
  
  @Override
  public void deleteMessage(Message msg) throws QueueException {
    throw new UnsupportedOperationException("Please use com.evmeto.queue.service.QueueAdminService");
    
  }
  
  @Override
  public void deleteMessages(List<Message> msgs) throws QueueException {
    throw new UnsupportedOperationException("Please use com.evmeto.queue.service.QueueAdminService");
    
  }
  
}
