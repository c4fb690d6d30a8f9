/*
 * Guice module binding the storage admin and client service interfaces to their S3 classes, so
 * injecting either interface yields the S3 implementation.
 */
package com.evmeto.storage.module;

import com.evmeto.storage.service.StorageAdminService;
import com.evmeto.storage.service.StorageClientService;
import com.evmeto.storage.service.s3.StorageAdminServiceS3;
import com.evmeto.storage.service.s3.StorageClientServiceS3;
import com.google.inject.AbstractModule;

public class S3Module extends AbstractModule {
  @Override
  protected void configure() {
    bind(StorageAdminService.class).to(StorageAdminServiceS3.class);

    bind(StorageClientService.class).to(StorageClientServiceS3.class);
  }
}
