/*
 * Checks that the mock client writes real files into its default local folder when given no target
 * directory. The downloaded asset holds "Mock file for tests", and with three task versions that
 * makes four files in the folder. The prefix "x" returns the same four entries as the full
 * listing.
 */
package com.evmeto.storage.service.mock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StorageClientServiceMockTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void downloadWritesTheMockFile() throws Exception
	{
		StorageClientServiceMock client = new StorageClientServiceMock();
		client.setDefaultLocalTargetDirectory(tmp.getRoot().getPath() + File.separator);
		// A null target directory makes the client use the default set above.
		String path = client.downloadAsset("a1", "txt", null);
		assertEquals(new File(tmp.getRoot(), "a1.txt").getPath(), path);
		assertEquals("Mock file for tests", new String(Files.readAllBytes(new File(path).toPath())));
		assertEquals(3, client.downloadAllAssetTaskVersions("t1", null).length);
		assertEquals(4, tmp.getRoot().list().length);
		assertArrayEquals(client.listStorageObjects(), client.listStorageObjectsByPrefix("x"));
		assertEquals(4, client.listStorageObjects().length);
	}
}
