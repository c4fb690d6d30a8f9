package com.evmeto.queue.cts3client;

/**
 * Answer of a CTS3 call: whether it succeeded, and the service's message when it did not.
 */
public class CTWSResponse implements java.io.Serializable {
  private final boolean success;
  private final java.lang.String message;

  public CTWSResponse(boolean success, java.lang.String message) {
    this.success = success;
    this.message = message;
  }

  public boolean isSuccess() {
    return success;
  }

  public java.lang.String getMessage() {
    return message;
  }
}
