/*
 * Supplies an Account parsed from the XML resource accounts/source.xml, found through this class's
 * class loader; it loads on the first get and is cached until refresh or setAccount replaces it.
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
 * Provides the source account, loaded from accounts/source.xml on the class path.
 */
public class SourceAccountProvider implements Provider<Account> {

	private final Log log = LogFactory.getLog(getClass());	
	private final String PATH = "accounts/source.xml";
	private Account account = null;
	

	@Override
	public Account get() {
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
			account = Account.fromXml(IOUtils.toString(in));
		} catch (IOException e) {
			// The IOException is only logged, so account keeps its previous value, which stays
			// null if nothing has loaded yet.
			log.error("Unable to load the account file from class path under: " + PATH + " due to IOException: " + e.getMessage());
		}
	}
}
