/*
 * Exercises the JMS publisher, subscriber and admin services against one in-VM ActiveMQ broker,
 * started once for the class and stopped after all tests. The publish test opens a raw JMS
 * connection to the same broker to show that a message held by another consumer can be browsed but
 * not deleted. The module test uses a different endpoint name so that its message does not change
 * the counts in the publish test.
 */
package com.evmeto.queue.service.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.evmeto.queue.model.Message;
import com.evmeto.queue.model.enm.QueuePermission;
import com.evmeto.queue.module.JMSModule;
import com.evmeto.queue.service.QueuePublisherService;
import com.evmeto.queue.service.QueueServiceException;
import com.evmeto.queue.service.QueueSubscriberService;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.List;

import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JMS services against an embedded ActiveMQ broker, found through src/test/resources/jndi.properties.
 */
public class QueueServiceJMSTest
{
	/**
	 * Shared by every test in the class; the broker is non-persistent, so queued messages are gone
	 * once it stops.
	 */
	private static BrokerService broker;

	@BeforeClass
	public static void startBroker() throws Exception
	{
		broker = new BrokerService();
		broker.setBrokerName("test");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
		// Blocks until the broker accepts connections, so the first test cannot race its startup.
		broker.waitUntilStarted();
	}

	@AfterClass
	public static void stopBroker() throws Exception
	{
		broker.stop();
	}

	@Test
	public void publishBrowseCountAndDeleteById() throws Exception
	{
		QueuePublisherServiceJMS publisher = new QueuePublisherServiceJMS();
		publisher.setEndpoint("TestQueue");
		QueueSubscriberServiceJMS subscriber = new QueueSubscriberServiceJMS();
		subscriber.setEndpoint("TestQueue");
		assertEquals(0, subscriber.getMessageCount());
		// An empty queue gives a count of 0 and a null message rather than an exception.
		assertNull(subscriber.receiveMessage());

		publisher.sendMessage(new Message(null, "first"));
		publisher.sendMessage(new Message(null, "second"));
		assertEquals(2, subscriber.getMessageCount());
		// Browsing leaves the message on the queue, and the limit does not cut the list.
		Message first = subscriber.receiveMessage();
		assertEquals("first", first.getBody());
		assertEquals(first.getId(), subscriber.receiveMessage().getId());
		List<Message> all = subscriber.receiveMessages(1);
		assertEquals(2, all.size());
		assertEquals("second", all.get(1).getBody());

		// Deleting by the browsed message removes exactly that one: the count goes from 2 to 1 and
		// the head becomes "second".
		subscriber.deleteMessage(first);
		assertEquals(1, subscriber.getMessageCount());
		assertEquals("second", subscriber.receiveMessage().getBody());
		try
		{
			// A second delete of the same message finds nothing to remove and is reported with the
			// fixed text "Delete message failed.".
			subscriber.deleteMessage(first);
			fail("deleted twice");
		}
		catch (QueueServiceException e)
		{
			assertEquals("Delete message failed.", e.getMessage());
		}

		// Another consumer holds the second message unacknowledged: it is browsed but cannot be taken.
		Message second = subscriber.receiveMessage();
		QueueConnection holder = new ActiveMQConnectionFactory("vm://test?create=false").createQueueConnection();
		try
		{
			holder.start();
			// With CLIENT_ACKNOWLEDGE and no acknowledge call, the received message stays held by
			// this session until the connection closes.
			QueueSession session = holder.createQueueSession(false, Session.CLIENT_ACKNOWLEDGE);
			// A non-null result shows that messages sent to the TestQueue endpoint sit on the
			// broker queue test.queue; the wait is at most 5000 ms.
			assertNotNull(session.createReceiver(session.createQueue("test.queue")).receive(5000));
			subscriber.deleteMessage(second);
			fail("deleted a message held by another consumer");
		}
		catch (QueueServiceException e)
		{
			assertEquals("Delete message failed.", e.getMessage());
		}
		finally
		{
			// Closing the session without acknowledging returns the message to the queue, so the
			// later browse sees the same ID again.
			holder.close();
		}
		assertEquals(second.getId(), subscriber.receiveMessage().getId());
	}

	@Test
	public void adminOnlyLogs() throws Exception
	{
		QueueAdminServiceJMS admin = new QueueAdminServiceJMS();
		// Create and both list calls must return null, and the grant, timeout and delete calls
		// must complete without throwing.
		assertNull(admin.createQueue("TestQueue"));
		assertNull(admin.listQueues());
		assertNull(admin.listQueuesByPrefix("test"));
		admin.addGrant("TestQueue", "someone@example.com", QueuePermission.FullControl);
		admin.changeVisibilityTimeout("TestQueue", 5);
		admin.deleteQueue("TestQueue");
		admin.forceDeleteQueue("TestQueue");
	}

	@Test
	public void jmsModuleGivesWorkingServices() throws Exception
	{
		// Beyond the endpoint, the module bindings alone must give services that reach the broker.
		Injector injector = Guice.createInjector(new JMSModule());
		QueuePublisherService publisher = injector.getInstance(QueuePublisherService.class);
		publisher.setEndpoint("ModuleQueue");
		publisher.sendMessage(new Message(null, "through the module"));
		QueueSubscriberService subscriber = injector.getInstance(QueueSubscriberService.class);
		subscriber.setEndpoint("ModuleQueue");
		assertEquals("through the module", subscriber.receiveMessage().getBody());
	}
}
