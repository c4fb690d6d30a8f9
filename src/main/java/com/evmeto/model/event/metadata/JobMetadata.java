package com.evmeto.model.event.metadata;

import java.util.Hashtable;

/**
 * The job's named values.
 */
public class JobMetadata implements IJobMetadata {

	private Hashtable<String, String> values = new Hashtable<String, String>();

	/**
	 * Returns null when no value has the name.
	 */
	public String getValue(String name) {
		return values.get(name);
	}

	public void setValue(String name, String value) {
		values.put(name, value);
	}

	@Override
	public String toXml() {
		return MetadataFactory.getXStream().toXML(this);
	}
}
