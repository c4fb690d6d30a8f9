/*
 * Starts one stub server for the whole class on a free port and points the ctws.url property at
 * it. The queue and file SOAP proxies are then run through full cycles of create, write, list,
 * read and delete. The property is cleared and the stub stopped once all tests are done.
 */
package com.evmeto.queue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evmeto.queue.cts3client.CTS3ServiceSoapProxy;
import com.evmeto.queue.cts3client.UrlDownload;
import com.evmeto.queue.ctsqsclient.CTSQSServiceSoapProxy;
import com.evmeto.queue.ctsqsclient.CTWSResponse;
import com.evmeto.queue.ctsqsclient.QueueMessage;
import com.evmeto.stubs.CtwsStubServer;
import com.evmeto.util.CtwsURL;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The two SOAP proxies against the CT stand-in.
 */
public class CtwsSoapProxiesTest
{
	private static CtwsStubServer stub;

	@BeforeClass
	public static void startStub() throws Exception
	{
		// Port 0 lets the system choose a free port, and getUrl gives an address that includes it.
		// Service page names are appended straight onto that address.
		stub = CtwsStubServer.start(0);
		System.setProperty(CtwsURL.PROPERTY, stub.getUrl());
	}

	@AfterClass
	public static void stopStub()
	{
		System.clearProperty(CtwsURL.PROPERTY);
		stub.stop();
	}

	@Test
	public void queueProxyReachesTheService() throws Exception
	{
		CTSQSServiceSoapProxy queues = new CTSQSServiceSoapProxy(stub.getUrl() + "CTSQSService.asmx");
		assertTrue(queues.createQueue("pub", "priv", "proxied").isSuccess());
		assertTrue(queues.isQueueAccessible("pub", "priv", "proxied").isAccessible());
		// saveMessage answers with the new message's id, which is used below to match the listed
		// message and to delete it.
		String id = queues.saveMessage("pub", "priv", "proxied", "hello").getID();
		QueueMessage[] messages = queues.getAllMessages("pub", "priv", "proxied").getQueueMessages();
		assertEquals(1, messages.length);
		assertEquals(id, messages[0].getID());
		assertEquals("hello", messages[0].getBody());
		assertTrue(queues.deleteMessage("pub", "priv", "proxied", id).isSuccess());

		// the service's refusals come back as answers
		CTWSResponse again = queues.deleteMessage("pub", "priv", "proxied", id);
		assertFalse(again.isSuccess());
		assertTrue(again.getMessage(), again.getMessage().startsWith("No message " + id));
		// An empty public key also makes createQueue fail in its answer.
		assertFalse(queues.createQueue("", "priv", "nokey").isSuccess());

		// built with no endpoint, it takes its address from the ctws.url setting
		CTSQSServiceSoapProxy byDefault = new CTSQSServiceSoapProxy();
		assertEquals(stub.getUrl() + "CTSQSService.asmx", byDefault.getEndpoint());
		// This proxy sees the queue created through the first one because both reach the same
		// stub. The list holds only that queue because the file test makes no queues.
		assertArrayEquals(new String[] {"proxied"}, byDefault.listQueues("pub", "priv").getQueues());
	}

	@Test
	public void fileProxyReachesTheService() throws Exception
	{
		CTS3ServiceSoapProxy files = new CTS3ServiceSoapProxy(stub.getUrl() + "CTS3Service.asmx");
		assertTrue(files.createS3Bucket("pub", "priv", "box").isSuccess());
		assertTrue(files.startUploadingS3File("pub", "priv", "box", "f.txt").isSuccess());
		// Each append answers with the file's total size so far: 3 after "abc", then 5 after "de".
		assertEquals(3, files.appendBytesToS3File("pub", "priv", "box", "f.txt", "abc".getBytes()).getSize());
		assertEquals(5, files.appendBytesToS3File("pub", "priv", "box", "f.txt", "de".getBytes()).getSize());
		assertTrue(files.copyS3File("pub", "priv", "box", "f.txt", "g.txt").isSuccess());
		// Both files are listed, and the prefix "g" keeps only g.txt.
		assertArrayEquals(new String[] {"f.txt", "g.txt"}, files.listS3Files("pub", "priv", "box").getFiles());
		assertArrayEquals(new String[] {"g.txt"}, files.listS3FilesByPrefix("pub", "priv", "box", "g").getFiles());
		String url = files.getS3FileDownloadURL("pub", "priv", "box", "g.txt").getURL();
		try (InputStream in = UrlDownload.getStreamFromUrl(url, "g.txt"))
		{
			// Downloading the copy gives all five appended bytes, so copyS3File took the whole
			// file.
			assertEquals("abcde", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}

		// With its two files still in it, the bucket refuses deleteS3Bucket. forceDeleteS3Bucket
		// removes it, after which it is no longer accessible.
		assertFalse(files.deleteS3Bucket("pub", "priv", "box").isSuccess());
		assertTrue(files.forceDeleteS3Bucket("pub", "priv", "box").isSuccess());
		assertFalse(files.isBucketAccessible("pub", "priv", "box").isAccessible());
	}
}
