package com.evmeto.queue.ctsqsclient;

import com.evmeto.util.CtwsSoapClient;
import com.evmeto.util.XMLGetter;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.Stub;

/**
 * SOAP stub of the CTSQS service: posts each call to its endpoint address through CtwsSoapClient.
 * The endpoint address is its one property.
 */
public class CTSQSServiceSoapStub implements CTSQSServiceSoap, Stub {
  private final CtwsSoapClient client;

  public CTSQSServiceSoapStub(String endpoint) {
    client = new CtwsSoapClient(new XMLGetter(), endpoint);
  }

  @Override
  public void _setProperty(String name, Object value) {
    if (!ENDPOINT_ADDRESS_PROPERTY.equals(name))
      throw new JAXRPCException("Unsupported property: " + name);
    client.setUrl((String) value);
  }

  @Override
  public Object _getProperty(String name) {
    if (!ENDPOINT_ADDRESS_PROPERTY.equals(name))
      throw new JAXRPCException("Unsupported property: " + name);
    return client.getUrl();
  }

  @Override
  public Iterator _getPropertyNames() {
    return Collections.singleton(ENDPOINT_ADDRESS_PROPERTY).iterator();
  }

  @Override
  public CTWSResponse createQueue(String publicKey, String privateKey, String queue) throws RemoteException {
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
    return new CTWSMessageResponse(answer.isSuccess(), answer.getMessage(), answer.getText("ID"));
  }

  @Override
  public CTWSResponse deleteMessage(String publicKey, String privateKey, String queue, String messageId) throws RemoteException {
    CtwsSoapClient.Answer answer = call(() -> client.deleteMessage(publicKey, privateKey, queue, messageId));
    return new CTWSResponse(answer.isSuccess(), answer.getMessage());
  }

  private static CTWSListMessagesResponse messages(CtwsSoapClient.Answer answer) {
    List<String[]> found = answer.getQueueMessages();
    QueueMessage[] queueMessages = new QueueMessage[found.size()];
    for (int i = 0; i < queueMessages.length; i++)
      queueMessages[i] = new QueueMessage(found.get(i)[0], found.get(i)[1]);
    return new CTWSListMessagesResponse(answer.isSuccess(), answer.getMessage(), queueMessages);
  }

  private interface Call {
    CtwsSoapClient.Answer run() throws Exception;
  }

  // a call that cannot reach the service or read its answer throws RemoteException
  private static CtwsSoapClient.Answer call(Call call) throws RemoteException {
    try {
      return call.run();
    } catch (Exception e) {
      throw new RemoteException(e.getMessage(), e);
    }
  }
}
