/*
 * Runs the SQS admin, publisher and subscriber services against an ElasticMQ server started once
 * on a free loopback port. Each service reaches that server through connect, which sets
 * placeholder keys and the server URL. Queues are created through the admin service, and the URLs
 * it returns become the endpoints of publishers and subscribers. Each test uses its own queue
 * names, so messages from one test never reach another test's counts. Server errors, refused
 * connections and missing settings are all expected to surface as QueueServiceException.
 */
package com.evmeto.queue.service.sqs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evmeto.queue.model.Message;
import com.evmeto.queue.model.enm.QueuePermission;
import com.evmeto.queue.module.SQSModule;
import com.evmeto.queue.service.QueueAdminService;
import com.evmeto.queue.service.QueueGenericService;
import com.evmeto.queue.service.QueuePublisherService;
import com.evmeto.queue.service.QueueServiceException;
import com.evmeto.queue.service.QueueSubscriberService;
import com.evmeto.stubs.StandIns;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.elasticmq.rest.sqs.SQSRestServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SQS services against ElasticMQ on a loopback port, reached through setServerUrl.
 */
public class QueueServiceSQSTest
{
	private static SQSRestServer server;
	private static String serverUrl;

	@BeforeClass
	public static void startElasticMq() throws Exception
	{
		int port = closedPort();
		server = StandIns.startElasticMq(port);
		serverUrl = "http://127.0.0.1:" + port;
	}

	@AfterClass
	public static void stopElasticMq()
	{
		server.stopAndGetFuture();
	}

	/**
	 * Binds port 0 so the system picks a free port, then closes the socket and returns the number.
	 * The port is unused at that moment, so it can serve both to start ElasticMQ and as an address
	 * where nothing listens.
	 */
	private static int closedPort() throws Exception
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	/**
	 * Generic so the caller gets back the concrete type it passed in, which allows calls such as
	 * connect(new QueueAdminServiceSQS()).createQueue(...).
	 */
	private static <T extends QueueGenericService> T connect(T service)
	{
		service.setPublicKey("public");
		service.setPrivateKey("private");
		service.setServerUrl(serverUrl);
		return service;
	}

	@Test
	public void createListAndDeleteQueues() throws Exception
	{
		QueueAdminServiceSQS admin = connect(new QueueAdminServiceSQS());
		String endpoint = admin.createQueue("admin-one");
		// Creating a queue that already exists returns the same URL instead of failing.
		assertEquals(endpoint, admin.createQueue("admin-one"));
		String other = admin.createQueue("other-one");

		// The prefix filter matches queue names, so "admin-" finds admin-one but not other-one.
		assertEquals(Collections.singletonList(endpoint), admin.listQueuesByPrefix("admin-"));
		assertTrue(admin.listQueues().containsAll(Arrays.asList(endpoint, other)));

		admin.deleteQueue(endpoint);
		admin.forceDeleteQueue(other);
		// Both delete variants leave no queue behind under either prefix.
		assertTrue(admin.listQueuesByPrefix("admin-").isEmpty());
		assertTrue(admin.listQueuesByPrefix("other-").isEmpty());
	}

	@Test
	public void grantAndVisibilityTimeoutReachTheServer() throws Exception
	{
		QueueAdminServiceSQS admin = connect(new QueueAdminServiceSQS());
		String endpoint = admin.createQueue("settings");

		admin.changeVisibilityTimeout(endpoint, 42);
		// The timeout is read back from the server through the underlying client, which returns
		// attributes as strings, so 42 is compared as "42".
		assertEquals("42", admin.getQueueService().getQueueAttributes(endpoint,
				Collections.singletonList("VisibilityTimeout")).getAttributes().get("VisibilityTimeout"));
		admin.addGrant(endpoint, "123456789012", QueuePermission.SendMessage);

		admin.deleteQueue(endpoint);
		try
		{
			admin.changeVisibilityTimeout(endpoint, 5);
			fail("timeout on a deleted queue");
		}
		catch (QueueServiceException e)
		{
			// The server's own error text is carried into the exception message.
			assertTrue(e.getMessage(), e.getMessage().startsWith("The specified queue does not exist."));
		}
		// The grant goes to the server the queue URL names; a refused connection is wrapped too.
		try
		{
			admin.addGrant("http://127.0.0.1:" + closedPort() + "/000000000000/settings", "123456789012",
					QueuePermission.SendMessage);
			fail("grant without a server");
		}
		catch (QueueServiceException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to execute HTTP request"));
		}
	}

	@Test
	public void publishedBodyReadsBackAndDeletesByReceiptHandle() throws Exception
	{
		QueueAdminServiceSQS admin = connect(new QueueAdminServiceSQS());
		String endpoint = admin.createQueue("single");
		// Received messages stay visible, so the count shows whether the delete took effect.
		admin.changeVisibilityTimeout(endpoint, 0);
		QueuePublisherServiceSQS publisher = connect(new QueuePublisherServiceSQS());
		publisher.setEndpoint(endpoint);
		QueueSubscriberServiceSQS subscriber = connect(new QueueSubscriberServiceSQS());
		subscriber.setEndpoint(endpoint);

		// The ID given here plays no part in the checks; the body mixes quotes, angle brackets and
		// an ampersand, and must read back unchanged.
		publisher.sendMessage(new Message("ignored", "<task id=\"7\">Translate & review</task>"));
		for (Message bad : Arrays.asList(null, new Message(null, null)))
		{
			try
			{
				publisher.sendMessage(bad);
				fail("null message sent");
			}
			catch (QueueServiceException e)
			{
				// Both a null message and a message with a null body fail inside the service with
				// a NullPointerException, which is wrapped as the cause.
				assertTrue(e.getCause() instanceof NullPointerException);
			}
		}
		Message received = subscriber.receiveMessage();
		assertEquals("<task id=\"7\">Translate & review</task>", received.getBody());
		// With a visibility timeout of 0 the received message is still counted, so only the delete
		// can bring the count from 1 to 0.
		assertEquals(1, subscriber.getMessageCount());

		subscriber.deleteMessage(received);
		assertEquals(0, subscriber.getMessageCount());
		// After the delete the queue is empty and receiving yields null.
		assertNull(subscriber.receiveMessage());
	}

	@Test
	public void severalMessagesAreReceivedUpToTheirLimit() throws Exception
	{
		String endpoint = connect(new QueueAdminServiceSQS()).createQueue("several");
		QueuePublisherServiceSQS publisher = connect(new QueuePublisherServiceSQS());
		publisher.setEndpoint(endpoint);
		for (String body : Arrays.asList("one", "two", "three"))
		{
			publisher.sendMessage(new Message(null, body));
		}
		QueueSubscriberServiceSQS subscriber = connect(new QueueSubscriberServiceSQS());
		subscriber.setEndpoint(endpoint);
		assertEquals(3, subscriber.getMessageCount());

		// This queue keeps its default visibility timeout, so the two received messages stay
		// hidden and the next call can find only the third.
		List<Message> firstTwo = subscriber.receiveMessages(2);
		assertEquals(2, firstTwo.size());
		// An out-of-range limit becomes the SQS maximum of 10 rather than an error.
		List<Message> rest = subscriber.receiveMessages(0);
		List<String> bodies = new ArrayList<String>();
		for (Message message : firstTwo)
		{
			bodies.add(message.getBody());
		}
		bodies.add(rest.get(0).getBody());
		// Sorting removes any dependence on receive order, and the three bodies must each appear
		// exactly once across both calls.
		Collections.sort(bodies);
		assertEquals(Arrays.asList("one", "three", "two"), bodies);
		// Of 3 messages, 2 were taken by the first call, which leaves 1 for the second.
		assertEquals(1, rest.size());
	}

	@Test
	public void missingKeysAndEndpointAreRefused() throws Exception
	{
		QueueSubscriberServiceSQS subscriber = new QueueSubscriberServiceSQS();
		subscriber.setServerUrl(serverUrl);
		subscriber.setEndpoint(serverUrl + "/000000000000/keys");
		// An empty key counts as unset, the same as a key never given.
		subscriber.setPublicKey("");
		try
		{
			subscriber.getMessageCount();
			fail("no public key");
		}
		catch (QueueServiceException e)
		{
			assertEquals("Dependency exception: Public key (AWS access key) not set.", e.getMessage());
		}
		// The public key is checked before the private key, so once the public key is set, the
		// private key is the one reported.
		subscriber.setPublicKey("public");
		try
		{
			subscriber.receiveMessage();
			fail("no private key");
		}
		catch (QueueServiceException e)
		{
			assertEquals("Dependency exception: Private key (AWS secret key) not set.", e.getMessage());
		}

		// This publisher has keys and a server URL but no endpoint.
		QueuePublisherServiceSQS publisher = connect(new QueuePublisherServiceSQS());
		try
		{
			publisher.sendMessage(new Message(null, "nowhere"));
			fail("no endpoint");
		}
		catch (QueueServiceException e)
		{
			assertEquals("Dependency exception: Endpoint (SQS Queue URL) not set.", e.getMessage());
		}
		// A fresh subscriber with no keys, server URL or endpoint.
		subscriber = new QueueSubscriberServiceSQS();
		try
		{
			subscriber.receiveMessages(1);
			fail("no endpoint");
		}
		catch (QueueServiceException e)
		{
			// Reported before the missing keys.
			assertEquals("Dependency exception: Endpoint (SQS Queue URL) not set.", e.getMessage());
		}
	}

	@Test
	public void sqsModuleGivesWorkingServices() throws Exception
	{
		Injector injector = Guice.createInjector(new SQSModule());
		// connect gives each injected service the ElasticMQ URL and keys before its first call.
		String endpoint = connect(injector.getInstance(QueueAdminService.class)).createQueue("module");
		QueuePublisherService publisher = connect(injector.getInstance(QueuePublisherService.class));
		publisher.setEndpoint(endpoint);
		publisher.sendMessage(new Message(null, "through the module"));
		QueueSubscriberService subscriber = connect(injector.getInstance(QueueSubscriberService.class));
		subscriber.setEndpoint(endpoint);
		assertEquals("through the module", subscriber.receiveMessage().getBody());
	}
}
