/*
 * Abstract event base that carries one asset task id through a getter and setter.
 */
package com.evmeto.model.event;

public abstract class AbsAssetTaskAwareEvent extends AbsEvent implements
		IAssetTaskAware {

	private String assetTaskId;
	
	public String getAssetTaskId() {
		return assetTaskId;
	}

	public void setAssetTaskId(String assetTaskId) {
		this.assetTaskId = assetTaskId;
	}

}
