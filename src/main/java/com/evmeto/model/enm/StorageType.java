package com.evmeto.model.enm;

/**
 * Represents the storage backends an account can use.
 */
public enum StorageType
{
	//Amazon S3
	S3,

	//the CT storage service
	CTS3,

	//in-memory storage for tests
	MOCK
}
