/*
 * Lists every kind of risk check. Each kind is bound to the endpoint service it belongs to and a
 * fixed severity. Static helpers select the kinds for one service by scanning all constants.
 */
package com.avast.bc.riskcheck.model;

import com.avast.dm.model.EndpointService;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum RiskCheckType {
	/**
	 * Out-of-sync devices show a staged pair: PRIMARY is a warning and SECONDARY is severe.
	 */
	DM_RESTART_REQUIRED(EndpointService.DEVICE_MANAGEMENT, RiskCheckSeverity.WARNING),
	DM_AGENT_OUTDATED(EndpointService.DEVICE_MANAGEMENT, RiskCheckSeverity.WARNING),
	DM_DEVICE_NOT_SYNC_PRIMARY(EndpointService.DEVICE_MANAGEMENT, RiskCheckSeverity.WARNING),
	DM_DEVICE_NOT_SYNC_SECONDARY(EndpointService.DEVICE_MANAGEMENT, RiskCheckSeverity.SEVERE),
	DM_OS_VERSION_OBSOLETE(EndpointService.DEVICE_MANAGEMENT, RiskCheckSeverity.SEVERE),
	DM_DEVICE_REINSTALLED(EndpointService.DEVICE_MANAGEMENT, RiskCheckSeverity.INFO),
	DM_DEVICE_MIGRATED(EndpointService.DEVICE_MANAGEMENT, RiskCheckSeverity.INFO),

	/**
	 * Nine AV kinds, from license and definitions to shields, threats, drivers and client version.
	 * THREAT_RESOLVED is the only one at INFO.
	 */
	AV_LICENSE_EXPIRED(EndpointService.AV, RiskCheckSeverity.SEVERE),
	AV_VIRUS_DEFS_OUT_OF_DATE_PRIMARY(EndpointService.AV, RiskCheckSeverity.WARNING),
	AV_VIRUS_DEFS_OUT_OF_DATE_SECONDARY(EndpointService.AV, RiskCheckSeverity.SEVERE),
	AV_ANY_SHIELD_DISABLED(EndpointService.AV, RiskCheckSeverity.SEVERE),
	AV_THREAT_NOT_RESOLVED(EndpointService.AV, RiskCheckSeverity.SEVERE),
	AV_THREAT_IN_QUARANTINE(EndpointService.AV, RiskCheckSeverity.WARNING),
	AV_THREAT_RESOLVED(EndpointService.AV, RiskCheckSeverity.INFO),
	AV_MAC_DRIVERS_APPROVAL_REQUIRED(EndpointService.AV, RiskCheckSeverity.SEVERE),
	AV_CLIENT_OUTDATED(EndpointService.AV, RiskCheckSeverity.SEVERE),

	/**
	 * Five patch kinds, split between license, missing patches and scan or deploy failures.
	 * Missing patches are graded by LOW and HIGH.
	 */
	PATCH_LICENSE_EXPIRED(EndpointService.PATCH, RiskCheckSeverity.SEVERE),
	PATCH_MISSING_LOW(EndpointService.PATCH, RiskCheckSeverity.WARNING),
	PATCH_MISSING_HIGH(EndpointService.PATCH, RiskCheckSeverity.SEVERE),
	PATCH_FAILED_TO_SCAN(EndpointService.PATCH, RiskCheckSeverity.WARNING),
	PATCH_FAILED_TO_DEPLOY(EndpointService.PATCH, RiskCheckSeverity.SEVERE);

	private final EndpointService service;
	private final RiskCheckSeverity severity;

	RiskCheckType(EndpointService service, RiskCheckSeverity severity) {
		this.service = service;
		this.severity = severity;
	}

	public EndpointService getService() {
		return service;
	}

	public RiskCheckSeverity getSeverity() {
		return severity;
	}

	/**
	 * Returns the seven DEVICE_MANAGEMENT kinds.
	 */
	public static Set<RiskCheckType> setOfDeviceManagementRiskChecks() {
		return setOfRiskChecks(EndpointService.DEVICE_MANAGEMENT);
	}

	public static Set<RiskCheckType> setOfPatchManagementRiskChecks() {
		return setOfRiskChecks(EndpointService.PATCH);
	}

	public static Set<RiskCheckType> setOfAvManagementRiskChecks() {
		return setOfRiskChecks(EndpointService.AV);
	}

	/**
	 * Compares by identity against each constant's service, so null or a service with no kinds
	 * yields an empty set. Each call builds a fresh set from values(). For example, PATCH returns
	 * five kinds.
	 */
	public static Set<RiskCheckType> setOfRiskChecks(EndpointService endpointService) {
		return Stream.of(RiskCheckType.values())
				.filter(type -> type.service == endpointService)
				.collect(Collectors.toSet());
	}
}
