/*
 * Event that starts a translation-correction asset task. It carries task, project and asset IDs,
 * the project name and deadline, file details, the asset name, tags, a description and the source
 * and target language codes. setFileExtAndType keeps the extension and FileType in step.
 * getJobMetadata parses the description as XML job metadata and yields null when parsing fails.
 * validate() requires the task, asset and project IDs and both language codes before the AbsEvent
 * checks.
 */
package com.evmeto.model.event.platform;

import com.evmeto.model.enm.ContentType;
import com.evmeto.model.enm.FileType;
import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.IAssetAware;
import com.evmeto.model.event.IAssetTaskAware;
import com.evmeto.model.event.IProjectAware;
import com.evmeto.model.event.metadata.IJobMetadata;
import com.evmeto.model.event.metadata.MetadataException;
import com.evmeto.model.event.metadata.MetadataFactory;

import java.util.Date;

public class StartNeedTranslationCorrectionAssetTask extends AbsEvent implements IAssetTaskAware, IAssetAware, IProjectAware {
	
	// Mandatory.
	// The asset task ID.
	private String assetTaskId;
	
	// Mandatory.
	// The native project ID.
	private String projectId;
	
	// Optional.
	// The name of the project.
	private String projectName;
	
	// Optional.
	// The deadline of the project.
	private Date projectDeadline;
	
	// Mandatory.
	// The native asset ID.
	private String assetId;
	
	// The type of the file.
	private FileType fileType;
	
	// Optional.
	// The file extension.
	private String fileExt;
	
	// Optional.
	// The content type.
	private ContentType contentType;
	
	// The name of the asset.
	private String name;
	
	// Optional.
	// The tags of the asset.
	private String tags;
	
	// Optional.
	// The description of the asset.
	private String description;
	
	// Mandatory.
	// The source language code.
	private String sourceLanguageCode;
	
	// Mandatory.
	// The target language code.
	private String targetLanguageCode;

	@Override
	public String getAssetId() {
		return assetId;
	}

	@Override
	public String getAssetTaskId() {
		return assetTaskId;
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

	public String getProjectName() {
		return projectName;
	}
	
	/**
	 * Returns the stored Date object itself, so a caller that mutates it changes this event's
	 * deadline.
	 */
	public Date getProjectDeadline() {
		return projectDeadline;
	}
	
	public String getSourceLanguageCode() {
		return sourceLanguageCode;
	}

	public String getTags() {
		return tags;
	}

	public String getTargetLanguageCode() {
		return targetLanguageCode;
	}
	
	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}
	
	public void setAssetTaskId(String assetTaskId) {
		this.assetTaskId = assetTaskId;
	}

	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}
	
	public void setFileType(FileType fileType) {
		this.fileType = fileType;
	}
	
	/**
	 * Derives fileType from the extension through FileType.fromFileExt so the two fields agree.
	 * setFileExt or setFileType alone updates only its own field and can leave them inconsistent.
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

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	
	public void setProjectDeadline(Date projectDeadline) {
		this.projectDeadline = projectDeadline;
	}

	public void setSourceLanguageCode(String sourceLanguageCode) {
		this.sourceLanguageCode = sourceLanguageCode;
	}
	
	public void setTags(String tags) {
		this.tags = tags;
	}
	
	public void setTargetLanguageCode(String targetLanguageCode) {
		this.targetLanguageCode = targetLanguageCode;
	}
	
	public IJobMetadata getJobMetadata() {
		try {
			// The description doubles as the XML source, and the parse runs again on every call.
			// Changing the description therefore changes the next result, and nothing is cached.
			return MetadataFactory.getJobMetadataFromXml(this.description);
		}
		catch (MetadataException ex) {
			// Only MetadataException is turned into null; other exceptions propagate. Callers must
			// check for null before using the metadata.
			return null;
		}
	}

	@Override
	public String validate() {
		// Failures are reported in the order task, asset, project, source language, target
		// language, and the first null or empty field wins. For example, a missing asset ID plus a
		// missing target language returns "Invalid asset ID."
		if (this.assetTaskId == null || this.assetTaskId.length() == 0) {
			return "Invalid asset task ID.";
		}
		
		if (this.assetId == null || this.assetId.length() == 0) {
			return "Invalid asset ID.";
		}
		
		if (this.projectId == null || this.projectId.length() == 0) {
			return "Invalid project ID.";
		}
		
		if (this.sourceLanguageCode == null || this.sourceLanguageCode.length() == 0) {
			return "Invalid source language code.";
		}
		
		if (this.targetLanguageCode == null || this.targetLanguageCode.length() == 0) {
			return "Invalid target language code.";
		}
		
		// Name, tags, description, file fields, content type and the project name and deadline are
		// not checked before this.
		return super.validate();
	}
	
}
