/*
 * Base for checked exceptions that carry a user-facing message and react to themselves through
 * handle, which ExceptionManager calls with a Context.
 */
package com.yunos.commons.exception;

import android.content.Context;

public abstract class BaseException extends Exception {
	
	protected String errorMessage;

	public BaseException() {
	}

	public BaseException(String detailMessage) {
		super(detailMessage);
		errorMessage = detailMessage;
	}

	public BaseException(Throwable throwable) {
		super(throwable);
	}

	public BaseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		errorMessage = detailMessage;
	}
	
	public String getErrorMessage() {
		// Falls back to the Throwable message; for the cause-only constructor this is the cause's
		// toString, or null without a cause.
		return errorMessage != null ? errorMessage : super.getMessage();
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public abstract void handle(Context context);
}
