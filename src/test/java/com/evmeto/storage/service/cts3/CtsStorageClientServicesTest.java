/*
 * Runs each test twice, once with StorageClientServiceCTS3 and once with
 * StorageClientServiceCTS3V2, against one CtwsStubServer shared by both runs. The stub and both
 * buckets are created once for the class through the SOAP proxy, and a new client is configured
 * before every test. Separate buckets keep objects left by one run from changing prefix counts and
 * existence checks in the other.
 */
package com.evmeto.storage.service.cts3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evmeto.queue.cts3client.CTS3ServiceSoapProxy;
import com.evmeto.storage.model.StorageContent;
import com.evmeto.storage.service.StorageClientService;
import com.evmeto.storage.service.StorageServiceException;
import com.evmeto.stubs.CtwsStubServer;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * Both CT file clients against the CT stand-in, each on its own bucket.
 */
@RunWith(Parameterized.class)
public class CtsStorageClientServicesTest
{
	private static CtwsStubServer stub;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final boolean v2;
	private StorageClientService storage;

	/**
	 * The name argument only labels the run in the report through the {0} pattern; v2 picks both
	 * the client class and its bucket.
	 */
	public CtsStorageClientServicesTest(String name, boolean v2)
	{
		this.v2 = v2;
	}

	@Parameters(name = "{0}")
	public static Iterable<Object[]> clients()
	{
		return Arrays.asList(new Object[] {"StorageClientServiceCTS3", false},
				new Object[] {"StorageClientServiceCTS3V2", true});
	}

	@BeforeClass
	public static void startStub() throws Exception
	{
		// Port 0 lets the stub take any free port, and getUrl then gives the address that both the
		// proxy and the clients use.
		stub = CtwsStubServer.start(0);
		CTS3ServiceSoapProxy files = new CTS3ServiceSoapProxy(stub.getUrl() + "CTS3Service.asmx");
		assertTrue(files.createS3Bucket("pub", "priv", "first").isSuccess());
		assertTrue(files.createS3Bucket("pub", "priv", "second").isSuccess());
	}

	@AfterClass
	public static void stopStub()
	{
		stub.stop();
	}

	@Before
	public void connect()
	{
		storage = v2 ? new StorageClientServiceCTS3V2() : new StorageClientServiceCTS3();
		storage.setPublicKey("pub");
		storage.setPrivateKey("priv");
		storage.setServerUrl(stub.getUrl());
		storage.setStorageBucket(v2 ? "second" : "first");
	}

	private static String read(InputStream in) throws Exception
	{
		// The try-with-resources closes the stream from the client once it has been read to the
		// end.
		try (InputStream stream = in)
		{
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static StorageContent content(String text)
	{
		return StorageContent.Factory.getBytesStorageContent(text.getBytes(StandardCharsets.UTF_8), "txt");
	}

	@Test
	public void uploadFromPathThenExistsDownloadStreamAndDelete() throws Exception
	{
		File source = folder.newFile("source.xml");
		Files.write(source.toPath(), "<asset/>".getBytes(StandardCharsets.UTF_8));
		// uploadAsset returns the local source path it uploaded from.
		assertEquals(source.getPath(), storage.uploadAsset("a1", "xml", source.getPath()));
		assertTrue(storage.assetExists("a1", "xml"));
		assertFalse(storage.supportAssetExists("a1", "txt"));

		File target = folder.newFolder("down");
		String path = storage.downloadAsset("a1", "xml", target.getPath());
		// The download is written inside the given folder as asset ID, a dot and the extension,
		// for example down/a1.xml.
		assertEquals(new File(target, "a1.xml"), new File(path));
		assertEquals("<asset/>", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
		assertEquals("<asset/>", read(storage.getAssetStream("a1", "xml")));

		storage.deleteAsset("a1", "xml");
		assertFalse(storage.assetExists("a1", "xml"));
	}

	@Test
	public void latestTaskVersionAndDeleteVersions() throws Exception
	{
		storage.uploadAssetTaskVersion("t7", content("v1"));
		// The pause keeps the two uploads apart in time, so the one uploaded second is the version
		// treated as latest.
		Thread.sleep(5);
		String latest = storage.uploadAssetTaskVersion("t7", content("v2"));
		storage.uploadUpdatedAssetTaskVersion("t7", content("updated"));
		assertTrue(storage.assetTaskVersionExists("t7"));
		// The updated version is stored under "updated-t7-", so only the two plain versions match
		// "t7-".
		assertEquals(2, storage.listStorageObjectsByPrefix("t7-").length);

		String path = storage.downloadLatestAssetTaskVersion("t7", folder.getRoot().getPath());
		assertTrue(path, path.endsWith(latest));
		assertEquals("v2", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
		assertEquals("v2", read(storage.getLatestAssetTaskVersionStream("t7")));

		storage.deleteAssetTaskVersions("t7");
		assertFalse(storage.assetTaskVersionExists("t7"));
		// Deleting the task versions leaves the updated version in place.
		assertEquals(1, storage.listStorageObjectsByPrefix("updated-t7-").length);
	}

	@Test
	public void fileOverOneMebibyteGoesInTwoAppends() throws Exception
	{
		// 1024 * 1024 + 100 = 1048676 bytes, and the fixed seed makes the content the same on
		// every run.
		byte[] data = new byte[1024 * 1024 + 100];
		new Random(5).nextBytes(data);
		int appends = stub.calls("appendBytesToS3File");
		assertEquals("big.bin", storage.uploadObject("big.bin", StorageContent.Factory.getBytesStorageContent(data)));
		// The count is compared with its value before the upload, so appends from earlier tests do
		// not matter. One full mebibyte plus the last 100 bytes gives 2 appends.
		assertEquals(appends + 2, stub.calls("appendBytesToS3File"));
		try (InputStream in = storage.getObjectDataStream("big.bin"))
		{
			assertArrayEquals(data, in.readAllBytes());
		}
	}

	@Test
	public void deleteObjectsOlderThanDays() throws Exception
	{
		storage.uploadObject("old.txt", content("old"));
		Thread.sleep(5);
		// An object only milliseconds old is younger than one day and stays; a limit of 0 then
		// removes it.
		storage.deleteObjectsOlderThanDays(1);
		assertTrue(storage.objectExists("old.txt"));
		storage.deleteObjectsOlderThanDays(0);
		assertFalse(storage.objectExists("old.txt"));
	}

	@Test
	public void missingOrUnnamedObjectIsRefused() throws Exception
	{
		for (String name : new String[] {"missing.txt", ""})
		{
			try
			{
				storage.downloadObject(name, folder.getRoot().getPath());
				fail("downloaded " + name);
			}
			catch (StorageServiceException e)
			{
				// Any refusal is accepted for the empty name, but for missing.txt the message must
				// start with "can't find missing.txt".
				assertTrue(e.getMessage(), name.isEmpty() || e.getMessage().startsWith("can't find missing.txt"));
			}
		}
		try
		{
			// The message "can't find missing.txt" shows that the asset ID and the extension are
			// joined with a dot to form the object name.
			storage.getAssetStream("missing", "txt");
			fail("streamed a missing asset");
		}
		catch (StorageServiceException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("can't find missing.txt"));
		}
	}
}
