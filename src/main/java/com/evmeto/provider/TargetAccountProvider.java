/*
 * Lazily parses the account from an XML class-path resource and keeps it cached. get calls refresh
 * only while the cached value is null, and setAccount can replace the value or clear it.
 */
package com.evmeto.provider;

import com.evmeto.model.event.Account;
import com.google.inject.Provider;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides the target account, loaded from accounts/target.xml on the class path.
 */
public class TargetAccountProvider implements Provider<Account> {

	private final Log log = LogFactory.getLog(getClass());	
	private final String PATH = "accounts/target.xml";
	private Account account = null;
	

	@Override
	public Account get() {
		// A failed load leaves account null, so every later get reads the resource again.
		if (account == null) {
			refresh();
		}
		return account;
	}
	
	public void setAccount(Account account) {
		this.account = account;
	}
	
	public void refresh() {
		log.debug("Load and deserialize the account from the class path under: " + PATH);
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(PATH)) {
			// Only IOException is caught below, so a parse or other runtime failure propagates to
			// the caller of get.
			account = Account.fromXml(IOUtils.toString(in));
		} catch (IOException e) {
			log.error("Unable to load the account file from class path under: " + PATH + " due to IOException: " + e.getMessage());
		}
	}
}
