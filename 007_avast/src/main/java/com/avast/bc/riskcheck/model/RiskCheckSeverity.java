/*
 * Three risk levels declared from worst to least severe, with a helper that picks the worst one
 * from a collection.
 */
package com.avast.bc.riskcheck.model;

import java.util.Collection;

public enum RiskCheckSeverity {
	SEVERE, WARNING, INFO;

	/**
	 * A null or empty collection gives INFO. For example, {INFO, WARNING} gives WARNING.
	 */
	public static RiskCheckSeverity getWorst(Collection<RiskCheckSeverity> severities) {
		if (severities == null || severities.isEmpty()) {
			return INFO;
		} else if (severities.contains(SEVERE)) {
			return SEVERE;
		} else if (severities.contains(WARNING)) {
			return WARNING;
		} else {
			return INFO;
		}
	}
}
