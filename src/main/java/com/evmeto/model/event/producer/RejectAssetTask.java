/*
 * Carries the data of an asset task rejection event: the task ID, a review note, a with-content
 * flag and a file extension. Setters store values unchecked, so validate is where a missing task
 * ID is caught.
 */
package com.evmeto.model.event.producer;

import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.IAssetTaskAware;

public class RejectAssetTask extends AbsEvent implements IAssetTaskAware {

	private String assetTaskId;
	private String reviewNote;
	private boolean withContent;
	private String fileExt;

	@Override
	public String getAssetTaskId() {
		return assetTaskId;
	}

	public String getFileExt() {
		return fileExt;
	}

    public String getReviewNote() {
        return reviewNote;
    }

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

		// The task ID is the only field checked here; the note, flag and extension may stay unset.
		if (assetTaskId == null || assetTaskId.length() == 0) {
			return "Invalid asset task ID.";
		}

		return super.validate();
	}
}
