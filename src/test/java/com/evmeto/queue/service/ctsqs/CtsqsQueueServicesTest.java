/*
 * Runs each scenario twice, once for the first client and once for the V2 client, against one
 * stub. The queue names start with "one-" or "two-" so the two runs share the stub without
 * clashing. The tests show where the clients differ: the message count, and which client the proxy
 * setting reaches. They also show the shared retry limit and the batch size of 100.
 */
package com.evmeto.queue.service.ctsqs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evmeto.queue.model.Message;
import com.evmeto.queue.service.QueueAdminService;
import com.evmeto.queue.service.QueueGenericService;
import com.evmeto.queue.service.QueuePublisherService;
import com.evmeto.queue.service.QueueServiceException;
import com.evmeto.queue.service.QueueSubscriberService;
import com.evmeto.stubs.CtwsStubServer;
import com.evmeto.util.CtwsURL;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The CT queue services of both clients against the CT stand-in: the first client reaches it
 * through setServerUrl, the V2 client through the ctws.url setting.
 */
public class CtsqsQueueServicesTest
{
	private static CtwsStubServer stub;

	@BeforeClass
	public static void startStub() throws Exception
	{
		stub = CtwsStubServer.start(0);
		System.setProperty(CtwsURL.PROPERTY, stub.getUrl());
	}

	@AfterClass
	public static void stopStub()
	{
		System.clearProperty(CtwsURL.PROPERTY);
		stub.stop();
	}

	/**
	 * Sets the key pair the stub checks on each call. Only the first client gets an address here,
	 * so the V2 run shows that client reads ctws.url.
	 */
	private static <T extends QueueGenericService> T keyed(T service, boolean v2)
	{
		service.setPublicKey("pub");
		service.setPrivateKey("priv");
		if (!v2)
		{
			service.setServerUrl(stub.getUrl());
		}
		return service;
	}

	private static QueueAdminService admin(boolean v2)
	{
		return keyed(v2 ? new QueueAdminServiceCTSQSV2() : new QueueAdminServiceCTSQS(), v2);
	}

	private static QueuePublisherService publisher(boolean v2, String queue)
	{
		QueuePublisherService publisher = keyed(v2 ? new QueuePublisherServiceCTSQSV2() : new QueuePublisherServiceCTSQS(), v2);
		// The endpoint is the queue name that createQueue returns.
		publisher.setEndpoint(queue);
		return publisher;
	}

	private static QueueSubscriberService subscriber(boolean v2, String queue)
	{
		QueueSubscriberService subscriber = keyed(v2 ? new QueueSubscriberServiceCTSQSV2() : new QueueSubscriberServiceCTSQS(), v2);
		subscriber.setEndpoint(queue);
		return subscriber;
	}

	@Test
	public void createListByPrefixAndDeleteQueues() throws Exception
	{
		for (boolean v2 : new boolean[] {false, true})
		{
			String p = v2 ? "two-" : "one-";
			QueueAdminService admin = admin(v2);
			// createQueue answers with the queue's name, and the other tests use that name as the
			// endpoint.
			assertEquals(p + "jobs-a", admin.createQueue(p + "jobs-a"));
			admin.createQueue(p + "jobs-b");
			admin.createQueue(p + "x-jobs-c");
			// "x-jobs-c" is left out, so the prefix must match at the start of the name.
			assertEquals(Arrays.asList(p + "jobs-a", p + "jobs-b"), admin.listQueuesByPrefix(p + "jobs-"));
			assertTrue(admin.listQueues().containsAll(Arrays.asList(p + "jobs-a", p + "jobs-b", p + "x-jobs-c")));

			admin.deleteQueue(p + "jobs-a");
			assertEquals(Arrays.asList(p + "jobs-b"), admin.listQueuesByPrefix(p + "jobs-"));
			try
			{
				// A second delete of a missing queue throws QueueServiceException carrying the
				// service's "No queue" text. The raw proxy, by contrast, answers with success
				// false.
				admin.deleteQueue(p + "jobs-a");
				fail("a missing queue was deleted");
			}
			catch (QueueServiceException e)
			{
				assertTrue(e.getMessage(), e.getMessage().contains("No queue " + p + "jobs-a"));
			}
		}
	}

	@Test
	public void sendReceiveCountAndDeleteMessages() throws Exception
	{
		for (boolean v2 : new boolean[] {false, true})
		{
			String queue = admin(v2).createQueue(v2 ? "two-work" : "one-work");
			QueuePublisherService publisher = publisher(v2, queue);
			QueueSubscriberService subscriber = subscriber(v2, queue);
			// The bodies hold XML markup, an ampersand and a non-ASCII letter, so escaping and
			// character encoding are tested both ways.
			for (String body : new String[] {"<job id=\"1\"/> & more", "zwei \u00fc", "three"})
			{
				publisher.sendMessage(new Message(null, body));
			}

			// Receiving does not remove a message: the first one shows up again at index 0 of the
			// later batch, and all three stay until deleteMessage.
			Message first = subscriber.receiveMessage();
			assertEquals("<job id=\"1\"/> & more", first.getBody());
			assertEquals(2, subscriber.receiveMessages(2).size());
			// 0 is out of range and asks for the most, 100
			List<Message> all = subscriber.receiveMessages(0);
			assertEquals(3, all.size());
			assertEquals(first.getId(), all.get(0).getId());
			assertEquals("zwei \u00fc", all.get(1).getBody());
			// The first client reports -1 as the count, while V2 gives the real number: 3 here and
			// 2 after the delete.
			assertEquals(v2 ? 3 : -1, subscriber.getMessageCount());

			subscriber.deleteMessage(first);
			// Once the first message is deleted, the next receive starts at the second.
			assertEquals("zwei \u00fc", subscriber.receiveMessage().getBody());
			assertEquals(v2 ? 2 : -1, subscriber.getMessageCount());
		}
	}

	@Test
	public void emptyQueueGivesNoMessage() throws Exception
	{
		for (boolean v2 : new boolean[] {false, true})
		{
			QueueSubscriberService subscriber = subscriber(v2, admin(v2).createQueue(v2 ? "two-empty" : "one-empty"));
			// An empty queue gives null from receiveMessage and an empty list, not null, from
			// receiveMessages.
			assertNull(subscriber.receiveMessage());
			assertTrue(subscriber.receiveMessages(5).isEmpty());
		}
	}

	@Test
	public void retriesEndInAnErrorWhenTheServerIsGone() throws Exception
	{
		int closedPort;
		// The socket is closed as soon as its port is read, so nothing listens on that port and
		// connections to it are refused.
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		for (boolean v2 : new boolean[] {false, true})
		{
			QueuePublisherService publisher = publisher(v2, "gone");
			// Both clients, V2 included, take this address, so every send attempt fails to
			// connect.
			publisher.setServerUrl("http://127.0.0.1:" + closedPort + "/ctws/");
			try
			{
				publisher.sendMessage(new Message(null, "lost"));
				fail("sent with no server");
			}
			catch (QueueServiceException e)
			{
				// Both clients give the same text, which names the 10 attempts. The call returns
				// only after all of them, so this test waits out any delay between attempts.
				assertEquals("Unable to send the message after 10 attempts.", e.getMessage());
			}
		}
	}

	@Test
	public void v2ClientGoesThroughItsProxy() throws Exception
	{
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		QueueAdminService admin = admin(true);
		// Only the V2 client gets a proxy. Its host and port are those of the closed port, and the
		// last three arguments are left null.
		admin.setProxyServer("127.0.0.1", closedPort, null, null, null);
		try
		{
			admin.createQueue("two-proxied");
			fail("the proxy was not used");
		}
		catch (QueueServiceException e)
		{
			// Listing through the first client, which connects directly, shows the queue was never
			// made. So the failure came from the proxy, not from the service.
			assertFalse(admin(false).listQueues().contains("two-proxied"));
		}
	}
}
