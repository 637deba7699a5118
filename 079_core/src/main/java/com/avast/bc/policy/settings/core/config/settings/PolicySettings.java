/*
 * Holds the tunable numbers for policy handling as a Spring configuration bean whose fields Spring
 * Boot binds from properties under the "policy" prefix. Each field keeps its initializer value
 * when no matching property is set. Binding goes through the setters, and each getter just returns
 * the current field. The general defaults revision and the three per-origin revisions all start at
 * 18 but are bound independently, so overriding one of them leaves the others at 18.
 */
package com.avast.bc.policy.settings.core.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "policy")
public class PolicySettings {
	/**
	 * Relaxed binding maps a property such as policy.policy-diff-update-max onto this field, and
	 * the initializer is used only when no such property exists.
	 */
	private int policyDiffUpdateMax = 5;
	private int policyDefaultsRevision = 18;
	private int scopesForCalmerRelease = 47;
	/**
	 * Both minute values are plain ints with no range check, so a bound zero or negative value is
	 * kept exactly as given.
	 */
	private int calmScopeLengthMinutes = 30;
	private int calmGapAfterStartMinutes = 30;
	/**
	 * Bound through setAllowNewerPolicyDefaultsRevision but read through
	 * isAllowedNewerPolicyDefaultsRevision, so callers must use that getter name.
	 */
	private boolean allowNewerPolicyDefaultsRevision = true;
	/**
	 * Defaults revision per company origin (see PolicyDefaultsRevisionProvider); each starts at the
	 * same value as policyDefaultsRevision.
	 */
	private int policyDefaultsRevisionAvastBusiness = 18;
	private int policyDefaultsRevisionCloudCare = 18;
	private int policyDefaultsRevisionManagedWorkplace = 18;

	public int getPolicyDefaultsRevision() {
		return policyDefaultsRevision;
	}

	public void setPolicyDefaultsRevision(int policyDefaultsRevision) {
		this.policyDefaultsRevision = policyDefaultsRevision;
	}

	public int getPolicyDiffUpdateMax() {
		return policyDiffUpdateMax;
	}

	public void setPolicyDiffUpdateMax(int policyDiffUpdateMax) {
		this.policyDiffUpdateMax = policyDiffUpdateMax;
	}

	public int getScopesForCalmerRelease() {
		return scopesForCalmerRelease;
	}

	public void setScopesForCalmerRelease(int scopesForCalmerRelease) {
		this.scopesForCalmerRelease = scopesForCalmerRelease;
	}

	public int getCalmScopeLengthMinutes() {
		return calmScopeLengthMinutes;
	}

	public void setCalmScopeLengthMinutes(int calmScopeLengthMinutes) {
		this.calmScopeLengthMinutes = calmScopeLengthMinutes;
	}

	public int getCalmGapAfterStartMinutes() {
		return calmGapAfterStartMinutes;
	}

	public void setCalmGapAfterStartMinutes(int calmGapAfterStartMinutes) {
		this.calmGapAfterStartMinutes = calmGapAfterStartMinutes;
	}

	public boolean isAllowedNewerPolicyDefaultsRevision() {
		return allowNewerPolicyDefaultsRevision;
	}

	public void setAllowNewerPolicyDefaultsRevision(boolean allowNewerPolicyDefaultsRevision) {
		this.allowNewerPolicyDefaultsRevision = allowNewerPolicyDefaultsRevision;
	}

	public int getPolicyDefaultsRevisionAvastBusiness() {
		return policyDefaultsRevisionAvastBusiness;
	}

	public void setPolicyDefaultsRevisionAvastBusiness(int policyDefaultsRevisionAvastBusiness) {
		this.policyDefaultsRevisionAvastBusiness = policyDefaultsRevisionAvastBusiness;
	}

	public int getPolicyDefaultsRevisionCloudCare() {
		return policyDefaultsRevisionCloudCare;
	}

	public void setPolicyDefaultsRevisionCloudCare(int policyDefaultsRevisionCloudCare) {
		this.policyDefaultsRevisionCloudCare = policyDefaultsRevisionCloudCare;
	}

	public int getPolicyDefaultsRevisionManagedWorkplace() {
		return policyDefaultsRevisionManagedWorkplace;
	}

	public void setPolicyDefaultsRevisionManagedWorkplace(int policyDefaultsRevisionManagedWorkplace) {
		this.policyDefaultsRevisionManagedWorkplace = policyDefaultsRevisionManagedWorkplace;
	}
}
