/*
 * Event marking a project as completed. It carries a mandatory project ID, exposed through
 * IProjectAware, and an optional native project ID. validate() checks only the project ID before
 * the AbsEvent checks.
 */
package com.evmeto.model.event.platform;

import com.evmeto.model.event.AbsEvent;
import com.evmeto.model.event.IProjectAware;

public class CompletedProject extends AbsEvent implements IProjectAware {
	
	// Mandatory.
	// The project ID.
	private String projectId;

	// Optional.
	public String getProjectNativeId() {
		return projectNativeId;
	}
	public void setProjectNativeId(String projectNativeId) {
		this.projectNativeId = projectNativeId;
	}
	private String projectNativeId;
	
	@Override
	public String getProjectId() {
		return this.projectId;
	}
	
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	@Override
	public String validate() {
		// projectNativeId is never checked, so it may stay null. A null or empty projectId stops
		// here with the message.
		if (this.projectId == null || this.projectId.length() == 0) {
			return "Invalid project ID.";
		}
		return super.validate();
	}

}
