package com.evmeto.queue.cts3client;

import com.evmeto.util.CtwsSoapClient;
import com.evmeto.util.CtwsURL;

/**
 * Gives the SOAP stub of the CTS3 service at &lt;server&gt;CTS3Service.asmx, and a file's download
 * address. The server defaults to CtwsURL.getCtwsURL().
 */
public class CTS3ServiceLocator {
  private java.lang.String cTS3ServiceServer = CtwsURL.getCtwsURL();

  public void setCTS3ServiceServer(java.lang.String server) {
    cTS3ServiceServer = server;
  }

  public com.evmeto.queue.cts3client.CTS3ServiceSoap getCTS3ServiceSoap() throws javax.xml.rpc.ServiceException {
    if (cTS3ServiceServer == null)
      throw new javax.xml.rpc.ServiceException("CTS3 service server not set");
    return new CTS3ServiceSoapStub(CtwsSoapClient.serviceUrl(cTS3ServiceServer, CtwsSoapClient.FILE_SERVICE));
  }

  /**
   * The address the service gives for the file, or null when it gives none (a failed answer, or
   * the service not reached).
   */
  public java.lang.String getCTS3ServiceFileUrl(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName, java.lang.String fileName) {
    try {
      CTWSFilesURLResponse resp = getCTS3ServiceSoap().getS3FileDownloadURL(publicKey, privateKey, bucketName, fileName);
      return resp.isSuccess() ? resp.getURL() : null;
    }
    catch (Exception e) {
      return null;
    }
  }
}
