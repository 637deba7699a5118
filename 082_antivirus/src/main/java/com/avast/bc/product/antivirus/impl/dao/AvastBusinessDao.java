/*
 * Declares the persistence operations for per-station business records keyed by ByteString, on top
 * of the generic create, read, update and delete operations. Lookups run by station, or within a
 * company by the guid and avastGuid pair, optionally narrowed by name and by station status.
 * Further queries return records whose signature or product version differs from a given one,
 * obsolete-version summaries for a company, and records for a list of station ids. Targeted update
 * methods each take a record plus one numeric value and return a record.
 */
package com.avast.bc.product.antivirus.impl.dao;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.product.antivirus.model.AvastBusinessObsoleteVersions;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;

public interface AvastBusinessDao extends CrudDao<ByteString, AvastBusiness> {
    List<AvastBusiness> getByStationId(ByteString stationId);
    List<AvastBusiness> getByGuids(ByteString companyId, String guid, String avastGuid);
    List<AvastBusiness> getByGuidsAndName(ByteString companyId, String guid, String avastGuid, String name);
    List<AvastBusiness> getByGuidsWithStatus(ByteString companyId, String guid, String avastGuid, StationStatus status);
    List<AvastBusiness> getByGuidsAndNameWithStatus(ByteString companyId, String guid, String avastGuid, String name, StationStatus status);

    List<AvastBusiness> getByVpsNotUpToDateAndNotMarked(ByteString companyId, StationPlatform platform, String vpsVersion);
    List<AvastBusiness> getByProductNotUpToDateAndNotMarked(ByteString companyId, StationPlatform platform, String productVersion);

    List<AvastBusinessObsoleteVersions> getByObsoleteVps(ByteString companyId);
    List<AvastBusinessObsoleteVersions> getByObsoleteProduct(ByteString companyId);

    AvastBusiness updateAvastBusinessVirusChest(AvastBusiness avastBusiness, long virusChestTotalItems);
    AvastBusiness updateAvastBusinessSyncStatus(AvastBusiness avastBusiness, long revisionVirusChest);
    AvastBusiness updateAvastBusinessReleaseVersions(AvastBusiness avastBusiness, long revisionVirusChest);
    AvastBusiness updateAvastBusinessGuids(AvastBusiness avastBusiness, long revisionVirusChest);

    List<AvastBusiness> getByStationIdsWithGuid(ByteString companyId, List<ByteString> stationIds);
    List<AvastBusiness> getByStationIdsWithAvastGuid(ByteString companyId, List<ByteString> stationIds);
    /**
     * Counts a company's stations that share one guid and have the given status.
     */
    int numberOfStationsWithTheSameGuidAndStatus(ByteString companyId, ByteString guid, StationStatus status);
    boolean isPushNotificationSupportedByStationId(ByteString stationId);
}
