package com.evmeto.queue.model;

/**
 * Checked error of the deprecated queue accounts.
 */
public class QueueException extends Exception {
}
