package com.evmeto.model.event;

import com.evmeto.util.IdGenerator;
import com.thoughtworks.xstream.XStream;

/**
 * Fields every event carries: its own ID and the IDs of the sending and receiving accounts.
 */
public abstract class AbsEvent {

	/**
	 * A fresh ID is assigned at construction; it also becomes the queue message ID.
	 */
	private String id = IdGenerator.createId();
	private String sourceAccountId;
	private String targetAccountId;

	public String getId() {
		return id;
	}

	public String getSourceAccountId() {
		return sourceAccountId;
	}

	public String getTargetAccountId() {
		return targetAccountId;
	}

	public void setSourceAccountId(String sourceAccountId) {
		this.sourceAccountId = sourceAccountId;
	}

	public void setTargetAccountId(String targetAccountId) {
		this.targetAccountId = targetAccountId;
	}

	/**
	 * The base checks, which subclasses run after their own. Returns null when the event is
	 * valid, otherwise the message of the first failed check.
	 */
	public String validate() {

		if (sourceAccountId == null || sourceAccountId.length() == 0) {
			return "Invalid source account ID.";
		}

		if (targetAccountId == null || targetAccountId.length() == 0) {
			return "Invalid target account ID.";
		}

		return null;
	}

	/**
	 * Returns the event as XStream XML, the form in which it is published.
	 */
	public String toXml() {
		return new XStream().toXML(this);
	}
}
