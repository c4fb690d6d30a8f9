/*
 * Carries an asset task cancellation event holding only the task ID, which validate requires to be
 * non-empty before the inherited checks run.
 */
package com.evmeto.model.event.provider;

import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.IAssetTaskAware;

public class AssetTaskCanceled extends AbsEvent implements IAssetTaskAware {

	private String assetTaskId;

	@Override
	public String getAssetTaskId() {
		return assetTaskId;
	}

	public void setAssetTaskId(String assetTaskId) {
		this.assetTaskId = assetTaskId;
	}

	@Override
	public String validate() {

		if (assetTaskId == null || assetTaskId.length() == 0) {
			return "Invalid asset task ID.";
		}

		return super.validate();
	}
}
