package com.evmeto.model.event.producer;

import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.IAssetAware;

/**
 * Creates an update TM asset from an uploaded translation memory file. Only the asset ID is required.
 */
public class CreateUpdateTMAsset extends AbsEvent implements IAssetAware {

	private String assetId;

	@Override
	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	@Override
	public String validate() {

		if (assetId == null || assetId.length() == 0) {
			return "Invalid asset ID.";
		}

		return super.validate();
	}
}
