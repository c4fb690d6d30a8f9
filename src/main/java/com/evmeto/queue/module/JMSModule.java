/*
 * Guice configuration that routes the admin, publisher and subscriber queue interfaces to their
 * JMS classes. No scope is given and those classes carry no scope annotation, so each injection
 * builds a new instance with its own endpoint, keys and connection.
 */
package com.evmeto.queue.module;

import com.evmeto.queue.service.QueueAdminService;
import com.evmeto.queue.service.QueuePublisherService;
import com.evmeto.queue.service.QueueSubscriberService;
import com.evmeto.queue.service.jms.QueueAdminServiceJMS;
import com.evmeto.queue.service.jms.QueuePublisherServiceJMS;
import com.evmeto.queue.service.jms.QueueSubscriberServiceJMS;
import com.google.inject.AbstractModule;

public class JMSModule extends AbstractModule
{
	@Override
	protected void configure() 
	{
		bind(QueueAdminService.class).to(QueueAdminServiceJMS.class);
		bind(QueuePublisherService.class).to(QueuePublisherServiceJMS.class);
		bind(QueueSubscriberService.class).to(QueueSubscriberServiceJMS.class);
	}
}
