package com.evmeto.model;

/**
 * Represents The major, minor and micro version of our product.
 */
public interface ProductVersion
{
	/**
	 * Returns the product major version.
	 *
	 * @return the major version
	 */
	public int getMajor();

	/**
	 * Returns the product minor version.
	 *
	 * @return the minor version
	 */
	public int getMinor();

	/**
	 * Returns the product micro version.
	 *
	 * @return the micro version
	 */
	public int getMicro();

	/**
	 * Compares two product versions.
	 */
	public static class Comparator
	{
		/**
		 * Compares the two versions.
		 *
		 * @param v1 is the first version
		 * @param v2 is the second version
		 *
		 * @return a negative number if v1 is less that v2, zero if they are equal, or a positive number
		 * 	if v1 is greater than v2
		 */
		public static int compare(final ProductVersion v1, final ProductVersion v2)
		{
			// All three differences are taken up front, but only the first non-zero one is
			// returned. For example 3.6.0 against 3.5.9 gives 1, and the micro difference of -9 is
			// ignored.
			int majorDiff = v1.getMajor() - v2.getMajor();
			int minorDiff = v1.getMinor() - v2.getMinor();
			int microDiff = v1.getMicro() - v2.getMicro();
			if(majorDiff == 0)
			{
				if(minorDiff == 0)
				{
					return microDiff;
				}

				return minorDiff;
			}

			return majorDiff;
		}
	}
}
