/*
 * Fetches a text response over HTTP GET with Apache HttpClient, optionally routed through a proxy.
 * One of the setProxyValues overloads or useSystemProxy fills the proxy fields, and this has to
 * happen before getXMLFromURL, which reads them on each call to configure a new client. Proxy
 * credentials are registered only when both user and password are present, and they are NTLM
 * credentials when a domain is also set. Each call builds its own client and shuts its connection
 * manager down before returning or throwing.
 */
package com.evmeto.license.key;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class KeyXMLGetter
{
	/**
	 * A null host means no proxy: getXMLFromURL then connects straight to the target.
	 */
	private String proxyHost = null;
	private int proxyPort;
	private String proxyUser = null;
	private String proxyPassword = null;
	private String proxyDomain = null;
	
	public void setProxyValues( String proxyHost, int proxyPort )
	{
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}
	
	public void setProxyValues( String proxyHost, int proxyPort, String proxyUser, String proxyPassword )
	{
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
	}
	
	public void setProxyValues( String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyDomain )
	{
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
		this.proxyDomain = proxyDomain;
	}

	public void useSystemProxy()
	{
		proxyHost = System.getProperty( "http.proxyHost" );
		// A blank host is turned into null so requests go direct instead of to an empty proxy
		// name.
		if( proxyHost != null && proxyHost.trim().equals( "" ) )
		{
			proxyHost = null;
		}
		
		// Integer.parseInt throws NumberFormatException for a missing (null) or non-numeric
		// property, which is swallowed, so an unset http.proxyPort leaves this 8080.
		proxyPort = 8080;
		try
		{
			String result = System.getProperty( "http.proxyPort" );
			proxyPort = Integer.parseInt( result );
		}
		catch( NumberFormatException nfe )
		{
			;
		}
		
		proxyUser = System.getProperty( "http.proxyUser" );
		proxyPassword = System.getProperty( "http.proxyPassword" );
		
		// The proxy domain is not a standard Java property; it is used for NTLM credentials.
		proxyDomain = System.getProperty( "http.proxyDomain" );
	}

	/**
	 * Builds the target from server, port and protocol and sends url to it as the request path;
	 * the whole body comes back as one string, or null when there is no entity or the body is
	 * empty.
	 */
	public String getXMLFromURL( final String targetServer, final int targetPort, final String httpProtocol, final String url ) throws Exception
	{
		String responseXML = null;
		
		Exception finalException = null;
		
		DefaultHttpClient httpclient = new DefaultHttpClient();
		
		try
		{
			HttpHost targetHost = new HttpHost( targetServer, targetPort, httpProtocol );
						
			if( proxyHost != null )
			{
				if( proxyUser != null && proxyPassword != null )
				{
					// Scoping the credentials to the proxy host and port means they are offered
					// only to the proxy.
					AuthScope scope = new AuthScope( proxyHost, proxyPort );
					Credentials creds = null;
					if( proxyDomain != null )
					{
						// proxyHost is passed in the workstation position of NTCredentials.
						creds = new NTCredentials( proxyUser, proxyPassword, proxyHost, proxyDomain );
					}
					else
					{
						creds = new UsernamePasswordCredentials( proxyUser, proxyPassword );
					}
					httpclient.getCredentialsProvider().setCredentials( scope, creds );
				}
				
				HttpHost proxy = new HttpHost( proxyHost, proxyPort );
				httpclient.getParams().setParameter( ConnRoutePNames.DEFAULT_PROXY, proxy );
			} // end of if proxy host is set

			HttpGet httpget = new HttpGet( url );

			HttpResponse response = httpclient.execute( targetHost, httpget );

			HttpEntity entity = response.getEntity();

			if( entity != null )
			{
				BufferedReader in = null;
				in = new BufferedReader( new InputStreamReader( entity.getContent() ) );
				if ( in != null )
				{
					boolean needStop = false;
					// Reads one character at a time until -1; any exception while reading only
					// ends the loop, so whatever was read before it is still returned.
					while( !needStop )
					{
						try
						{
							int inputChar = 0;
							
							inputChar = in.read();

							if( inputChar == -1 )
							{
								needStop = true;
								continue;
							}
							
							// responseXML stays null until the first character arrives, which is
							// why an empty body yields null rather than "".
							if( responseXML == null )
							{
								responseXML = Character.toString( (char) inputChar );
							}
							else
							{
								responseXML = responseXML + Character.toString( (char) inputChar );
							}
							
						}
						catch( Exception ioe )
						{
							needStop = true;
						}
					}
					
					in.close();
				}
			}

		}
		catch( Exception e )
		{
			// The exception is held rather than thrown here so the finally block can shut the
			// client down first; it is rethrown just below.
			finalException = e;
		}
		finally
		{
			httpclient.getConnectionManager().shutdown();
		}

		if( finalException != null )
		{
			throw finalException;
		}
		
		return responseXML;
	}
}
