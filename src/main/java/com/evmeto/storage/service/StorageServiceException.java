/*
 * Carries storage failures as one checked type, built from a message, an underlying cause, or
 * both.
 */
package com.evmeto.storage.service;

/**
 * Checked error of every storage service.
 */
public class StorageServiceException extends Exception
{
	public StorageServiceException(String message)
	{
		super(message);
	}

	public StorageServiceException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public StorageServiceException(Throwable cause)
	{
		super(cause);
	}
}
