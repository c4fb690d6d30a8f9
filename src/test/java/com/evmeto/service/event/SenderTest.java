/*
 * Checks the producer and provider senders end to end: files go to an S3Proxy bucket and event
 * messages to an ElasticMQ queue, and the test reads both back. Shared setup creates the queue and
 * the bucket once through admin services and writes one small XLIFF file that every upload uses.
 * It then builds an injector from SQSModule, S3Module and a local module that binds the loaded
 * ConnectionContext and supplies a publisher and a storage client aimed at the local servers. The
 * queue is drained before each test, so a test sees only the messages from its own sends. Stored
 * objects are kept, which is why each test uses its own task IDs.
 */
package com.evmeto.service.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evmeto.model.ConnectionContext;
import com.evmeto.model.StorageDirectoryProvider;
import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.producer.ApproveAssetTask;
import com.evmeto.model.event.producer.CancelProject;
import com.evmeto.model.event.producer.CreateAsset;
import com.evmeto.model.event.provider.AcceptAssetTask;
import com.evmeto.model.event.provider.SubmitAssetTask;
import com.evmeto.model.event.provider.SubmitUpdatedAssetTask;
import com.evmeto.queue.model.Message;
import com.evmeto.queue.module.SQSModule;
import com.evmeto.queue.service.QueueGenericService;
import com.evmeto.queue.service.sqs.QueueAdminServiceSQS;
import com.evmeto.queue.service.sqs.QueuePublisherServiceSQS;
import com.evmeto.queue.service.sqs.QueueSubscriberServiceSQS;
import com.evmeto.storage.module.S3Module;
import com.evmeto.storage.service.s3.StorageAdminServiceS3;
import com.evmeto.storage.service.s3.StorageClientServiceS3;
import com.evmeto.stubs.StandIns;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Provides;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.elasticmq.rest.sqs.SQSRestServer;
import org.gaul.s3proxy.S3Proxy;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The senders as a caller builds them, against ElasticMQ on port 9325 (named by the target account's
 * queue endpoint) and S3Proxy, with the accounts of accounts/source.xml and accounts/target.xml.
 */
public class SenderTest {

	/**
	 * messageOf compares these with the account IDs inside each message body.
	 */
	private static final String SOURCE_ID = "5f0c1d52-6d1e-4c57-9a43-1b8e2f0a7c31";
	private static final String TARGET_ID = "a83e7b90-2c4f-4e0b-b6d2-94c1f5e8d027";
	/**
	 * The same pair is the S3Proxy credential and the key pair of the queue services set up here.
	 */
	private static final String PUBLIC_KEY = "TARGETPUBLICKEY0001";
	private static final String PRIVATE_KEY = "target-private-key-0000000000000000000001";
	private static final String SQS_URL = "http://127.0.0.1:9325";
	private static final String BUCKET = "target-bucket";

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static SQSRestServer elasticMq;
	private static S3Proxy s3Proxy;
	private static Injector injector;
	private static QueueSubscriberServiceSQS subscriber;
	private static StorageAdminServiceS3 storage;
	/**
	 * Path of the temporary doc.xliff; its extension shows up in the stored object names checked
	 * below.
	 */
	private static String file;

	@BeforeClass
	public static void start() throws Exception {
		elasticMq = StandIns.startElasticMq(9325);
		s3Proxy = StandIns.startS3Proxy(PUBLIC_KEY, PRIVATE_KEY);
		String s3Url = "http://127.0.0.1:" + s3Proxy.getPort();

		QueueAdminServiceSQS queueAdmin = new QueueAdminServiceSQS();
		subscriber = new QueueSubscriberServiceSQS();
		storage = new StorageAdminServiceS3();
		for (QueueGenericService service : new QueueGenericService[] { queueAdmin, subscriber }) {
			service.setPublicKey(PUBLIC_KEY);
			service.setPrivateKey(PRIVATE_KEY);
			service.setServerUrl(SQS_URL);
		}
		// received() reads only from this queue, so the senders must publish here for any test to
		// see their messages.
		subscriber.setEndpoint(queueAdmin.createQueue("target-events"));
		storage.setPublicKey(PUBLIC_KEY);
		storage.setPrivateKey(PRIVATE_KEY);
		storage.setServerUrl(s3Url);
		// Created before any test uploads into it.
		storage.createStorageBucket(BUCKET);

		File doc = folder.newFile("doc.xliff");
		FileUtils.writeStringToFile(doc, "<xliff/>", StandardCharsets.UTF_8);
		file = doc.getPath();

		ConnectionContext context = new ConnectionContext();
		// Loaded before the injector is built, because this same instance is bound as the
		// StorageDirectoryProvider.
		context.load();
		injector = Guice.createInjector(new SQSModule(), new S3Module(), new AbstractModule() {
			@Override
			protected void configure() {
				bind(StorageDirectoryProvider.class).toInstance(context);
			}

			@Provides
			QueuePublisherServiceSQS publisher() {
				QueuePublisherServiceSQS publisher = new QueuePublisherServiceSQS();
				publisher.setServerUrl(SQS_URL);
				return publisher;
			}

			@Provides
			StorageClientServiceS3 storageClient() {
				StorageClientServiceS3 client = new StorageClientServiceS3();
				client.setServerUrl(s3Url);
				return client;
			}
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		// The null checks let cleanup run even when start failed before a server was up.
		if (s3Proxy != null) {
			s3Proxy.stop();
		}
		if (elasticMq != null) {
			elasticMq.stopAndGetFuture();
		}
	}

	@Before
	public void drainQueue() throws Exception {
		received();
	}

	/** Takes every message off the target queue and returns their bodies. */
	private static List<String> received() throws Exception {
		List<String> bodies = new ArrayList<String>();
		// Reads in batches of 10 until a batch comes back empty. Each message is deleted so that
		// it cannot reappear once its visibility timeout ends.
		for (List<Message> batch = subscriber.receiveMessages(10); !batch.isEmpty(); batch = subscriber.receiveMessages(10)) {
			for (Message message : batch) {
				bodies.add(message.getBody());
				subscriber.deleteMessage(message);
			}
		}
		return bodies;
	}

	/** The one message that carries the event, addressed from the source to the target account. */
	private static String messageOf(List<String> bodies, AbsEvent event) {
		String found = null;
		for (String body : bodies) {
			if (body.contains("<id>" + event.getId() + "</id>")) {
				// A second body with the same ID fails here, because found is already set.
				assertEquals(null, found);
				found = body;
			}
		}
		assertTrue(event.getClass().getSimpleName() + " not on the queue: " + bodies, found != null);
		// The root element must be the event's fully qualified class name, for example
		// <com.evmeto.model.event.producer.CreateAsset>.
		assertTrue(found, found.startsWith("<" + event.getClass().getName() + ">"));
		assertTrue(found, found.contains("<sourceAccountId>" + SOURCE_ID + "</sourceAccountId>"));
		assertTrue(found, found.contains("<targetAccountId>" + TARGET_ID + "</targetAccountId>"));
		return found;
	}

	private static String[] stored(String prefix) throws Exception {
		return storage.listStorageObjectsByPrefix(BUCKET, prefix);
	}

	@Test
	public void producerSendsCreateAssetAfterUploadingItsFile() throws Exception {
		CreateAsset event = new CreateAsset();
		event.setName("doc");
		event.setSourceLanguageCode("en");
		event.setTargetLanguageCodes(new String[] { "de" });

		injector.getInstance(ProducerSender.class).sendEvent(event, file);

		// Exactly one object is stored under the asset ID, named after it with the file's
		// extension; for example, an asset ID of abc gives abc.xliff.
		assertEquals(event.getAssetId() + ".xliff", String.join(",", stored(event.getAssetId())));
		List<String> bodies = received();
		assertEquals(1, bodies.size());
		assertTrue(messageOf(bodies, event).contains("<name>doc</name>"));
	}

	@Test
	public void approveAssetTaskIsFlaggedWithContentOnlyWithAFile() throws Exception {
		ProducerSender sender = injector.getInstance(ProducerSender.class);
		ApproveAssetTask plain = new ApproveAssetTask();
		plain.setAssetTaskId("task-plain");
		ApproveAssetTask withFile = new ApproveAssetTask();
		withFile.setAssetTaskId("task-file");

		sender.sendEvent(plain);
		sender.sendEvent(withFile, file);

		// Sending without a file stores nothing, and its message reports withContent as false.
		assertEquals(0, stored("task-plain").length);
		String[] versions = stored("task-file");
		assertEquals(1, versions.length);
		// A task version is named as the task ID, a dash, digits and the extension, for example
		// task-file-12345.xliff.
		assertTrue(versions[0], versions[0].matches("task-file-\\d+\\.xliff"));
		List<String> bodies = received();
		assertEquals(2, bodies.size());
		assertTrue(messageOf(bodies, plain).contains("<withContent>false</withContent>"));
		assertTrue(messageOf(bodies, withFile).contains("<withContent>true</withContent>"));
	}

	@Test
	public void refusedEventsSendNothing() throws Exception {
		ProducerSender sender = injector.getInstance(ProducerSender.class);
		CreateAsset event = new CreateAsset();
		event.setName("doc");
		event.setSourceLanguageCode("en");
		event.setTargetLanguageCodes(new String[] { "de" });
		// A null path and an empty path get the same refusal.
		for (String path : new String[] { null, "" }) {
			try {
				sender.sendEvent(event, path);
				fail("sent without a file");
			} catch (EventServiceException e) {
				assertEquals("The source file path was invalid. A file must be specified for upload when creating an asset.", e.getMessage());
			}
		}
		try {
			// A CancelProject with no project ID set is refused.
			sender.sendEvent(new CancelProject());
			fail("sent an invalid event");
		} catch (EventServiceException e) {
			assertEquals("Invalid project ID.", e.getMessage());
		}

		// Nothing stored and nothing queued shows that a refusal comes before both the upload and
		// the send.
		assertEquals(0, stored(event.getAssetId()).length);
		assertEquals(new ArrayList<String>(), received());
	}

	@Test
	public void providerSendsSubmittedTasksWithTheirFilesAndPlainEvents() throws Exception {
		ProviderSender sender = injector.getInstance(ProviderSender.class);
		SubmitAssetTask submit = new SubmitAssetTask();
		submit.setAssetTaskId("task-submitted");
		SubmitUpdatedAssetTask updated = new SubmitUpdatedAssetTask();
		updated.setAssetTaskId("task-updated");
		AcceptAssetTask accept = new AcceptAssetTask();
		accept.setAssetTaskId("task-accepted");

		sender.sendEvent(submit, file);
		sender.sendEvent(updated, file);
		sender.sendEvent(accept);

		assertTrue(String.join(",", stored("task-submitted")).matches("task-submitted-\\d+\\.xliff"));
		// The updated version sits under an "updated-" prefix, so the plain task-updated prefix
		// finds nothing.
		assertTrue(String.join(",", stored("updated-task-updated")).matches("updated-task-updated-\\d+\\.xliff"));
		assertEquals(0, stored("task-updated").length);
		// An AcceptAssetTask is sent without a file, so nothing is stored for it.
		assertEquals(0, stored("task-accepted").length);
		List<String> bodies = received();
		assertEquals(3, bodies.size());
		messageOf(bodies, submit);
		messageOf(bodies, updated);
		messageOf(bodies, accept);
	}
}
