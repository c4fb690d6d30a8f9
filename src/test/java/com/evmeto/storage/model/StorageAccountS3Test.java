/*
 * Loads an S3 storage account from accounts/storage-s3.xml through an anonymous
 * AbsStorageAccountProvider that supplies only the path. A second get must return the same
 * instance. Bucket creation and object upload called on the account itself must throw
 * UnsupportedOperationException, with a message naming the service interface to use instead.
 */
package com.evmeto.storage.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evmeto.storage.provider.AbsStorageAccountProvider;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class StorageAccountS3Test
{
	@Test
	public void providerLoadsTheAccountThatRefusesNamingTheService() throws Exception
	{
		AbsStorageAccountProvider provider = new AbsStorageAccountProvider() {
			@Override
			protected String getPath() {
				return "accounts/storage-s3.xml";
			}
		};
		IStorageAccount account = provider.get();
		assertTrue(account instanceof StorageAccountS3);
		assertSame(account, provider.get());
		try {
			account.createBucket();
			fail();
		} catch (UnsupportedOperationException e) {
			assertEquals("Please use com.evmeto.storage.service.StorageAdminService", e.getMessage());
		}
		try {
			account.uploadObject("a.txt", "a.txt");
			fail();
		} catch (UnsupportedOperationException e) {
			assertEquals("Please use com.evmeto.storage.service.StorageClientService", e.getMessage());
		}
	}
}
