/*
 * Supplies an IStorageAccount that XStream deserializes from an XML resource at a path each
 * subclass provides. get loads the account on first use and then returns the cached one, and
 * refresh reloads it. On IOException the error is logged and the previous account stays, so get
 * can return null if the first load fails.
 */
package com.evmeto.storage.provider;

import com.evmeto.storage.model.IStorageAccount;
import com.google.inject.Provider;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbsStorageAccountProvider implements Provider<IStorageAccount> {

  private final Log log = LogFactory.getLog(getClass());

  /**
   * Cached between get calls and replaced only by a successful refresh.
   */
  private IStorageAccount account;

  @Override
  public IStorageAccount get() {
    if (account == null) {
      refresh();
    }
    return account;
  }

  public void refresh() {
    final String path = getPath();
    log.debug("Load and deserialize the account from the class path under: " + path);
    // try-with-resources closes the resource stream whether or not deserialization succeeds.
    try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
      // The account is deserialized from an XML resource found on the class path under getPath().
      // Only account classes and strings are let in, as for the event accounts.
      XStream xstream = new XStream();
      xstream.addPermission(NoTypePermission.NONE);
      xstream.allowTypeHierarchy(IStorageAccount.class);
      xstream.allowTypes(new Class[] { String.class });
      account = (IStorageAccount) xstream.fromXML(IOUtils.toString(in));
    } catch (IOException e) {
      log.error("Unable to load the account file from class path under: " + path + " due to IOException: " + e.getMessage());
    }
  }

  protected abstract String getPath();

}
