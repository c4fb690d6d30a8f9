package com.evmeto.model.event.producer;

import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.IAssetAware;

/**
 * Asks for a translation correction of an asset, with the asset file uploaded. Only the asset ID is required.
 */
public class NeedTranslationCorrectionAsset extends AbsEvent implements IAssetAware {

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
