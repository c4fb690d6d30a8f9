/*
 * Drives the client service, built by Guice from S3Module, against an S3Proxy that the class
 * shares across its tests. client() gets admin and client from one injector and gives both the
 * proxy's keys and URL. It then has the admin create the test's own bucket and points the client
 * at that bucket and at fresh local "in" and "out" folders. After that the tests use only the
 * client. They cover plain, support and updated-TM assets, timestamped task versions, batches,
 * missing objects or files, and deletion by age. The object names listed back show the naming the
 * client applies: "UTM-" plus the asset name, "<task>-<digits>.<ext>" for versions and
 * "updated-<task>-" for updated versions.
 */
package com.evmeto.storage.service.s3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evmeto.storage.model.StorageContent;
import com.evmeto.storage.module.S3Module;
import com.evmeto.storage.service.StorageAdminService;
import com.evmeto.storage.service.StorageClientService;
import com.evmeto.storage.service.StorageGenericService;
import com.evmeto.storage.service.StorageServiceException;
import com.evmeto.stubs.StandIns;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;
import org.gaul.s3proxy.S3Proxy;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StorageClientServiceS3Test
{
	private static S3Proxy proxy;

	/**
	 * Gives every test a new root folder, removed after the test, so client() can make folders
	 * named "in" and "out" each time.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by client() for the current test; file() writes into source, and default downloads land
	 * in target.
	 */
	private File source;
	private File target;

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

	private StorageClientService client(String bucket) throws Exception
	{
		Injector injector = Guice.createInjector(new S3Module());
		StorageAdminService admin = injector.getInstance(StorageAdminService.class);
		StorageClientService client = injector.getInstance(StorageClientService.class);
		// Admin and client each hold their own credentials and URL, so both must be set; the admin
		// is used only to create the bucket.
		for (StorageGenericService service : new StorageGenericService[] { admin, client }) {
			service.setPublicKey("access");
			service.setPrivateKey("secret");
			service.setServerUrl("http://127.0.0.1:" + proxy.getPort());
		}
		admin.createStorageBucket(bucket);
		source = tmp.newFolder("in");
		target = tmp.newFolder("out");
		client.setStorageBucket(bucket);
		// The source directory is given with a trailing separator. The missing-file test expects
		// the alternate path to be exactly this string followed by the file name.
		client.setDefaultLocalSourceDirectory(source.getPath() + File.separator);
		client.setDefaultLocalTargetDirectory(target.getPath());
		return client;
	}

	private File file(String name, String text) throws Exception
	{
		File file = new File(source, name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static String read(String path) throws Exception
	{
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	private static String read(InputStream in) throws Exception
	{
		// Closes the stream handed in after reading it whole as UTF-8.
		try (InputStream is = in) {
			return IOUtils.toString(is, StandardCharsets.UTF_8);
		}
	}

	@Test
	public void assetsUpAndDown() throws Exception
	{
		StorageClientService client = client("client-assets");
		String path = file("a.txt", "from a path").getPath();
		// Uploading from a path returns that same path. Uploading content returns the stored name,
		// asset name plus "." plus extension, as in "a2.xml".
		assertEquals(path, client.uploadAsset("a1", "txt", path));
		byte[] bytes = "from bytes".getBytes(StandardCharsets.UTF_8);
		assertEquals("a2.xml", client.uploadAsset("a2", StorageContent.Factory.getBytesStorageContent(bytes, "xml")));
		assertTrue(client.assetExists("a1", "txt"));
		// Existence depends on name and extension together, so a1 stored as txt does not count as
		// a1 with xml.
		assertFalse(client.assetExists("a1", "xml"));

		File elsewhere = tmp.newFolder("elsewhere");
		// With a folder given, the file is written there as "a1.txt" and its path is returned.
		// With null, as in the next call, it goes to the default target folder.
		String downloaded = client.downloadAsset("a1", "txt", elsewhere.getPath());
		assertEquals(new File(elsewhere, "a1.txt").getPath(), downloaded);
		assertEquals("from a path", read(downloaded));
		assertEquals(new File(target, "a2.xml").getPath(), client.downloadAsset("a2", "xml", null));
		assertEquals("from bytes", read(new File(target, "a2.xml").getPath()));
		assertEquals("from bytes", read(client.getAssetStream("a2", "xml")));

		client.uploadUpdateTMAsset("a1", "txt", path);
		client.uploadSupportAsset("s1", StorageContent.Factory.getBytesStorageContent(bytes, "pdf"));
		assertTrue(client.supportAssetExists("s1", "pdf"));
		// A folder of one blank is passed here, and the content must still come back as "from a
		// path".
		assertEquals("from a path", read(client.downloadUpdateTMAsset("a1", "txt", " ")));
		assertEquals("from bytes", read(client.downloadSupportAsset("s1", "pdf", null)));
		// All kinds of asset share the one bucket, listed in name order. The updated-TM copy of a1
		// sits apart as "UTM-a1.txt".
		assertArrayEquals(new String[] { "UTM-a1.txt", "a1.txt", "a2.xml", "s1.pdf" }, client.listStorageObjects());

		client.deleteAsset("a1", "txt");
		client.deleteSupportAsset("s1", "pdf");
		// deleteAsset removes only a1.txt, so the UTM- copy stays, and the support asset s1.pdf is
		// gone.
		assertArrayEquals(new String[] { "UTM-a1.txt", "a2.xml" }, client.listStorageObjects());
	}

	@Test
	public void taskVersionsKeepUpdatedApartAndPickTheLatest() throws Exception
	{
		StorageClientService client = client("client-versions");
		assertFalse(client.assetTaskVersionExists("t1"));
		String first = client.uploadAssetTaskVersion("t1", StorageContent.Factory.getBytesStorageContent("v1".getBytes(), "txt"));
		// The pause makes the second upload come strictly later, so "latest" has a single answer,
		// v2.
		Thread.sleep(5);
		client.uploadAssetTaskVersion("t1", "txt", file("v2.txt", "v2").getPath());
		client.uploadUpdatedAssetTaskVersion("t1", "txt", file("u1.txt", "u1").getPath());
		// "t10" begins with "t1". Its versions must not be counted as t1's, and the last assertion
		// shows they survive deleting t1's versions.
		client.uploadAssetTaskVersion("t10", StorageContent.Factory.getBytesStorageContent("other".getBytes(), "txt"));
		assertTrue(first.matches("t1-\\d+\\.txt"));
		assertTrue(client.assetTaskVersionExists("t1"));

		// The latest plain version is v2 even though u1 was uploaded after it, because updated
		// versions are kept apart.
		assertEquals("v2", read(client.downloadLatestAssetTaskVersion("t1", null)));
		assertEquals("v2", read(client.getLatestAssetTaskVersionStream("t1")));
		assertEquals("u1", read(client.downloadLatestUpdatedAssetTaskVersion("t1", null)));
		assertEquals("u1", read(client.getLatestUpdatedAssetTaskVersionStream("t1")));
		// Two plain versions were uploaded for t1, and only one updated version, whose file name
		// begins "updated-t1-".
		assertEquals(2, client.downloadAllAssetTaskVersions("t1", null).length);
		String[] updated = client.downloadAllUpdatedAssetTaskVersions("t1", null);
		assertEquals(1, updated.length);
		assertTrue(new File(updated[0]).getName().startsWith("updated-t1-"));

		client.deleteAssetTaskVersions("t1");
		assertFalse(client.assetTaskVersionExists("t1"));
		// Deleting t1's versions removes the plain ones only; the updated one is still listed
		// under its own prefix.
		assertEquals(1, client.listStorageObjectsByPrefix("updated-t1-").length);
		assertEquals(1, client.listStorageObjectsByPrefix("t10-").length);
	}

	@Test
	public void batchUpAndDownWithTheAlternateSourcePath() throws Exception
	{
		StorageClientService client = client("client-batch");
		file("b.txt", "bee");
		// One local path is absolute and one is a bare name. The bare "b.txt" is found only
		// through the default source folder.
		String[] paths = { file("a.txt", "ay").getPath(), "b.txt" };
		// The local paths are returned exactly as passed, even for the one resolved through the
		// source folder.
		assertArrayEquals(paths, client.uploadBatch(new String[] { "x/a.txt", "b.txt" }, paths));
		// An empty target folder falls back to the default target, as the check on downloaded[1]
		// shows.
		String[] downloaded = client.downloadBatch(new String[] { "x/a.txt", "b.txt" }, "");
		assertEquals("ay", read(downloaded[0]));
		assertEquals("bee", read(downloaded[1]));
		assertEquals(new File(target, "b.txt").getPath(), downloaded[1]);
	}

	@Test
	public void missingObjectsAndFilesAreRefused() throws Exception
	{
		StorageClientService client = client("client-missing");
		try {
			client.downloadAsset("nothing", "txt", null);
			fail();
		} catch (StorageServiceException e) {
			// The whole message is compared, so its wording is part of what the test fixes.
			assertEquals("can't find nothing.txt from bucket: client-missing", e.getMessage());
		}
		try {
			client.getLatestAssetTaskVersionStream("nothing");
			fail();
		} catch (StorageServiceException e) {
			assertTrue(e.getMessage().startsWith("No storage object name"));
		}
		try {
			// The file exists neither as given nor under the source folder. The message must show
			// the alternate path tried, and nothing is uploaded, as the empty listing confirms.
			client.uploadBatch(new String[] { "n.txt" }, new String[] { "no-such-file.txt" });
			fail();
		} catch (StorageServiceException e) {
			assertTrue(e.getMessage().contains("Alternate path attempted: " + source.getPath() + File.separator + "no-such-file.txt"));
		}
		assertEquals(0, client.listStorageObjects().length);
	}

	@Test
	public void deleteOlderThanDaysLeavesNewerObjects() throws Exception
	{
		StorageClientService client = client("client-old");
		client.uploadAsset("a", StorageContent.Factory.getBytesStorageContent("a".getBytes(), "txt"));
		// A one-day cutoff keeps an object that was just written.
		client.deleteObjectsOlderThanDays(1);
		assertTrue(client.objectExists("a.txt"));
		// After more than a second, the object is older than a cutoff of zero days and is removed.
		Thread.sleep(1100);
		client.deleteObjectsOlderThanDays(0);
		assertFalse(client.objectExists("a.txt"));
	}
}
