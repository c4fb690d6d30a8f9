package com.evmeto.model;

import com.google.inject.Singleton;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents the context for CTS clients.
 */
@Singleton
public class ConnectionContext implements StorageDirectoryProvider
{
	/**
	 * Excluded from the XML in getXStream.
	 */
	private final Log log = LogFactory.getLog(this.getClass());
	private String xmlDataDirectory;
	private String sourceDirectory;
	private String targetDirectory;
	private Hashtable<String, String> connectionParms;

	/**
	 * Loads the context from the xml found on the classpath.
	 *
	 * @throws IOException if any io error are encountered
	 */
	public void load() throws IOException
	{
		this.log.debug("Load the context xml from disk.");

		//load the xml representation of the context from the classpath
		String xml;
		try (InputStream in = this.getClass().getClassLoader().getResourceAsStream("connectionContext.xml"))
		{
			xml = IOUtils.toString(in);
		}

		this.log.debug("Deserialize the context from xml.");

		//deserialize the context from xml
		ConnectionContext connectionContext = (ConnectionContext)this.getXStream().fromXML(xml);

		this.log.debug("Populate the local properties from the loaded context.");

		//copy loaded context values to the local context
		this.xmlDataDirectory = connectionContext.xmlDataDirectory;
		this.sourceDirectory = connectionContext.sourceDirectory;
		this.targetDirectory = connectionContext.targetDirectory;
		this.connectionParms = connectionContext.connectionParms;
	}

	/**
	 * Saves the content as xml.
	 *
	 * @param fn is the file name of the saved xml
	 *
	 * @throws IOException if any file errors are encountered
	 */
	public void save(final String fn) throws IOException
	{
		this.log.debug("Serialize the context to xml.");

		//create our singular context xml
		String xml = this.getXStream().toXML(this);

		this.log.debug("Save the context xml to: "+fn);

		//write context to disk
		FileUtils.writeStringToFile(new File(fn), xml);
	}

	/**
	 * Returns the XStream xml parser.
	 *
	 * @return the XStream xml parser
	 */
	private XStream getXStream()
	{
		//create the XStream xml parser
		XStream xstream = new XStream();

		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.allowTypes(new Class[] { this.getClass(), String.class, Hashtable.class });

		//alias the class so XStream does not use the fully-qualified class name
		xstream.alias("ConnectionContext", this.getClass());

		//omit the logger
		xstream.omitField(this.getClass(), "log");

		return xstream;
	}

	@Override
	public String getSourceDirectory()
	{
		return this.sourceDirectory;
	}

	public void setSourceDirectory(String sourceDirectory)
	{
		this.sourceDirectory = sourceDirectory;
	}

	@Override
	public String getTargetDirectory()
	{
		return this.targetDirectory;
	}

	public void setTargetDirectory(String targetDirectory)
	{
		this.targetDirectory = targetDirectory;
	}

	public String getXmlDataDirectory()
	{
		return this.xmlDataDirectory;
	}

	public void setXmlDataDirectory(String xmlDataDirectory)
	{
		this.xmlDataDirectory = xmlDataDirectory;
	}

	public Hashtable<String, String> getConnectionParms()
	{
		return this.connectionParms;
	}

	public void setConnectionParms(Hashtable<String, String> connectionParms)
	{
		this.connectionParms = connectionParms;
	}
}
