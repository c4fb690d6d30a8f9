/*
 * Walks each event type through its validate rules. Every event first checks its own fields in a
 * fixed order and returns the message of the first field that fails. Only then does it check the
 * source account id and the target account id. It returns null when everything passes. The shared
 * helper assertChecks runs the account part, and the reflective set helper reaches setters on
 * events held only as AbsEvent. Further tests cover ProcessingError's swapped accounts, file type
 * derivation, and the rule that a description and job metadata cannot both be set.
 */
package com.evmeto.model.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.evmeto.model.enm.FileType;
import com.evmeto.model.event.metadata.JobMetadata;
import com.evmeto.model.event.metadata.MetadataException;
import com.evmeto.model.event.metadata.MetadataFactory;
import com.evmeto.model.event.platform.*;
import com.evmeto.model.event.producer.*;
import com.evmeto.model.event.provider.*;

import org.junit.Test;

public class EventRulesTest {

	/** The event's own check first, then the two account ids, then null. */
	private static void assertChecks(AbsEvent event, String idMessage, Runnable setId) {
		// The event's class name is the assertion message, so a failure names the event type.
		assertEquals(event.getClass().getSimpleName(), idMessage, event.validate());
		setId.run();
		// Once setId has run, the event's own fields pass, so the next failure must be the source
		// account id, which is still null here.
		assertEquals("Invalid source account ID.", event.validate());
		// An empty id fails just like a null one.
		event.setSourceAccountId("");
		assertEquals("Invalid source account ID.", event.validate());
		event.setSourceAccountId("source");
		// The target id is only checked after the source id passes.
		assertEquals("Invalid target account ID.", event.validate());
		event.setTargetAccountId("target");
		assertNull(event.validate());
	}

	/**
	 * Looks up a public setter that takes one String and calls it by name. This lets one loop set
	 * the same field on many event classes typed as AbsEvent. A missing setter or a failed call
	 * becomes an AssertionError that carries the cause.
	 */
	private static void set(Object target, String setter, String value) {
		try {
			target.getClass().getMethod(setter, String.class).invoke(target, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void eachEventChecksItsIdBeforeTheAccounts() {
		AbsEvent[] taskEvents = { new AcknowledgeAssetTaskTranslation(), new ApproveAssetTask(), new ApproveAssetTaskQuote(),
				new NeedAssetTaskUpdate(), new ReceivedTranslationCorrectionAssetTask(), new ReceivedUpdatedAssetTask(),
				new RejectAssetTask(), new RejectAssetTaskQuote(), new AcceptAssetTask(),
				new AcceptNeedAssetTaskUpdate(), new AcceptNeedTranslationCorrectionAssetTask(), new AssetTaskCanceled(),
				new AssetTaskProviderError(), new SubmitAssetTask(), new SubmitTranslationCorrectionAssetTask(),
				new SubmitUpdatedAssetTask(), new UpdateAssetTaskState(), new ApprovedAssetTask(),
				new ApprovedTranslationCorrectionAssetTask(), new RejectedAssetTask(), new RequestSubmitAssetTask(),
				new UpdatedAssetTaskState() };
		for (AbsEvent event : taskEvents) {
			// A fresh event fails on its null task id; the empty id set next must fail the same
			// way before assertChecks sets a real one.
			assertEquals("Invalid asset task ID.", event.validate());
			set(event, "setAssetTaskId", "");
			assertChecks(event, "Invalid asset task ID.", () -> set(event, "setAssetTaskId", "task"));
		}

		CancelAsset cancelAsset = new CancelAsset();
		// The asset events check the asset id, the project events the project id, and
		// ProcessingError its error message. In each case that is the only field checked before
		// the accounts.
		assertChecks(cancelAsset, "Invalid asset ID.", () -> cancelAsset.setAssetId("asset"));
		CreateUpdateTMAsset tm = new CreateUpdateTMAsset();
		assertChecks(tm, "Invalid asset ID.", () -> tm.setAssetId("asset"));
		NeedTranslationCorrectionAsset correction = new NeedTranslationCorrectionAsset();
		assertChecks(correction, "Invalid asset ID.", () -> correction.setAssetId("asset"));
		AcceptUpdateTMAsset acceptTm = new AcceptUpdateTMAsset();
		assertChecks(acceptTm, "Invalid asset ID.", () -> acceptTm.setAssetId("asset"));
		CancelProject cancelProject = new CancelProject();
		assertChecks(cancelProject, "Invalid project ID.", () -> cancelProject.setProjectId("project"));
		SubmitProject submitProject = new SubmitProject();
		assertChecks(submitProject, "Invalid project ID.", () -> submitProject.setProjectId("project"));
		CompletedProject completed = new CompletedProject();
		assertChecks(completed, "Invalid project ID.", () -> completed.setProjectId("project"));
		CancelSupportAsset cancelSupport = new CancelSupportAsset();
		assertChecks(cancelSupport, "Invalid support asset ID.", () -> cancelSupport.setSupportAssetId("support"));
		ProcessingError error = new ProcessingError();
		assertChecks(error, "Invalid error message.", () -> error.setErrorMessage("failed"));

		// the support asset id is made at construction, a new one for each event
		CreateSupportAsset support = new CreateSupportAsset();
		// CreateSupportAsset fills in a 36-character id when it is constructed, and two instances
		// get different ids.
		assertEquals(36, support.getSupportAssetId().length());
		assertEquals(false, support.getSupportAssetId().equals(new CreateSupportAsset().getSupportAssetId()));
		// Clearing the generated id makes validate fail on it first, as assertChecks expects.
		support.setSupportAssetId(null);
		assertChecks(support, "Invalid support asset ID.", () -> support.setSupportAssetId("support"));
	}

	@Test
	public void eventsWithSeveralFieldsCheckThemInOrder() {
		// CreateAsset checks its fields in this order: asset id, name, source language code, then
		// target language codes. Each setter below moves the first failure on to the next field.
		CreateAsset asset = new CreateAsset();
		// A new CreateAsset already has an id, so the test saves it, blanks it to see the check
		// fail, and then puts it back.
		String assetId = asset.getAssetId();
		asset.setAssetId("");
		assertEquals("Invalid asset ID.", asset.validate());
		asset.setAssetId(assetId);
		assertEquals("Invalid asset name.", asset.validate());
		asset.setName("doc");
		assertEquals("Invalid source language code.", asset.validate());
		asset.setSourceLanguageCode("en");
		assertEquals("Invalid target language codes.", asset.validate());
		// The target codes fail both when the array is empty and when any entry is empty, such as
		// the second of the two here.
		asset.setTargetLanguageCodes(new String[0]);
		assertEquals("Invalid target language codes.", asset.validate());
		asset.setTargetLanguageCodes(new String[] { "de", "" });
		assertEquals("Invalid target language codes.", asset.validate());
		asset.setTargetLanguageCodes(new String[] { "de", "fr" });
		// Every field of CreateAsset now passes, so the first failure is already the source
		// account and the setId step does nothing.
		assertChecks(asset, "Invalid source account ID.", () -> {});

		// Each of these review events checks the asset task id, then the asset id, then the target
		// language code.
		for (AbsEvent event : new AbsEvent[] { new ReviewAssetTask(), new ReviewTranslationCorrectionAssetTask(), new ReviewUpdatedAssetTask() }) {
			assertEquals("Invalid asset task ID.", event.validate());
			set(event, "setAssetTaskId", "task");
			assertEquals("Invalid asset ID.", event.validate());
			set(event, "setAssetId", "asset");
			assertEquals("Invalid target language code.", event.validate());
			// The target language code is still unset, so assertChecks sees that failure again
			// before its setter runs.
			assertChecks(event, "Invalid target language code.", () -> set(event, "setTargetLanguageCode", "de"));
		}

		// This event checks five fields in order: task id, asset id, project id, source language
		// code, target language code.
		StartNeedTranslationCorrectionAssetTask start = new StartNeedTranslationCorrectionAssetTask();
		assertEquals("Invalid asset task ID.", start.validate());
		start.setAssetTaskId("task");
		assertEquals("Invalid asset ID.", start.validate());
		start.setAssetId("asset");
		assertEquals("Invalid project ID.", start.validate());
		start.setProjectId("project");
		assertEquals("Invalid source language code.", start.validate());
		start.setSourceLanguageCode("en");
		assertChecks(start, "Invalid target language code.", () -> start.setTargetLanguageCode("de"));

		StartSupportAsset support = new StartSupportAsset();
		assertEquals("Invalid support asset ID.", support.validate());
		support.setSupportAssetId("support");
		assertEquals("Invalid asset name.", support.validate());
		support.setName("glossary");
		// StartSupportAsset needs at least one of the project id and the asset id. An empty asset
		// id together with a null project id fails.
		support.setAssetId("");
		assertEquals("Either a project ID or an asset ID needs to be specified.", support.validate());
		support.setProjectId("project");
		// A project id alone is enough, since the check moves on to the accounts.
		assertEquals("Invalid source account ID.", support.validate());
		support.setProjectId(null);
		// With the project id cleared again, the asset id on its own must also pass.
		assertChecks(support, "Either a project ID or an asset ID needs to be specified.", () -> support.setAssetId("asset"));
	}

	@Test
	public void processingErrorSwapsTheAccountIds() {
		// A ProcessingError built from another event takes that event's target as its source and
		// its source as its target. With the message given, the error validates at once.
		CreateAsset original = new CreateAsset();
		original.setSourceAccountId("producer");
		original.setTargetAccountId("provider");

		ProcessingError error = new ProcessingError(original, "Cannot read the file.", "details");

		assertEquals("provider", error.getSourceAccountId());
		assertEquals("producer", error.getTargetAccountId());
		assertNull(error.validate());
	}

	@Test
	public void setFileExtAndTypeDerivesTheTypeFromTheExtension() {
		CreateAsset asset = new CreateAsset();
		// The extension is kept as given, upper case included. The type comes from the
		// case-insensitive FileType.fromFileExt, so "HTM" gives HTML.
		asset.setFileExtAndType("HTM");
		assertEquals("HTM", asset.getFileExt());
		assertEquals(FileType.HTML, asset.getFileType());
		asset.setFileExtAndType("docx");
		assertEquals(FileType.Other, asset.getFileType());
		// A null extension is stored as null and gives the type Other.
		asset.setFileExtAndType(null);
		assertNull(asset.getFileExt());
		assertEquals(FileType.Other, asset.getFileType());

		// StartSupportAsset has the same setter with the same mapping.
		StartSupportAsset support = new StartSupportAsset();
		support.setFileExtAndType("pdf");
		assertEquals(FileType.PDF, support.getFileType());
	}

	@Test
	public void descriptionAndJobMetadataExcludeEachOther() throws Exception {
		// A job's description and its job metadata share one stored text. Metadata may replace
		// metadata, but neither a description nor metadata may replace the other. MetadataFactory
		// turns only job metadata XML back into an object.
		JobMetadata metadata = new JobMetadata();
		metadata.setValue("costCenter", "42");

		CreateAsset asset = new CreateAsset();
		asset.setJobMetadata(metadata);
		assertEquals("42", ((JobMetadata) asset.getJobMetadata()).getValue("costCenter"));
		// The metadata is kept as its XML text in the description, and getJobMetadata rebuilds the
		// object from that text.
		assertEquals(metadata.toXml(), asset.getDescription());
		try {
			asset.setDescription("plain text");
			fail("a description replaced the job metadata");
		} catch (RuntimeException expected) {
			// After the refused call the stored text is unchanged, so the refusal happens before
			// anything is written.
			assertEquals(metadata.toXml(), asset.getDescription());
		}
		// metadata may replace metadata
		metadata.setValue("costCenter", "43");
		// The same object, now holding 43, is set again and read back as 43, so the stored XML was
		// replaced.
		asset.setJobMetadata(metadata);
		assertEquals("43", ((JobMetadata) asset.getJobMetadata()).getValue("costCenter"));

		CreateAsset described = new CreateAsset();
		described.setDescription("A plain description.");
		// A plain description reads back as no metadata rather than throwing.
		assertNull(described.getJobMetadata());
		try {
			described.setJobMetadata(metadata);
			fail("job metadata replaced the description");
		} catch (RuntimeException expected) {
			assertEquals("A plain description.", described.getDescription());
		}

		// Null and empty text give null instead of an exception.
		assertNull(MetadataFactory.getJobMetadataFromXml(null));
		assertNull(MetadataFactory.getJobMetadataFromXml(""));
		// Plain text, XML for a String, and XML naming java.io.File must all throw
		// MetadataException, so the parser accepts only job metadata.
		for (String text : new String[] { "A plain description.", "<string>text</string>", "<java.io.File>/</java.io.File>" }) {
			try {
				MetadataFactory.getJobMetadataFromXml(text);
				fail(text);
			} catch (MetadataException expected) {
			}
		}
	}
}
