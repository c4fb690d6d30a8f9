/*
 * Names the three access levels that addGrant can give to an email.
 */
package com.evmeto.queue.model.enm;

public enum QueuePermission
{
	ReceiveMessage,
	SendMessage,
	FullControl
}
