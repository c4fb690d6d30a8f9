package com.evmeto.model.event.producer;

import com.evmeto.model.event.AbsEvent;

/**
 * Asks to cancel a support asset. Only the support asset ID is required.
 */
public class CancelSupportAsset extends AbsEvent {

	private String supportAssetId;

	public String getSupportAssetId() {
		return supportAssetId;
	}

	public void setSupportAssetId(String supportAssetId) {
		this.supportAssetId = supportAssetId;
	}

	@Override
	public String validate() {

		if (supportAssetId == null || supportAssetId.length() == 0) {
			return "Invalid support asset ID.";
		}

		return super.validate();
	}
}
