/*
 * Every request to the server lands in one handler. It records the URI, SOAPAction, Content-Type,
 * body and Proxy-Authorization header of that request in static fields, then answers by path.
 * "/guarded" without proxy credentials gets a 407 with a Basic challenge, "/empty" a 200 with no
 * body, "/missing" a 404 with no body, and every other path REPLY. A test makes a call and then
 * checks those fields, so each check reads the request made just before it.
 */
package com.evmeto.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evmeto.license.key.KeyXMLGetter;
import com.evmeto.queue.cts3client.UrlDownload;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.http.client.HttpResponseException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * XMLGetter, KeyXMLGetter and UrlDownload against a JDK HTTP server on a loopback port, which
 * also plays the proxy: a request sent through a proxy arrives with an absolute URI.
 */
public class HttpGettersTest
{
	private static final String REPLY = "<reply>ok</reply>";
	private static HttpServer server;
	private static String base;
	/**
	 * Volatile because the server's own threads write these fields while the test thread reads
	 * them.
	 */
	private static volatile String lastUri, lastAction, lastType, lastBody, lastProxyAuth;

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception
	{
		// Port 0 takes a free port; base is built from it only after the server is started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			lastUri = exchange.getRequestURI().toString();
			lastAction = exchange.getRequestHeaders().getFirst("SOAPAction");
			lastType = exchange.getRequestHeaders().getFirst("Content-Type");
			lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			lastProxyAuth = exchange.getRequestHeaders().getFirst("Proxy-Authorization");
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/guarded") && lastProxyAuth == null)
			{
				exchange.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"proxy\"");
				// A length of -1 tells the JDK server that the response has no body.
				exchange.sendResponseHeaders(407, -1);
			}
			else if (path.equals("/empty") || path.equals("/missing"))
			{
				// Both paths are answered without a body; only the status tells "/empty" from
				// "/missing".
				exchange.sendResponseHeaders(path.equals("/empty") ? 200 : 404, -1);
			}
			else
			{
				byte[] reply = REPLY.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, reply.length);
				try (OutputStream out = exchange.getResponseBody())
				{
					out.write(reply);
				}
			}
			// Ends the exchange on every branch, including those that sent no body.
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop(0);
	}

	private static int port()
	{
		return server.getAddress().getPort();
	}

	@Test
	public void xmlGetterPostsSoapWithItsAction() throws Exception
	{
		// The "é" in the envelope checks that the body goes out as UTF-8, since the handler
		// decodes it that way.
		String answer = new XMLGetter().getXMLFromURL("127.0.0.1", port(), "http", "/soap", "urn:Translate",
				"<Envelope>caf\u00e9</Envelope>");
		assertEquals(REPLY, answer);
		// Without a proxy, the request line carries the path alone, not an absolute URI.
		assertEquals("/soap", lastUri);
		assertEquals("urn:Translate", lastAction);
		assertEquals("text/xml; charset=utf-8", lastType);
		assertEquals("<Envelope>caf\u00e9</Envelope>", lastBody);
	}

	@Test
	public void xmlGetterFetchesSavesAndStreamsAFile() throws Exception
	{
		XMLGetter getter = new XMLGetter();
		byte[] expected = REPLY.getBytes(StandardCharsets.UTF_8);
		// A full URL is given, and it overrides the separate host and port.
		assertArrayEquals(expected, getter.getFileFromURL("127.0.0.1", port(), "http", base + "/a.xml"));

		String path = new File(temp.getRoot(), "saved.xml").getPath();
		assertEquals(path, getter.saveFileFromURL("127.0.0.1", port(), "http", base + "/a.xml", path));
		assertArrayEquals(expected, Files.readAllBytes(new File(path).toPath()));

		try (InputStream in = getter.getStreamFromURL("127.0.0.1", port(), "http", base + "/a.xml"))
		{
			assertArrayEquals(expected, in.readAllBytes());
		}

		// A path alone goes to the server, port and protocol given; an error status is no file.
		assertArrayEquals(expected, getter.getFileFromURL("127.0.0.1", port(), "http", "/a.xml"));
		File missing = new File(temp.getRoot(), "missing.xml");
		try
		{
			// The 404 must raise HttpResponseException carrying the status, and no file may be
			// written.
			getter.saveFileFromURL("127.0.0.1", port(), "http", "/missing", missing.getPath());
			fail("saved a 404");
		}
		catch (HttpResponseException e)
		{
			assertEquals(404, e.getStatusCode());
		}
		assertFalse(missing.exists());
	}

	@Test
	public void xmlGetterGoesThroughTheProxy() throws Exception
	{
		// Binds a free port and closes it at once, so nothing is left listening there.
		int closed;
		try (ServerSocket socket = new ServerSocket(0))
		{
			closed = socket.getLocalPort();
		}
		// Nothing listens on the target port, so only the proxy can answer.
		XMLGetter getter = new XMLGetter();
		getter.setProxyValues("127.0.0.1", port());
		assertEquals(REPLY, getter.getXMLFromURL("127.0.0.1", closed, "http", "/soap", "urn:A", "<x/>"));
		// Through the proxy, the server sees the absolute URI that names the closed port.
		assertEquals("http://127.0.0.1:" + closed + "/soap", lastUri);

		String url = "http://127.0.0.1:" + closed + "/a.xml";
		assertEquals(REPLY, new String(getter.getFileFromURL("127.0.0.1", closed, "http", url), StandardCharsets.UTF_8));
		assertEquals(url, lastUri);

		// A proxy that asks for Basic credentials gets the same post again, with them.
		getter.setProxyValues("127.0.0.1", port(), "user", "secret");
		assertEquals(REPLY, getter.getXMLFromURL("127.0.0.1", closed, "http", "/guarded", "urn:A", "<y/>"));
		assertEquals("Basic dXNlcjpzZWNyZXQ=", lastProxyAuth);
		// The retried post must carry the original body, not an empty one.
		assertEquals("<y/>", lastBody);
	}

	@Test
	public void keyXmlGetterReturnsTheBodyOrNullWhenEmpty() throws Exception
	{
		KeyXMLGetter getter = new KeyXMLGetter();
		assertEquals(REPLY, getter.getXMLFromURL("127.0.0.1", port(), "http", "/key.xml"));
		assertEquals("/key.xml", lastUri);
		// A 200 with no body gives null rather than an empty string.
		assertNull(getter.getXMLFromURL("127.0.0.1", port(), "http", "/empty"));
	}

	@Test
	public void urlDownloadWritesIntoTheFolderOrFails() throws Exception
	{
		File folder = temp.getRoot();
		// The folder is given once without and once with a trailing separator; both must produce
		// the file inside it.
		assertTrue(UrlDownload.DownloadfileFromUrl(base + "/a.xml", "one.xml", folder.getPath()));
		assertTrue(UrlDownload.DownloadfileFromUrl(base + "/a.xml", "two.xml", folder.getPath() + File.separator));
		assertEquals(REPLY, new String(Files.readAllBytes(new File(folder, "one.xml").toPath()), StandardCharsets.UTF_8));
		assertEquals(REPLY, new String(Files.readAllBytes(new File(folder, "two.xml").toPath()), StandardCharsets.UTF_8));

		// A 404 is reported by returning false rather than by throwing.
		assertFalse(UrlDownload.DownloadfileFromUrl(base + "/missing", "three.xml", folder.getPath()));
	}
}
