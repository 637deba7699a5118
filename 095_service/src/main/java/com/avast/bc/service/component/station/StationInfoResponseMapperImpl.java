/*
 * Converts an agent's StationInfoResponse into the persisted OS and Station models, bounding every
 * text field with StringUtil.trimcrop and the length limits declared below. mapToStation copies
 * the given station and changes a field only where the response supplies a value, so unset
 * response fields keep the station's old values. After name and group are set, it asks
 * StationLabelGenerator for a label from the old and new station. It also supplies a hardware ID
 * when none exists and builds both a "|"-joined IP string and an encoded NetworkInfo blob from the
 * reported addresses.
 */
package com.avast.bc.service.component.station;

import com.avast.bc.station.model.OS;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoIpAddrInfo;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfo;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpAddrInfo;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpVersion;
import com.avast.bc.common.util.StringUtil;
import com.avast.bc.service.model.gpbconverter.station.extension.NetworkInfoConverter;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link StationInfoResponseMapper}.
 */
@Named
public class StationInfoResponseMapperImpl implements StationInfoResponseMapper {

    /**
     * Length limits passed to trimcrop, one per mapped field; IP uses 520 for the whole joined
     * string.
     */
    public static final int STATION_INFO_MAX_LENGTH_OS_ARCHITECTURE = 255;
    public static final int STATION_INFO_MAX_LENGTH_OS_PLATFORM = 255;
    public static final int STATION_INFO_MAX_LENGTH_OS_NAME = 255;
    public static final int STATION_INFO_MAX_LENGTH_OS_EDITION = 255;
    public static final int STATION_INFO_MAX_LENGTH_OS_TYPE = 255;
    public static final int STATION_INFO_MAX_LENGTH_OS_MAJOR = 20;
    public static final int STATION_INFO_MAX_LENGTH_OS_MINOR = 20;
    public static final int STATION_INFO_MAX_LENGTH_OS_BUILD = 20;
    public static final int STATION_INFO_MAX_LENGTH_OS_RELEASE = 20;
    public static final int STATION_INFO_MAX_LENGTH_OS_SP_MAJOR = 20;
    public static final int STATION_INFO_MAX_LENGTH_OS_SP_MINOR = 20;
    public static final int STATION_INFO_MAX_LENGTH_OS_DISPLAY = 255;
    public static final int STATION_INFO_MAX_LENGTH_NAME = 255;
    public static final int STATION_INFO_MAX_LENGTH_GROUP = 255;
    public static final int STATION_INFO_MAX_LENGTH_STATION_HINT = 2048;
    public static final int STATION_INFO_MAX_LENGTH_HW_UNIQUE_ID = 255;
    public static final int STATION_INFO_MAX_LENGTH_CPU_ARCHITECTURE = 255;
    public static final int STATION_INFO_MAX_LENGTH_IP = 520;
    /**
     * Placeholder name stored whenever neither the response nor the original station has a
     * non-empty name.
     */
    public static final String STATION_NAME_IS_NULL_FROM_CLIENT = "UNKNOWN";

    private static final Logger LOGGER = LoggerFactory.getLogger(StationInfoResponseMapperImpl.class);
    /**
     * Revision written into each NetworkInfo built by mapToStation.
     */
    private static final int NETWORK_INFO_REVISION = 1;

    @Inject
    private StationLabelGenerator stationLabelGenerator;

    @Override
    public OS mapToOs(StationInfoResponse stationInfo) {
        ArgumentAssertion.mustNotBeNull(stationInfo, "StationInfoResponse");

        // Every OS field comes from the response; a null source becomes an empty string rather
        // than null, and the OS is always marked valid.
        OS result = OS.newBuilder()
            .withValid(true)
            .withArchitecture(stationInfo.getOsArchitecture() != null ? StringUtil.trimcrop(stationInfo.getOsArchitecture(), STATION_INFO_MAX_LENGTH_OS_ARCHITECTURE) : "")
            .withPlatform(stationInfo.getOsPlatform() != null ? StringUtil.trimcrop(stationInfo.getOsPlatform(), STATION_INFO_MAX_LENGTH_OS_PLATFORM) : "")
            .withName(stationInfo.getOsName() != null ? StringUtil.trimcrop(stationInfo.getOsName(), STATION_INFO_MAX_LENGTH_OS_NAME) : "")
            .withEdition(stationInfo.getOsEdition() != null ? StringUtil.trimcrop(stationInfo.getOsEdition(), STATION_INFO_MAX_LENGTH_OS_EDITION) : "")
            .withType(stationInfo.getOsType() != null ? StringUtil.trimcrop(stationInfo.getOsType(), STATION_INFO_MAX_LENGTH_OS_TYPE) : "")
            .withMajor(stationInfo.getOsMajor() != null ? StringUtil.trimcrop(stationInfo.getOsMajor(), STATION_INFO_MAX_LENGTH_OS_MAJOR) : "")
            .withMinor(stationInfo.getOsMinor() != null ? StringUtil.trimcrop(stationInfo.getOsMinor(), STATION_INFO_MAX_LENGTH_OS_MINOR) : "")
            .withBuild(stationInfo.getOsBuild() != null ? StringUtil.trimcrop(stationInfo.getOsBuild(), STATION_INFO_MAX_LENGTH_OS_BUILD) : "")
            .withRelease(stationInfo.getOsRelease() != null ? StringUtil.trimcrop(stationInfo.getOsRelease(), STATION_INFO_MAX_LENGTH_OS_RELEASE) : "")
            .withSpMajor(stationInfo.getOsSpMajor() != null ? StringUtil.trimcrop(stationInfo.getOsSpMajor(), STATION_INFO_MAX_LENGTH_OS_SP_MAJOR) : "")
            .withSpMinor(stationInfo.getOsSpMinor() != null ? StringUtil.trimcrop(stationInfo.getOsSpMinor(), STATION_INFO_MAX_LENGTH_OS_SP_MINOR) : "")
            .withDisplay(stationInfo.getOsDisplay() != null ? StringUtil.trimcrop(stationInfo.getOsDisplay(), STATION_INFO_MAX_LENGTH_OS_DISPLAY) : "").build();

        return result;
    }

    @Override
    public Station mapToStation(StationInfoResponse stationInfo) {
        // Maps onto a blank station, so the label generator sees an empty previous station and the
        // missing ID forces the hash-based hardware ID; the result is wrapped in a new Station.
        return new Station(mapToStation(new Station(), stationInfo));
    }

    @Override
    public Station mapToStation(Station origin, StationInfoResponse stationInfo) {
        ArgumentAssertion.mustNotBeNull(origin, "Station");
        ArgumentAssertion.mustNotBeNull(stationInfo, "StationInfoResponse");

        // Works on a copy, so the caller's origin stays available to the label generator as the
        // previous state.
        Station result = origin.copy();
        // The revision must be present; a null value would throw NullPointerException at
        // intValue().
        result.setInfoRevision(stationInfo.getRevision().intValue());

        if (stationInfo.getName() != null) {
            result.setName(StringUtil.trimcrop(stationInfo.getName(), STATION_INFO_MAX_LENGTH_NAME));
        }
        // Checked after the optional overwrite, so the placeholder applies both when the client
        // sends an empty name and when no name existed before.
        if (result.getName() == null || result.getName().isEmpty()) {
            // fall back to a placeholder name when the client sends none
            result.setName(STATION_NAME_IS_NULL_FROM_CLIENT);
        }

        if (stationInfo.getGroup() != null) {
            String group = StringUtil.trimcrop(stationInfo.getGroup(), STATION_INFO_MAX_LENGTH_GROUP);
            // remove a trailing dot from the group name
            if (group.endsWith(".")) {
                // Only one trailing dot is removed, after cropping: "corp.local." becomes
                // "corp.local", while "a.." becomes "a.".
                group = group.substring(0, group.length() - 1);
            }
            result.setNetGroup(group);
        }

        // Must run after name and group are updated, because the generator compares the origin's
        // name, group and label with the new values.
        result.setLabel(stationLabelGenerator.generateStationLabel(origin, result));

        if (stationInfo.getDescription() != null) {
            result.setStationHint(StringUtil.trimcrop(stationInfo.getDescription(), STATION_INFO_MAX_LENGTH_STATION_HINT));
        }

        if (stationInfo.getHwUniqueId() != null) {
            result.setHwUniqueId(StringUtil.trimcrop(stationInfo.getHwUniqueId(), STATION_INFO_MAX_LENGTH_HW_UNIQUE_ID));
        }

        // without a hardware id from the client, derive one from the station id or the response
        String hwUniqueId = result.getHwUniqueId();
        if (hwUniqueId == null || hwUniqueId.isEmpty()) {
            // at this step, station ID could be NULL, if saved for the very first time
            byte[] baseSource = result.getId() == null ? ByteBuffer.allocate(Long.BYTES).putLong(stationInfo.hashCode()).array() : result.getId().toByteArray();

            result.setHwUniqueId(Base64.encodeBase64String(baseSource));

            LOGGER.debug("Using alternative HwUniqueId: stationId=[{}], hwUniqueId=[{}]", result.getIdAsString(), result.getHwUniqueId());
        }

        if (stationInfo.getCpuArchitecture() != null) {
            result.setCpuArch(StringUtil.trimcrop(stationInfo.getCpuArchitecture(), STATION_INFO_MAX_LENGTH_CPU_ARCHITECTURE));
        }

        // A null or empty list leaves both the IP string and the network blob as copied from the
        // origin.
        if (stationInfo.getIpList() != null && !stationInfo.getIpList().isEmpty()) {
            List<StationInfoIpAddrInfo> ipList = stationInfo.getIpList();
            List<NetworkInfoIpAddrInfo> ipListNetworkInfo = new ArrayList<>();

            StringBuilder ip = new StringBuilder();
            boolean ipFull = false;

            // Every entry goes to the network info; once an IP no longer fits, the IP string stops
            // growing and keeps the IPs it has.
            for (StationInfoIpAddrInfo ipItem : ipList) {
                NetworkInfoIpVersion version;
                switch (ipItem.getVersion()) {
                    case IP_VERSION_4:
                        version = NetworkInfoIpVersion.IP_VERSION_4;
                        break;
                    case IP_VERSION_6:
                        version = NetworkInfoIpVersion.IP_VERSION_6;
                        break;
                    default:
                        // Any version other than 4 or 6 is stored as unknown rather than rejected.
                        version = NetworkInfoIpVersion.IP_VERSION_UNKNOWN;
                        break;
                }

                // Raw, uncropped IP, MAC and mask values go into the network info for every entry,
                // including those left out of the IP string.
                ipListNetworkInfo.add(NetworkInfoIpAddrInfo.newBuilder()
                        .withIp(ipItem.getIp())
                        .withMac(ipItem.getMac())
                        .withMask(ipItem.getMask())
                        .withVersion(version).build());

                // Once one IP does not fit, later ones are skipped even if shorter, so the string
                // holds a leading run of the list with no gaps.
                if (ipFull) {
                    continue;
                }
                // The first IP is cropped to the full limit, so it always fits on its own.
                String oneIp = StringUtil.trimcrop(ipItem.getIp(), STATION_INFO_MAX_LENGTH_IP);

                if (ip.length() > 0) {
                    // Entries are joined with "|". With 515 characters used, a 4-character IP fits
                    // (515 + 1 + 4 = 520), while a 5-character one gives 521 and ends the IP string.
                    if (ip.length() + oneIp.length() + 1 > STATION_INFO_MAX_LENGTH_IP) {
                        ipFull = true;
                        continue;
                    }
                    ip.append("|");
                }

                ip.append(oneIp);
            }

            result.setIp(ip.toString());

            NetworkInfo networkInfo = NetworkInfo.newBuilder().withRevision(NETWORK_INFO_REVISION).withNetworkInfoIpAddrInfo(ipListNetworkInfo)
                .build();

            // The NetworkInfo is converted to its protobuf form and stored as raw bytes on the
            // station.
            result.setNetInfoBlob(new NetworkInfoConverter().toGpb(networkInfo).toByteString());

        }

        return result;
    }
}
