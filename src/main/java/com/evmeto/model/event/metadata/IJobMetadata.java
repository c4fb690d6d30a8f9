package com.evmeto.model.event.metadata;

/**
 * Metadata of a job, carried in an event's description as XML.
 */
public interface IJobMetadata {

	/**
	 * Returns the XML that MetadataFactory.getJobMetadataFromXml reads back.
	 */
	String toXml();
}
