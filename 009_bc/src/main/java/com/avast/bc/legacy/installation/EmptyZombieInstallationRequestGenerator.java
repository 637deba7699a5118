/*
 * Generator for profiles other than on-premise that produces no installation request: generate
 * returns null for every station, so callers must handle null.
 */
package com.avast.bc.legacy.installation;

import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.bc.station.model.Station;

import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile("!on-premise")
public class EmptyZombieInstallationRequestGenerator implements ZombieInstallationRequestGenerator {

    @Override
    public ConfiguredAgentInstallationRequest generate(Station station) {
        return null;
    }

}
