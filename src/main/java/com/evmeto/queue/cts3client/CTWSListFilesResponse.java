package com.evmeto.queue.cts3client;

/**
 * Answer of listS3Files and listS3FilesByPrefix: the file names, sorted.
 */
public class CTWSListFilesResponse extends CTWSResponse {
  private final java.lang.String[] files;

  public CTWSListFilesResponse(boolean success, java.lang.String message, java.lang.String[] files) {
    super(success, message);
    this.files = files;
  }

  public java.lang.String[] getFiles() {
    return files;
  }
}
