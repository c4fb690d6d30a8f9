/*
 * Declares the deprecated account-level storage operations: listing, checking, creating and
 * deleting buckets, granting a permission to an email address, and checking, downloading,
 * uploading, deleting, copying and prefix-listing objects. Every operation reports failure through
 * the checked StorageException, not the StorageServiceException of the storage services.
 */
package com.evmeto.storage.model;

import com.evmeto.storage.model.enm.StoragePermission;

/**
 * The former storage account API, replaced by the storage services.
 */
@Deprecated
public interface IStorageAccount {

  String[] listBuckets() throws StorageException;

  boolean bucketExists(String bucketName) throws StorageException;

  void createBucket() throws StorageException;

  void deleteBucket(boolean force) throws StorageException;

  void addGrant(String email, StoragePermission permission) throws StorageException;

  boolean objectExists(String objectName) throws StorageException;

  String downloadObject(String objectName, String targetDirectoryPath) throws StorageException;

  String uploadObject(String objectName, String sourceFilePath) throws StorageException;

  void deleteObject(String objectName) throws StorageException;

  void copyObject(String sourceObjectName, String targetObjectName) throws StorageException;

  String[] listObjects(String prefix) throws StorageException;
}
