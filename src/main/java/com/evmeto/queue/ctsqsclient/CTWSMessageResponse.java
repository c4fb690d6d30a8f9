package com.evmeto.queue.ctsqsclient;

/**
 * Answer of saveMessage: the ID the service gave the new message.
 */
public class CTWSMessageResponse extends CTWSResponse {
  private final java.lang.String ID;

  public CTWSMessageResponse(boolean success, java.lang.String message, java.lang.String ID) {
    super(success, message);
    this.ID = ID;
  }

  public java.lang.String getID() {
    return ID;
  }
}
