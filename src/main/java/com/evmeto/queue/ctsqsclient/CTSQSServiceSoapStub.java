/*
 * Serves each CTSQSServiceSoap call by handing the matching CtwsSoapClient request to call, which
 * is inherited from CtwsSoapStub together with client. It then copies the returned Answer's
 * success flag, message and payload into the typed response. The payload is read from the answer
 * by name, such as queue, accessible and ID. The two message-listing calls share messages, which
 * turns each found ID and body pair into a QueueMessage.
 */
package com.evmeto.queue.ctsqsclient;

import com.evmeto.util.CtwsSoapClient;
import com.evmeto.util.CtwsSoapStub;

import java.rmi.RemoteException;
import java.util.List;

/**
 * SOAP stub of the CTSQS service.
 */
public class CTSQSServiceSoapStub extends CtwsSoapStub implements CTSQSServiceSoap {

  /**
   * CTSQSServiceLocator passes the URL that CtwsSoapClient.serviceUrl builds from its server and
   * the queue service name.
   */
  public CTSQSServiceSoapStub(String endpoint) {
    super(endpoint);
  }

  @Override
  public CTWSResponse createQueue(String publicKey, String privateKey, String queue) throws RemoteException {
    // The lambda defers the request so that call runs it. Only the success flag and message are
    // copied, so a failed answer is returned, not thrown.
    CtwsSoapClient.Answer answer = call(() -> client.createQueue(publicKey, privateKey, queue));
    return new CTWSResponse(answer.isSuccess(), answer.getMessage());
  }

  @Override
  public CTWSListQueuesResponse listQueues(String publicKey, String privateKey) throws RemoteException {
    CtwsSoapClient.Answer answer = call(() -> client.listQueues(publicKey, privateKey));
    return new CTWSListQueuesResponse(answer.isSuccess(), answer.getMessage(), answer.getTexts("queue"));
  }

  @Override
  public CTWSIsAccessibleResponse isQueueAccessible(String publicKey, String privateKey, String queue) throws RemoteException {
    CtwsSoapClient.Answer answer = call(() -> client.isQueueAccessible(publicKey, privateKey, queue));
    return new CTWSIsAccessibleResponse(answer.isSuccess(), answer.getMessage(), answer.getBoolean("accessible"));
  }

  @Override
  public CTWSResponse deleteQueue(String publicKey, String privateKey, String queue) throws RemoteException {
    CtwsSoapClient.Answer answer = call(() -> client.deleteQueue(publicKey, privateKey, queue));
    return new CTWSResponse(answer.isSuccess(), answer.getMessage());
  }

  @Override
  public CTWSListMessagesResponse getAllMessages(String publicKey, String privateKey, String queue) throws RemoteException {
    return messages(call(() -> client.getAllMessages(publicKey, privateKey, queue)));
  }

  @Override
  public CTWSListMessagesResponse getMessages(String publicKey, String privateKey, String queue, int maxMessages) throws RemoteException {
    return messages(call(() -> client.getMessages(publicKey, privateKey, queue, maxMessages)));
  }

  @Override
  public CTWSMessageResponse saveMessage(String publicKey, String privateKey, String queue, String messageBody) throws RemoteException {
    CtwsSoapClient.Answer answer = call(() -> client.saveMessage(publicKey, privateKey, queue, messageBody));
    // The ID is read under the name ID, and deleteMessage takes it as messageId.
    return new CTWSMessageResponse(answer.isSuccess(), answer.getMessage(), answer.getText("ID"));
  }

  @Override
  public CTWSResponse deleteMessage(String publicKey, String privateKey, String queue, String messageId) throws RemoteException {
    CtwsSoapClient.Answer answer = call(() -> client.deleteMessage(publicKey, privateKey, queue, messageId));
    return new CTWSResponse(answer.isSuccess(), answer.getMessage());
  }

  /**
   * Each found entry holds the ID at index 0 and the body at index 1. Order is kept, so two
   * entries give a two-element array in the same order, and an empty list gives an empty array,
   * not null.
   */
  private static CTWSListMessagesResponse messages(CtwsSoapClient.Answer answer) {
    List<String[]> found = answer.getQueueMessages();
    QueueMessage[] queueMessages = new QueueMessage[found.size()];
    for (int i = 0; i < queueMessages.length; i++)
      queueMessages[i] = new QueueMessage(found.get(i)[0], found.get(i)[1]);
    return new CTWSListMessagesResponse(answer.isSuccess(), answer.getMessage(), queueMessages);
  }

}
