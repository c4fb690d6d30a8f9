package com.evmeto.queue.cts3client;

/**
 * Answer of deleteS3FileOlderThanDays: how many files it deleted.
 */
public class CTWSDelOldFilesResponse extends CTWSResponse {
  private final long count;

  public CTWSDelOldFilesResponse(boolean success, java.lang.String message, long count) {
    super(success, message);
    this.count = count;
  }

  public long getCount() {
    return count;
  }
}
