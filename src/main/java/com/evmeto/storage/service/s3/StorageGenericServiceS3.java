package com.evmeto.storage.service.s3;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.evmeto.storage.service.StorageGenericService;
import com.evmeto.storage.service.StorageServiceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides the Amazon S3 client shared by the S3 storage services.
 */
public class StorageGenericServiceS3 implements StorageGenericService {

	// Initialize the logging framework
	protected final Log log = LogFactory.getLog(getClass());

	/**
	 * Built lazily by getS3Service on first use. Keys, server URL and proxy settings must be set
	 * before that call; changing them later does not affect the client already built.
	 */
	private AmazonS3 s3Service = null;

	protected String privateKey;
	protected String publicKey;

	private String proxyHost = null;
	private int proxyPort = 0;
	private String proxyUser = null;
	private String proxyPassword = null;
	private String proxyDomain = null;
	private String serverUrl = null;

	/**
	 * Connects to S3 using the configured AWS access key and AWS secret key.
	 * 
	 * @throws StorageServiceException
	 */
	private void connectToS3() throws StorageServiceException {
		log.debug("Connecting to S3.");
		// An empty key counts as unset.
		if (publicKey == null || publicKey.length() == 0) {
			throw new StorageServiceException(
					"Dependency exception: Public key (AWS access key) not set.");
		}
		if (privateKey == null || privateKey.length() == 0) {
			throw new StorageServiceException(
					"Dependency exception: Private key (AWS secret key) not set.");
		}
		AWSCredentials credentials = new BasicAWSCredentials(publicKey, privateKey);
		AmazonS3ClientBuilder builder = AmazonS3ClientBuilder.standard()
				.withCredentials(new AWSStaticCredentialsProvider(credentials));
		// A null host skips all proxy settings. User and password are applied only when both are
		// set, and the domain only together with them, never alone.
		if (proxyHost != null) {
			ClientConfiguration clientConfig = new ClientConfiguration();
			clientConfig.setProxyHost(proxyHost);
			clientConfig.setProxyPort(proxyPort);
			if (proxyUser != null && proxyPassword != null) {
				if (proxyDomain != null) {
					clientConfig.setProxyDomain(proxyDomain);
				}
				clientConfig.setProxyUsername(proxyUser);
				clientConfig.setProxyPassword(proxyPassword);
			}
			builder.setClientConfiguration(clientConfig);
		}
		// A set server URL replaces Amazon's endpoint, signed for the us-east-1 region, with the
		// bucket in the path rather than in the host name.
		if (serverUrl != null && serverUrl.length() > 0) {
			builder.setEndpointConfiguration(new EndpointConfiguration(serverUrl, "us-east-1"));
			builder.setPathStyleAccessEnabled(true);
		}
		s3Service = builder.build();
		log.debug("S3 StorageService created.");
	}

	/**
	 * The first call connects and throws when a key is unset.
	 */
	public AmazonS3 getS3Service() throws StorageServiceException {
		if (s3Service == null) {
			connectToS3();
		}
		return s3Service;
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
		// Unset, the client reaches Amazon's own endpoint. Set it before the first storage call.
		this.serverUrl = serverUrl;
	}

	@Override
	public void setProxyServer(String proxyHost, int proxyPort,
			String proxyUser, String proxyPassword, String proxyDomain) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
		this.proxyDomain = proxyDomain;
	}
}
