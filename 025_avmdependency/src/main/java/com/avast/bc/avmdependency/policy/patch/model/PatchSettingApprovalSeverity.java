package com.avast.bc.avmdependency.policy.patch.model;

import com.avast.bc.patch.model.settings.PatchPolicySettingApprovalsPatchFilterSeverity;

import java.util.Optional;
import java.util.stream.Stream;

/**
 * Enum representing the approval severity settings for a product update.
 */
public enum PatchSettingApprovalSeverity {
	/**
	 * Each constant wraps a different generated severity, so each lookup below finds at most one
	 * match.
	 */
	IMPORTANT( PatchPolicySettingApprovalsPatchFilterSeverity.Important ),
	MODERATE( PatchPolicySettingApprovalsPatchFilterSeverity.Moderate ),
	CRITICAL( PatchPolicySettingApprovalsPatchFilterSeverity.Critical ),
	LOW( PatchPolicySettingApprovalsPatchFilterSeverity.Low ),
	NONE( PatchPolicySettingApprovalsPatchFilterSeverity.None );

	/**
	 * Corresponding severity in the generated patch policy settings.
	 */
	private PatchPolicySettingApprovalsPatchFilterSeverity patchFilterSeverity;

	PatchSettingApprovalSeverity( PatchPolicySettingApprovalsPatchFilterSeverity patchFilterSeverity ) {
		this.patchFilterSeverity = patchFilterSeverity;
	}

	/**
	 * Returns severity from generated severity.
	 *
	 * @param patchFilterSeverity severity for filtering
	 * @return matching severity, or null if none matches
	 */
	public static PatchSettingApprovalSeverity fromPatchPolicySettingApprovalsPatchFilterSeverity(
		PatchPolicySettingApprovalsPatchFilterSeverity patchFilterSeverity ) {

		// Compares with ==, so a match needs the same instance a constant holds. A null argument
		// or an unmatched value returns null.
		Optional<PatchSettingApprovalSeverity> maybeSeverity = Stream
			.of( PatchSettingApprovalSeverity.values() )
			.filter( severity -> severity.patchFilterSeverity == patchFilterSeverity )
			.findFirst();

		return maybeSeverity.orElse( null );
	}

	/**
	 * Returns generated severity for the given severity.
	 *
	 * @param other severity to evaluate
	 * @return severity as used for filtering, or null if none matches
	 */
	public static PatchPolicySettingApprovalsPatchFilterSeverity toPatchPolicySettingApprovalsPatchFilterSeverity(
		PatchSettingApprovalSeverity other ) {

		// Finds the argument among values(), so a null argument returns null. Otherwise this
		// returns the constant's own generated severity.
		Optional<PatchSettingApprovalSeverity> maybeSeverity = Stream
			.of( PatchSettingApprovalSeverity.values() )
			.filter( severity -> severity == other )
			.findFirst();

		return maybeSeverity.map( severity -> severity.patchFilterSeverity ).orElse( null );
	}
}
