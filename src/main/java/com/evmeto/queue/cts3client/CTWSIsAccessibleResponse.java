/*
 * Carries isBucketAccessible's answer: CTWSResponse's success flag and message, plus the
 * accessible flag read from the answer.
 */
package com.evmeto.queue.cts3client;

/**
 * Answer of isBucketAccessible.
 */
public class CTWSIsAccessibleResponse extends CTWSResponse {
  private final boolean accessible;

  public CTWSIsAccessibleResponse(boolean success, java.lang.String message, boolean accessible) {
    super(success, message);
    this.accessible = accessible;
  }

  public boolean isAccessible() {
    return accessible;
  }
}
