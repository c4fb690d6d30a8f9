/*
 * Builds a Guice injector from MockModule and checks the fixed answers of the three mock queue
 * services. The names, prefixes, counts and messages passed in do not change what comes back.
 */
package com.evmeto.queue.module;

import static org.junit.Assert.assertEquals;

import com.evmeto.queue.model.Message;
import com.evmeto.queue.service.QueueAdminService;
import com.evmeto.queue.service.QueuePublisherService;
import com.evmeto.queue.service.QueueSubscriberService;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.List;

import org.junit.Test;

public class MockModuleTest
{
	@Test
	public void mockServicesAnswerTheirFixedData() throws Exception
	{
		Injector injector = Guice.createInjector(new MockModule());
		QueueAdminService admin = injector.getInstance(QueueAdminService.class);
		// createQueue gives the same endpoint whatever name it is given.
		assertEquals("mock-endpoint", admin.createQueue("any"));
		// The prefix "none" matches nothing, yet four entries come back, so the mock ignores the
		// prefix.
		assertEquals("http://www.acme.com/services/test-queue4", admin.listQueuesByPrefix("none").get(3));
		assertEquals(4, admin.listQueues().size());

		// sendMessage returns nothing; the call only has to not throw.
		injector.getInstance(QueuePublisherService.class).sendMessage(new Message("1", "sent"));
		QueueSubscriberService subscriber = injector.getInstance(QueueSubscriberService.class);
		// The count is still 100 after the send, so the mock keeps no messages.
		assertEquals(100, subscriber.getMessageCount());
		assertEquals("message-body", subscriber.receiveMessage().getBody());
		List<Message> messages = subscriber.receiveMessages(1);
		// Asking for one message still gives two, so the mock ignores the number requested.
		assertEquals(2, messages.size());
		assertEquals("test-message2", messages.get(1).getId());
	}
}
