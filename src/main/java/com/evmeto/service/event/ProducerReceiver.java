/*
 * Declares the callbacks through which incoming platform and provider events reach a consumer,
 * with one receiveEvent overload per event type. The compiler picks the overload from the
 * argument's static type. The CompletedProject and ProcessingError callbacks declare no checked
 * exceptions, while the task-related callbacks may throw storage or event service exceptions.
 */
package com.evmeto.service.event;

import com.evmeto.model.event.platform.CompletedProject;
import com.evmeto.model.event.platform.ProcessingError;
import com.evmeto.model.event.platform.ReviewAssetTask;
import com.evmeto.model.event.platform.ReviewTranslationCorrectionAssetTask;
import com.evmeto.model.event.platform.ReviewUpdatedAssetTask;
import com.evmeto.model.event.platform.UpdatedAssetTaskState;
import com.evmeto.model.event.provider.AssetTaskCanceled;
import com.evmeto.storage.service.StorageServiceException;

public interface ProducerReceiver {
    void receiveEvent(CompletedProject completedProject);

    void receiveEvent(ProcessingError processingError);

    void receiveEvent(UpdatedAssetTaskState updatedAssetTaskState) throws StorageServiceException, EventServiceException;

    void receiveEvent(ReviewAssetTask assetTask) throws StorageServiceException, EventServiceException;

    void receiveEvent(ReviewTranslationCorrectionAssetTask reviewTranslationCorrectionAssetTask) throws StorageServiceException, EventServiceException;

    void receiveEvent(ReviewUpdatedAssetTask reviewUpdatedAssetTask) throws StorageServiceException, EventServiceException;
    
    void setServerUrl(String serverUrl);

	/**
	 * Unlike the other events here, AssetTaskCanceled comes from the provider event package rather
	 * than the platform one.
	 */
	void receiveEvent(AssetTaskCanceled assetTaskCanceled) throws StorageServiceException, EventServiceException;
}
