package com.evmeto.model.enm;

/**
 * Represents the queue backends an account can use.
 */
public enum QueueType
{
	//Amazon SQS
	SQS,

	//a JMS broker
	JMS,

	//the CT queue service
	CTSQS,

	//in-memory queues for tests
	MOCK
}
