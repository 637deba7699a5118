/*
 * Answers the automatic activation question from the global StationSettings flag alone. The
 * company and station ids are not used, so every station gets the same answer.
 */
package com.avast.bc.station.activation;

import com.avast.bc.config.settings.StationSettings;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

/**
 *  Determines the station can be automatically activated based on global settings.
 */
@Named
public class GlobalSettingsAutomaticActivationCondition implements AutomaticActivationCondition {

    private final StationSettings stationSettings;

    @Inject
    public GlobalSettingsAutomaticActivationCondition(final StationSettings stationSettings) {
        this.stationSettings = stationSettings;
    }

    @Override
    public Boolean isAutoActivationEnabled(final ByteString companyId, final ByteString stationId) {
        // Changing this setting changes the result for all companies at once.
        return stationSettings.isAutomaticActivation();
    }
}
