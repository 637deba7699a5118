/*
 * Decides whether the station sending a request should receive an UninstallClient command.
 * ensureClientUnInstallation returns absent unless the station is found, its status is
 * UNINSTALL_PENDING and no installed agent is reported for it. When all three hold, it logs and
 * returns a command listing one product id.
 */
package com.avast.bc.policy.tasks.core.impl;

import com.avast.avm.agent.InstalledAgentInfoProvider;
import com.avast.avm.agent.model.InstalledAgentInfo;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.policy.AbstractPureStationAwareService;
import com.avast.bc.policy.tasks.core.TaskAgentUninstallService;
import com.avast.bc.policy.tasks.core.model.client.UninstallClient;
import com.avast.bc.station.impl.dao.ClientDao;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.Optional;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class TaskAgentUninstallServiceImpl
        extends AbstractPureStationAwareService
        implements TaskAgentUninstallService {

    private static final Logger LOGGER = LoggerFactory.getLogger(TaskAgentUninstallServiceImpl.class);
    private static final String DEF_AVAST_BUSINESS_ANTIVIRUS_PRODUCT_ID = "avast_business";

    private final InstalledAgentInfoProvider installedAgentInfoProvider;

    @Inject
    public TaskAgentUninstallServiceImpl(ClientDao clientDao,
                                         StationDao stationDao,
                                         InstalledAgentInfoProvider installedAgentInfoProvider) {
        super(clientDao, stationDao);
        this.installedAgentInfoProvider = installedAgentInfoProvider;
    }

    /**
     * Returns Guava's Optional, while the agent provider returns java.util.Optional; that is why
     * the latter is written with its full name below.
     */
    @Override
    public Optional<UninstallClient> ensureClientUnInstallation(ByteString senderId) {

        // senderId must be non-null and non-empty before any lookup is made.
        ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "senderId");

        final Station station = getStation(senderId, true);

        if (station == null) {
            return Optional.absent();
        }

        if (station.getStatus() != StationStatus.UNINSTALL_PENDING) {
            return Optional.absent();
        }

        final java.util.Optional<InstalledAgentInfo> maybeAgent
                = this.installedAgentInfoProvider.getAgentInfo(station.getId(), false);

        // The command is built only once no agent is reported for the station. While one is
        // present the method keeps returning absent, so a later call repeats the same check.
        if (maybeAgent.isPresent()) {
            // agent is not uninstalled yet (do not do anything)
            return Optional.absent();
        }

        LOGGER.info("Sending uninstall command to station [{}] via task plugin.",
                IdUtil.idAsString(station.getId()));

        // The list always holds exactly one entry, the id in
        // DEF_AVAST_BUSINESS_ANTIVIRUS_PRODUCT_ID.
        final List<String> productList = new ArrayList<>();
        productList.add(DEF_AVAST_BUSINESS_ANTIVIRUS_PRODUCT_ID);

        return Optional.fromNullable(UninstallClient.newBuilder()
                .withProductList(productList)
                .build());
    }
}
