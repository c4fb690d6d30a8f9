package com.evmeto.storage.service.cts3;

import com.evmeto.queue.cts3client.CTS3ServiceLocator;
import com.evmeto.queue.cts3client.CTS3ServiceSoap;
import com.evmeto.storage.service.StorageGenericService;
import com.evmeto.storage.service.StorageServiceException;
import com.evmeto.util.CtwsURL;

import javax.xml.rpc.ServiceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Connection to the CTS3 file service through its SOAP stub, for StorageClientServiceCTS3. Files
 * go to the bucket set with setBucket.
 */
public class StorageGenericServiceCTS3 implements StorageGenericService
{
	protected final Log log = LogFactory.getLog(getClass());

	protected CTS3ServiceLocator cts3Locator = null;
	protected CTS3ServiceSoap cts3Soap = null;
	protected String privateKey;
	protected String publicKey;
	protected String default_bucket;
	/**
	 * The default comes from CtwsURL when the object is built. setServerUrl replaces it and
	 * rebuilds the locator and stub.
	 */
	protected String serverUrl = CtwsURL.getCtwsURL();

	/**
	 * Keys and URL are checked on every call. The locator and stub are created only once and
	 * reused afterwards.
	 */
	protected void ConnectToCTS3() throws StorageServiceException
	{
		log.debug("Connecting to CTS3.");

		if (publicKey == null || publicKey.length() == 0) {
			throw new StorageServiceException("Dependency exception: Public key (AWS access key) not set.");
		}

		if (privateKey == null || privateKey.length() == 0) {
			throw new StorageServiceException("Dependency exception: Private key (AWS secret key) not set.");
		}

		if (serverUrl == null || serverUrl.length() == 0) {
			throw new StorageServiceException("Dependency exception: serverUrl not set.");
		}

		if (cts3Locator == null) {
			cts3Locator = new CTS3ServiceLocator();
			cts3Locator.setCTS3ServiceServer(serverUrl);
		}

		if (cts3Soap == null) {
			try {
				cts3Soap = cts3Locator.getCTS3ServiceSoap();
			} catch (ServiceException e) {
				log.error("Unable to create CTS3ServiceSoap");
				throw new StorageServiceException("Unable to create CTS3ServiceSoap");
			}
		}

		log.debug("CTS3 StorageService created.");
	}

	/**
	 * A null or empty object name is refused.
	 */
	protected void validateStorageObject(String objectName) throws StorageServiceException
	{
		if (objectName == null || objectName.length() == 0) {
			throw new StorageServiceException("Invalid storage object name: " + objectName);
		}
	}

	public void setBucket(String bucket)
	{
		this.default_bucket = bucket;
	}

	@Override
	public void setPrivateKey(String privateKey)
	{
		this.privateKey = privateKey;
	}

	@Override
	public void setPublicKey(String publicKey)
	{
		this.publicKey = publicKey;
	}

	@Override
	public void setServerUrl(String serverUrl)
	{
		this.serverUrl = serverUrl;

		// Replaces the locator and stub at once so that later calls use the new URL.
		cts3Locator = new CTS3ServiceLocator();
		cts3Locator.setCTS3ServiceServer(serverUrl);

		try {
			cts3Soap = cts3Locator.getCTS3ServiceSoap();
		} catch (ServiceException e) {
			log.error("Unable to create CTS3ServiceSoap");
		}
	}

	@Override
	public void setProxyServer(String proxyHost, int proxyPort, String proxyUser, String proxyPassword,
			String proxyDomain)
	{
	}
}
