/*
 * Turns the station info an agent reports into the OS and Station models. mapToOs builds a fresh
 * OS from the reported OS strings. mapToStation copies a given Station, overlays only the fields
 * the response carries, and fills defaults for a missing name and hardware id. After the name and
 * group are set, it asks the injected StationLabelGenerator for a label, passing the untouched
 * origin as the previous state. The reported IP entries become both a length-limited joined ip
 * string and a serialized NetworkInfo blob that holds every entry.
 */
package com.avast.bc.product.antivirus.impl;

import static com.avast.bc.common.util.StringUtil.trimcrop;

import com.avast.bc.product.antivirus.model.gpbconverter.NetworkInfoConverter;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoIpAddrInfo;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfo;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpAddrInfo;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpVersion;
import com.avast.bc.station.model.OS;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class StationInfoResponseMapperImpl implements StationInfoResponseMapper
{
	/**
	 * Length limits handed to trimcrop for each OS string in mapToOs: 20 for the version parts,
	 * 255 for the descriptive fields.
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

	/**
	 * Length limits handed to trimcrop for the Station fields that mapToStation sets.
	 */
	public static final int STATION_INFO_MAX_LENGTH_NAME = 255;
	public static final int STATION_INFO_MAX_LENGTH_GROUP = 255;
	public static final int STATION_INFO_MAX_LENGTH_STATION_HINT = 2048;
	public static final int STATION_INFO_MAX_LENGTH_HW_UNIQUE_ID = 255;
	public static final int STATION_INFO_MAX_LENGTH_CPU_ARCHITECTURE = 255;
	/**
	 * Used twice: as the limit for each single IP, and as the cap on the whole '|'-joined ip
	 * string.
	 */
	public static final int STATION_INFO_MAX_LENGTH_IP = 520;

	/**
	 * Name stored when neither the response nor the origin station supplies a non-empty name.
	 */
	public static final String STATION_NAME_IS_NULL_FROM_CLIENT = "UNKNOWN";

	private static final Logger LOGGER = LoggerFactory.getLogger(StationInfoResponseMapperImpl.class);

	/**
	 * Revision written into every NetworkInfo built for the net info blob.
	 */
	private static final int NETWORK_INFO_REVISION = 1;

	/**
	 * Called once per mapToStation, with the origin as the previous station and the partly mapped
	 * result as the new one.
	 */
	@Inject
	private StationLabelGenerator stationLabelGenerator;

	@Override
	public OS mapToOs(StationInfoResponse stationInfo)
	{
		// Checked before any getter is called on the response.
		ArgumentAssertion.mustNotBeNull(stationInfo, "StationInfoResponse");

		// Every OS string follows one rule: a null becomes the empty string, and anything else
		// goes through trimcrop with its own limit. valid is always set to true.
		final OS result = OS.newBuilder()
			.withValid(true)
			.withArchitecture(stationInfo.getOsArchitecture() != null ? trimcrop(stationInfo.getOsArchitecture(), STATION_INFO_MAX_LENGTH_OS_ARCHITECTURE) : "")
			.withPlatform(stationInfo.getOsPlatform() != null ? trimcrop(stationInfo.getOsPlatform(), STATION_INFO_MAX_LENGTH_OS_PLATFORM) : "")
			.withName(stationInfo.getOsName() != null ? trimcrop(stationInfo.getOsName(), STATION_INFO_MAX_LENGTH_OS_NAME) : "")
			.withEdition(stationInfo.getOsEdition() != null ? trimcrop(stationInfo.getOsEdition(), STATION_INFO_MAX_LENGTH_OS_EDITION) : "")
			.withType(stationInfo.getOsType() != null ? trimcrop(stationInfo.getOsType(), STATION_INFO_MAX_LENGTH_OS_TYPE) : "")
			.withMajor(stationInfo.getOsMajor() != null ? trimcrop(stationInfo.getOsMajor(), STATION_INFO_MAX_LENGTH_OS_MAJOR) : "")
			.withMinor(stationInfo.getOsMinor() != null ? trimcrop(stationInfo.getOsMinor(), STATION_INFO_MAX_LENGTH_OS_MINOR) : "")
			.withBuild(stationInfo.getOsBuild() != null ? trimcrop(stationInfo.getOsBuild(), STATION_INFO_MAX_LENGTH_OS_BUILD) : "")
			.withRelease(stationInfo.getOsRelease() != null ? trimcrop(stationInfo.getOsRelease(), STATION_INFO_MAX_LENGTH_OS_RELEASE) : "")
			.withSpMajor(stationInfo.getOsSpMajor() != null ? trimcrop(stationInfo.getOsSpMajor(), STATION_INFO_MAX_LENGTH_OS_SP_MAJOR) : "")
			.withSpMinor(stationInfo.getOsSpMinor() != null ? trimcrop(stationInfo.getOsSpMinor(), STATION_INFO_MAX_LENGTH_OS_SP_MINOR) : "")
			.withDisplay(stationInfo.getOsDisplay() != null ? trimcrop(stationInfo.getOsDisplay(), STATION_INFO_MAX_LENGTH_OS_DISPLAY) : "")
			.build();

		return result;
	}

	@Override
	public Station mapToStation(final StationInfoResponse stationInfo)
	{
		// Maps onto a new empty Station, so the label generator sees a previous station with no
		// name, group or label. The result is then passed through the Station copy constructor.
		return new Station(this.mapToStation(new Station(), stationInfo));
	}

	@Override
	public Station mapToStation(final Station origin, final StationInfoResponse stationInfo)
	{
		ArgumentAssertion.mustNotBeNull(origin, "Station");
		ArgumentAssertion.mustNotBeNull(stationInfo, "StationInfoResponse");

		// Working on a copy keeps origin unchanged, which the label step needs because it compares
		// origin against result.
		final Station result = origin.copy();

		// The revision is unboxed with intValue(), so the response must carry one.
		result.setInfoRevision(stationInfo.getRevision().intValue());

		if (stationInfo.getName() != null)
		{
			result.setName(trimcrop(stationInfo.getName(), STATION_INFO_MAX_LENGTH_NAME));
		}
		// Also covers an origin that had no name when the response sent none, and a name that ends
		// up empty.
		if (result.getName() == null || result.getName().isEmpty())
		{
			result.setName(STATION_NAME_IS_NULL_FROM_CLIENT);
		}

		// Only one trailing dot is dropped, after cropping: 'office.lan.' becomes 'office.lan',
		// while 'office..' becomes 'office.'. A null group leaves the origin's group in place.
		if (stationInfo.getGroup() != null)
		{
			String group = trimcrop(stationInfo.getGroup(), STATION_INFO_MAX_LENGTH_GROUP);
			if (group.endsWith("."))
			{
				group = group.substring(0, group.length() - 1);
			}
			result.setNetGroup(group);
		}

		// Must follow the name and group updates so the generator sees the new values. Its result,
		// which may be null, is stored as is.
		result.setLabel(stationLabelGenerator.generateStationLabel(origin, result));

		if (stationInfo.getDescription() != null)
		{
			result.setStationHint(trimcrop(stationInfo.getDescription(), STATION_INFO_MAX_LENGTH_STATION_HINT));
		}

		if (stationInfo.getHwUniqueId() != null)
		{
			result.setHwUniqueId(trimcrop(stationInfo.getHwUniqueId(), STATION_INFO_MAX_LENGTH_HW_UNIQUE_ID));
		}

		// station may not send HwUniqueId - in such case derive one from station.Id (or from the response hash when there is no id yet)
		final String hwUniqueId = result.getHwUniqueId();
		// Covers both a hardware id missing from the response and an empty one kept from origin.
		if (hwUniqueId == null || hwUniqueId.isEmpty())
		{
			byte[] baseSource;
			if (result.getId() == null)
			{
				// Without an id, the response's int hashCode is widened to a long and written as 8
				// big-endian bytes. For example, a hash of 1 gives bytes 00 00 00 00 00 00 00 01,
				// which encode as AAAAAAAAAAE=.
				baseSource = ByteBuffer.allocate(8).putLong(stationInfo.hashCode()).array();
			}
			else
			{
				// With an id, its raw bytes are Base64-encoded, so the same station id always
				// yields the same value.
				baseSource = result.getId().toByteArray();
			}

			result.setHwUniqueId(Base64.encodeBase64String(baseSource));
			LOGGER.debug("Using alternative HwUniqueId: stationId=[{}], hwUniqueId=[{}]", result.getIdAsString(), result.getHwUniqueId());
		}

		if (stationInfo.getCpuArchitecture() != null)
		{
			result.setCpuArch(trimcrop(stationInfo.getCpuArchitecture(), STATION_INFO_MAX_LENGTH_CPU_ARCHITECTURE));
		}

		// An absent or empty list leaves the origin's ip string and net info blob untouched.
		if (stationInfo.getIpList() != null && !stationInfo.getIpList().isEmpty())
		{
			final List<StationInfoIpAddrInfo> ipList = stationInfo.getIpList();
			final List<NetworkInfoIpAddrInfo> ipListNetworkInfo = new ArrayList<>();

			final StringBuilder ip = new StringBuilder();
			boolean ipFull = false;
			for (final StationInfoIpAddrInfo ipItem : ipList)
			{
				NetworkInfoIpVersion version;
				// Any version other than IPv4 or IPv6 is stored as IP_VERSION_UNKNOWN.
				switch (ipItem.getVersion())
				{
					case IP_VERSION_4:
						version = NetworkInfoIpVersion.IP_VERSION_4;
						break;
					case IP_VERSION_6:
						version = NetworkInfoIpVersion.IP_VERSION_6;
						break;
					default:
						version = NetworkInfoIpVersion.IP_VERSION_UNKNOWN;
				}
				// The entry is added before the length check below, so the blob holds every entry,
				// while the ip string stops growing once the length limit is reached.
				ipListNetworkInfo.add(NetworkInfoIpAddrInfo.newBuilder()
					.withIp(ipItem.getIp())
					.withMac(ipItem.getMac())
					.withMask(ipItem.getMask())
					.withVersion(version)
					.withGateway(ipItem.getGateway())
					.build());

				// Once one IP has not fit, every later IP is skipped for the string even if it is
				// shorter. The string therefore always holds a prefix of the list, in list order.
				if (ipFull)
				{
					continue;
				}
				final String oneIp = trimcrop(ipItem.getIp(), STATION_INFO_MAX_LENGTH_IP);
				// The first IP is appended without a length check because trimcrop has already
				// capped it at the limit.
				if (ip.length() > 0)
				{
					// The +1 counts the '|' separator. With 515 chars held, a 4-char IP fits
					// exactly (515+4+1=520), but a 5-char IP would reach 521 and ends the string.
					if (ip.length() + oneIp.length() + 1 > STATION_INFO_MAX_LENGTH_IP)
					{
						ipFull = true;
						continue; // no possibility to add one more IP without trimming (that can be confusing) - let's keep the ip string with current IPs
					}

					ip.append("|");
				}

				ip.append(oneIp);
			}
			// Set only when the list is non-empty, replacing whatever ip the origin held.
			result.setIp(ip.toString());

			final NetworkInfo networkInfo = NetworkInfo.newBuilder()
				.withRevision(NETWORK_INFO_REVISION)
				.withNetworkInfoIpAddrInfo(ipListNetworkInfo)
				.build();

			// The blob carries all entries, including those left out of the ip string.
			result.setNetInfoBlob((new NetworkInfoConverter()).toGpb(networkInfo).toByteString());
		}

		return result;
	}
}
