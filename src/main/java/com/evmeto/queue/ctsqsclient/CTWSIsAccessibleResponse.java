/*
 * Carries, besides the base success flag and message, the accessible flag that the stub reads from
 * the service's answer.
 */
package com.evmeto.queue.ctsqsclient;

/**
 * Answer of isQueueAccessible.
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
