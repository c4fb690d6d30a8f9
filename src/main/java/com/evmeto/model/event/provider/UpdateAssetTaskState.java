/*
 * Carries a progress update for an asset task: native state, translation percentage, estimated
 * time, notes, file extension and target language code. Values are stored as given by plain
 * setters, and validate requires only the task ID before deferring to the inherited checks.
 */
package com.evmeto.model.event.provider;

import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.IAssetTaskAware;

import java.util.Date;

public class UpdateAssetTaskState extends AbsEvent implements IAssetTaskAware {

	private String assetTaskId;
	private String nativeState;
	/**
	 * A primitive int, so an update that never sets it reports 0; no range is enforced, and a
	 * value such as 150 is kept as is.
	 */
	private int translationPercentage;
	private Date eta;
	private String notes;
	private String fileExt;
	private String targetLanguageCode;

	@Override
	public String getAssetTaskId() {
		return assetTaskId;
	}

	public int getTranslationPercentage() {
		return translationPercentage;
	}

	public void setTranslationPercentage(int translationPercentage) {
		this.translationPercentage = translationPercentage;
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

		// Only the task ID is checked; the percentage, eta and other fields are never validated
		// here.
		if (assetTaskId == null || assetTaskId.length() == 0) {
			return "Invalid asset task ID.";
		}

		return super.validate();
	}
}
