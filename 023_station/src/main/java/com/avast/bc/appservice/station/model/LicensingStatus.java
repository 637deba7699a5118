/*
 * Licensing state carried by CompanyWithProducts; station activation always sets LICENSED.
 */
package com.avast.bc.appservice.station.model;

public enum LicensingStatus {
	LICENSED,
	NOT_LICENSED
}
