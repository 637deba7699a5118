/*
 * Enumerates profile states; PENDING is the only value.
 */
package com.avast.bc.company.model;

public enum CompanyProfileState {

	PENDING

}
