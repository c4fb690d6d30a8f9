/*
 * Lists the API versions as major, minor and micro triples and names the newest one CURRENT.
 */
package com.evmeto.model;

public enum ApiVersion implements ProductVersion
{
	V350(3,5,0),
	V351(3,5,1),
	V352(3,5,2),
	V353(3,5,3),
	V354(3,5,4),
	V355(3,5,5),
	V356(3,5,6),
	V357(3,5,7),
	V358(3,5,8),
	V359(3,5,9),
	V360(3,6,0),
	V361(3,6,1),
	V362(3,6,2),
	V363(3,6,3),
	V364(3,6,4),
	V365(3,6,5);
	
	/**
	 * Assigned in the static block, which runs after all enum constants exist; it must be moved by
	 * hand when a newer constant is added.
	 */
	public static final ApiVersion CURRENT;
	
	static
	{
		CURRENT = V365;
	}
	
	private final int major;
	
	private final int minor;
	
	private final int micro;
	
	private ApiVersion(final int major, final int minor, final int micro)
	{
		this.major = major;
		this.minor = minor;
		this.micro = micro;
	}
	
	@Override
	public int getMajor()
	{
		return this.major;
	}
	
	@Override
	public int getMinor()
	{
		return this.minor;
	}
	
	@Override
	public int getMicro()
	{
		return this.micro;
	}
	
	@Override
	public String toString()
	{
		// Joins the parts with dots, e.g. V365 gives "3.6.5".
		return String.valueOf(this.major)+"."+String.valueOf(this.minor)+"."+String.valueOf(this.micro);
	}
	
	//This should print the latest version
	public static void main(String[] args)
	{
		System.out.print(ApiVersion.CURRENT.toString());
	}
}
