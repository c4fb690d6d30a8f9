package com.evmeto.model.event.provider;

import com.evmeto.model.event.AbsAssetTaskAwareEvent;
import com.evmeto.model.event.IAssetTaskAware;

/**
 * Provider error on an asset task. Only the task ID is required.
 */
public class AssetTaskProviderError extends AbsAssetTaskAwareEvent implements IAssetTaskAware {

	@Override
	public String validate() {

		if (getAssetTaskId() == null || getAssetTaskId().length() == 0) {
			return "Invalid asset task ID.";
		}

		return super.validate();
	}
}
