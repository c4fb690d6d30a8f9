/*
 * Guice configuration that routes the admin, publisher and subscriber queue interfaces to their
 * mock classes. Installing it together with JMSModule or SQSModule binds each interface twice,
 * which Guice rejects, so only one of them may be used.
 */
package com.evmeto.queue.module;

import com.evmeto.queue.service.QueueAdminService;
import com.evmeto.queue.service.QueuePublisherService;
import com.evmeto.queue.service.QueueSubscriberService;
import com.evmeto.queue.service.mock.QueueAdminServiceMock;
import com.evmeto.queue.service.mock.QueuePublisherServiceMock;
import com.evmeto.queue.service.mock.QueueSubscriberServiceMock;
import com.google.inject.AbstractModule;

public class MockModule extends AbstractModule
{
	@Override
	protected void configure() 
	{
		bind(QueueAdminService.class).to(QueueAdminServiceMock.class);
		bind(QueuePublisherService.class).to(QueuePublisherServiceMock.class);
		bind(QueueSubscriberService.class).to(QueueSubscriberServiceMock.class);
	}
}
