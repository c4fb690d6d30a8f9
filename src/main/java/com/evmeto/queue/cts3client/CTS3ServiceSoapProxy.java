/*
 * Wraps a CTS3ServiceSoap stub built by CTS3ServiceLocator and forwards each service method to it
 * with the same arguments, returning the stub's result. Construction tries to build the stub at
 * once. getCTS3ServiceSoap and each call method retry that build while the stub is still null,
 * then delegate. The endpoint address is shared state. A value given to the constructor or to
 * setEndpoint is pushed into the stub's javax.xml.rpc.service.endpoint.address property. Without
 * one, the proxy reads back the stub's own default address.
 */
package com.evmeto.queue.cts3client;

public class CTS3ServiceSoapProxy implements CTS3ServiceSoap {
  /**
   * Null until it is given or until a built stub reports its default address, so getEndpoint can
   * return null when the stub could not be built.
   */
  private String _endpoint = null;
  /**
   * Stays null when the locator throws ServiceException, which is why every call method checks it
   * before delegating.
   */
  private CTS3ServiceSoap cTS3ServiceSoap = null;
  
  public CTS3ServiceSoapProxy() {
    _initCTS3ServiceSoapProxy();
  }
  
  public CTS3ServiceSoapProxy(String endpoint) {
    _endpoint = endpoint;
    _initCTS3ServiceSoapProxy();
  }
  
  /**
   * Builds the stub and reconciles the endpoint one way only: a known _endpoint overrides the
   * stub's address, otherwise the stub's address fills _endpoint. A ServiceException is swallowed,
   * leaving the stub null for a later retry.
   */
  private void _initCTS3ServiceSoapProxy() {
    try {
      cTS3ServiceSoap = (new CTS3ServiceLocator()).getCTS3ServiceSoap();
      if (cTS3ServiceSoap != null) {
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)cTS3ServiceSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)cTS3ServiceSoap)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
    }
    catch (javax.xml.rpc.ServiceException serviceException) {}
  }
  
  public String getEndpoint() {
    return _endpoint;
  }
  
  /**
   * Stores the address even when no stub exists yet; a later lazy build still applies it, because
   * the init step prefers a non-null _endpoint.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    if (cTS3ServiceSoap != null)
      ((javax.xml.rpc.Stub)cTS3ServiceSoap)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  /**
   * Gives direct access to the stub after one build attempt if needed; the result can still be
   * null when that build fails again.
   */
  public CTS3ServiceSoap getCTS3ServiceSoap() {
    if (cTS3ServiceSoap == null)
      _initCTS3ServiceSoapProxy();
    return cTS3ServiceSoap;
  }
  
  /**
   * Each call method below follows this pattern: one build retry when the stub is null, then a
   * direct pass-through of arguments and result, with RemoteException from the stub propagated to
   * the caller.
   */
  public com.evmeto.queue.cts3client.CTWSListFilesResponse listS3Files(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName) throws java.rmi.RemoteException{
    if (cTS3ServiceSoap == null)
      _initCTS3ServiceSoapProxy();
    return cTS3ServiceSoap.listS3Files(publicKey, privateKey, bucketName);
  }
  
  public com.evmeto.queue.cts3client.CTWSListFilesResponse listS3FilesByPrefix(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName, java.lang.String prefix) throws java.rmi.RemoteException{
    if (cTS3ServiceSoap == null)
      _initCTS3ServiceSoapProxy();
    return cTS3ServiceSoap.listS3FilesByPrefix(publicKey, privateKey, bucketName, prefix);
  }
  
  public com.evmeto.queue.cts3client.CTWSListBucketsResponse listS3Buckets(java.lang.String publicKey, java.lang.String privateKey) throws java.rmi.RemoteException{
    if (cTS3ServiceSoap == null)
      _initCTS3ServiceSoapProxy();
    return cTS3ServiceSoap.listS3Buckets(publicKey, privateKey);
  }
  
  public com.evmeto.queue.cts3client.CTWSResponse createS3Bucket(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName) throws java.rmi.RemoteException{
    if (cTS3ServiceSoap == null)
      _initCTS3ServiceSoapProxy();
    return cTS3ServiceSoap.createS3Bucket(publicKey, privateKey, bucketName);
  }
  
  public com.evmeto.queue.cts3client.CTWSResponse deleteS3Bucket(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName) throws java.rmi.RemoteException{
    if (cTS3ServiceSoap == null)
      _initCTS3ServiceSoapProxy();
    return cTS3ServiceSoap.deleteS3Bucket(publicKey, privateKey, bucketName);
  }
  
  public com.evmeto.queue.cts3client.CTWSResponse forceDeleteS3Bucket(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName) throws java.rmi.RemoteException{
    if (cTS3ServiceSoap == null)
      _initCTS3ServiceSoapProxy();
    return cTS3ServiceSoap.forceDeleteS3Bucket(publicKey, privateKey, bucketName);
  }
  
  public com.evmeto.queue.cts3client.CTWSResponse deleteS3File(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName, java.lang.String fileKey) throws java.rmi.RemoteException{
    if (cTS3ServiceSoap == null)
      _initCTS3ServiceSoapProxy();
    return cTS3ServiceSoap.deleteS3File(publicKey, privateKey, bucketName, fileKey);
  }
  
  public com.evmeto.queue.cts3client.CTWSResponse copyS3File(java.lang.String publicKey, java.lang.String privateKey, java.lang.String sourceBucketName, java.lang.String sourceFile, java.lang.String targetFile) throws java.rmi.RemoteException{
    if (cTS3ServiceSoap == null)
      _initCTS3ServiceSoapProxy();
    return cTS3ServiceSoap.copyS3File(publicKey, privateKey, sourceBucketName, sourceFile, targetFile);
  }
  
  /**
   * The proxy applies no range check to days and forwards it as given.
   */
  public com.evmeto.queue.cts3client.CTWSDelOldFilesResponse deleteS3FileOlderThanDays(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName, int days) throws java.rmi.RemoteException{
    if (cTS3ServiceSoap == null)
      _initCTS3ServiceSoapProxy();
    return cTS3ServiceSoap.deleteS3FileOlderThanDays(publicKey, privateKey, bucketName, days);
  }
  
  /**
   * startUploadingS3File and appendBytesToS3File are separate remote calls; the proxy keeps no
   * upload state between them.
   */
  public com.evmeto.queue.cts3client.CTWSResponse startUploadingS3File(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName, java.lang.String fileName) throws java.rmi.RemoteException{
    if (cTS3ServiceSoap == null)
      _initCTS3ServiceSoapProxy();
    return cTS3ServiceSoap.startUploadingS3File(publicKey, privateKey, bucketName, fileName);
  }
  
  /**
   * The proxy passes the bytesData array reference itself, with no copy and no size check.
   */
  public com.evmeto.queue.cts3client.CTWSAppendFileResponse appendBytesToS3File(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName, java.lang.String fileName, byte[] bytesData) throws java.rmi.RemoteException{
    if (cTS3ServiceSoap == null)
      _initCTS3ServiceSoapProxy();
    return cTS3ServiceSoap.appendBytesToS3File(publicKey, privateKey, bucketName, fileName, bytesData);
  }
  
  public com.evmeto.queue.cts3client.CTWSIsAccessibleResponse isBucketAccessible(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName) throws java.rmi.RemoteException{
    if (cTS3ServiceSoap == null)
      _initCTS3ServiceSoapProxy();
    return cTS3ServiceSoap.isBucketAccessible(publicKey, privateKey, bucketName);
  }
  
  public com.evmeto.queue.cts3client.CTWSFileExistingResponse isS3FileExists(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName, java.lang.String fileName) throws java.rmi.RemoteException{
    if (cTS3ServiceSoap == null)
      _initCTS3ServiceSoapProxy();
    return cTS3ServiceSoap.isS3FileExists(publicKey, privateKey, bucketName, fileName);
  }
  
  /**
   * Returns the service's response unchanged; the proxy neither inspects nor caches it, so each
   * call is a new remote request.
   */
  public com.evmeto.queue.cts3client.CTWSFilesURLResponse getS3FileDownloadURL(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName, java.lang.String fileName) throws java.rmi.RemoteException{
    if (cTS3ServiceSoap == null)
      _initCTS3ServiceSoapProxy();
    return cTS3ServiceSoap.getS3FileDownloadURL(publicKey, privateKey, bucketName, fileName);
  }
  
  
}
