package com.avast.bc.device.model.settings;

import com.avast.business.platform.settings.model.SettingsValue;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Settings value of a policy.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PolicySettingsValue implements SettingsValue {
}
