/*
 * Holds listS3Buckets' answer: the success flag and message, plus the bucket names, which
 * CTS3ServiceSoapStub fills from the answer's "bucket" texts.
 */
package com.evmeto.queue.cts3client;

/**
 * Answer of listS3Buckets: the bucket names.
 */
public class CTWSListBucketsResponse extends CTWSResponse {
  private final java.lang.String[] buckets;

  public CTWSListBucketsResponse(boolean success, java.lang.String message, java.lang.String[] buckets) {
    super(success, message);
    this.buckets = buckets;
  }

  public java.lang.String[] getBuckets() {
    return buckets;
  }
}
