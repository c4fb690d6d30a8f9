package com.evmeto.storage.model;

/**
 * Base of the deprecated storage accounts.
 */
@Deprecated
public abstract class AbsStorageAccount implements IStorageAccount {
}
