package com.evmeto.model.event.producer;

import com.evmeto.model.event.AbsEvent;
import com.evmeto.util.IdGenerator;

/**
 * Creates a support asset from an uploaded file. Only the support asset ID is required.
 */
public class CreateSupportAsset extends AbsEvent {

	/**
	 * A fresh ID is assigned at construction, so validate passes without calling
	 * setSupportAssetId.
	 */
	private String supportAssetId = IdGenerator.createId();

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
