/*
 * Event reporting a new state for an asset task. It carries task, project and asset IDs, the
 * native state, a translation percentage, an ETA, notes, a file extension and a target language
 * code. validate() requires only the task ID, so every other field may be null, or 0 for the
 * percentage.
 */
package com.evmeto.model.event.platform;

import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.IAssetAware;
import com.evmeto.model.event.IAssetTaskAware;
import com.evmeto.model.event.IProjectAware;

import java.util.Date;

public class UpdatedAssetTaskState extends AbsEvent implements
		IAssetTaskAware, IAssetAware, IProjectAware {

	// The asset task ID.
	private String assetTaskId;

	// The native project ID.
	private String projectId;

	// The asset ID.
	private String assetId;

	// Optional.
	// The native asset ID.
	private String assetNativeId;

	// The new native state.
	private String nativeState;

	/**
	 * Starts at 0 when never set. No range is enforced here, so any int value passes validate().
	 */
	private int translationPercentage;

	/**
	 * Null when never set. The getter returns the stored Date object itself.
	 */
	private Date eta;

	private String notes;
	
	// Optional.
	// The file extension.
	private String fileExt;
	
	/**
	 * Never checked by validate(), so it may be null even though the review events in this package
	 * require it.
	 */
	private String targetLanguageCode;

	@Override
	public String getAssetId() {
		return assetId;
	}

	public String getAssetNativeId() {
		return assetNativeId;
	}

	public int getTranslationPercentage() {
		return translationPercentage;
	}

	public void setTranslationPercentage(int translationPercentage) {
		this.translationPercentage = translationPercentage;
	}

	@Override
	public String getAssetTaskId() {
		return assetTaskId;
	}

	public Date getEta() {
		return eta;
	}

	public String getNativeState() {
		return nativeState;
	}

	public String getNotes() {
		return notes;
	}

	@Override
	public String getProjectId() {
		return projectId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public void setAssetNativeId(String assetNativeId) {
		this.assetNativeId = assetNativeId;
	}

	public void setAssetTaskId(String assetTaskId) {
		this.assetTaskId = assetTaskId;
	}

	public void setEta(Date eta) {
		this.eta = eta;
	}

	public void setNativeState(String nativeState) {
		this.nativeState = nativeState;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public String getTargetLanguageCode() {
		return targetLanguageCode;
	}

	public void setTargetLanguageCode(String targetLanguageCode) {
		this.targetLanguageCode = targetLanguageCode;
	}

	@Override
	public String validate() {
		// The only required field is checked here. A null or empty task ID returns the message
		// before any AbsEvent check runs.
		if (this.assetTaskId == null || this.assetTaskId.length() == 0) {
			return "Invalid asset task ID.";
		}
		
		return super.validate();
	}
	
}
