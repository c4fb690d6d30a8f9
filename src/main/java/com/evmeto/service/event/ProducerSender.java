package com.evmeto.service.event;

import com.evmeto.model.StorageDirectoryProvider;
import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.producer.AcknowledgeAssetTaskTranslation;
import com.evmeto.model.event.producer.ApproveAssetTask;
import com.evmeto.model.event.producer.ApproveAssetTaskQuote;
import com.evmeto.model.event.producer.CancelAsset;
import com.evmeto.model.event.producer.CancelProject;
import com.evmeto.model.event.producer.CancelSupportAsset;
import com.evmeto.model.event.producer.CreateAsset;
import com.evmeto.model.event.producer.CreateSupportAsset;
import com.evmeto.model.event.producer.CreateUpdateTMAsset;
import com.evmeto.model.event.producer.NeedAssetTaskUpdate;
import com.evmeto.model.event.producer.NeedTranslationCorrectionAsset;
import com.evmeto.model.event.producer.ReceivedTranslationCorrectionAssetTask;
import com.evmeto.model.event.producer.ReceivedUpdatedAssetTask;
import com.evmeto.model.event.producer.RejectAssetTask;
import com.evmeto.model.event.producer.RejectAssetTaskQuote;
import com.evmeto.model.event.producer.RequestReviewAssetTask;
import com.evmeto.model.event.producer.SubmitProject;
import com.evmeto.provider.SourceAccountProvider;
import com.evmeto.provider.TargetAccountProvider;
import com.evmeto.queue.service.QueuePublisherService;
import com.evmeto.queue.service.QueueServiceException;
import com.evmeto.storage.model.StorageContent;
import com.evmeto.storage.service.StorageClientService;
import com.evmeto.storage.service.StorageServiceException;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sends producer (PIA) to provider (PPA) events.
 */
@Singleton
public class ProducerSender extends BaseSender {

    private final Log log = LogFactory.getLog(getClass());

    @Inject
    public ProducerSender(StorageDirectoryProvider dirProvider, SourceAccountProvider sourceAccountProvider, TargetAccountProvider targetAccountProvider, QueuePublisherService queuePublisherService, StorageClientService storageClientService) {
        // The storageClientService used below comes from BaseSender through this call.
        super(dirProvider, sourceAccountProvider, targetAccountProvider, queuePublisherService, storageClientService);
    }

    /**
     * Sends an event to approve an asset task's work by uploading the version
     * file and then delivering the event.
     * 
     * @param event
     *            <code>ApproveAssetTask</code> object
     * @param sourceFilePath
     *            a path pointing to the content file
     * @throws EventServiceException
     * @throws StorageServiceException
     * @throws QueueServiceException
     */
    public void sendEvent(ApproveAssetTask event, String sourceFilePath) throws EventServiceException, StorageServiceException, QueueServiceException {

        log.debug("Check if a file path has been specified.");
        // A null, empty or whitespace-only path means there is no version file. Nothing is
        // uploaded and withContent is left as it was, but the event is still sent.
        if (sourceFilePath != null && sourceFilePath.trim().length() > 0) {

            log.debug("Determine the file extension using the source file path.");
            // Takes the text after the last dot, so "/tmp/doc.xliff" gives "xliff". With no dot,
            // lastIndexOf returns -1 and substring starts at 0, so the whole path comes back.
            String fileExt = sourceFilePath.substring(sourceFilePath.lastIndexOf(".") + 1, sourceFilePath.length());
            // Called only when something will be uploaded, so events without a file never
            // initialise the storage client here.
            initStorageClient();

            log.debug("Upload the asset task version file.");
            // The upload comes before the flag and the send. If it throws, the event is neither
            // flagged nor sent.
            storageClientService.uploadAssetTaskVersion(event.getAssetTaskId(), fileExt, sourceFilePath);

            // Flag the event that there are attachments
            event.setWithContent(true);
        }

        // The cast selects the general event sender. Without it, this call resolves to
        // sendEvent(ApproveAssetTask), which calls back here and recurses without end.
        sendEvent((AbsEvent) event);
    }

    /**
     * Sends an event to approve an asset task's work by uploading the version
     * file and then delivering the event.
     * 
     * @param event
     *            <code>ApproveAssetTask</code> object
     * @param content
     *            the content to be uploaded
     * @throws EventServiceException
     * @throws StorageServiceException
     * @throws QueueServiceException
     */
    public void sendEvent(ApproveAssetTask event, StorageContent content) throws EventServiceException, StorageServiceException, QueueServiceException {

        // Null content works like a missing path: no upload, and the flag is left unchanged.
        if (content != null) {

            initStorageClient();

            log.debug("Upload the asset task version file.");
            storageClientService.uploadAssetTaskVersion(event.getAssetTaskId(), content);

            // Flag the event that there are attachments
            event.setWithContent(true);
        }

        sendEvent((AbsEvent) event);
    }

    /**
     * Sends an event to approve an asset task's work by uploading the version
     * file and then delivering the event.
     * 
     * @param event
     *            <code>ApproveAssetTask</code> object
     * @throws EventServiceException
     * @throws StorageServiceException
     * @throws QueueServiceException
     */
    public void sendEvent(ApproveAssetTask event) throws EventServiceException, StorageServiceException, QueueServiceException {

        // The cast picks the String overload. A bare null would also match the StorageContent
        // overload and would not compile.
        sendEvent(event, (String) null);
    }

    /**
     * Sends an event requesting a cancellation of an asset.
     * 
     * @param event
     *            <code>CancelAsset</code> object
     */
    public void sendEvent(CancelAsset event) throws EventServiceException, QueueServiceException {

        // The cast is required: without it the call resolves to this same method and recurses
        // endlessly. The single-event forwarders below rely on the same cast.
        sendEvent((AbsEvent) event);
    }

    /**
     * Sends an event requesting an update of an asset task.
     * 
     * @param event
     *            <code>NeedAssetTaskUpdate</code> object
     */
    public void sendEvent(NeedAssetTaskUpdate event) throws EventServiceException, QueueServiceException {

        // The cast keeps this call from resolving to itself.
        sendEvent((AbsEvent) event);
    }

    /**
     * Sends an event acknowledging that an updated asset task has been received.
     * 
     * @param event
     *            <code>ReceivedUpdatedAssetTask</code> object
     */
    public void sendEvent(ReceivedUpdatedAssetTask event) throws EventServiceException, QueueServiceException {

        sendEvent((AbsEvent) event);
    }

    /**
     * Sends an event acknowledging that a translation correction has been
     * received for an asset task.
     * 
     * @param event
     *            <code>ReceivedTranslationCorrectionAssetTask</code> object
     */
    public void sendEvent(ReceivedTranslationCorrectionAssetTask event) throws EventServiceException, QueueServiceException {

        sendEvent((AbsEvent) event);
    }

    /**
     * Sends an event requesting that the provider review an asset task.
     * 
     * @param event
     *            <code>RequestReviewAssetTask</code> object
     */
    public void sendEvent(RequestReviewAssetTask event) throws EventServiceException, StorageServiceException, QueueServiceException {

        // Nothing is uploaded here, although the signature also allows StorageServiceException.
        sendEvent((AbsEvent) event);
    }

    /**
     * Sends an event requesting an asset management cancellation on a project.
     * 
     * @param event
     *            <code>CancelProject</code> object
     */
    public void sendEvent(CancelProject event) throws EventServiceException, QueueServiceException {

        sendEvent((AbsEvent) event);
    }

    /**
     * Sends an event acknowledging that an asset task translation has been
     * received.
     * 
     * @param event
     *            <code>AcknowledgeAssetTaskTranslation</code> object
     */
    public void sendEvent(AcknowledgeAssetTaskTranslation event) throws EventServiceException, QueueServiceException {

        sendEvent((AbsEvent) event);
    }

    /**
     * Sends an event requesting a cancellation of a support asset.
     * 
     * @param event
     *            <code>CancelSupportAsset</code> object
     */
    public void sendEvent(CancelSupportAsset event) throws EventServiceException, QueueServiceException {

        sendEvent((AbsEvent) event);
    }

    /**
     * Sends an event required to create an asset by uploading the asset file
     * and then delivering the event.
     * 
     * @param event
     *            <code>CreateAsset</code> object
     * @param sourceFilePath
     *            the path pointing to the source file
     * @throws EventServiceException
     * @throws StorageServiceException
     * @throws QueueServiceException
     */
    public void sendEvent(CreateAsset event, String sourceFilePath) throws EventServiceException, StorageServiceException, QueueServiceException {

        log.debug("Check to make sure a file path has been specified.");
        // Unlike approve and reject, a file is mandatory here. Only null or empty is refused; a
        // whitespace-only path is not trimmed and goes on to the upload.
        if (sourceFilePath == null || sourceFilePath.length() == 0) {
            throw new EventServiceException("The source file path was invalid. A file " + "must be specified for upload when creating an asset.");
        }

        log.debug("Determine the file extension using the source file path.");
        // Same extension rule as for approve: a path with no dot yields the whole path.
        String fileExt = sourceFilePath.substring(sourceFilePath.lastIndexOf(".") + 1, sourceFilePath.length());
        initStorageClient();

        log.debug("Upload the asset file.");
        // Stored under the asset ID. withContent is not set for create events.
        storageClientService.uploadAsset(event.getAssetId(), fileExt, sourceFilePath);

        // This class has no one-argument CreateAsset overload, so the call cannot loop back into
        // the overloads here. The upload has already succeeded by this point.
        sendEvent(event);
    }

    /**
     * Sends an event required to create an asset by uploading the asset file
     * and then delivering the event.
     * 
     * @param event
     *            <code>CreateAsset</code> object
     * @param content
     *            the source file to be uploaded
     * @throws EventServiceException
     * @throws StorageServiceException
     * @throws QueueServiceException
     */
    public void sendEvent(CreateAsset event, StorageContent content) throws EventServiceException, StorageServiceException, QueueServiceException {

        // Unlike the approve and reject variants, content is not checked for null here; the upload
        // is always attempted.
        initStorageClient();

        log.debug("Upload the asset file.");
        storageClientService.uploadAsset(event.getAssetId(), content);
        // Reached only if the upload returned normally.
        sendEvent(event);
    }

    /**
     * Sends an event required to create a translation correction asset by
     * uploading the asset file and then delivering the event.
     * 
     * @param event
     *            <code>NeedTranslationCorrectionAsset</code> object
     * @param sourceFilePath
     *            the path pointing to the source file
     * @throws EventServiceException
     * @throws StorageServiceException
     * @throws QueueServiceException
     */
    public void sendEvent(NeedTranslationCorrectionAsset event, String sourceFilePath) throws EventServiceException, StorageServiceException, QueueServiceException {

        log.debug("Check to make sure a file path has been specified.");
        // Same mandatory-file rule as CreateAsset, including its error text.
        if (sourceFilePath == null || sourceFilePath.length() == 0) {
            throw new EventServiceException("The source file path was invalid. A file " + "must be specified for upload when creating an asset.");
        }

        log.debug("Determine the file extension using the source file path.");
        String fileExt = sourceFilePath.substring(sourceFilePath.lastIndexOf(".") + 1, sourceFilePath.length());
        initStorageClient();

        log.debug("Upload the asset file.");
        // Uses the same uploadAsset call as CreateAsset, keyed by this event's asset ID.
        storageClientService.uploadAsset(event.getAssetId(), fileExt, sourceFilePath);

        sendEvent(event);
    }

    /**
     * Sends an event required to create a translation correction asset by
     * uploading the asset file and then delivering the event.
     * 
     * @param event
     *            <code>NeedTranslationCorrectionAsset</code> object
     * @param content
     *            the source file to be uploaded
     * @throws EventServiceException
     * @throws StorageServiceException
     * @throws QueueServiceException
     */
    public void sendEvent(NeedTranslationCorrectionAsset event, StorageContent content) throws EventServiceException, StorageServiceException, QueueServiceException {

        // As with CreateAsset, content is not checked for null before the upload.
        initStorageClient();

        log.debug("Upload the asset file.");
        storageClientService.uploadAsset(event.getAssetId(), content);

        sendEvent(event);
    }

    /**
     * Sends an event required to create an Asset update TM by uploading the transmemory file
     * and then delivering the event.
     * 
     * @param event
     *            <code>CreateUpdateTMAsset</code> object
     * @param sourceFilePath
     *            the path pointing to the source file
     * @throws EventServiceException
     * @throws StorageServiceException
     * @throws QueueServiceException
     */
    public void sendEvent(CreateUpdateTMAsset event, String sourceFilePath) throws EventServiceException, StorageServiceException, QueueServiceException {

        log.debug("Check to make sure a file path has been specified.");
        if (sourceFilePath == null || sourceFilePath.length() == 0) {
            throw new EventServiceException("The source file path was invalid. A file " + "must be specified for upload when creating an asset.");
        }

        log.debug("Determine the file extension using the source file path.");
        String fileExt = sourceFilePath.substring(sourceFilePath.lastIndexOf(".") + 1, sourceFilePath.length());
        initStorageClient();

        log.debug("Upload the asset file.");
        // Goes through uploadUpdateTMAsset rather than uploadAsset, in both overloads.
        storageClientService.uploadUpdateTMAsset(event.getAssetId(), fileExt, sourceFilePath);

        sendEvent(event);
    }

    /**
     * Sends an event required to create an Asset update TM by uploading the transmemory file
     * and then delivering the event.
     * @param event
     *            <code>CreateUpdateTMAsset</code> object
     * @param content
     *            the source file to be uploaded
     * @throws EventServiceException
     * @throws StorageServiceException
     * @throws QueueServiceException
     */
    public void sendEvent(CreateUpdateTMAsset event, StorageContent content) throws EventServiceException, StorageServiceException, QueueServiceException {

        initStorageClient();

        log.debug("Upload the asset file.");
        // The upload precedes the send, so a storage failure leaves no event queued.
        storageClientService.uploadUpdateTMAsset(event.getAssetId(), content);

        sendEvent(event);
    }
    
    
    /**
     * Sends an event required to create a support asset by uploading the
     * support asset file and then delivering the event.
     * 
     * @param event
     *            <code>CreateSupportAsset</code> object
     * @param sourceFilePath
     *            the path pointing to the source file
     * @throws EventServiceException
     * @throws StorageServiceException
     * @throws QueueServiceException
     */
    public void sendEvent(CreateSupportAsset event, String sourceFilePath) throws EventServiceException, StorageServiceException, QueueServiceException {

        log.debug("Check to make sure a file path has been specified.");
        if (sourceFilePath == null || sourceFilePath.length() == 0) {
            // The error text names a support asset, but the check itself matches CreateAsset.
            throw new EventServiceException("The source file path was invalid. A file " + "must be specified for upload when creating a support asset.");
        }

        log.debug("Determine the file extension using the source file path.");
        String fileExt = sourceFilePath.substring(sourceFilePath.lastIndexOf(".") + 1, sourceFilePath.length());
        initStorageClient();

        log.debug("Upload the support asset file.");
        // Stored through uploadAsset, keyed by the support asset ID; this class has no separate
        // support-asset upload call.
        storageClientService.uploadAsset(event.getSupportAssetId(), fileExt, sourceFilePath);

        sendEvent(event);
    }

    /**
     * Sends an event required to create a support asset by uploading the support asset file
     * and then delivering the event.
     * 
     * @param event
     *            <code>CreateSupportAsset</code> object
     * @param content
     *            the source file to be uploaded
     * @throws EventServiceException
     * @throws StorageServiceException
     * @throws QueueServiceException
     */
    public void sendEvent(CreateSupportAsset event, StorageContent content) throws EventServiceException, StorageServiceException, QueueServiceException {

        initStorageClient();

        log.debug("Upload the support asset file.");
        // Same ordering: upload first, then the event.
        storageClientService.uploadAsset(event.getSupportAssetId(), content);

        sendEvent(event);
    }

    /**
     * Sends an event to reject an asset task's work by uploading the version
     * file and then delivering the event.
     * 
     * @param event
     *            <code>RejectAssetTask</code> object
     * @param sourceFilePath
     *            the path pointing to the source file
     * @throws EventServiceException
     * @throws StorageServiceException
     * @throws QueueServiceException
     */
    public void sendEvent(RejectAssetTask event, String sourceFilePath) throws EventServiceException, StorageServiceException, QueueServiceException {

        log.debug("Check if a file path has been specified.");
        // Same optional-file rule as approve: a blank path skips the upload, but the event is
        // still sent.
        if (sourceFilePath != null && sourceFilePath.trim().length() > 0) {

            log.debug("Determine the file extension using the source file path.");
            String fileExt = sourceFilePath.substring(sourceFilePath.lastIndexOf(".") + 1, sourceFilePath.length());
            initStorageClient();

            log.debug("Upload the asset task version file.");
            storageClientService.uploadAssetTaskVersion(event.getAssetTaskId(), fileExt, sourceFilePath);

            // Flag the event that there are attachments
            event.setWithContent(true);
        }

        // The cast is needed for the same reason as in the approve variant; without it, this call
        // re-enters sendEvent(RejectAssetTask).
        sendEvent((AbsEvent) event);
    }

    /**
     * Sends an event to reject an asset task's work by uploading the version
     * file and then delivering the event.
     * 
     * @param event
     *            <code>RejectAssetTask</code> object
     * @param content
     *            the content to be uploaded
     * @throws EventServiceException
     * @throws StorageServiceException
     * @throws QueueServiceException
     */
    public void sendEvent(RejectAssetTask event, StorageContent content) throws EventServiceException, StorageServiceException, QueueServiceException {

        // Null content sends the rejection without a file and leaves withContent unchanged.
        if (content != null) {

            initStorageClient();

            log.debug("Upload the asset task version file.");
            storageClientService.uploadAssetTaskVersion(event.getAssetTaskId(), content);

            // Flag the event that there are attachments
            event.setWithContent(true);
        }

        sendEvent((AbsEvent) event);
    }

    /**
     * Sends an event to reject an asset task's work by uploading the version
     * file and then delivering the event.
     * 
     * @param event
     *            <code>RejectAssetTask</code> object
     * @throws EventServiceException
     * @throws StorageServiceException
     * @throws QueueServiceException
     */
    public void sendEvent(RejectAssetTask event) throws EventServiceException, StorageServiceException, QueueServiceException {

        // The cast decides between the String and StorageContent overloads for the null argument.
        sendEvent(event, (String) null);
    }

    /**
     * Sends an event to indicate that the project has been fully submitted and
     * to trigger processing of that project.
     * 
     * @param event
     *            <code>SubmitProject</code> object
     */
    public void sendEvent(SubmitProject event) throws EventServiceException, QueueServiceException {

        // Only queues the event; no file is involved.
        sendEvent((AbsEvent) event);
    }

    /**
     * Sends an event that approves the quote provided for an asset task's
     * translation work.
     * 
     * @param event
     *            <code>ApproveAssetTaskQuote</code> object
     */
    public void sendEvent(ApproveAssetTaskQuote event) throws EventServiceException, QueueServiceException {
        // The AbsEvent cast keeps this from calling itself.
        sendEvent((AbsEvent) event);
    }

    /**
     * Sends an event that rejects the quote provided for an asset task's
     * translation work.
     * 
     * @param event
     *            <code>RejectAssetTaskQuote</code> object
     */
    public void sendEvent(RejectAssetTaskQuote event) throws EventServiceException, QueueServiceException {
        // As above, the cast prevents self-recursion.
        sendEvent((AbsEvent) event);
    }
}
