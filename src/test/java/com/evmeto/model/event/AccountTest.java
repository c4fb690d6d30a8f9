/*
 * Covers Account in three parts: an XML round trip in which both keys appear in the XML only in
 * another form, the list of problems that validate returns, and the two providers that build
 * accounts from class-path data. The keys are read back through getters that give the clear text
 * again, even after toXml has run on the written account.
 */
package com.evmeto.model.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evmeto.model.enm.QueueType;
import com.evmeto.model.enm.StorageType;
import com.evmeto.provider.SourceAccountProvider;
import com.evmeto.provider.TargetAccountProvider;

import java.util.Arrays;

import org.junit.Test;

public class AccountTest {

	private static final String PUBLIC_KEY = "PUBLICKEY0123456789X";
	/**
	 * This key is 40 characters long, which matters for the stored-length check below.
	 */
	private static final String PRIVATE_KEY = "private/key+0123456789abcdefghijklmnopqr";

	@Test
	public void keysAreKeptEncryptedAndRoundTripThroughXml() throws Exception {
		Account account = new Account();
		account.setEmail("producer@example.com");
		account.setQueueType(QueueType.SQS);
		account.setQueueEndpoint("http://127.0.0.1:9324/000000000000/events");
		account.setStorageType(StorageType.S3);
		account.setStorageBucket("bucket");
		account.setPublicKey(PUBLIC_KEY);
		account.setPrivateKey(PRIVATE_KEY);

		String xml = Account.toXml(account);
		assertFalse(xml, xml.contains(PUBLIC_KEY));
		assertFalse(xml, xml.contains(PRIVATE_KEY));
		// Takes the text between the privateKey tags; the (?s) flag lets .* cross line breaks in
		// the XML.
		String stored = xml.replaceAll("(?s).*<privateKey>(.*)</privateKey>.*", "$1");
		// In the EncryptUtil layout a 40-byte key pads to 48 bytes of cipher text, plus the
		// 16-byte IV gives 64 bytes, which is 88 Base64 characters and so under 128.
		assertTrue(stored, stored.length() <= 128);

		Account read = Account.fromXml(xml);
		// No id was ever set, yet the read account has a 36-character id and equals the written
		// one, so the account got its id before or during toXml.
		assertEquals(account, read);
		assertEquals(36, read.getId().length());
		assertEquals(PUBLIC_KEY, read.getPublicKey());
		assertEquals(PRIVATE_KEY, read.getPrivateKey());
		assertEquals(QueueType.SQS, read.getQueueType());
		assertEquals(StorageType.S3, read.getStorageType());
		assertEquals("http://127.0.0.1:9324/000000000000/events", read.getQueueEndpoint());
		assertEquals("bucket", read.getStorageBucket());
		assertEquals(account.getCreateDate(), read.getCreateDate());
		// With nothing missing, validate returns null rather than an empty list.
		assertNull(read.validate());

		// toXml dropped the clear keys of the written account; its getters decrypt again
		assertEquals(PRIVATE_KEY, account.getPrivateKey());
		// a null key keeps the encrypted one
		read.setPrivateKey(null);
		assertEquals(PRIVATE_KEY, read.getPrivateKey());
	}

	@Test
	public void validateListsWhatIsMissing() {
		Account account = new Account();
		// A blank email counts as missing, just like an unset one.
		account.setEmail(" ");
		// The messages come in a fixed order: queue type, storage type, email, public key, private
		// key.
		assertEquals(Arrays.asList("No queue type was specified.", "No storage type was specified.", "No email was specified.",
				"No public key was specified.", "No private key was specified."), account.validate());

		account.setQueueType(QueueType.JMS);
		account.setStorageType(StorageType.MOCK);
		account.setEmail("provider@example.com");
		account.setPublicKey(PUBLIC_KEY);
		assertEquals(Arrays.asList("No private key was specified."), account.validate());
	}

	@Test
	public void providersLoadTheAccountsFromTheClassPath() {
		Account source = new SourceAccountProvider().get();
		assertEquals("5f0c1d52-6d1e-4c57-9a43-1b8e2f0a7c31", source.getId());
		assertEquals("producer@example.com", source.getEmail());
		assertEquals("SOURCEPUBLICKEY0001", source.getPublicKey());

		TargetAccountProvider targetProvider = new TargetAccountProvider();
		Account target = targetProvider.get();
		assertEquals("a83e7b90-2c4f-4e0b-b6d2-94c1f5e8d027", target.getId());
		assertEquals("target-private-key-0000000000000000000001", target.getPrivateKey());
		assertEquals("http://127.0.0.1:9325/000000000000/target-events", target.getQueueEndpoint());
		assertEquals(StorageType.S3, target.getStorageType());
		// The target provider keeps its account: get returns the same object until
		// setAccount(null) clears it, after which get builds a new account equal to the first.
		assertSame(target, targetProvider.get());
		targetProvider.setAccount(null);
		assertEquals(target, targetProvider.get());
		assertNotSame(target, targetProvider.get());
	}
}
