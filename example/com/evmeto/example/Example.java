package com.evmeto.example;

import com.evmeto.model.ConnectionContext;
import com.evmeto.model.StorageDirectoryProvider;
import com.evmeto.model.event.Account;
import com.evmeto.model.event.producer.CreateAsset;
import com.evmeto.provider.TargetAccountProvider;
import com.evmeto.queue.model.Message;
import com.evmeto.queue.module.SQSModule;
import com.evmeto.queue.service.QueueAdminService;
import com.evmeto.queue.service.QueueSubscriberService;
import com.evmeto.queue.service.sqs.QueuePublisherServiceSQS;
import com.evmeto.service.event.ProducerSender;
import com.evmeto.storage.module.S3Module;
import com.evmeto.storage.service.StorageAdminService;
import com.evmeto.storage.service.StorageClientService;
import com.evmeto.storage.service.s3.StorageClientServiceS3;
import com.evmeto.stubs.StandIns;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Provides;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.elasticmq.rest.sqs.SQSRestServer;
import org.gaul.s3proxy.S3Proxy;

/**
 * A caller's part, end to end: the SQS and S3 stand-ins, the Guice wiring, a CreateAsset sent with
 * its file through ProducerSender, then the event read back from the target's queue and the asset
 * downloaded from its bucket. The accounts and the context are the class path's
 * accounts/source.xml, accounts/target.xml and connectionContext.xml.
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		// The target account supplies the keys, queue endpoint and bucket that every later step
		// uses.
		final Account target = new TargetAccountProvider().get();
		// The target's queue endpoint names the ElasticMQ address.
		final String sqsUrl = "http://127.0.0.1:9325";
		// This port must match the one in sqsUrl, or every SQS call would go to an address with no
		// server.
		SQSRestServer elasticMq = StandIns.startElasticMq(9325);
		S3Proxy s3Proxy = StandIns.startS3Proxy(target.getPublicKey(), target.getPrivateKey());
		// The proxy's port is read back rather than fixed, so s3Url follows whatever port it was
		// started on.
		final String s3Url = "http://127.0.0.1:" + s3Proxy.getPort();
		final ConnectionContext context = new ConnectionContext();
		context.load();
		try
		{
			// Beside SQSModule and S3Module, the anonymous module adds the directory provider and
			// two @Provides methods for the sender's own services.
			Injector injector = Guice.createInjector(new SQSModule(), new S3Module(), new AbstractModule()
			{
				@Override
				protected void configure()
				{
					// toInstance hands this one loaded context to everything that injects
					// StorageDirectoryProvider.
					bind(StorageDirectoryProvider.class).toInstance(context);
				}

				// The sender's own services, pointed at the stand-ins.
				@Provides
				QueuePublisherServiceSQS publisher()
				{
					// An unscoped @Provides method runs on each injection, so each
					// QueuePublisherServiceSQS requested is a new instance already aimed at
					// ElasticMQ.
					QueuePublisherServiceSQS publisher = new QueuePublisherServiceSQS();
					publisher.setServerUrl(sqsUrl);
					return publisher;
				}

				// As with the publisher, each StorageClientServiceS3 request yields a new client
				// set to s3Url.
				@Provides
				StorageClientServiceS3 storageClient()
				{
					StorageClientServiceS3 storageClient = new StorageClientServiceS3();
					storageClient.setServerUrl(s3Url);
					return storageClient;
				}
			});

			// The admin service does not come from the provider methods above, so its keys and
			// server are set here by hand.
			QueueAdminService queueAdmin = injector.getInstance(QueueAdminService.class);
			queueAdmin.setPublicKey(target.getPublicKey());
			queueAdmin.setPrivateKey(target.getPrivateKey());
			queueAdmin.setServerUrl(sqsUrl);
			// The queue name is the endpoint's last path segment: an endpoint ending in
			// /queue/target-in gives target-in, and an endpoint with no slash gives the whole
			// string, since lastIndexOf returns -1.
			String queueName = target.getQueueEndpoint().substring(target.getQueueEndpoint().lastIndexOf('/') + 1);
			System.out.println("Created queue " + queueAdmin.createQueue(queueName));
			StorageAdminService storageAdmin = injector.getInstance(StorageAdminService.class);
			storageAdmin.setPublicKey(target.getPublicKey());
			storageAdmin.setPrivateKey(target.getPrivateKey());
			storageAdmin.setServerUrl(s3Url);
			// The bucket must exist before sendEvent stores the asset file in it.
			storageAdmin.createStorageBucket(target.getStorageBucket());
			System.out.println("Created bucket " + target.getStorageBucket());

			// The file is written into the context's source directory, and its path is what
			// sendEvent is given.
			File source = new File(context.getSourceDirectory(), "hello.txt");
			FileUtils.writeStringToFile(source, "Hello, translators.", StandardCharsets.UTF_8);
			CreateAsset event = new CreateAsset();
			event.setName("hello");
			event.setSourceLanguageCode("en");
			event.setTargetLanguageCodes(new String[] { "fr" });
			event.setFileExtAndType("txt");
			// sendEvent gets the event and the local path of its file; the asset ID printed next
			// is read only after this call.
			injector.getInstance(ProducerSender.class).sendEvent(event, source.getPath());
			System.out.println("Sent CreateAsset " + event.getAssetId() + " with " + source.getPath());

			QueueSubscriberService subscriber = injector.getInstance(QueueSubscriberService.class);
			subscriber.setPublicKey(target.getPublicKey());
			subscriber.setPrivateKey(target.getPrivateKey());
			subscriber.setServerUrl(sqsUrl);
			// The subscriber reads the target's queue endpoint, the same queue created above.
			subscriber.setEndpoint(target.getQueueEndpoint());
			Message message = subscriber.receiveMessage();
			System.out.println("Received event:\n" + message.getBody());
			// Deleting the message after printing removes it from the queue so it is not received
			// again.
			subscriber.deleteMessage(message);

			StorageClientService storageClient = injector.getInstance(StorageClientService.class);
			storageClient.setPublicKey(target.getPublicKey());
			storageClient.setPrivateKey(target.getPrivateKey());
			storageClient.setServerUrl(s3Url);
			storageClient.setStorageBucket(target.getStorageBucket());
			// The "txt" extension matches the one set on the event, and the asset lands in the
			// context's target directory; the returned path is read back below.
			String path = storageClient.downloadAsset(event.getAssetId(), "txt", context.getTargetDirectory());
			System.out.println("Downloaded " + path + ": " + FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8));
		}
		finally
		{
			s3Proxy.stop();
			// stopAndWait blocks until ElasticMQ has shut down, so main returns only after the
			// queue server is gone.
			elasticMq.stopAndWait();
		}
	}
}
