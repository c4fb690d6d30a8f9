package com.evmeto.model.event.producer;

import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.IAssetAware;

/**
 * Asks to cancel an asset. Only the asset ID is required.
 */
public class CancelAsset extends AbsEvent implements IAssetAware {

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
