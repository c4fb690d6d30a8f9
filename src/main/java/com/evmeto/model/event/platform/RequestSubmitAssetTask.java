/*
 * Event asking for an asset task to be submitted. It names the task and, optionally, the project
 * and asset, exposed through IAssetTaskAware, IProjectAware and IAssetAware.
 */
package com.evmeto.model.event.platform;

import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.IAssetAware;
import com.evmeto.model.event.IAssetTaskAware;
import com.evmeto.model.event.IProjectAware;

public class RequestSubmitAssetTask extends AbsEvent implements IAssetTaskAware, IAssetAware, IProjectAware {
	
	// Mandatory.
	// The asset task ID.
	private String assetTaskId;
	
	// The native project ID.
	private String projectId;
	
	// The native asset ID.
	private String assetId;

	@Override
	public String getAssetId() {
		return this.assetId;
	}

	@Override
	public String getAssetTaskId() {
		return this.assetTaskId;
	}

	@Override
	public String getProjectId() {
		return this.projectId;
	}
	
	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public void setAssetTaskId(String assetTaskId) {
		this.assetTaskId = assetTaskId;
	}

	@Override
	public String validate() {
		// Only the task ID is required. projectId and assetId may stay null, and the aware getters
		// then return null to their callers.
		if (this.assetTaskId == null || this.assetTaskId.length() == 0) {
			return "Invalid asset task ID.";
		}
		return super.validate();
	}
	
}
