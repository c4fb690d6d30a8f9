/*
 * Event asking for review of an updated asset task. It carries the task and asset IDs, the target
 * language code, and an optional native asset ID and file extension. validate() requires the task
 * ID, asset ID and target language, checked in that order, before the AbsEvent checks.
 */
package com.evmeto.model.event.platform;

import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.IAssetAware;
import com.evmeto.model.event.IAssetTaskAware;

public class ReviewUpdatedAssetTask extends AbsEvent implements IAssetTaskAware, IAssetAware {

	// Mandatory.
	// The asset ID.
	private String assetId;
	
	// Optional.
	// The asset native ID.
	private String assetNativeId;
	
	// Mandatory.
	// The asset task ID.
	private String assetTaskId;
	
	// Mandatory.
	// The target language code.
	private String targetLanguageCode;
	
	// Optional.
	// The file extension.
	private String fileExt;

	@Override
	public String getAssetId() {
		return this.assetId;
	}

	public String getAssetNativeId() {
		return assetNativeId;
	}
	
	@Override
	public String getAssetTaskId() {
		return this.assetTaskId;
	}

	public String getFileExt() {
		return fileExt;
	}
	
	public String getTargetLanguageCode() {
		return this.targetLanguageCode;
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

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}
	
	public void setTargetLanguageCode(String targetLanguageCode) {
		this.targetLanguageCode = targetLanguageCode;
	}

	@Override
	public String validate() {
		// Each check returns at once, so only the first problem is reported. With a task ID set
		// and both the asset ID and language empty, the result is "Invalid asset ID."
		if (this.assetTaskId == null || this.assetTaskId.length() == 0) {
			return "Invalid asset task ID.";
		}
		
		if (this.assetId == null || this.assetId.length() == 0) {
			return "Invalid asset ID.";
		}
		
		if (this.targetLanguageCode == null || this.targetLanguageCode.length() == 0) {
			return "Invalid target language code.";
		}
		
		// assetNativeId and fileExt may still be null when this runs.
		return super.validate();
	}
		
}
