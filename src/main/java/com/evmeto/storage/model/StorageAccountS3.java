/*
 * Deprecated S3 IStorageAccount in which every bucket, object and grant operation throws
 * UnsupportedOperationException, pointing callers to StorageAdminService or StorageClientService
 * instead. UnsupportedOperationException is unchecked, so these throws compile alongside the
 * declared StorageException. Callers that catch only StorageException will not intercept them.
 */
package com.evmeto.storage.model;

import com.evmeto.storage.model.enm.StoragePermission;
import com.google.inject.Singleton;

@Singleton
@Deprecated
public class StorageAccountS3 extends AbsStorageAccount implements IStorageAccount {

  /**
   * Bucket listing, existence checks, creation and deletion are redirected to StorageAdminService,
   * as is copyObject further down.
   */
  @Override
  public String[] listBuckets() throws StorageException {
    throw new UnsupportedOperationException("Please use com.evmeto.storage.service.StorageAdminService");
  }

  @Override
  public boolean bucketExists(String bucketName) throws StorageException {
    throw new UnsupportedOperationException("Please use com.evmeto.storage.service.StorageAdminService");
  }

  @Override
  public void createBucket() throws StorageException {
    throw new UnsupportedOperationException("Please use com.evmeto.storage.service.StorageAdminService");
  }

  @Override
  public void deleteBucket(boolean force) throws StorageException {
    throw new UnsupportedOperationException("Please use com.evmeto.storage.service.StorageAdminService");
  }

  /**
   * Grants are refused outright with a message pointing to an external account management system,
   * so no StoragePermission value is acted on.
   */
  @Override
  @Deprecated
  public void addGrant(String email, StoragePermission permission) throws StorageException {
    throw new UnsupportedOperationException("Permissions should be handled by account management system like IAM.");
  }

  /**
   * objectExists points to the admin service, not the client service.
   */
  @Override
  @Deprecated
  public boolean objectExists(String objectName) throws StorageException {
    throw new UnsupportedOperationException("Please use com.evmeto.storage.service.StorageAdminService");
  }

  /**
   * Downloading, uploading, deleting and listing objects are redirected to StorageClientService.
   */
  @Override
  public String downloadObject(String objectName, String targetDirectoryPath) throws StorageException {
    throw new UnsupportedOperationException("Please use com.evmeto.storage.service.StorageClientService");
  }

  @Override
  public String uploadObject(String objectName, String sourceFilePath) throws StorageException {
    throw new UnsupportedOperationException("Please use com.evmeto.storage.service.StorageClientService");
  }
  
  @Override
  public void deleteObject(String objectName) throws StorageException {
    throw new UnsupportedOperationException("Please use com.evmeto.storage.service.StorageClientService");
  }
  
  @Override
  public void copyObject(String sourceObjectName, String targetObjectName) throws StorageException {
    throw new UnsupportedOperationException("Please use com.evmeto.storage.service.StorageAdminService");
  }
  
  @Override
  public String[] listObjects(String prefix) throws StorageException {
    throw new UnsupportedOperationException("Please use com.evmeto.storage.service.StorageClientService");
  }
  
}
