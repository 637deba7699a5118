/*
 * Thrown by LegacyStationInstallationService when no MIGRATION_PENDING station matches a legacy
 * station's GUIDs. @ResponseStatus makes Spring MVC answer 404 if it leaves a web handler.
 */
package com.avast.bc.legacy.station;

import com.avast.bc.legacy.connector.station.LegacyStation;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.NOT_FOUND)
class ZombieStationNotFoundException extends BusinessConsoleException {

    ZombieStationNotFoundException(LegacyStation legacyStation) {
        // The message embeds the LegacyStation's toString, and the error code is ENTITY_NOT_FOUND.
        super(String.format("Zombie station not found. [%s]", legacyStation), BusinessConsoleInfrastructureErrorCode.ENTITY_NOT_FOUND);
    }
}
