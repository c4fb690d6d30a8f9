package com.evmeto.queue.ctsqsclient;

/**
 * A message as the CTSQS service lists it: its ID and body.
 */
public class QueueMessage implements java.io.Serializable {
  private final java.lang.String ID;
  private final java.lang.String body;

  public QueueMessage(java.lang.String ID, java.lang.String body) {
    this.ID = ID;
    this.body = body;
  }

  public java.lang.String getID() {
    return ID;
  }

  public java.lang.String getBody() {
    return body;
  }
}
