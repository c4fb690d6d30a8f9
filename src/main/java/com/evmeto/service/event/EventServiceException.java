package com.evmeto.service.event;

/**
 * Thrown when an event is refused before it is sent.
 */
public class EventServiceException extends Exception {

    public EventServiceException(String message) {
        super(message);
    }
}
