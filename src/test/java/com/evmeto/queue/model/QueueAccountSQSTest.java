/*
 * Calls every public method of IQueueAccount on a QueueAccountSQS through reflection, with default
 * arguments. Each call must throw UnsupportedOperationException with one message that points to
 * QueueAdminService.
 */
package com.evmeto.queue.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;

public class QueueAccountSQSTest
{
	@Test
	@SuppressWarnings("deprecation")
	public void everyOperationPointsToQueueAdminService() throws Exception
	{
		QueueAccountSQS account = new QueueAccountSQS();
		for (Method method : IQueueAccount.class.getMethods())
		{
			Object[] args = new Object[method.getParameterCount()];
			for (int i = 0; i < args.length; i++)
			{
				Class<?> type = method.getParameterTypes()[i];
				// int parameters get 0 and boolean parameters get false because invoke cannot pass
				// null for a primitive; any other parameter type gets null.
				args[i] = type == int.class ? 0 : type == boolean.class ? false : null;
			}
			try
			{
				method.invoke(account, args);
				// Reaching this line means the method returned normally.
				fail(method.getName());
			}
			catch (InvocationTargetException e)
			{
				// invoke wraps whatever the method throws in an InvocationTargetException, so the
				// check is on its cause.
				assertEquals(method.getName(), UnsupportedOperationException.class, e.getCause().getClass());
				assertEquals("Please use com.evmeto.queue.service.QueueAdminService", e.getCause().getMessage());
			}
		}
	}
}
