package com.evmeto.model.enm;

/**
 * Represents the kind of content an asset holds. Nothing reads it yet, so there is one kind.
 */
public enum ContentType
{
	//general content
	General
}
