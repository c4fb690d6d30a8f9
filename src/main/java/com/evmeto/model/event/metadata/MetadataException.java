package com.evmeto.model.event.metadata;

/**
 * Thrown when text is not job metadata XML.
 */
public class MetadataException extends Exception {

	public MetadataException(String message) {
		super(message);
	}
}
