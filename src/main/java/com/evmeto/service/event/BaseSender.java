package com.evmeto.service.event;

import com.evmeto.model.StorageDirectoryProvider;
import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.Account;
import com.evmeto.provider.SourceAccountProvider;
import com.evmeto.provider.TargetAccountProvider;
import com.evmeto.queue.model.Message;
import com.evmeto.queue.service.QueuePublisherService;
import com.evmeto.queue.service.QueueServiceException;
import com.evmeto.storage.service.StorageClientService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Publishes events from the source account to the target account's queue; the subclasses upload
 * the files that go with them to the target account's storage first.
 */
public abstract class BaseSender {

    private final Log log = LogFactory.getLog(getClass());

    private final StorageDirectoryProvider dirProvider;
    private final SourceAccountProvider sourceAccountProvider;
    private final TargetAccountProvider targetAccountProvider;
    private final QueuePublisherService queuePublisherService;
    protected final StorageClientService storageClientService;

    public BaseSender(StorageDirectoryProvider dirProvider, SourceAccountProvider sourceAccountProvider, TargetAccountProvider targetAccountProvider, QueuePublisherService queuePublisherService, StorageClientService storageClientService) {
        this.dirProvider = dirProvider;
        this.sourceAccountProvider = sourceAccountProvider;
        this.targetAccountProvider = targetAccountProvider;
        this.queuePublisherService = queuePublisherService;
        this.storageClientService = storageClientService;
    }

    /**
     * Addresses the event from the source to the target account, validates it and publishes its
     * XML on the target account's queue. An invalid event is refused and nothing is sent.
     * 
     * @param event
     *            the event to send
     * @throws EventServiceException
     *             with the message of the failed check
     * @throws QueueServiceException
     */
    public void sendEvent(AbsEvent event) throws EventServiceException, QueueServiceException {

        Account target = targetAccountProvider.get();
        event.setSourceAccountId(sourceAccountProvider.get().getId());
        event.setTargetAccountId(target.getId());

        log.debug("Validate the event.");
        String error = event.validate();
        if (error != null) {
            throw new EventServiceException(error);
        }

        log.debug("Publish the event " + event.getId() + " to " + target.getQueueEndpoint());
        queuePublisherService.setPublicKey(target.getPublicKey());
        queuePublisherService.setPrivateKey(target.getPrivateKey());
        queuePublisherService.setEndpoint(target.getQueueEndpoint());
        queuePublisherService.sendMessage(new Message(event.getId(), event.toXml()));
    }

    /**
     * Points the storage client at the target account's bucket with its keys, and at the local
     * source and target directories.
     */
    protected void initStorageClient() {

        Account target = targetAccountProvider.get();
        storageClientService.setPublicKey(target.getPublicKey());
        storageClientService.setPrivateKey(target.getPrivateKey());
        storageClientService.setStorageBucket(target.getStorageBucket());
        storageClientService.setDefaultLocalSourceDirectory(dirProvider.getSourceDirectory());
        storageClientService.setDefaultLocalTargetDirectory(dirProvider.getTargetDirectory());
    }
}
