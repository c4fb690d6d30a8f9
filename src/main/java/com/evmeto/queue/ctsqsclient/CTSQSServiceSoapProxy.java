/*
 * Wraps the SOAP stub obtained from CTSQSServiceLocator behind the CTSQSServiceSoap interface and
 * forwards every queue and message operation, with the caller's public and private keys, to that
 * stub. An endpoint address can be given at construction or later through setEndpoint, and it is
 * kept in step with the stub's javax.xml.rpc endpoint property. The stub is created in the
 * constructor, and each forwarding method tries to create it again first if it is still null.
 */
package com.evmeto.queue.ctsqsclient;

public class CTSQSServiceSoapProxy implements com.evmeto.queue.ctsqsclient.CTSQSServiceSoap {
  /**
   * Null until an address is supplied or read back from the stub; after a successful init it
   * mirrors the stub's endpoint property.
   */
  private String _endpoint = null;
  private com.evmeto.queue.ctsqsclient.CTSQSServiceSoap cTSQSServiceSoap = null;
  
  public CTSQSServiceSoapProxy() {
    _initCTSQSServiceSoapProxy();
  }
  
  public CTSQSServiceSoapProxy(String endpoint) {
    _endpoint = endpoint;
    _initCTSQSServiceSoapProxy();
  }
  
  /**
   * Builds a fresh stub from a new locator. A supplied endpoint overrides the stub's address; with
   * none, the stub's own address is copied back so getEndpoint reports it. A ServiceException is
   * swallowed, which leaves the stub null so that the next call tries again.
   */
  private void _initCTSQSServiceSoapProxy() {
    try {
      cTSQSServiceSoap = (new com.evmeto.queue.ctsqsclient.CTSQSServiceLocator()).getCTSQSServiceSoap();
      if (cTSQSServiceSoap != null) {
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)cTSQSServiceSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)cTSQSServiceSoap)._getProperty("javax.xml.rpc.service.endpoint.address");
        
      }
      
    }
    catch (javax.xml.rpc.ServiceException serviceException) {}
  }
  
  public String getEndpoint() {
    return _endpoint;
  }
  
  /**
   * If the stub does not exist yet, the address is only stored and is applied when the init step
   * next runs.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    if (cTSQSServiceSoap != null)
      ((javax.xml.rpc.Stub)cTSQSServiceSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  /**
   * Attempts creation first if earlier attempts left the stub null; if that attempt also fails,
   * null is returned.
   */
  public com.evmeto.queue.ctsqsclient.CTSQSServiceSoap getCTSQSServiceSoap() {
    if (cTSQSServiceSoap == null)
      _initCTSQSServiceSoapProxy();
    return cTSQSServiceSoap;
  }
  
  /**
   * This and every following operation use the same pattern: retry stub creation if needed, then
   * pass the arguments through unchanged and return the service response as is, with
   * RemoteException propagating to the caller.
   */
  @Override
  public com.evmeto.queue.ctsqsclient.CTWSResponse createQueue(java.lang.String publicKey, java.lang.String privateKey, java.lang.String queue) throws java.rmi.RemoteException{
    if (cTSQSServiceSoap == null)
      _initCTSQSServiceSoapProxy();
    return cTSQSServiceSoap.createQueue(publicKey, privateKey, queue);
  }
  
  @Override
  public com.evmeto.queue.ctsqsclient.CTWSListQueuesResponse listQueues(java.lang.String publicKey, java.lang.String privateKey) throws java.rmi.RemoteException{
    if (cTSQSServiceSoap == null)
      _initCTSQSServiceSoapProxy();
    return cTSQSServiceSoap.listQueues(publicKey, privateKey);
  }
  
  @Override
  public com.evmeto.queue.ctsqsclient.CTWSIsAccessibleResponse isQueueAccessible(java.lang.String publicKey, java.lang.String privateKey, java.lang.String queue) throws java.rmi.RemoteException{
    if (cTSQSServiceSoap == null)
      _initCTSQSServiceSoapProxy();
    return cTSQSServiceSoap.isQueueAccessible(publicKey, privateKey, queue);
  }
  
  @Override
  public com.evmeto.queue.ctsqsclient.CTWSResponse deleteQueue(java.lang.String publicKey, java.lang.String privateKey, java.lang.String queue) throws java.rmi.RemoteException{
    if (cTSQSServiceSoap == null)
      _initCTSQSServiceSoapProxy();
    return cTSQSServiceSoap.deleteQueue(publicKey, privateKey, queue);
  }
  
  @Override
  public com.evmeto.queue.ctsqsclient.CTWSListMessagesResponse getAllMessages(java.lang.String publicKey, java.lang.String privateKey, java.lang.String queue) throws java.rmi.RemoteException{
    if (cTSQSServiceSoap == null)
      _initCTSQSServiceSoapProxy();
    return cTSQSServiceSoap.getAllMessages(publicKey, privateKey, queue);
  }
  
  @Override
  public com.evmeto.queue.ctsqsclient.CTWSListMessagesResponse getMessages(java.lang.String publicKey, java.lang.String privateKey, java.lang.String queue, int maxMessages) throws java.rmi.RemoteException{
    if (cTSQSServiceSoap == null)
      _initCTSQSServiceSoapProxy();
    return cTSQSServiceSoap.getMessages(publicKey, privateKey, queue, maxMessages);
  }
  
  @Override
  public com.evmeto.queue.ctsqsclient.CTWSMessageResponse saveMessage(java.lang.String publicKey, java.lang.String privateKey, java.lang.String queue, java.lang.String messageBody) throws java.rmi.RemoteException{
    if (cTSQSServiceSoap == null)
      _initCTSQSServiceSoapProxy();
    return cTSQSServiceSoap.saveMessage(publicKey, privateKey, queue, messageBody);
  }
  
  @Override
  public com.evmeto.queue.ctsqsclient.CTWSResponse deleteMessage(java.lang.String publicKey, java.lang.String privateKey, java.lang.String queue, java.lang.String messageId) throws java.rmi.RemoteException{
    if (cTSQSServiceSoap == null)
      _initCTSQSServiceSoapProxy();
    return cTSQSServiceSoap.deleteMessage(publicKey, privateKey, queue, messageId);
  }
  
  
}
