package com.evmeto.stubs;

import java.net.URI;

import org.elasticmq.NodeAddress;
import org.elasticmq.rest.sqs.SQSRestServer;
import org.elasticmq.rest.sqs.SQSRestServerBuilder;
import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStoreContext;

/**
 * Starts the served stand-ins on loopback ports: ElasticMQ for Amazon SQS and S3Proxy, over
 * jclouds' in-memory "transient" store, for Amazon S3. Used by the tests and the example.
 */
public final class StandIns
{
	private StandIns()
	{
	}

	/**
	 * An ElasticMQ server on 127.0.0.1 at the given port; its queue URLs name that address, so a
	 * queue URL reaches it. Stop it with stopAndWait().
	 */
	public static SQSRestServer startElasticMq(int port)
	{
		SQSRestServer server = SQSRestServerBuilder.withInterface("127.0.0.1").withPort(port)
				.withServerAddress(new NodeAddress("http", "127.0.0.1", port, "")).start();
		server.waitUntilStarted();
		return server;
	}

	/**
	 * An S3Proxy on a free loopback port that accepts only the given key pair and passes over the
	 * ACL headers a copy carries; its URL is
	 * "http://127.0.0.1:" + getPort().
	 */
	public static S3Proxy startS3Proxy(String publicKey, String privateKey) throws Exception
	{
		BlobStoreContext context = ContextBuilder.newBuilder("transient").credentials(publicKey, privateKey)
				.build(BlobStoreContext.class);
		S3Proxy s3Proxy = S3Proxy.builder().blobStore(context.getBlobStore())
				.awsAuthentication(AuthenticationType.AWS_V2_OR_V4, publicKey, privateKey).ignoreUnknownHeaders(true)
				.endpoint(URI.create("http://127.0.0.1:0")).build();
		s3Proxy.start();
		while (!s3Proxy.getState().equals("STARTED"))
		{
			Thread.sleep(10);
		}
		return s3Proxy;
	}
}
