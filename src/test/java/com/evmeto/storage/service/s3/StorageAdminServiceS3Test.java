/*
 * Exercises StorageAdminServiceS3 against an S3Proxy that StandIns starts once for the whole
 * class, on a free loopback port, and stops after the last test. Each test gets a fresh admin from
 * admin(), set up with the proxy's port and the one key pair the proxy accepts. A test puts
 * objects through getS3Service() directly, then checks the admin's listing, prefix filtering,
 * deletion and copying. Failures, including refusals by the server, must reach the caller as
 * StorageServiceException. All tests share the proxy's single in-memory store, so each test uses
 * bucket names of its own.
 */
package com.evmeto.storage.service.s3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evmeto.storage.service.StorageServiceException;
import com.evmeto.stubs.StandIns;

import java.util.Arrays;

import org.gaul.s3proxy.S3Proxy;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StorageAdminServiceS3Test
{
	private static S3Proxy proxy;

	@BeforeClass
	public static void startProxy() throws Exception
	{
		proxy = StandIns.startS3Proxy("access", "secret");
	}

	@AfterClass
	public static void stopProxy() throws Exception
	{
		proxy.stop();
	}

	/**
	 * Builds a new instance on every call, so the wrong-key test can change one admin's private
	 * key without touching the others. The URL is built from getPort() because the proxy was bound
	 * to a free port.
	 */
	private static StorageAdminServiceS3 admin()
	{
		StorageAdminServiceS3 admin = new StorageAdminServiceS3();
		admin.setPublicKey("access");
		admin.setPrivateKey("secret");
		admin.setServerUrl("http://127.0.0.1:" + proxy.getPort());
		return admin;
	}

	@Test
	public void bucketsAndObjects() throws Exception
	{
		StorageAdminServiceS3 admin = admin();
		admin.createStorageBucket("admin-jobs");
		// Creating a bucket that already exists is expected to pass quietly; an exception here
		// would fail the test.
		admin.createStorageBucket("admin-jobs");
		assertTrue(Arrays.asList(admin.listStorageBuckets()).contains("admin-jobs"));

		admin.getS3Service().putObject("admin-jobs", "a-1.txt", "one");
		admin.getS3Service().putObject("admin-jobs", "a-2.txt", "two");
		admin.getS3Service().putObject("admin-jobs", "b-1.txt", "three");
		// The prefix "a-" keeps a-1.txt and a-2.txt and drops b-1.txt, and the array comparison
		// also demands name order.
		assertArrayEquals(new String[] { "a-1.txt", "a-2.txt" }, admin.listStorageObjectsByPrefix("admin-jobs", "a-"));

		admin.deleteStorageObject("admin-jobs", "a-2.txt");
		assertArrayEquals(new String[] { "a-1.txt", "b-1.txt" }, admin.listStorageObjects("admin-jobs"));
		try {
			// This bucket is never created, so the S3 error code NoSuchBucket must show through in
			// the exception message.
			admin.listStorageObjectsByPrefix("admin-none", "a-");
			fail();
		} catch (StorageServiceException e) {
			assertTrue(e.getMessage().contains("NoSuchBucket"));
		}
	}

	@Test
	public void copyCopiesButRefusesMissingSourceAndExistingTarget() throws Exception
	{
		StorageAdminServiceS3 admin = admin();
		admin.createStorageBucket("admin-copy");
		admin.getS3Service().putObject("admin-copy", "src.txt", "source");
		admin.getS3Service().putObject("admin-copy", "dst.txt", "target");
		try {
			admin.copyStorageObject("admin-copy", "none.txt", "new.txt");
			fail();
		} catch (StorageServiceException e) {
			// A missing source is reported by naming the key that was asked for.
			assertTrue(e.getMessage().contains("none.txt"));
		}
		try {
			// The target already exists, so the copy must be refused; the next assertion checks
			// the target still holds "target".
			admin.copyStorageObject("admin-copy", "src.txt", "dst.txt");
			fail();
		} catch (StorageServiceException e) {
			assertTrue(e.getMessage().contains("exists already"));
		}
		assertEquals("target", admin.getS3Service().getObjectAsString("admin-copy", "dst.txt"));
		admin.copyStorageObject("admin-copy", "src.txt", "new.txt");
		assertEquals("source", admin.getS3Service().getObjectAsString("admin-copy", "new.txt"));
		// A refused request comes as a StorageServiceException too.
		StorageAdminServiceS3 wrongKey = admin();
		// Same access key but a wrong secret, so the proxy's signature check rejects the request
		// with status 403.
		wrongKey.setPrivateKey("wrong");
		try {
			wrongKey.copyStorageObject("admin-copy", "src.txt", "other.txt");
			fail();
		} catch (StorageServiceException e) {
			assertTrue(e.getMessage().contains("403"));
		}
	}

	@Test
	public void deleteBucketsEmptyOrForced() throws Exception
	{
		StorageAdminServiceS3 admin = admin();
		admin.createStorageBucket("admin-empty");
		admin.createStorageBucket("admin-full");
		admin.getS3Service().putObject("admin-full", "x.txt", "x");
		admin.deleteStorageBucket("admin-empty");
		// An empty bucket goes with the plain delete, while a bucket still holding x.txt needs the
		// forced one.
		admin.forceDeleteStorageBucket("admin-full");
		assertFalse(Arrays.asList(admin.listStorageBuckets()).contains("admin-empty"));
		assertFalse(Arrays.asList(admin.listStorageBuckets()).contains("admin-full"));
	}

	@Test
	public void missingKeyIsRefusedByName()
	{
		// No server URL is set, and the private key is empty; the failure must name the private
		// key.
		StorageAdminServiceS3 admin = new StorageAdminServiceS3();
		admin.setPublicKey("access");
		admin.setPrivateKey("");
		try {
			admin.listStorageBuckets();
			fail();
		} catch (StorageServiceException e) {
			assertTrue(e.getMessage().contains("Private key"));
		}
	}
}
