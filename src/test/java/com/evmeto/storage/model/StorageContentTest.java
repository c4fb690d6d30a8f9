/*
 * Checks the two StorageContent factories: one backed by a file path, and one by a byte array with
 * an optional extension. Length, extension and content type come from the input, and the file
 * variant must also stream back every byte.
 */
package com.evmeto.storage.model;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StorageContentTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fileContent() throws Exception
	{
		File file = tmp.newFile("doc.pdf");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		StorageContent content = StorageContent.Factory.getFileStorageContent(file.getPath());
		assertEquals(3, content.getLength());
		assertEquals("pdf", content.getFileExtension());
		assertEquals("application/pdf", content.getContentType());
		try (java.io.InputStream in = content.getDataStream()) {
			assertEquals(3, IOUtils.toByteArray(in).length);
		}
	}

	@Test
	public void bytesContent()
	{
		// The leading dot is dropped: ".xml" yields the extension "xml" and the type
		// application/xml.
		StorageContent xml = StorageContent.Factory.getBytesStorageContent(new byte[5], ".xml");
		assertEquals(5, xml.getLength());
		assertEquals("xml", xml.getFileExtension());
		assertEquals("application/xml", xml.getContentType());
		// Without an extension, the extension is empty and the type falls back to
		// application/octet-stream.
		StorageContent plain = StorageContent.Factory.getBytesStorageContent(new byte[2]);
		assertEquals("", plain.getFileExtension());
		assertEquals("application/octet-stream", plain.getContentType());
	}
}
