/*
 * Implements CTS3ServiceSoap over CtwsSoapStub. Every method passes its arguments in a lambda to
 * call, which runs the matching client method and yields a CtwsSoapClient.Answer. The method then
 * builds its response from the answer's success flag and message, plus at most one named value:
 * the "file" or "bucket" texts, the "count" or "size" longs, the "accessible" or "exists"
 * booleans, or the "URL" text. Only count and size are read conditionally: a failed answer gives 0
 * and -1 instead of reading the field. The lambdas share the inherited client, and call declares
 * RemoteException like the interface.
 */
package com.evmeto.queue.cts3client;

import com.evmeto.util.CtwsSoapClient;
import com.evmeto.util.CtwsSoapStub;

import java.rmi.RemoteException;

/**
 * SOAP stub of the CTS3 service.
 */
public class CTS3ServiceSoapStub extends CtwsSoapStub implements CTS3ServiceSoap {

  /**
   * CTS3ServiceLocator passes here the address built by CtwsSoapClient.serviceUrl from its server
   * and FILE_SERVICE.
   */
  public CTS3ServiceSoapStub(String endpoint) {
    super(endpoint);
  }

  @Override
  public CTWSListFilesResponse listS3Files(String publicKey, String privateKey, String bucketName) throws RemoteException {
    // Every text under "file" in the answer becomes one entry of the file list.
    CtwsSoapClient.Answer answer = call(() -> client.listS3Files(publicKey, privateKey, bucketName));
    return new CTWSListFilesResponse(answer.isSuccess(), answer.getMessage(), answer.getTexts("file"));
  }

  @Override
  public CTWSListFilesResponse listS3FilesByPrefix(String publicKey, String privateKey, String bucketName, String prefix) throws RemoteException {
    // Same shape as listS3Files; only the client call differs, passing the prefix along.
    CtwsSoapClient.Answer answer = call(() -> client.listS3FilesByPrefix(publicKey, privateKey, bucketName, prefix));
    return new CTWSListFilesResponse(answer.isSuccess(), answer.getMessage(), answer.getTexts("file"));
  }

  @Override
  public CTWSListBucketsResponse listS3Buckets(String publicKey, String privateKey) throws RemoteException {
    CtwsSoapClient.Answer answer = call(() -> client.listS3Buckets(publicKey, privateKey));
    // Bucket names come from the answer's "bucket" texts, the same way file names come from
    // "file".
    return new CTWSListBucketsResponse(answer.isSuccess(), answer.getMessage(), answer.getTexts("bucket"));
  }

  @Override
  public CTWSResponse createS3Bucket(String publicKey, String privateKey, String bucketName) throws RemoteException {
    CtwsSoapClient.Answer answer = call(() -> client.createS3Bucket(publicKey, privateKey, bucketName));
    // Calls with no value of their own only copy the success flag and message.
    return new CTWSResponse(answer.isSuccess(), answer.getMessage());
  }

  @Override
  public CTWSResponse deleteS3Bucket(String publicKey, String privateKey, String bucketName) throws RemoteException {
    CtwsSoapClient.Answer answer = call(() -> client.deleteS3Bucket(publicKey, privateKey, bucketName));
    return new CTWSResponse(answer.isSuccess(), answer.getMessage());
  }

  @Override
  public CTWSResponse forceDeleteS3Bucket(String publicKey, String privateKey, String bucketName) throws RemoteException {
    CtwsSoapClient.Answer answer = call(() -> client.forceDeleteS3Bucket(publicKey, privateKey, bucketName));
    return new CTWSResponse(answer.isSuccess(), answer.getMessage());
  }

  @Override
  public CTWSResponse deleteS3File(String publicKey, String privateKey, String bucketName, String fileKey) throws RemoteException {
    CtwsSoapClient.Answer answer = call(() -> client.deleteS3File(publicKey, privateKey, bucketName, fileKey));
    return new CTWSResponse(answer.isSuccess(), answer.getMessage());
  }

  @Override
  public CTWSResponse copyS3File(String publicKey, String privateKey, String sourceBucketName, String sourceFile, String targetFile) throws RemoteException {
    // The three names are passed through unchanged; no target bucket exists in this call.
    CtwsSoapClient.Answer answer = call(() -> client.copyS3File(publicKey, privateKey, sourceBucketName, sourceFile, targetFile));
    return new CTWSResponse(answer.isSuccess(), answer.getMessage());
  }

  @Override
  public CTWSDelOldFilesResponse deleteS3FileOlderThanDays(String publicKey, String privateKey, String bucketName, int days) throws RemoteException {
    CtwsSoapClient.Answer answer = call(() -> client.deleteS3FileOlderThanDays(publicKey, privateKey, bucketName, days));
    // A failed answer reports 0 deleted without reading "count", so a failure and an empty run
    // both show 0; only isSuccess tells them apart.
    return new CTWSDelOldFilesResponse(answer.isSuccess(), answer.getMessage(), answer.isSuccess() ? answer.getLong("count") : 0);
  }

  @Override
  public CTWSResponse startUploadingS3File(String publicKey, String privateKey, String bucketName, String fileName) throws RemoteException {
    CtwsSoapClient.Answer answer = call(() -> client.startUploadingS3File(publicKey, privateKey, bucketName, fileName));
    return new CTWSResponse(answer.isSuccess(), answer.getMessage());
  }

  @Override
  public CTWSAppendFileResponse appendBytesToS3File(String publicKey, String privateKey, String bucketName, String fileName, byte[] bytesData) throws RemoteException {
    CtwsSoapClient.Answer answer = call(() -> client.appendBytesToS3File(publicKey, privateKey, bucketName, fileName, bytesData));
    // A failed answer gives -1 rather than 0, so it cannot be mistaken for the size of an empty
    // file.
    return new CTWSAppendFileResponse(answer.isSuccess(), answer.getMessage(), answer.isSuccess() ? answer.getLong("size") : -1);
  }

  @Override
  public CTWSIsAccessibleResponse isBucketAccessible(String publicKey, String privateKey, String bucketName) throws RemoteException {
    CtwsSoapClient.Answer answer = call(() -> client.isBucketAccessible(publicKey, privateKey, bucketName));
    // Unlike count and size, "accessible" is read whether or not the call succeeded; only
    // isSuccess tells a failed check from a false one.
    return new CTWSIsAccessibleResponse(answer.isSuccess(), answer.getMessage(), answer.getBoolean("accessible"));
  }

  @Override
  public CTWSFileExistingResponse isS3FileExists(String publicKey, String privateKey, String bucketName, String fileName) throws RemoteException {
    CtwsSoapClient.Answer answer = call(() -> client.isS3FileExists(publicKey, privateKey, bucketName, fileName));
    // As with accessibility, "exists" is read regardless of success, so callers check isSuccess
    // before trusting a false.
    return new CTWSFileExistingResponse(answer.isSuccess(), answer.getMessage(), answer.getBoolean("exists"));
  }

  @Override
  public CTWSFilesURLResponse getS3FileDownloadURL(String publicKey, String privateKey, String bucketName, String fileName) throws RemoteException {
    CtwsSoapClient.Answer answer = call(() -> client.getS3FileDownloadURL(publicKey, privateKey, bucketName, fileName));
    // The URL is read even on failure; CTS3ServiceLocator returns it only when isSuccess is true.
    return new CTWSFilesURLResponse(answer.isSuccess(), answer.getMessage(), answer.getText("URL"));
  }

}
