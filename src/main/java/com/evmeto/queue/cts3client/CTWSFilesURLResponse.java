package com.evmeto.queue.cts3client;

/**
 * Answer of getS3FileDownloadURL: an address from which a plain GET returns the file.
 */
public class CTWSFilesURLResponse extends CTWSResponse {
  private final java.lang.String URL;

  public CTWSFilesURLResponse(boolean success, java.lang.String message, java.lang.String URL) {
    super(success, message);
    this.URL = URL;
  }

  public java.lang.String getURL() {
    return URL;
  }
}
