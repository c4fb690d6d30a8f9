package com.evmeto.storage.model;

/**
 * Checked error of the deprecated storage accounts.
 */
public class StorageException extends Exception {
}
