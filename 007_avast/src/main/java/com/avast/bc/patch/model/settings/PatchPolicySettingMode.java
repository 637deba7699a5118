/*
 * Lists the modes a patch policy can run in, read from JSON by their exact constant names.
 */
package com.avast.bc.patch.model.settings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum PatchPolicySettingMode
{
	SCAN_ONLY,
	PATCH_IMMEDIATELY,
	PATCH,
	MANUAL
}
