/*
 * Error event carrying a mandatory message and optional details. The three-argument constructor
 * builds the error as a reply to another event by swapping that event's account IDs. validate()
 * rejects a null or empty message before running the AbsEvent checks.
 */
package com.evmeto.model.event.platform;

import com.evmeto.model.event.AbsEvent;

public class ProcessingError extends AbsEvent {
	
	// Mandatory.
	// The error message.
	private String errorMessage;
	
	// The error details.
	private String errorDetails;
	
	/**
	 * Leaves both fields null, so validate() fails until setErrorMessage is called.
	 */
	public ProcessingError() {}
	
	public ProcessingError(String errorMessage, String errorDetails) {
		super();
		this.errorMessage = errorMessage;
		this.errorDetails = errorDetails;
	}
	
	public ProcessingError(AbsEvent originalEvent, String errorMessage, String errorDetails) {
		super();
		
		// Reverse source and target.
		this.setSourceAccountId(originalEvent.getTargetAccountId());
		this.setTargetAccountId(originalEvent.getSourceAccountId());
		
		this.errorMessage = errorMessage;
		this.errorDetails = errorDetails;
	}
	
	public String getErrorDetails() {
		return this.errorDetails;
	}
	
	public String getErrorMessage() {
		return this.errorMessage;
	}

	public void setErrorDetails(String errorDetails) {
		this.errorDetails = errorDetails;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	@Override
	public String validate() {
		if (this.errorMessage == null || this.errorMessage.length() == 0) {
			return "Invalid error message.";
		}
		return super.validate();
	}

}
