/*
 * Keeps the settings a CTS3Service2 needs and hands them over in ConnectToCTS3. setServerUrl
 * splits the URL into a protocol and a host-and-path part, and only those parts reach the client;
 * serverUrl just keeps the full text. setProxyServer changes only the values it is given as
 * non-empty.
 */
package com.evmeto.storage.service.cts3;

import com.evmeto.storage.cts3client2.CTS3Service2;
import com.evmeto.storage.service.StorageGenericService;
import com.evmeto.storage.service.StorageServiceException;
import com.evmeto.util.CtwsURL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Connection to the CTS3 file service through CTS3Service2, for StorageClientServiceCTS3V2. Files
 * go to the bucket set with setBucket. The client is created once, on first use, and its server
 * and proxy settings are re-applied on every call.
 */
public class StorageGenericServiceCTS3C2 implements StorageGenericService {
	protected final Log log = LogFactory.getLog(getClass());

	protected CTS3Service2 ctS3Service = null;

	protected String privateKey;
	protected String publicKey;
	protected String default_bucket;
	protected String serverUrl = CtwsURL.getCtwsURL();

	/**
	 * These start from the ctws.url system property, or its default, split the same way CtwsURL
	 * does, until setServerUrl replaces them.
	 */
	protected String ctwsServiceServer = CtwsURL.getCtwsServer();
	protected String ctwshttpProtocol = CtwsURL.getCtwsProtocol();

	protected String proxyHost = null;
	/**
	 * This is passed to the client even while proxyHost is null, which CTS3Service2 documents as a
	 * direct connection.
	 */
	protected int proxyPort = 8080;
	protected String proxyUser = null;
	protected String proxyPassword = null;
	protected String proxyDomain = null;

	public void ConnectToCTS3() throws StorageServiceException {
		// The keys are read only here, when the client is built, so keys set after the first call
		// never reach it.
		if (ctS3Service == null) {
			ctS3Service = new CTS3Service2(publicKey, privateKey);
		}

		// Because these are re-applied on each call, a later setServerUrl or setProxyServer takes
		// effect at the next ConnectToCTS3.
		ctS3Service.setServiceServer(ctwsServiceServer, ctwshttpProtocol);
		ctS3Service.setProxyValues(proxyHost, proxyPort, proxyUser, proxyPassword, proxyDomain);
	}

	/**
	 * A null or empty object name is refused.
	 */
	protected void validateStorageObject(String objectName) throws StorageServiceException {
		if (objectName == null || objectName.length() == 0) {
			throw new StorageServiceException("Invalid storage object name: " + objectName);
		}
	}

	public void setBucket(String bucket) {
		this.default_bucket = bucket;
	}

	@Override
	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	@Override
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	@Override
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
		String lowURL = serverUrl.toLowerCase();
		if(lowURL.startsWith("https://")){
			ctwshttpProtocol = "https";
			ctwsServiceServer = serverUrl.substring(8);
			// Only one trailing slash is removed, so "h:1/ctws//" becomes "h:1/ctws/".
			if(ctwsServiceServer.endsWith("/")){
				ctwsServiceServer = ctwsServiceServer.substring(0, ctwsServiceServer.length()-1);
			}
		}else if(lowURL.startsWith("http://")){
			ctwshttpProtocol = "http";
			ctwsServiceServer = serverUrl.substring(7);
			if(ctwsServiceServer.endsWith("/")){
				ctwsServiceServer = ctwsServiceServer.substring(0, ctwsServiceServer.length()-1);
			}
		}
	}

	@Override
	public void setProxyServer(String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyDomain) {
		// A null or empty host, user, password or domain keeps its earlier value, so none of these
		// can be reset to null here. The port is always replaced.
		if(proxyHost!=null && proxyHost.length() > 0){
			this.proxyHost = proxyHost;
		}
		this.proxyPort = proxyPort;
		if(proxyUser!=null && proxyUser.length() > 0){
			this.proxyUser = proxyUser;
		}
		if(proxyPassword!=null && proxyPassword.length() > 0){
			this.proxyPassword = proxyPassword;
		}
		if(proxyDomain!=null && proxyDomain.length() > 0){
			this.proxyDomain = proxyDomain;
		}
	}
}
