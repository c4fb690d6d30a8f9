/*
 * Event that starts a supporting asset, attached to a project, an asset, or both. It carries the
 * supporting asset's ID and native ID, file extension and FileType, content type, name, tags and a
 * description that getJobMetadata parses as XML job metadata. validate() requires the support
 * asset ID, the name and at least one of the project and asset IDs before the AbsEvent checks.
 */
package com.evmeto.model.event.platform;

import com.evmeto.model.enm.ContentType;
import com.evmeto.model.enm.FileType;
import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.IAssetAware;
import com.evmeto.model.event.IProjectAware;
import com.evmeto.model.event.metadata.IJobMetadata;
import com.evmeto.model.event.metadata.MetadataException;
import com.evmeto.model.event.metadata.MetadataFactory;

public class StartSupportAsset extends AbsEvent implements IAssetAware, IProjectAware {

	// Mandatory.
	// The supporting asset ID.
	private String supportAssetId;

	// Optional.
	// The native supporting asset ID.
	private String supportAssetNativeId;

	// The native project ID; this or the asset ID is required.
	private String projectId;
	
	// The native asset ID; this or the project ID is required.
	private String assetId;
		
	// The type of the file.
	private FileType fileType;
	
	// Optional.
	// The file extension.
	private String fileExt;
	
	// Optional.
	// The content type.
	private ContentType contentType;
	
	// Mandatory.
	// The name.
	private String name;
	
	// Optional.
	// The tags.
	private String tags;
	
	// Optional.
	// The description.
	private String description;

	@Override
	public String getAssetId() {
		return assetId;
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
	
	public String getSupportAssetId() {
		return supportAssetId;
	}
	
	public String getSupportAssetNativeId() {
		return supportAssetNativeId;
	}
	
	public String getTags() {
		return tags;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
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
	 * Derives fileType from the extension through FileType.fromFileExt so both fields agree. The
	 * separate setters update only one field.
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
	
	public void setSupportAssetId(String supportAssetId) {
		this.supportAssetId = supportAssetId;
	}

	public void setSupportAssetNativeId(String supportAssetNativeId) {
		this.supportAssetNativeId = supportAssetNativeId;
	}
	
	public void setTags(String tags) {
		this.tags = tags;
	}
	
	public IJobMetadata getJobMetadata() {
		try {
			// The description is reparsed as XML on each call, and nothing is cached.
			return MetadataFactory.getJobMetadataFromXml(this.description);
		}
		catch (MetadataException ex) {
			// A MetadataException becomes null, so callers must handle a null result. Other
			// exceptions are not caught.
			return null;
		}
	}

	@Override
	public String validate() {
		// The checks run in order: support asset ID, then name, then the project-or-asset rule.
		// Only the first failure is returned.
		if (this.supportAssetId == null || this.supportAssetId.length() == 0) {
			return "Invalid support asset ID.";
		}
		
		if (this.name == null || this.name.length() == 0) {
			return "Invalid asset name.";
		}
		
		// Passes when either ID is non-empty. For example, a null assetId with projectId "p1"
		// passes, while a null assetId with an empty projectId fails. Supplying both IDs is also
		// accepted.
		if ((this.assetId == null || this.assetId.length() == 0) && (this.projectId == null || this.projectId.length() == 0)) {
			return "Either a project ID or an asset ID needs to be specified.";
		}
		
		return super.validate();
	}

}
