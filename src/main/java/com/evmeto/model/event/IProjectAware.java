package com.evmeto.model.event;

/**
 * An event that refers to one project.
 */
public interface IProjectAware {

	String getProjectId();
}
