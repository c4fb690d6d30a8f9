package com.evmeto.model.event;

/**
 * An event that refers to one asset task.
 */
public interface IAssetTaskAware {

	String getAssetTaskId();
}
