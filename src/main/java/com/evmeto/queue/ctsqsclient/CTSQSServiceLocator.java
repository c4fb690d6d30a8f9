package com.evmeto.queue.ctsqsclient;

import com.evmeto.util.CtwsSoapClient;
import com.evmeto.util.CtwsURL;

/**
 * Gives the SOAP stub of the CTSQS service at &lt;server&gt;CTSQSService.asmx. The server
 * defaults to CtwsURL.getCtwsURL().
 */
public class CTSQSServiceLocator {
  private java.lang.String cTSQSServiceServer = CtwsURL.getCtwsURL();

  public void setCTSQSServiceServer(java.lang.String server) {
    cTSQSServiceServer = server;
  }

  public com.evmeto.queue.ctsqsclient.CTSQSServiceSoap getCTSQSServiceSoap() throws javax.xml.rpc.ServiceException {
    if (cTSQSServiceServer == null)
      throw new javax.xml.rpc.ServiceException("CTSQS service server not set");
    return new CTSQSServiceSoapStub(CtwsSoapClient.serviceUrl(cTSQSServiceServer, CtwsSoapClient.QUEUE_SERVICE));
  }
}
