package com.evmeto.model.event.metadata;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;

import java.util.Hashtable;

/**
 * Reads job metadata back from the XML that IJobMetadata.toXml writes.
 */
public class MetadataFactory {

	/**
	 * Null or empty text gives null. Any text that is not job metadata XML, a plain description
	 * for one, throws MetadataException.
	 */
	public static IJobMetadata getJobMetadataFromXml(String xml) throws MetadataException {

		if (xml == null || xml.length() == 0) {
			return null;
		}

		Object metadata;
		try {
			metadata = getXStream().fromXML(xml);
		} catch (XStreamException e) {
			throw new MetadataException("Not job metadata: " + e.getMessage());
		}

		if (!(metadata instanceof IJobMetadata)) {
			throw new MetadataException("Not job metadata.");
		}
		return (IJobMetadata) metadata;
	}

	static XStream getXStream() {
		XStream xstream = new XStream();

		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.allowTypes(new Class[] { JobMetadata.class, String.class, Hashtable.class });

		xstream.alias("JobMetadata", JobMetadata.class);

		return xstream;
	}
}
