/*
 * Decides which mirror addresses a company's agents get in the smbupd file. With no active master
 * that has a mirror, the mirror is disabled. Otherwise the first such master flagged for geronts
 * supplies the addresses, either its static IP or its station's IPs with its mirror port. Failing
 * that, the company's stored update data supplies the agents flagged both master and mirror. Every
 * result takes allowFallback from the settings.
 */
package com.avast.bc.masteragent.impl;

import com.avast.bc.masteragent.config.settings.MasterAgentSettings;
import com.avast.bc.masteragent.impl.dao.MasterAgentDao;
import com.avast.bc.masteragent.impl.dao.MasterAgentUpdateDao;
import com.avast.bc.masteragent.model.SmbupdFileParameters;
import com.avast.bc.masteragent.model.client.UpdateAgent;
import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.bc.masteragent.model.db.MasterAgentUpdate;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpAddrInfo;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpVersion;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SmbupdFileParametersFactory {

    private final MasterAgentSettings settings;
    private final StationDao stationDao;
    private final MasterAgentDao masterAgentDao;
    private final MasterAgentUpdateDao masterAgentUpdateDao;
    private final MasterAgentListMapper masterAgentListMapper;

    @Inject
    public SmbupdFileParametersFactory(MasterAgentSettings settings, StationDao stationDao, MasterAgentDao masterAgentDao, MasterAgentUpdateDao masterAgentUpdateDao, MasterAgentListMapper masterAgentListMapper) {
        this.settings = settings;
        this.stationDao = stationDao;
        this.masterAgentDao = masterAgentDao;
        this.masterAgentUpdateDao = masterAgentUpdateDao;
        this.masterAgentListMapper = masterAgentListMapper;
    }

    /**
     * The company id must be non-null and non-empty; mirrors are disabled when there are no active
     * masters with a mirror, when the geronts master's station is missing, or when no update data
     * is stored.
     */
    public SmbupdFileParameters construct(ByteString companyId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");

        List<MasterAgent> activeMastersWithMirror = masterAgentDao.getActiveWithMirrorByCompanyId(companyId);

        if(activeMastersWithMirror.isEmpty()) {
            return SmbupdFileParameters.newBuilder()
                    .enableMirror(false)
                    .allowFallback(settings.isMirrorAllowFallback())
                    .build();
        }

        // master agent for geronts
        Optional<MasterAgent> maybeForGeronts = activeMastersWithMirror.stream().filter(MasterAgent::isForGeronts).findFirst();
        // Only the first master flagged for geronts is used; any others are ignored.
        if (maybeForGeronts.isPresent()) {
            MasterAgent forGeronts = maybeForGeronts.get();
            List<String> mirrorList;

            String mirrorIp = forGeronts.getMirrorIp();
            // static mirror IP
            if(mirrorIp != null && !mirrorIp.isEmpty()) {
                mirrorList = Collections.singletonList(convertNetworkInfoIpAddrInfoToIpAddresses(NetworkInfoIpAddrInfo.newBuilder().withVersion(NetworkInfoIpVersion.IP_VERSION_4).withIp(mirrorIp).build(), forGeronts.getMirrorPort()));
            }
            else {
                Station station = stationDao.get(forGeronts.getStationId());

                // A missing station disables the mirror even though an active geronts master
                // exists.
                if (station == null) {
                    return SmbupdFileParameters.newBuilder()
                            .enableMirror(false)
                            .allowFallback(settings.isMirrorAllowFallback())
                            .build();
                }

                // obtain ip list
                List<NetworkInfoIpAddrInfo> ipList = MasterAgentSupport.expandNetworkInfoIpAddrInfo(station.getNetInfoBlob());
                // Entries whose version is neither IPv4 nor IPv6 convert to null and are dropped
                // here.
                mirrorList = ipList.stream().map(ip -> convertNetworkInfoIpAddrInfoToIpAddresses(ip, forGeronts.getMirrorPort())).filter(Objects::nonNull).collect(Collectors.toList());

            }

            return SmbupdFileParameters.newBuilder()
                    .enableMirror(true)
                    .allowFallback(settings.isMirrorAllowFallback())
                    .addMirrorList(mirrorList)
                    .build();
        }

        // Reached only when active masters with a mirror exist but none is flagged for geronts.
        MasterAgentUpdate masterAgentUpdate = masterAgentUpdateDao.getByCompanyId(companyId);
        if (masterAgentUpdate == null) {
            return SmbupdFileParameters.newBuilder()
                    .enableMirror(false)
                    .allowFallback(settings.isMirrorAllowFallback())
                    .build();
        }

        // obtain ip list
        List<UpdateAgent> updateAgentList = masterAgentListMapper.map(masterAgentUpdate.getUpdateData());
        // A null master or mirror flag counts as false; each remaining agent may contribute
        // several addresses, which are flattened into one list in agent order.
        List<String> mirrorList = updateAgentList.stream()
                .filter(f -> f.getFlags().getMaster() != null && f.getFlags().getMaster())
                .filter(f -> f.getFlags().getMirror() != null && f.getFlags().getMirror())
                .map(this::convertUpdateAgentIpAddresses)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        return SmbupdFileParameters.newBuilder()
                .enableMirror(true)
                .allowFallback(settings.isMirrorAllowFallback())
                .addMirrorList(mirrorList)
                .build();
    }

    /**
     * Formats every IP of one agent with that agent's own mirror port, dropping entries of unknown
     * version.
     */
    private List<String> convertUpdateAgentIpAddresses(UpdateAgent updateAgent) {
        return updateAgent.getIpList().stream().map( ip -> convertNetworkInfoIpAddrInfoToIpAddresses(ip, updateAgent.getMirrorPort())).filter(Objects::nonNull).collect(Collectors.toList());
    }

    private String convertNetworkInfoIpAddrInfoToIpAddresses(NetworkInfoIpAddrInfo ipAddrInfo, int port) {
        switch(ipAddrInfo.getVersion()) {
            case IP_VERSION_4:
                return String.format("%s:%d", ipAddrInfo.getIp(), port);

            case IP_VERSION_6:
                return String.format("[%s]:%d", ipAddrInfo.getIp(), port);

            default:
                return null;
        }
    }
}
