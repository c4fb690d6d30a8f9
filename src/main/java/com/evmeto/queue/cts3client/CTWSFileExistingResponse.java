/*
 * Carries isS3FileExists' answer: the success flag and message from CTWSResponse, plus whether the
 * file exists.
 */
package com.evmeto.queue.cts3client;

/**
 * Answer of isS3FileExists.
 */
public class CTWSFileExistingResponse extends CTWSResponse {
  private final boolean exists;

  public CTWSFileExistingResponse(boolean success, java.lang.String message, boolean exists) {
    super(success, message);
    this.exists = exists;
  }

  public boolean isExists() {
    return exists;
  }
}
