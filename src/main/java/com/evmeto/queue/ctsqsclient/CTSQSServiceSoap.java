/*
 * Declares the remote calls a client makes to the CTSQS queue service: creating, listing, checking
 * and deleting queues, and saving, reading and deleting the messages in them. Every call passes
 * the public and private key first. CTSQSServiceLocator hands out a CTSQSServiceSoapStub that
 * implements these calls.
 */
package com.evmeto.queue.ctsqsclient;

/**
 * The calls of the CTSQS queue service. A failure the service reports comes back as an answer
 * whose isSuccess is false; a failure to reach it throws RemoteException.
 */
public interface CTSQSServiceSoap extends java.rmi.Remote {
  public com.evmeto.queue.ctsqsclient.CTWSResponse createQueue(java.lang.String publicKey, java.lang.String privateKey, java.lang.String queue) throws java.rmi.RemoteException;
  public com.evmeto.queue.ctsqsclient.CTWSListQueuesResponse listQueues(java.lang.String publicKey, java.lang.String privateKey) throws java.rmi.RemoteException;
  public com.evmeto.queue.ctsqsclient.CTWSIsAccessibleResponse isQueueAccessible(java.lang.String publicKey, java.lang.String privateKey, java.lang.String queue) throws java.rmi.RemoteException;
  public com.evmeto.queue.ctsqsclient.CTWSResponse deleteQueue(java.lang.String publicKey, java.lang.String privateKey, java.lang.String queue) throws java.rmi.RemoteException;
  public com.evmeto.queue.ctsqsclient.CTWSListMessagesResponse getAllMessages(java.lang.String publicKey, java.lang.String privateKey, java.lang.String queue) throws java.rmi.RemoteException;
  /**
   * Unlike getAllMessages, this call bounds the count by maxMessages. The stub passes maxMessages
   * on as given, with no range check of its own.
   */
  public com.evmeto.queue.ctsqsclient.CTWSListMessagesResponse getMessages(java.lang.String publicKey, java.lang.String privateKey, java.lang.String queue, int maxMessages) throws java.rmi.RemoteException;
  public com.evmeto.queue.ctsqsclient.CTWSMessageResponse saveMessage(java.lang.String publicKey, java.lang.String privateKey, java.lang.String queue, java.lang.String messageBody) throws java.rmi.RemoteException;
  /**
   * messageId is the ID that saveMessage returned or that a listed QueueMessage carries.
   */
  public com.evmeto.queue.ctsqsclient.CTWSResponse deleteMessage(java.lang.String publicKey, java.lang.String privateKey, java.lang.String queue, java.lang.String messageId) throws java.rmi.RemoteException;
}
