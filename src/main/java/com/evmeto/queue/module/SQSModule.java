/*
 * Guice configuration that routes the admin, publisher and subscriber queue interfaces to their
 * SQS classes. Code that injects only the interfaces changes backend when this module replaces
 * JMSModule or MockModule, with no edits of its own.
 */
package com.evmeto.queue.module;

import com.evmeto.queue.service.QueueAdminService;
import com.evmeto.queue.service.QueuePublisherService;
import com.evmeto.queue.service.QueueSubscriberService;
import com.evmeto.queue.service.sqs.QueueAdminServiceSQS;
import com.evmeto.queue.service.sqs.QueuePublisherServiceSQS;
import com.evmeto.queue.service.sqs.QueueSubscriberServiceSQS;
import com.google.inject.AbstractModule;

public class SQSModule extends AbstractModule
{
	@Override
	protected void configure() 
	{
		bind(QueueAdminService.class).to(QueueAdminServiceSQS.class);
		bind(QueuePublisherService.class).to(QueuePublisherServiceSQS.class);
		bind(QueueSubscriberService.class).to(QueueSubscriberServiceSQS.class);
	}
}
