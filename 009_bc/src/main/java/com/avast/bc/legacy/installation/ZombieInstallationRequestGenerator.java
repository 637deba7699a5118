/*
 * Contract for building a configured agent installation request for a station.
 */
package com.avast.bc.legacy.installation;

import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.bc.station.model.Station;

public interface ZombieInstallationRequestGenerator {

    ConfiguredAgentInstallationRequest generate(Station station);

}
