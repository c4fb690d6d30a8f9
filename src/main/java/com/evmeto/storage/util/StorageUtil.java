package com.evmeto.storage.util;

/**
 * Helpers for the storage object names.
 */
public class StorageUtil
{
	/**
	 * Picks the latest task version from names built as "&lt;taskId&gt;-&lt;millis&gt;.&lt;ext&gt;"
	 * or "updated-&lt;taskId&gt;-&lt;millis&gt;.&lt;ext&gt;": the one with the greatest millis.
	 * Names without a number there are passed over; null when none has one.
	 */
	public static String parseLatestVersion(String[] objectNames)
	{
		String latest = null;
		long latestMillis = Long.MIN_VALUE;
		if (objectNames == null)
		{
			return null;
		}
		for (String objectName : objectNames)
		{
			int dot = objectName.lastIndexOf('.');
			String base = dot >= 0 ? objectName.substring(0, dot) : objectName;
			try
			{
				long millis = Long.parseLong(base.substring(base.lastIndexOf('-') + 1));
				if (latest == null || millis > latestMillis)
				{
					latest = objectName;
					latestMillis = millis;
				}
			}
			catch (NumberFormatException e)
			{
				// not a version name
			}
		}
		return latest;
	}
}
