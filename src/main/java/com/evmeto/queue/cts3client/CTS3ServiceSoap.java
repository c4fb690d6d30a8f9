/*
 * Declares the calls of the CTS3 file service: listing, creating and deleting buckets and files,
 * copying, age-based deletion, a two-call upload, accessibility and existence checks, and download
 * addresses. Every call takes the account's public and private keys first. Each answer carries a
 * success flag and message from CTWSResponse; the richer answer types add one value, such as a
 * list, count, size, flag or address. CTS3ServiceSoapStub implements every call.
 */
package com.evmeto.queue.cts3client;

/**
 * The calls of the CTS3 file service. A failure the service reports comes back as an answer whose
 * isSuccess is false; a failure to reach it throws RemoteException.
 */
public interface CTS3ServiceSoap extends java.rmi.Remote {
  public com.evmeto.queue.cts3client.CTWSListFilesResponse listS3Files(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName) throws java.rmi.RemoteException;
  /**
   * Unlike listS3Files, only names under the given prefix are returned.
   */
  public com.evmeto.queue.cts3client.CTWSListFilesResponse listS3FilesByPrefix(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName, java.lang.String prefix) throws java.rmi.RemoteException;
  public com.evmeto.queue.cts3client.CTWSListBucketsResponse listS3Buckets(java.lang.String publicKey, java.lang.String privateKey) throws java.rmi.RemoteException;
  public com.evmeto.queue.cts3client.CTWSResponse createS3Bucket(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName) throws java.rmi.RemoteException;
  public com.evmeto.queue.cts3client.CTWSResponse deleteS3Bucket(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName) throws java.rmi.RemoteException;
  /**
   * Both this and deleteS3Bucket take the same arguments and return a plain CTWSResponse.
   */
  public com.evmeto.queue.cts3client.CTWSResponse forceDeleteS3Bucket(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName) throws java.rmi.RemoteException;
  public com.evmeto.queue.cts3client.CTWSResponse deleteS3File(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName, java.lang.String fileKey) throws java.rmi.RemoteException;
  /**
   * Only one bucket name is passed, so sourceFile and targetFile are named against that bucket
   * alone.
   */
  public com.evmeto.queue.cts3client.CTWSResponse copyS3File(java.lang.String publicKey, java.lang.String privateKey, java.lang.String sourceBucketName, java.lang.String sourceFile, java.lang.String targetFile) throws java.rmi.RemoteException;
  /**
   * days is a plain int count; the answer's count says how many files were deleted.
   */
  public com.evmeto.queue.cts3client.CTWSDelOldFilesResponse deleteS3FileOlderThanDays(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName, int days) throws java.rmi.RemoteException;
  /**
   * An upload is the two calls startUploadingS3File and appendBytesToS3File, each naming the same
   * bucket and file.
   */
  public com.evmeto.queue.cts3client.CTWSResponse startUploadingS3File(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName, java.lang.String fileName) throws java.rmi.RemoteException;
  /**
   * The answer reports the file's size after this append, so successive appends show the running
   * total.
   */
  public com.evmeto.queue.cts3client.CTWSAppendFileResponse appendBytesToS3File(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName, java.lang.String fileName, byte[] bytesData) throws java.rmi.RemoteException;
  public com.evmeto.queue.cts3client.CTWSIsAccessibleResponse isBucketAccessible(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName) throws java.rmi.RemoteException;
  public com.evmeto.queue.cts3client.CTWSFileExistingResponse isS3FileExists(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName, java.lang.String fileName) throws java.rmi.RemoteException;
  /**
   * CTS3ServiceLocator.getCTS3ServiceFileUrl wraps this call and turns a failed answer or an
   * exception into null.
   */
  public com.evmeto.queue.cts3client.CTWSFilesURLResponse getS3FileDownloadURL(java.lang.String publicKey, java.lang.String privateKey, java.lang.String bucketName, java.lang.String fileName) throws java.rmi.RemoteException;
}
