package com.evmeto.model;

/**
 * Supplies the local directories the storage client uploads from and downloads to.
 */
public interface StorageDirectoryProvider
{
	String getSourceDirectory();

	String getTargetDirectory();
}
