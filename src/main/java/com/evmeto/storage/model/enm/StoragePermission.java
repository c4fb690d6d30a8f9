/*
 * Permission values that addGrant on a storage account accepts.
 */
package com.evmeto.storage.model.enm;

public enum StoragePermission {

  FULL_CONTROL,

  READ,

  WRITE,

  READ_ACP,

  WRITE_ACP;

}
