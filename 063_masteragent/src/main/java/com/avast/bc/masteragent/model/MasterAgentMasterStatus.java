/*
 * Lifecycle states of a master agent, with helpers that accept null: isActiveOrDeprecated accepts
 * ACTIVE or DEPRECATED, isActive accepts only ACTIVE, and both return false for null.
 */
package com.avast.bc.masteragent.model;

public enum MasterAgentMasterStatus {
	JOIN,
	JOINING,
	ACTIVE,
	LEAVE,
	LEAVING,
	UNBOUND,
	DEPRECATED,
	NO_AGENT;

	public static boolean isActiveOrDeprecated(MasterAgentMasterStatus status) {
		return status != null && (status.equals(ACTIVE) || status.equals(DEPRECATED));
	}

	public static boolean isActive(MasterAgentMasterStatus status) {
		return status != null && status.equals(ACTIVE);
	}
};
