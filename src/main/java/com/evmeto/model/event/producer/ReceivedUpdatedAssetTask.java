package com.evmeto.model.event.producer;

import com.evmeto.model.event.AbsAssetTaskAwareEvent;
import com.evmeto.model.event.IAssetTaskAware;

/**
 * Acknowledges that an updated asset task was received. Only the task ID is required.
 */
public class ReceivedUpdatedAssetTask extends AbsAssetTaskAwareEvent implements IAssetTaskAware {

	@Override
	public String validate() {

		if (getAssetTaskId() == null || getAssetTaskId().length() == 0) {
			return "Invalid asset task ID.";
		}

		return super.validate();
	}
}
