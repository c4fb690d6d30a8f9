/*
 * Holds the fields of an asset creation event, from project and language codes to file type and a
 * pending-quote flag. The asset ID is generated when the object is built but can be overwritten.
 * The description field also stores job metadata: setJobMetadata writes the metadata as XML into
 * it and getJobMetadata parses it back, so the description and metadata setters guard against
 * mixing free text with metadata. validate checks the ID, name and language codes in that order
 * and returns the first failure message, or else the superclass result.
 */
package com.evmeto.model.event.producer;

import com.evmeto.model.enm.ContentType;
import com.evmeto.model.enm.FileType;
import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.IAssetAware;
import com.evmeto.model.event.IProjectAware;
import com.evmeto.model.event.metadata.IJobMetadata;
import com.evmeto.model.event.metadata.MetadataException;
import com.evmeto.model.event.metadata.MetadataFactory;
import com.evmeto.util.IdGenerator;

import org.apache.commons.lang.StringUtils;

public class CreateAsset extends AbsEvent implements IAssetAware, IProjectAware {

	/**
	 * Each new instance gets a fresh ID from IdGenerator, so a caller sets one only to reuse an
	 * existing ID.
	 */
	private String assetId = IdGenerator.createId();
	private String assetNativeId;
	private String projectId;
	private FileType fileType;
	private String fileExt;
	private ContentType contentType;
	private String name;
	private String tags;
	private String description;
	private String sourceLanguageCode;
	private String[] targetLanguageCodes;
	private String additionalServicesRequest;
	/**
	 * Holds only true or null, never false; see setPendingQuote.
	 */
	private Boolean pendingQuote = null;

	public String getAdditionalServicesRequest() {
		return additionalServicesRequest;
	}

	@Override
	public String getAssetId() {
		return assetId;
	}

	public String getAssetNativeId() {
		return assetNativeId;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public String getDescription() {
		return description;
	}

	public String getFileExt() {
		return fileExt;
	}

	public FileType getFileType() {
		return fileType;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getProjectId() {
		return projectId;
	}

	public String getSourceLanguageCode() {
		return sourceLanguageCode;
	}

	public String getTags() {
		return tags;
	}

	public String[] getTargetLanguageCodes() {
		return targetLanguageCodes;
	}

	public void setAdditionalServicesRequest(String additionalServicesRequest) {
		this.additionalServicesRequest = additionalServicesRequest;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public void setAssetNativeId(String assetNativeId) {
		this.assetNativeId = assetNativeId;
	}

	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}

	public void setDescription(String description) {
		// getJobMetadata returns non-null only when the current description parses as metadata
		// XML, so plain text can be replaced freely but stored metadata cannot be overwritten by
		// text.
		if (getJobMetadata() != null) {
			throw new RuntimeException("Description and job metadata are mutually exclusive, cannot set description when job metadata is already set");
		}
		this.description = description;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public void setFileType(FileType fileType) {
		this.fileType = fileType;
	}

	/**
	 * Keeps the extension and its derived file type in step, with FileType.fromFileExt choosing
	 * the type.
	 */
	public void setFileExtAndType(String fileExt) {
		this.setFileExt(fileExt);
		this.setFileType(FileType.fromFileExt(fileExt));
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public void setSourceLanguageCode(String sourceLanguageCode) {
		this.sourceLanguageCode = sourceLanguageCode;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setTargetLanguageCodes(String[] targetLanguageCodes) {
		this.targetLanguageCodes = targetLanguageCodes;
	}

	public IJobMetadata getJobMetadata() {
		// Parses the description again on every call, and any MetadataException is swallowed and
		// reported as null.
		try {
			return MetadataFactory.getJobMetadataFromXml(description);
		} catch (MetadataException e) {
			return null;
		}
	}

	public void setJobMetadata(IJobMetadata jobMetaData) {
		// Throws only when the description holds non-empty text that does not parse as metadata;
		// an empty description or existing metadata may be replaced.
		if (!StringUtils.isEmpty(description) && getJobMetadata() == null) {
			throw new RuntimeException("Description and job metadata are mutually exclusive, cannot set job metadata when description is already set");
		}
		this.description = jobMetaData.toXml();
	}

	@Override
	public String validate() {

		if (assetId == null || assetId.length() == 0) {
			return "Invalid asset ID.";
		}

		if (name == null || name.length() == 0) {
			return "Invalid asset name.";
		}

		if (sourceLanguageCode == null || sourceLanguageCode.length() == 0) {
			return "Invalid source language code.";
		}

		if (targetLanguageCodes == null || targetLanguageCodes.length == 0) {
			return "Invalid target language codes.";
		}

		// An array such as {"de", ""} passes the length check above but fails here, because every
		// entry must be a non-empty code.
		for (String lang : targetLanguageCodes) {
			if (lang == null || lang.length() == 0) {
				return "Invalid target language codes.";
			}
		}

		return super.validate();
	}

	public boolean isPendingQuote() {
		return pendingQuote != null && pendingQuote;
	}

	public void setPendingQuote(boolean pendingQuote) {
		// false is stored as null, so isPendingQuote reads unset and false alike.
		this.pendingQuote = pendingQuote ? pendingQuote : null;
	}
}
