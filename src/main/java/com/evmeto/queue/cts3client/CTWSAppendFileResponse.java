package com.evmeto.queue.cts3client;

/**
 * Answer of appendBytesToS3File: the file's size in bytes after the append.
 */
public class CTWSAppendFileResponse extends CTWSResponse {
  private final long size;

  public CTWSAppendFileResponse(boolean success, java.lang.String message, long size) {
    super(success, message);
    this.size = size;
  }

  public long getSize() {
    return size;
  }
}
