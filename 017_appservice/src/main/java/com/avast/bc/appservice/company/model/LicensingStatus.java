/*
 * Licensing state of a company: licensed, not yet initialized, or being initialized.
 */
package com.avast.bc.appservice.company.model;

public enum LicensingStatus {
	LICENSED,
	NOT_INITIALIZED,
	INITIALIZING,
}
