/*
 * Checks the version class from outside: the text its main method prints, and the ordering
 * ProductVersion.Comparator gives to the version constants and to versions built by the helper at
 * the end.
 */
package com.evmeto.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ApiVersionTest
{
	@Test
	public void mainPrintsTheCurrentVersion()
	{
		// The real System.out is kept so the finally block can put it back even when main throws;
		// otherwise later tests would print into this buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			ApiVersion.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		// The match is exact, so main must print the version with no line separator after it.
		assertEquals("3.6.5", printed.toString());
	}

	@Test
	public void comparatorOrdersMajorThenMinorThenMicro()
	{
		assertTrue(ProductVersion.Comparator.compare(version(4, 0, 0), ApiVersion.V365) > 0);
		assertTrue(ProductVersion.Comparator.compare(ApiVersion.V360, ApiVersion.V359) > 0);
		assertTrue(ProductVersion.Comparator.compare(ApiVersion.V364, ApiVersion.V365) < 0);
		assertEquals(0, ProductVersion.Comparator.compare(version(3, 6, 5), ApiVersion.CURRENT));
	}

	/**
	 * Builds a ProductVersion that carries only the three numbers, so the comparator is also
	 * checked on values that are none of the constants.
	 */
	private static ProductVersion version(final int major, final int minor, final int micro)
	{
		return new ProductVersion()
		{
			public int getMajor()
			{
				return major;
			}

			public int getMinor()
			{
				return minor;
			}

			public int getMicro()
			{
				return micro;
			}
		};
	}
}
