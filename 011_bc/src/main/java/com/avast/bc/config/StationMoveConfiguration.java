/*
 * Registers a StationMoveService in every profile, because the class has no profile restriction.
 * No client is ever reported as needing a move. Each of the other four operations throws
 * UnsupportedOperationException when called.
 */
package com.avast.bc.config;

import com.avast.avm.account.Account;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.ImportedDeviceResource;
import com.avast.avm.stationmove.StationMove;
import com.avast.avm.stationmove.StationMoveResultResource;
import com.avast.avm.stationmove.StationMoveService;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class StationMoveConfiguration {

    @Bean
    public StationMoveService stationMoveService() {
        return new StationMoveService() {
            @Override
            public boolean checkIfClientNeedMove(ByteString clientId) {
                // Returns false for any client id, without reading it.
                return false;
            }

            @Override
            public Collection<StationMoveResultResource> moveStations(ByteString accountId, String targetAccountKey, String installationToken,
                                                                      Set<UUID> deviceIdList, Set<String> templateIdList) {
                // Throws before touching any argument, so no station or template is partly moved.
                throw new UnsupportedOperationException();
            }

            @Override
            public void importDevice(Account account, String installationToken, List<ImportedDeviceResource> importedDeviceResourceList) {
                // Throws before reading the list, so no imported device is recorded.
                throw new UnsupportedOperationException();
            }

            @Override
            public StationMove getByClientId(ByteString clientId) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void moved(ByteString clientId) {
                throw new UnsupportedOperationException();
            }
        };
    }

}
