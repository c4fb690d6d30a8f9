package com.evmeto.model.event.producer;

import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.IProjectAware;

/**
 * Asks to cancel a project. Only the project ID is required.
 */
public class CancelProject extends AbsEvent implements IProjectAware {

	private String projectId;

	@Override
	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	@Override
	public String validate() {

		if (projectId == null || projectId.length() == 0) {
			return "Invalid project ID.";
		}

		return super.validate();
	}
}
