/*
 * Checked exception the queue service methods declare, built from a message, a cause or nothing.
 */
package com.evmeto.queue.service;

public class QueueServiceException extends Exception
{
	public QueueServiceException()
	{
		super();
	}
	
	public QueueServiceException(String msg)
	{
		super(msg);
	}

	public QueueServiceException(Throwable cause)
	{
		super(cause);
	}
}
