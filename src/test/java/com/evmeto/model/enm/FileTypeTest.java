/*
 * Checks that FileType.fromFileExt matches extensions in any case, maps both "html" and "htm" to
 * HTML, and gives Other for an unknown or null extension rather than throwing.
 */
package com.evmeto.model.enm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileTypeTest
{
	@Test
	public void fromFileExtIgnoresCaseAndFallsBackToOther()
	{
		assertEquals(FileType.HTML, FileType.fromFileExt("HTML"));
		assertEquals(FileType.HTML, FileType.fromFileExt("Htm"));
		assertEquals(FileType.PDF, FileType.fromFileExt("pdf"));
		assertEquals(FileType.Other, FileType.fromFileExt("docx"));
		assertEquals(FileType.Other, FileType.fromFileExt(null));
	}
}
