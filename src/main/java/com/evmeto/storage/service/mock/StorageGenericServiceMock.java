package com.evmeto.storage.service.mock;

import com.evmeto.storage.service.StorageGenericService;
import com.evmeto.storage.service.StorageServiceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Does no storage work. Keys, server and proxy settings are ignored, and the methods only log or
 * return fixed data.
 */
public class StorageGenericServiceMock implements StorageGenericService {
	protected final Log log = LogFactory.getLog(getClass());

	/**
	 * The bucket is ignored; a new array of the same four mock object names is built on each call.
	 */
	public String[] listStorageObjects(String storageBucket) throws StorageServiceException {
		log.info("MOCK: listStorageObjects");
		return new String[] { "test-object1.txt", "test-object2.txt", "test-object3.txt", "test-object4.txt" };
	}

	/**
	 * The bucket and the prefix are ignored; every call returns the same four names as
	 * listStorageObjects.
	 */
	public String[] listStorageObjectsByPrefix(String storageBucket, String prefix) throws StorageServiceException {
		log.info("MOCK: listStorageObjectsByPrefix");
		return new String[] { "test-object1.txt", "test-object2.txt", "test-object3.txt", "test-object4.txt" };
	}

	@Override
	public void setPrivateKey(String privateKey) {
		log.info("MOCK: setPrivateKey");
	}

	@Override
	public void setPublicKey(String publicKey) {
		log.info("MOCK: setPublicKey");
	}

	@Override
	public void setServerUrl(String serverUrl) {}

	@Override
	public void setProxyServer(String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyDomain) {}
}
