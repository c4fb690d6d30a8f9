/*
 * Publishes events on behalf of a provider, handing the actual publishing to a one-argument
 * sendEvent inherited from BaseSender. Simple events pass straight through after a cast to
 * AbsEvent. Submit events first upload a version file, given either as a local path or as a
 * StorageContent, through the inherited storageClientService. The event is published only after
 * that upload returns without throwing. For path-based calls the path is checked and its extension
 * taken before the storage client is initialised and the upload runs.
 */
package com.evmeto.service.event;

import com.evmeto.model.StorageDirectoryProvider;
import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.provider.AcceptAssetTask;
import com.evmeto.model.event.provider.AcceptNeedAssetTaskUpdate;
import com.evmeto.model.event.provider.AcceptNeedTranslationCorrectionAssetTask;
import com.evmeto.model.event.provider.AcceptUpdateTMAsset;
import com.evmeto.model.event.provider.AssetTaskCanceled;
import com.evmeto.model.event.provider.AssetTaskProviderError;
import com.evmeto.model.event.provider.RequestStartAssetTask;
import com.evmeto.model.event.provider.SubmitAssetTask;
import com.evmeto.model.event.provider.SubmitTranslationCorrectionAssetTask;
import com.evmeto.model.event.provider.SubmitUpdatedAssetTask;
import com.evmeto.model.event.provider.UpdateAssetTaskState;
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
 * An EventSender for the events sent by a provider.
 *
 */
@Singleton
public class ProviderSender extends BaseSender {

	/**
	 * Per-instance logger named after the runtime class, used only to trace the upload steps at
	 * debug level.
	 */
	private final Log log = LogFactory.getLog(getClass());

  /**
   * Guice injects all five collaborators and this constructor passes them unchanged to BaseSender;
   * this class keeps no state of its own besides the logger.
   */
  @Inject
  public ProviderSender(StorageDirectoryProvider dirProvider, SourceAccountProvider sourceAccountProvider,
      TargetAccountProvider targetAccountProvider, QueuePublisherService queuePublisherService, StorageClientService storageClientService) {
    super(dirProvider, sourceAccountProvider, targetAccountProvider, queuePublisherService, storageClientService);
  }

  //////////// send basic events implemented by the superclass ///////////////////////

  public void sendEvent(AcceptAssetTask event) throws EventServiceException, QueueServiceException {
    // The cast to AbsEvent is what selects the superclass method; without it the call would
    // resolve to this same overload and recurse without end. Every pass-through overload below
    // relies on the same cast.
    sendEvent((AbsEvent) event);
  }

  public void sendEvent(AcceptNeedTranslationCorrectionAssetTask event) throws EventServiceException, QueueServiceException {
    sendEvent((AbsEvent) event);
  }

  public void sendEvent(AcceptNeedAssetTaskUpdate event) throws EventServiceException, QueueServiceException {
    sendEvent((AbsEvent) event);
  }

  public void sendEvent(AcceptUpdateTMAsset event) throws EventServiceException, QueueServiceException {
    sendEvent((AbsEvent) event);
  }

  public void sendEvent(AssetTaskProviderError event) throws EventServiceException, QueueServiceException {
    sendEvent((AbsEvent) event);
  }

  public void sendEvent(AssetTaskCanceled event) throws EventServiceException, QueueServiceException {
    sendEvent((AbsEvent) event);
  }

  ////////// send complex events requiring asset version uploads //////////////////////

  public void sendEvent(SubmitAssetTask event, String sourceFilePath) throws EventServiceException, StorageServiceException, QueueServiceException {
    log.debug("Check to make sure a file path has been specified.");
    // A null or empty path is rejected before initialisation or upload, so nothing is stored and
    // no event is published.
    if (sourceFilePath == null || sourceFilePath.length() == 0) {
    	throw new EventServiceException("The source file path was invalid. A file must be specified for upload when submitting an asset task.");
    }
    log.debug("Determine the file extension using the source file path.");
    // The extension is everything after the last dot, e.g. /work/task.xliff gives xliff; a path
    // without a dot makes lastIndexOf return -1, so the whole path is taken.
    String fileExt = sourceFilePath.substring(sourceFilePath.lastIndexOf(".") + 1, sourceFilePath.length());
    // initStorageClient runs on every submit, directly before the upload that uses
    // storageClientService.
    initStorageClient();
    log.debug("Upload the asset task version file.");
    storageClientService.uploadAssetTaskVersion(event.getAssetTaskId(), fileExt, sourceFilePath);
    // No one-argument overload for SubmitAssetTask is declared here, so this call resolves to an
    // inherited sendEvent. Reaching it means the upload did not throw, so a failed upload never
    // leaves a published event.
    sendEvent(event);
  }
  
  /**
   * Same flow as the path variant but without the path check, because the content object already
   * carries its length, type and extension and is passed to the storage client as given.
   */
  public void sendEvent(SubmitAssetTask event, StorageContent content) throws EventServiceException, StorageServiceException, QueueServiceException {
    initStorageClient();
    log.debug("Upload the asset task version file.");
    storageClientService.uploadAssetTaskVersion(event.getAssetTaskId(), content);
    sendEvent(event);
  }

  /**
   * Same sequence as for SubmitAssetTask (validate, derive the extension, upload under the asset
   * task id, publish); only the event type published at the end differs.
   */
  public void sendEvent(SubmitTranslationCorrectionAssetTask event, String sourceFilePath) throws EventServiceException, StorageServiceException, QueueServiceException {
    log.debug("Check to make sure a file path has been specified.");
    if (sourceFilePath == null || sourceFilePath.length() == 0) {
    	throw new EventServiceException("The source file path was invalid. A file must be specified for upload when submitting an asset task.");
    }
    log.debug("Determine the file extension using the source file path.");
    String fileExt = sourceFilePath.substring(sourceFilePath.lastIndexOf(".") + 1, sourceFilePath.length());
    initStorageClient();
    log.debug("Upload the asset task version file.");
    storageClientService.uploadAssetTaskVersion(event.getAssetTaskId(), fileExt, sourceFilePath);
    sendEvent(event);
  }
  
  public void sendEvent(SubmitTranslationCorrectionAssetTask event, StorageContent content) throws EventServiceException, StorageServiceException, QueueServiceException {
    initStorageClient();
    log.debug("Upload the asset task version file.");
    storageClientService.uploadAssetTaskVersion(event.getAssetTaskId(), content);
    sendEvent(event);
  }

  /**
   * Differs from the other submit paths only in calling uploadUpdatedAssetTaskVersion, so the file
   * goes through the updated-version upload rather than the regular one.
   */
  public void sendEvent(SubmitUpdatedAssetTask event, String sourceFilePath) throws EventServiceException, StorageServiceException, QueueServiceException {
    log.debug("Check to make sure a file path has been specified.");
    if (sourceFilePath == null || sourceFilePath.length() == 0) {
    	throw new EventServiceException("The source file path was invalid. A file must be specified for upload when submitting an asset task.");
    }
    log.debug("Determine the file extension using the source file path.");
    String fileExt = sourceFilePath.substring(sourceFilePath.lastIndexOf(".") + 1, sourceFilePath.length());
    initStorageClient();
    log.debug("Upload the asset task version file.");
    storageClientService.uploadUpdatedAssetTaskVersion(event.getAssetTaskId(), fileExt, sourceFilePath);
    sendEvent(event);
  }
  
  public void sendEvent(SubmitUpdatedAssetTask event, StorageContent content) throws EventServiceException, StorageServiceException, QueueServiceException {
    initStorageClient();
    log.debug("Upload the asset task version file.");
    storageClientService.uploadUpdatedAssetTaskVersion(event.getAssetTaskId(), content);
    sendEvent(event);
  }

  ///////////////// send other events implemented by the superclass ///////////////////
  
  public void sendEvent(UpdateAssetTaskState event) throws EventServiceException, QueueServiceException {
    // Pass-through like the basic events above; the cast again prevents self-recursion.
    sendEvent((AbsEvent) event);
  }
  
  public void sendEvent(RequestStartAssetTask event) throws EventServiceException, StorageServiceException, QueueServiceException {
    sendEvent((AbsEvent) event);
  }
  
}
