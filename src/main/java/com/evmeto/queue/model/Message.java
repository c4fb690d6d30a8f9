package com.evmeto.queue.model;

/**
 * A queue message. The receipt handle is what SQS needs to delete or hide a received message; the
 * other backends leave it null or repeat the id.
 */
public class Message
{
	private final String id;
	private final String body;
	private final String receiptHandle;

	public Message(String id, String body)
	{
		this(id, body, null);
	}

	public Message(String id, String body, String receiptHandle)
	{
		this.id = id;
		this.body = body;
		this.receiptHandle = receiptHandle;
	}

	public String getId()
	{
		return id;
	}

	public String getBody()
	{
		return body;
	}

	public String getReceiptHandle()
	{
		return receiptHandle;
	}
}
