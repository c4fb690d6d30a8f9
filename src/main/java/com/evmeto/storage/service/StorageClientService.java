/*
 * Extends the generic key, server and proxy settings with bucket-scoped operations that callers
 * address by ids rather than raw object names. Each id family has matching upload, existence,
 * download, stream and delete methods over one naming scheme, and the task-version methods choose
 * among many timestamped objects for one task. The bucket and local default directories are plain
 * settings, so callers set them first, as BaseSender.initStorageClient does.
 */
package com.evmeto.storage.service;

import com.evmeto.storage.model.StorageContent;

import java.io.InputStream;

/**
 * Client storage operations on the bucket set with setStorageBucket. Assets are stored as
 * "&lt;id&gt;.&lt;ext&gt;", update-TM assets as "UTM-&lt;id&gt;.&lt;ext&gt;", task versions as
 * "&lt;taskId&gt;-&lt;millis&gt;.&lt;ext&gt;" and updated versions with "updated-" in front.
 * Uploads and downloads return object names and local paths.
 */
public interface StorageClientService extends StorageGenericService
{
	void setStorageBucket(String storageBucket);

	/**
	 * In StorageClientServiceS3, this directory is put in front of a file-path upload's source
	 * path when that path cannot be read as given.
	 */
	void setDefaultLocalSourceDirectory(String defaultLocalSourceDirectory);

	/**
	 * Stands in for a null or blank target directory in the downloads of StorageClientServiceS3.
	 */
	void setDefaultLocalTargetDirectory(String defaultLocalTargetDirectory);

	boolean objectExists(String objectName) throws StorageServiceException;

	boolean assetExists(String assetId, String fileExt) throws StorageServiceException;

	boolean supportAssetExists(String supportAssetId, String fileExt) throws StorageServiceException;

	/**
	 * True when at least one object named "<taskId>-..." exists; updated versions use a different
	 * prefix and do not count.
	 */
	boolean assetTaskVersionExists(String assetTaskId) throws StorageServiceException;

	/**
	 * StorageClientServiceS3 returns the local path that was read here, while the StorageContent
	 * overload returns the object name.
	 */
	String uploadObject(String objectName, String sourceFilePath) throws StorageServiceException;

	String uploadObject(String objectName, StorageContent content) throws StorageServiceException;

	String uploadAsset(String assetId, String fileExt, String sourceFilePath) throws StorageServiceException;

	/**
	 * The StorageContent overloads take the extension from the content rather than from a
	 * parameter.
	 */
	String uploadAsset(String assetId, StorageContent content) throws StorageServiceException;

	String uploadSupportAsset(String supportAssetId, String fileExt, String sourceFilePath) throws StorageServiceException;

	String uploadSupportAsset(String supportAssetId, StorageContent content) throws StorageServiceException;

	String uploadUpdateTMAsset(String assetId, String fileExt, String sourceFilePath) throws StorageServiceException;

	String uploadUpdateTMAsset(String assetId, StorageContent content) throws StorageServiceException;

	/**
	 * Each call stores a new object stamped with the current milliseconds, so earlier versions of
	 * the task remain.
	 */
	String uploadAssetTaskVersion(String assetTaskId, String fileExt, String sourceFilePath) throws StorageServiceException;

	String uploadAssetTaskVersion(String assetTaskId, StorageContent content) throws StorageServiceException;

	String uploadUpdatedAssetTaskVersion(String assetTaskId, String fileExt, String sourceFilePath) throws StorageServiceException;

	String uploadUpdatedAssetTaskVersion(String assetTaskId, StorageContent content) throws StorageServiceException;

	/**
	 * The two arrays pair up by index.
	 */
	String[] uploadBatch(String[] objectNames, String[] sourceFilePaths) throws StorageServiceException;

	String downloadObject(String objectName, String targetDirectoryPath) throws StorageServiceException;

	/**
	 * The stream is open; closing it is the caller's job.
	 */
	InputStream getObjectDataStream(String objectName) throws StorageServiceException;

	String downloadAsset(String assetId, String fileExt, String targetDirectoryPath) throws StorageServiceException;

	InputStream getAssetStream(String assetId, String fileExt) throws StorageServiceException;

	String downloadSupportAsset(String supportAssetId, String fileExt, String targetDirectoryPath) throws StorageServiceException;

	InputStream getSupportAssetStream(String supportAssetId, String fileExt) throws StorageServiceException;

	String downloadUpdateTMAsset(String assetId, String fileExt, String targetDirectoryPath) throws StorageServiceException;

	InputStream getUpdateTMAssetStream(String assetId, String fileExt) throws StorageServiceException;

	/**
	 * Lists the task's versions and downloads the single name StorageUtil.parseLatestVersion picks
	 * from them.
	 */
	String downloadLatestAssetTaskVersion(String assetTaskId, String targetDirectoryPath) throws StorageServiceException;

	InputStream getLatestAssetTaskVersionStream(String assetTaskId) throws StorageServiceException;

	String downloadLatestUpdatedAssetTaskVersion(String assetTaskId, String targetDirectoryPath) throws StorageServiceException;

	InputStream getLatestUpdatedAssetTaskVersionStream(String assetTaskId) throws StorageServiceException;

	String[] downloadAllAssetTaskVersions(String assetTaskId, String targetDirectoryPath) throws StorageServiceException;

	String[] downloadAllUpdatedAssetTaskVersions(String assetTaskId, String targetDirectoryPath) throws StorageServiceException;

	/**
	 * Paths come back in the order of objectNames.
	 */
	String[] downloadBatch(String[] objectNames, String targetDirectoryPath) throws StorageServiceException;

	String[] listStorageObjects() throws StorageServiceException;

	/**
	 * StorageClientServiceS3 treats a null prefix as the whole bucket.
	 */
	String[] listStorageObjectsByPrefix(String prefix) throws StorageServiceException;

	void deleteObject(String objectName) throws StorageServiceException;

	void deleteAsset(String assetId, String fileExt) throws StorageServiceException;

	void deleteSupportAsset(String supportAssetId, String fileExt) throws StorageServiceException;

	void deleteAssetTaskVersions(String assetTaskId) throws StorageServiceException;

	/**
	 * Age is judged by last-modified time against a cutoff days times 24 hours before now.
	 */
	void deleteObjectsOlderThanDays(int days) throws StorageServiceException;
}
