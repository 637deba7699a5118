/*
 * Checks that every incoming policy value maps in the settings metadata for each platform it
 * targets, and rejects the whole batch at once with a BadRequestException that lists the failures.
 * A value without a platform is checked against every StationPlatform, so it must map on all of
 * them.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.setting;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.endpoint.avmgmt.exception.BadRequestException;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.value.PolicyValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Validates that settings resource is being set to expected value (supported for
 * given OS by settings metadata).
 */
final class SettingResourceValidator {

    private final SettingsMetadata metadata;

    SettingResourceValidator(SettingsMetadata metadata) {
        this.metadata = metadata;
    }

    /**
     * An empty collection passes without error; nothing is thrown until all values have been
     * checked, so one request reports every unmapped item together.
     */
    void validateSettings(Collection<PolicyValue> values) {
        final Collection<PolicyValue> notExpectedValues = new ArrayList<>();

        for (PolicyValue value : values) {
            for (StationPlatform platform : this.platforms(value)) {
                boolean isMappingPresent = this.metadata.tryMap(value.path(), platform).isPresent();
                if (!isMappingPresent) {
                    // The value is added once per platform where the mapping is missing, so a
                    // platform-less value can appear several times in the message.
                    notExpectedValues.add(value);
                }
            }
        }

        if (!notExpectedValues.isEmpty()) {
            throw new BadRequestException("Following items are not expected for given operating system: " + notExpectedValues);
        }
    }

    private Collection<StationPlatform> platforms(PolicyValue value) {
        return value.hasPlatform() ?
                Collections.singletonList(value.platform()) :
                Arrays.asList(StationPlatform.values());
    }

}
