package com.evmeto.queue.ctsqsclient;

/**
 * Answer of getMessages and getAllMessages: the messages, oldest first. Reading leaves them on
 * the queue.
 */
public class CTWSListMessagesResponse extends CTWSResponse {
  private final com.evmeto.queue.ctsqsclient.QueueMessage[] queueMessages;

  public CTWSListMessagesResponse(boolean success, java.lang.String message, com.evmeto.queue.ctsqsclient.QueueMessage[] queueMessages) {
    super(success, message);
    this.queueMessages = queueMessages;
  }

  public com.evmeto.queue.ctsqsclient.QueueMessage[] getQueueMessages() {
    return queueMessages;
  }
}
