/*
 * JPA entity for an account, stored in the accounts table and keyed by a generated 36-character
 * id. The public and private keys are persisted only in encrypted form through EncryptUtil.
 * Transient fields cache the clear text: setters encrypt on write and getters decrypt lazily on
 * first read. validate reports missing required settings, and fromXml/toXml convert accounts with
 * an XStream limited to a few types. Equality and hash code rest on the id alone.
 */
package com.evmeto.model.event;

import com.evmeto.model.enm.QueueType;
import com.evmeto.model.enm.StorageType;
import com.evmeto.util.EncryptUtil;
import com.evmeto.util.IdGenerator;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Entity
@Table(name="accounts")
public class Account
{
	/**
	 * A new instance gets its id at construction from IdGenerator, so it has one before it is
	 * persisted; setId replaces it.
	 */
	@Id
	@Column(length=36, nullable=false)
	private String id = IdGenerator.createId();
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="create_date", nullable=false)
	private Date createDate = new Date();
	
	@Column(name="producer_id", length=36)
	private String producerId;
	
	@Column(name="provider_id", length=36)
	private String providerId;
	
	private boolean active = true;
	
	@Column(length = 255)
	private String email;
	
	/**
	 * Holds the encrypted key; this is the form JPA persists and toXml writes.
	 */
	@Column(name="public_key", length=128)
	private String publicKey = null;
	
	/**
	 * Clear-text cache, filled by setPublicKey or by the first getPublicKey; JPA does not persist
	 * it.
	 */
	@Transient
	private String clearPublicKey;
	
	@Column(name="private_key", length=128)
	private String privateKey;
	
	@Transient
	private String clearPrivateKey = null;
	
	@Column(name="queue_type", length=64, nullable=false)
	@Enumerated(EnumType.STRING)
	private QueueType queueType;
	
	@Column(name="queue_endpoint", length=512)
	private String queueEndpoint;
	
	@Column(name="storage_type", length=64, nullable=false)
	@Enumerated(EnumType.STRING)
	private StorageType storageType;
	
	@Column(name="storage_bucket", length=255)
	private String storageBucket;

	public Date getCreateDate() {
		return createDate;
	}

	public String getEmail() {
		return email;
	}

	public String getId() {
		return id;
	}

	/**
	 * Decrypts the stored key once and caches the result, so later calls skip EncryptUtil; returns
	 * null when no encrypted key is stored.
	 */
	public String getPrivateKey() {
		if( this.clearPrivateKey == null && this.privateKey != null )
		{
			this.clearPrivateKey = EncryptUtil.decryptKey(this.privateKey);
		}
		return clearPrivateKey;
	}

	public String getProducerId() {
		return producerId;
	}

	public String getProviderId() {
		return providerId;
	}

	public String getPublicKey() {
		if( this.clearPublicKey == null && this.publicKey != null )
		{
			this.clearPublicKey = EncryptUtil.decryptKey(this.publicKey);
		}		
		return clearPublicKey;
	}

	public String getQueueEndpoint() {
		return queueEndpoint;
	}

	public QueueType getQueueType() {
		return queueType;
	}

	public String getStorageBucket() {
		return storageBucket;
	}

	public StorageType getStorageType() {
		return storageType;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * A null argument clears only the cache and keeps the stored encrypted key, so the next
	 * getPrivateKey decrypts that key again.
	 */
	public void setPrivateKey(String privateKey) {
		this.clearPrivateKey = privateKey;
		
		if( this.clearPrivateKey != null )
		{
			this.privateKey = EncryptUtil.encryptKey(this.clearPrivateKey);
		}
	}

	public void setProducerId(String producerId) {
		this.producerId = producerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	/**
	 * Same as setPrivateKey: the clear value is cached and its encrypted form replaces the
	 * persisted one unless it is null.
	 */
	public void setPublicKey(String publicKey) {
		this.clearPublicKey = publicKey;
		if( this.clearPublicKey != null )
		{
			this.publicKey = EncryptUtil.encryptKey(this.clearPublicKey);
		}
	}

	public void setQueueEndpoint(String queueEndpoint) {
		this.queueEndpoint = queueEndpoint;
	}

	public void setQueueType(QueueType queueType) {
		this.queueType = queueType;
	}

	public void setStorageBucket(String storageBucket) {
		this.storageBucket = storageBucket;
	}

	public void setStorageType(StorageType storageType) {
		this.storageType = storageType;
	}
	
	/**
	 * Checks the encrypted key fields, so keys set through the setters count as present. Returns
	 * null rather than an empty list when everything passes; an account with only an email set
	 * gets four messages.
	 */
	public List<String> validate()
	{
		List<String> errors = new ArrayList<String>();
		
		if( queueType == null )
		{
			errors.add("No queue type was specified.");
		}
		
		if( storageType == null )
		{
			errors.add("No storage type was specified.");
		}
		
		if( email == null || email.trim().length() == 0 )
		{
			errors.add("No email was specified.");
		}
		
		if( publicKey == null || publicKey.trim().length() == 0 )
		{
			errors.add("No public key was specified.");
		}
		
		if( privateKey == null || privateKey.trim().length() == 0 )
		{
			errors.add("No private key was specified.");
		}
		
		if( errors.size() == 0 )
		{
			return null;
		}
		else
		{
			return errors;
		}
	}
	
	public static Account fromXml(final String xml) throws IOException
	{
		return (Account)Account.getXStream().fromXML(xml);
	}
	
	/**
	 * Denies every type, then allows null, primitives and the five listed classes, so XML that
	 * names any other type is rejected by fromXml.
	 */
	private static XStream getXStream()
	{
		XStream xstream = new XStream();
		
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.allowTypes(new Class[] { Account.class, String.class, Date.class, QueueType.class, StorageType.class });
		
		return xstream;
	}
	
	/**
	 * Clears both clear-text caches first so the XML holds only the encrypted keys; the caller's
	 * account loses its cached values, and the getters rebuild them on the next read.
	 */
	public static String toXml(final Account account) throws IOException
	{
		account.clearPublicKey = null;
		account.clearPrivateKey = null;
		
		return Account.getXStream().toXML(account);
	}
	
	@Override
	public boolean equals(final Object other)
	{
		// Compares ids only, so two accounts with the same id are equal whatever their other
		// fields; hashCode uses the same id to stay consistent.
		if(!(other instanceof Account))
		{
			return false;
		}
		
		Account castOther = (Account)other;
		return new EqualsBuilder().append(this.id, castOther.id).isEquals();
	}
	
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(this.id).toHashCode();
	}
	
	@Override
	public String toString()
	{
		// Returns the id alone, which keeps key material out of logs that print accounts.
		return this.id;
	}
}
