/*
 * Declares the old per-queue operations, each failing with the checked QueueException. They cover
 * creating, deleting and listing queues, message counts, grants and visibility timeout, and
 * sending, receiving and deleting messages singly or in lists.
 */
package com.evmeto.queue.model;

import com.evmeto.queue.model.enm.QueuePermission;

import java.util.List;

/**
 * The former queue account API, replaced by the queue services.
 */
@Deprecated
public interface IQueueAccount {

  void createQueue() throws QueueException;

  void deleteQueue(boolean force) throws QueueException;

  String[] listQueues(String namePrefix) throws QueueException;

  long getMessageCount() throws QueueException;

  void addGrant(String key, QueuePermission permission) throws QueueException;

  void changeVisibilityTimeout(int visibilityTimeout) throws QueueException;

  void sendMessage(Message msg) throws QueueException;

  void sendMessages(List<Message> messages) throws QueueException;

  Message receiveMessage() throws QueueException;

  List<Message> receiveMessages(int maxNumMessages) throws QueueException;

  /**
   * Takes the whole Message, so an implementation can use its receipt handle rather than its id.
   */
  void deleteMessage(Message msg) throws QueueException;

  void deleteMessages(List<Message> msgs) throws QueueException;
}
