/*
 * Loads the connection settings, checks some of the values read, then saves them to a temporary
 * file and expects that file to equal the connectionContext.xml resource text exactly. A load
 * followed by a save must therefore keep the element order, whitespace and encoding of that
 * resource.
 */
package com.evmeto.model;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectionContextTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void loadsFromTheClassPathAndSavesTheSameXml() throws Exception {
		ConnectionContext context = new ConnectionContext();
		context.load();

		assertEquals("target/test-data/source", context.getSourceDirectory());
		assertEquals("target/test-data/target", context.getTargetDirectory());
		assertEquals("target/test-data/xml", context.getXmlDataDirectory());
		assertEquals("127.0.0.1", context.getConnectionParms().get("proxyHost"));

		// The TemporaryFolder rule deletes the saved file after the test, so nothing is left in
		// the working tree.
		File saved = new File(folder.getRoot(), "context.xml");
		context.save(saved.getPath());
		String resource = IOUtils.toString(getClass().getClassLoader().getResourceAsStream("connectionContext.xml"), StandardCharsets.UTF_8);
		assertEquals(resource, FileUtils.readFileToString(saved, StandardCharsets.UTF_8));
	}
}
