/*
 * The two states a release check reports: up to date or obsolete.
 */
package com.avast.bc.common.model.web;

public enum ReleaseInfoStatus {
	UP_TO_DATE, OBSOLETE;
}
