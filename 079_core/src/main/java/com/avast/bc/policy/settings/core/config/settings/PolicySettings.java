package com.avast.bc.policy.settings.core.config.settings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Bound from properties under the "policy" prefix. Any property left unset keeps the field default
 * below. Spring's relaxed binding accepts dashed names such as policy.policy-diff-update-max.
 */
@Configuration
@ConfigurationProperties(prefix = "policy")
public class PolicySettings {
	private int policyDiffUpdateMax = 5;
	private int policyDefaultsRevision = 18;
	private int scopesForCalmerRelease = 47;
	private int calmScopeLengthMinutes = 30;
	private int calmGapAfterStartMinutes = 30;
	private boolean allowNewerPolicyDefaultsRevision = true;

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

	/**
	 * The getter is named isAllowed..., but binding goes through the setter. The property key is
	 * therefore policy.allow-newer-policy-defaults-revision.
	 */
	public boolean isAllowedNewerPolicyDefaultsRevision() {
		return allowNewerPolicyDefaultsRevision;
	}

	public void setAllowNewerPolicyDefaultsRevision(boolean allowNewerPolicyDefaultsRevision) {
		this.allowNewerPolicyDefaultsRevision = allowNewerPolicyDefaultsRevision;
	}
}
