package com.evmeto.queue.ctsqsclient;

/**
 * Answer of listQueues: the queue names, in creation order.
 */
public class CTWSListQueuesResponse extends CTWSResponse {
  private final java.lang.String[] queues;

  public CTWSListQueuesResponse(boolean success, java.lang.String message, java.lang.String[] queues) {
    super(success, message);
    this.queues = queues;
  }

  public java.lang.String[] getQueues() {
    return queues;
  }
}
