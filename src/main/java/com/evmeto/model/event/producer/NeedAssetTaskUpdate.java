package com.evmeto.model.event.producer;

import com.evmeto.model.event.AbsAssetTaskAwareEvent;
import com.evmeto.model.event.IAssetTaskAware;

/**
 * Asks for an update of an asset task. Only the task ID is required.
 */
public class NeedAssetTaskUpdate extends AbsAssetTaskAwareEvent implements IAssetTaskAware {

	@Override
	public String validate() {

		if (getAssetTaskId() == null || getAssetTaskId().length() == 0) {
			return "Invalid asset task ID.";
		}

		return super.validate();
	}
}
