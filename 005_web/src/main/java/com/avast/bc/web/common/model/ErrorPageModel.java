/*
 * Pairs an ErrorModel with a redirect flag; both are set only in the constructor and are read-only
 * afterwards.
 */
package com.avast.bc.web.common.model;

public class ErrorPageModel {
	private ErrorModel errorModel;
	private boolean redirect = false;

	public ErrorPageModel(ErrorModel errorModel, boolean redirect) {
		this.errorModel = errorModel;
		this.redirect = redirect;
	}

	public ErrorModel getErrorModel() {
		return errorModel;
	}

	public boolean isRedirect() {
		return redirect;
	}
}
