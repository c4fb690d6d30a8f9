/*
 * Carries the submission of a translation correction for an asset task, with the task ID, a native
 * state string and a file extension. validate requires only the task ID.
 */
package com.evmeto.model.event.provider;

import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.IAssetTaskAware;

public class SubmitTranslationCorrectionAssetTask extends AbsEvent implements IAssetTaskAware {

	private String assetTaskId;
	private String nativeState;
	private String fileExt;

	@Override
	public String getAssetTaskId() {
		return assetTaskId;
	}

	public String getFileExt() {
		return fileExt;
	}

	public String getNativeState() {
		return nativeState;
	}

	public void setAssetTaskId(String assetTaskId) {
		this.assetTaskId = assetTaskId;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public void setNativeState(String nativeState) {
		this.nativeState = nativeState;
	}

	@Override
	public String validate() {

		// A null or empty task ID fails here; the native state and extension are not checked.
		if (assetTaskId == null || assetTaskId.length() == 0) {
			return "Invalid asset task ID.";
		}

		return super.validate();
	}
}
