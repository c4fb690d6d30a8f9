/*
 * Event sent when an asset task is approved. It carries the task ID, an optional review note, a
 * flag for whether content was obtained and a file extension. validate() checks only the task ID
 * and then defers to the AbsEvent checks.
 */
package com.evmeto.model.event.platform;

import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.IAssetTaskAware;

public class ApprovedAssetTask extends AbsEvent implements IAssetTaskAware {
	
	// Mandatory.
	// The asset task ID.
	private String assetTaskId;
	
	// Optional.
	// The optional review note / comment.
	private String reviewNote;
	
	// If the content was obtained or not.
	private boolean withContent;
	
	// The file extension.
	private String fileExt;

	@Override
	public String getAssetTaskId() {
		return this.assetTaskId;
	}

	public String getFileExt() {
		return fileExt;
	}

	public String getReviewNote() {
		return this.reviewNote;
	}

	/**
	 * Reads false when setWithContent was never called, since a boolean field starts out false.
	 */
	public boolean isWithContent() {
		return withContent;
	}

	public void setAssetTaskId(String assetTaskId) {
		this.assetTaskId = assetTaskId;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public void setReviewNote(String reviewNote) {
		this.reviewNote = reviewNote;
	}

	public void setWithContent(boolean withContent) {
		this.withContent = withContent;
	}

	@Override
	public String validate() {
		// Null is tested first, so length() is never called on it. The base checks run only once
		// the ID is non-empty.
		if (this.assetTaskId == null || this.assetTaskId.length() == 0) {
			return "Invalid asset task ID.";
		}
		return super.validate();
	}
	
}
