package com.evmeto.queue.model;

/**
 * Base of the deprecated queue accounts.
 */
@Deprecated
public abstract class AbsQueueAccount implements IQueueAccount {
}
