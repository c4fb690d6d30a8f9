package com.evmeto.model.event;

/**
 * An event that refers to one asset.
 */
public interface IAssetAware {

	String getAssetId();
}
