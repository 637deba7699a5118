/*
 * Turns a PolicyValue setting into PolicyItem objects, either as a collection or as at most one
 * item for a given platform.
 */
package com.avast.bc.policy.settings.impl.converter;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.value.PolicyValue;

import java.util.Collection;
import java.util.Optional;

interface SettingToPolicyItemConverter {

    Collection<PolicyItem> convert(PolicyValue setting);

    Optional<PolicyItem> convert(PolicyValue setting, StationPlatform platform);
}
