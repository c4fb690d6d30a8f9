/*
 * Carries an asset task acceptance event, pairing the task ID with an optional native ID for the
 * same task.
 */
package com.evmeto.model.event.provider;

import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.IAssetTaskAware;

public class AcceptAssetTask extends AbsEvent implements IAssetTaskAware {

	private String assetTaskId;
	private String assetTaskNativeId;

	@Override
	public String getAssetTaskId() {
		return assetTaskId;
	}

	public String getAssetTaskNativeId() {
		return assetTaskNativeId;
	}

	public void setAssetTaskId(String assetTaskId) {
		this.assetTaskId = assetTaskId;
	}

	public void setAssetTaskNativeId(String assetTaskNativeId) {
		this.assetTaskNativeId = assetTaskNativeId;
	}

	@Override
	public String validate() {

		// Only the task ID is required; a null native ID still passes on to the inherited checks.
		if (assetTaskId == null || assetTaskId.length() == 0) {
			return "Invalid asset task ID.";
		}

		return super.validate();
	}
}
