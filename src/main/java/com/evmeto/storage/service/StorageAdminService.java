package com.evmeto.storage.service;

import com.evmeto.storage.model.enm.StoragePermission;

/**
 * Additional interface specifically for storage administration needs.
 */
public interface StorageAdminService extends StorageGenericService
{
	/**
	 * Creates a new storage bucket for the given access key id.
	 *
	 * @param bucketId the ID for the storage bucket
	 *
	 * @throws StorageServiceException
	 */
	void createStorageBucket(String bucketId) throws StorageServiceException;

	/**
	 * Deletes a storage bucket for the given access key id.
	 *
	 * @param bucketId the ID for the storage bucket
	 *
	 * @throws StorageServiceException
	 */
	void deleteStorageBucket(String bucketId) throws StorageServiceException;

    /**
     * Deletes a storage bucket forcefully, without checking whether the bucket is empty or not.
     *
     * @param bucketId the ID for the storage bucket
     *
     * @throws StorageServiceException
     */
    void forceDeleteStorageBucket(String bucketId) throws StorageServiceException;

	/**
	 * Add a permission grant to the specified bucket
	 * for the specified grantee and the given permission.
	 *
	 * @param bucketId
	 * @param granteeId
	 * @param permission
	 *
	 * @throws StorageServiceException
	 */
	void addGrant(String bucketId, String granteeId, StoragePermission permission) throws StorageServiceException;

	/**
	 * Deletes a storage object from a storage bucket.
	 *
	 * @param bucketId
	 * @param objectName
	 *
	 * @throws StorageServiceException
	 */
	public void deleteStorageObject(String bucketId, String objectName) throws StorageServiceException;

    /**
     * Copies a storage object from a storage bucket.
     *
     * @param bucketId
     * @param sourceObjectName
     * @param targetObjectName
     *
     * @throws StorageServiceException
     */
    public void copyStorageObject(String bucketId, String sourceObjectName, String targetObjectName) throws StorageServiceException;

	/**
	 * Lists all of the storage buckets for the service.
	 *
	 * @return {@link String} array the bucket names
	 *
	 * @throws StorageServiceException
	 */
	public abstract String[] listStorageBuckets() throws StorageServiceException;

	/**
	 * Lists all storage objects within the bucket.
	 * This is an administrative method as storage object names are
     * handled internally by the {@link StorageClientService}.
	 *
	 *
	 * @param bucketId
	 * @return {@link String} array of all the storage object names
	 *
	 * @throws StorageServiceException
	 */
    public abstract String[] listStorageObjects(String bucketId) throws StorageServiceException;

	/**
	 * List storage objects by prefix within the bucket.
	 *
	 *
	 * @param bucketId
	 * @param prefix
	 * @return {@link String} array of all the storage object names
	 *
	 * @throws StorageServiceException
	 */
    public abstract String[] listStorageObjectsByPrefix(String bucketId, String prefix) throws StorageServiceException;
}
