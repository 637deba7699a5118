/*
 * Manages the antivirus state record kept for each station, using a DAO for storage and the
 * station and client DAOs to resolve ids. Lookups by station do not return null when no row is
 * found: they return an unsaved default record with a null id. When several rows match, they log
 * an error and take the first. Lookups that resolve a station from GUIDs instead treat duplicates
 * as ambiguous and return empty. The four modify methods share one private loop that picks a base
 * record, creates it if it has no id, merges one group of changed members into it and writes that
 * group, reloading and retrying on an optimistic lock conflict.
 */
package com.avast.bc.product.antivirus.impl;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.product.antivirus.AvastBusinessManager;
import com.avast.bc.product.antivirus.AvastBusinessQuery;
import com.avast.bc.product.antivirus.impl.dao.AvastBusinessDao;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.product.antivirus.model.AvastBusinessObsoleteVersions;
import com.avast.bc.station.impl.dao.ClientDao;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.BcClient;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.exception.OptimisticLockException;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class AvastBusinessManagerImpl implements AvastBusinessManager {

    /**
     * Used by both filter helpers to report duplicate rows for one station.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(AvastBusinessManagerImpl.class);

    /**
     * Holds the records themselves; all creates, queries, updates and deletes of records go
     * through it.
     */
    private AvastBusinessDao avastBusinessDao;
    /**
     * Resolves a station from a client id, and loads the station for a single GUID match.
     */
    private StationDao stationDao;
    /**
     * Used only to map a client id to its device id for the push check.
     */
    private ClientDao clientDao;

    /**
     * default constructor
     */
    public AvastBusinessManagerImpl() {
    }

    /**
     * Injection constructor; the no-argument constructor above leaves all three DAOs null.
     */
    @Inject
    public AvastBusinessManagerImpl(AvastBusinessDao avastBusinessDao, StationDao stationDao,
                                    ClientDao clientDao) {
        this.avastBusinessDao = avastBusinessDao;
        this.stationDao = stationDao;
        this.clientDao = clientDao;
    }

    /**
     * Builds the template from defaults() and saves it; the object the DAO returns is what is
     * passed back, not the unsaved template.
     */
    @Override
    public AvastBusiness createByStation(ByteString stationId, ByteString companyId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(stationId, "stationId");
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");

        AvastBusiness toCreate = defaults(stationId, companyId);

        return avastBusinessDao.create(toCreate);
    }

    /**
     * Takes both ids from the station; modifyMembersRelatedToChanges calls this when the record it
     * loaded has no id.
     */
    @Override
    public AvastBusiness createByStation(Station station) {
        ArgumentAssertion.mustNotBeNull(station, "station");
        return createByStation(station.getId(), station.getCompanyId());
    }

    /**
     * The DAO lookup uses the station id only; the company id is used only for the default record
     * and the log message. With no row the result is an unsaved default with a null id; with
     * duplicates the first row wins and an error is logged.
     */
    @Override
    public AvastBusiness getByStation(ByteString stationId, ByteString companyId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(stationId, "stationId");
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");

        return filterMultipleResultsReturningAvastBusiness(avastBusinessDao.getByStationId(stationId), companyId, stationId);
    }

    /**
     * Only checks its arguments; the filtering by platform, latest version and marking happens in
     * the DAO query.
     */
    @Override
    public List<AvastBusiness> getByVpsNotUpToDateAndNotMarked(ByteString companyId, StationPlatform platform, String latestVps) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");
        ArgumentAssertion.mustNotBeNullOrEmpty(latestVps, "latestVps");
        ArgumentAssertion.mustNotBeNull(platform, "platform");

        return avastBusinessDao.getByVpsNotUpToDateAndNotMarked(companyId, platform, latestVps);
    }

    @Override
    public List<AvastBusiness> getByProductNotUpToDateAndNotMarked(ByteString companyId, StationPlatform platform, String latestProduct) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");
        ArgumentAssertion.mustNotBeNullOrEmpty(latestProduct, "latestProduct");
        ArgumentAssertion.mustNotBeNull(platform, "platform");

        return avastBusinessDao.getByProductNotUpToDateAndNotMarked(companyId, platform, latestProduct);
    }

    @Override
    public List<AvastBusinessObsoleteVersions> getByObsoleteVps(ByteString companyId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");

        return avastBusinessDao.getByObsoleteVps(companyId);
    }

    @Override
    public List<AvastBusinessObsoleteVersions> getByObsoleteProduct(ByteString companyId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");

        return avastBusinessDao.getByObsoleteProduct(companyId);
    }

    /**
     * The station id list is checked only for null, so an empty list still reaches the DAO.
     */
    @Override
    public List<AvastBusiness> getByStationIdsWithAvastGuid(ByteString companyId, List<ByteString> stationIdList) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "CompanyId");
        ArgumentAssertion.mustNotBeNull(stationIdList, "StationIdList");

        return avastBusinessDao.getByStationIdsWithAvastGuid(companyId, stationIdList);
    }

    @Override
    public List<AvastBusiness> getByStationIdsWithGuid(ByteString companyId, List<ByteString> stationIdList) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "CompanyId");
        ArgumentAssertion.mustNotBeNull(stationIdList, "StationIdList");

        return avastBusinessDao.getByStationIdsWithGuid(companyId, stationIdList);
    }

    @Override
    public AvastBusiness getByStation(Station station) {
        ArgumentAssertion.mustNotBeNull(station, "station");
        return getByStation(station.getId(), station.getCompanyId());
    }

    /**
     * Resolves the station for the client first, then reduces its rows exactly as getByStation
     * does, including the unsaved default when none exist.
     */
    @Override
    public AvastBusiness getByClientId(ByteString clientId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(clientId, "Client id");
        Station station = stationDao.getByBcClientId(clientId);
        return filterMultipleResultsReturningAvastBusiness(avastBusinessDao.getByStationId(station.getId()), station);
    }

    @Override
    public Optional<Station> getStationByGuids(ByteString companyId, Optional<String> maybeAvastGuid, Optional<String> maybeConnectorGuid) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");

        if (!maybeAvastGuid.isPresent() && !maybeConnectorGuid.isPresent()) {
            return Optional.empty();
        }

        // With neither GUID present no query is run; a GUID that is absent is passed to the DAO as
        // null.
        List<AvastBusiness> resultList = avastBusinessDao.getByGuids(companyId, (maybeAvastGuid.isPresent() ? maybeAvastGuid.get() : null), (maybeConnectorGuid.isPresent() ? maybeConnectorGuid.get() : null));

        // No query object exists on this path, so a duplicate-match log line shows null for it.
        return filterMultipleResultsReturningOptionalStation(resultList, null);
    }

    @Override
    public Optional<Station> getStationByAvastBusinessQuery(AvastBusinessQuery query) {
        ArgumentAssertion.mustNotBeNull(query, "query");

        // Only the two GUIDs decide whether to query; company id, name and status are not checked
        // and go to the DAO as they are.
        if (query.getAvastGuid() == null && query.getConnectorGuid() == null) {
            return Optional.empty();
        }

        List<AvastBusiness> resultList = avastBusinessDao.getByGuidsAndNameWithStatus(query.getCompanyId(), query.getAvastGuid(), query.getConnectorGuid(), query.getName(), query.getStatus());

        return filterMultipleResultsReturningOptionalStation(resultList, query);
    }

    /**
     * Unlike most methods here, the ids are checked only for null, so empty ids are passed on.
     */
    @Override
    public int numberOfStationsWithTheSameGuidAndStatus(ByteString companyId, ByteString stationId, StationStatus stationStatus) {
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");
        ArgumentAssertion.mustNotBeNull(stationId, "stationId");
        ArgumentAssertion.mustNotBeNull(stationStatus, "stationStatus");

        return avastBusinessDao.numberOfStationsWithTheSameGuidAndStatus(companyId, stationId, stationStatus);
    }

    /**
     * An unknown client yields false rather than an error; a known client is checked by its device
     * id.
     */
    @Override
    public boolean isPushNotificationsSupportedByClientId(ByteString clientId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(clientId, "clientId");

        BcClient client = clientDao.get(clientId);

        if (client == null) {
            return false;
        }

        return isPushNotificationsSupportedByDeviceId(client.getDeviceId());
    }

    /**
     * The id is used as a station id in both DAO calls. Support needs the DAO flag, exactly one
     * record and a non-empty avast GUID on it. Once the flag is set, zero or several records throw
     * instead of returning false.
     */
    @Override
    public boolean isPushNotificationsSupportedByDeviceId(ByteString id) {
        boolean isSupported = avastBusinessDao.isPushNotificationSupportedByStationId(id);

        if (!isSupported) {
            // shortcut, we don't need to check for guid
            return false;
        }

        List<AvastBusiness> businesses = avastBusinessDao.getByStationId(id);

        if (businesses.size() != 1) {
            // I believe no constraint should check that, so in theory i could get here
            throw new RuntimeException("Unexpected number of avast businesses: " + businesses);
        }

        AvastBusiness business = businesses.get(0);

        // we need another condition here since dao doesn't check for guid,
        // we don't want to send push notification if there is no GUID,
        // but PUSH_NOTIFICATIONS_SUPPORTED is true for some reason (this should never happen)
        String guid = business.getAvastGuid();
        if (guid == null || guid.isEmpty()) {
            return false;
        }

        return true;
    }

    @Override
    public void deleteByStation(ByteString stationId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(stationId, "stationId");

        // Deletes through the DAO's foreign-key delete, keyed by the station id with Station as
        // the referenced type.
        avastBusinessDao.deleteByForeignKey(stationId, Station.class);
    }

    @Override
    public void deleteByStation(Station station) {
        ArgumentAssertion.mustNotBeNull(station, "station");
        deleteByStation(station.getId());
    }

    /**
     * The four modify methods differ only in the merge helper and DAO update they plug into the
     * shared loop. Each pair should cover the same group of members. The merged record's own
     * version is passed to the update, and a conflict there surfaces as the
     * OptimisticLockException the loop catches.
     */
    @Override
    public AvastBusiness modifyMembersRelatedToVirusChest(Station station,
                                                          AvastBusiness avastBusinessUnchanged, AvastBusiness avastBusinessChanged) {
        return modifyMembersRelatedToChanges(station, avastBusinessUnchanged, avastBusinessChanged,
                new CustomizeModifyMembersRelatedToChanges() {
                    @Override
                    public AvastBusiness updateChangesInDao(AvastBusiness avastBusinessToUpdate) {
                        return avastBusinessDao.updateAvastBusinessVirusChest(avastBusinessToUpdate, avastBusinessToUpdate.getVersion());
                    }

                    @Override
                    public AvastBusiness mergeChangesWithUnchanged(AvastBusiness avastBusinessUnchanged,
                                                                   AvastBusiness avastBusinessChanged) {
                        return AvastBusiness.mergeRelatedToVirusChest(avastBusinessUnchanged, avastBusinessChanged);
                    }
                });
    }

    @Override
    public AvastBusiness modifyMembersRelatedToReleaseVersion(Station station,
                                                              AvastBusiness avastBusinessUnchanged, AvastBusiness avastBusinessChanged) {
        return modifyMembersRelatedToChanges(station, avastBusinessUnchanged, avastBusinessChanged,
                new CustomizeModifyMembersRelatedToChanges() {
                    @Override
                    public AvastBusiness updateChangesInDao(AvastBusiness avastBusinessToUpdate) {
                        return avastBusinessDao.updateAvastBusinessReleaseVersions(avastBusinessToUpdate, avastBusinessToUpdate.getVersion());
                    }

                    @Override
                    public AvastBusiness mergeChangesWithUnchanged(AvastBusiness avastBusinessUnchanged,
                                                                   AvastBusiness avastBusinessChanged) {
                        return AvastBusiness.mergeRelatedToReleaseVersion(avastBusinessUnchanged, avastBusinessChanged);
                    }
                });
    }

    @Override
    public AvastBusiness modifyMembersRelatedToStatusChanges(Station station,
                                                             AvastBusiness avastBusinessUnchanged, AvastBusiness avastBusinessChanged) {
        return modifyMembersRelatedToChanges(station, avastBusinessUnchanged, avastBusinessChanged,
                new CustomizeModifyMembersRelatedToChanges() {
                    @Override
                    public AvastBusiness updateChangesInDao(AvastBusiness avastBusinessToUpdate) {
                        return avastBusinessDao.updateAvastBusinessSyncStatus(avastBusinessToUpdate, avastBusinessToUpdate.getVersion());
                    }

                    @Override
                    public AvastBusiness mergeChangesWithUnchanged(AvastBusiness avastBusinessUnchanged,
                                                                   AvastBusiness avastBusinessChanged) {
                        return AvastBusiness.mergeRelatedToSyncStatus(avastBusinessUnchanged, avastBusinessChanged);
                    }
                });
    }

    @Override
    public AvastBusiness modifyMembersRelatedToGuids(Station station,
                                                     AvastBusiness avastBusinessUnchanged, AvastBusiness avastBusinessChanged) {
        return modifyMembersRelatedToChanges(station, avastBusinessUnchanged, avastBusinessChanged,
                new CustomizeModifyMembersRelatedToChanges() {
                    @Override
                    public AvastBusiness updateChangesInDao(AvastBusiness avastBusinessToUpdate) {
                        return avastBusinessDao.updateAvastBusinessGuids(avastBusinessToUpdate, avastBusinessToUpdate.getVersion());
                    }

                    @Override
                    public AvastBusiness mergeChangesWithUnchanged(AvastBusiness avastBusinessUnchanged,
                                                                   AvastBusiness avastBusinessChanged) {
                        return AvastBusiness.mergeRelatedToGuids(avastBusinessUnchanged, avastBusinessChanged);
                    }
                });
    }

    /**
     * Needs a station and a changed record; the unchanged record may be null. The first attempt
     * starts from the caller's unchanged record if one is given, which saves a read. Every later
     * attempt reloads the record from storage.
     */
    private AvastBusiness modifyMembersRelatedToChanges(Station station,
                                                        AvastBusiness avastBusinessUnchanged, AvastBusiness avastBusinessChanged,
                                                        CustomizeModifyMembersRelatedToChanges customization) {
        AvastBusiness result = null;
        boolean updateNeeded = true;
        boolean takeUnchanged = false;

        ArgumentAssertion.mustNotBeNull(station, "station");
        ArgumentAssertion.mustNotBeNull(avastBusinessChanged, "avastBusinessChanged");

        if (avastBusinessUnchanged != null) {
            // Equal records leave nothing to merge, so the DAO is not touched and the changed
            // object is returned as is.
            if (avastBusinessUnchanged.equals(avastBusinessChanged)) {
                return avastBusinessChanged;
            }

            // avastBusinessUnchanged is fresh enough
            takeUnchanged = true;
        }

        // Each OptimisticLockException starts another round with freshly loaded data; the loop
        // ends only when an update returns or a different exception escapes.
        while (updateNeeded) {
            // initiate avastBusinessToUpdate
            AvastBusiness avastBusinessToUpdate = null;
            if (takeUnchanged) {
                avastBusinessToUpdate = avastBusinessUnchanged;
                takeUnchanged = false; // try to load other only next time
            } else {
                avastBusinessToUpdate = getByStation(station); // take previous avast business
            }

            // check for create if needed
            if (avastBusinessToUpdate == null || avastBusinessToUpdate.getId() == null) {
                // getByStation returns an unsaved default with a null id when no row exists, so
                // this branch saves a new row before merging. Example: the first status report for
                // a new station finds no row, gets id null, creates the row, merges the status
                // members into it, then updates it. A caller-supplied record with a null id also
                // lands here.
                avastBusinessToUpdate = createByStation(station);
            }

            // merge changed members into avastBusinessToUpdate
            avastBusinessToUpdate = customization.mergeChangesWithUnchanged(avastBusinessToUpdate, avastBusinessChanged);

            // try to update
            try {
                // Only a successful update sets result and ends the loop; any exception other than
                // the lock conflict leaves the method.
                result = customization.updateChangesInDao(avastBusinessToUpdate);
                updateNeeded = false;
            } catch (OptimisticLockException e) {
                // redo update again with more fresh avastBusiness
                updateNeeded = true;
            }

        }

        return result;
    }

    /**
     * Template for a station with no reported state: valid, version 0, all shields off, no
     * versions or GUIDs, and push unsupported. createByStation saves it, and the lookups return it
     * unsaved when no row exists; its null id is what lets modifyMembersRelatedToChanges tell the
     * two apart.
     */
    private AvastBusiness defaults(ByteString stationId, ByteString companyId) {
        AvastBusiness avastBusiness = new AvastBusiness();

        avastBusiness.setId(null);
        avastBusiness.setValid(true);
        avastBusiness.setVersion(0L);

        avastBusiness.setCompanyId(companyId);
        avastBusiness.setStationId(stationId);

        avastBusiness.setRevisionVirusChest(-1L);
        avastBusiness.setRevisionStatusInfo(-1L);
        avastBusiness.setRevisionTodayStats(-1L);

        avastBusiness.setMailShieldState(false);
        avastBusiness.setWebShieldState(false);
        avastBusiness.setFileShieldState(false);
        avastBusiness.setBehaviourShieldState(false);
        avastBusiness.setSecdnsShieldState(false);

        avastBusiness.setWebcamShieldState(false);
        avastBusiness.setFirewallShieldState(false);

        avastBusiness.setSharepointShieldState(false);
        avastBusiness.setExchangeShieldState(false);

        avastBusiness.setStatusBlob(null);

        avastBusiness.setVirDefVer(null);
        avastBusiness.setProductVer(null);
        avastBusiness.setVirDefVerChanged(0L);
        avastBusiness.setProductVerChanged(0L);
        // Besides valid, this is the only flag that starts as true.
        avastBusiness.setUpdatableToNextMajor(true);

        avastBusiness.setVirusChestTotalItems(0);

        avastBusiness.setAvastGuid(null);
        avastBusiness.setConnectorGuid(null);

        avastBusiness.setPushNotificationSupported(false);

        return avastBusiness;
    }

    /**
     * Reduces a station's rows to one record. No rows gives the unsaved default; one row is
     * returned; several rows are logged as an error and the first is still taken. Note the
     * argument order is companyId then stationId, while defaults takes stationId first.
     */
    private AvastBusiness filterMultipleResultsReturningAvastBusiness(List<AvastBusiness> result, ByteString companyId, ByteString stationId) {

        int count = result.size();

        if (count == 0) {
            return defaults(stationId, companyId);
        }

        if (count > 1) {
            LOGGER.error("Multiple records [{}] was found in avast_business table for station [{}] in company [{}]",
                    count, IdUtil.idAsString(stationId), IdUtil.idAsString(companyId));
        }

        return result.get(0);
    }

    /**
     * Takes both ids from the station the rows were loaded for.
     */
    private AvastBusiness filterMultipleResultsReturningAvastBusiness(List<AvastBusiness> result, Station station) {
        return filterMultipleResultsReturningAvastBusiness(result, station.getCompanyId(), station.getId());
    }

    /**
     * Duplicates here are treated as ambiguous: two or more matches return empty rather than the
     * first. A single match is turned into its Station, which is still empty if the DAO finds no
     * station for that id. The query serves only the log message and may be null.
     */
    private Optional<Station> filterMultipleResultsReturningOptionalStation(List<AvastBusiness> result, AvastBusinessQuery query) {

        int count = result.size();

        if (count == 0) {
            return Optional.empty();
        }

        AvastBusiness avastBusiness = result.get(0);

        if (count == 1) {
            return Optional.ofNullable(stationDao.get(avastBusiness.getStationId()));
        }

        // The ids logged come from the first matching row only; the other matches are not listed.
        LOGGER.error("Multiple records [{}] was found in avast_business table for station [{}] in company [{}] query [{}] -> take nothing",
                result.size(), IdUtil.idAsString(avastBusiness.getStationId()), IdUtil.idAsString(avastBusiness.getCompanyId()),
                query);

        return Optional.empty();
    }

    /**
     * Encapsulate members to be customized in modifyMembersRelatedToChanges method
     */
    interface CustomizeModifyMembersRelatedToChanges {

        /**
         * Update changes in the 'avastBusinessToUpdate' into permanent storage
         *
         * @param avastBusinessToUpdate Updated changes.
         * @return Returns updated AvastBusiness
         */
        AvastBusiness updateChangesInDao(AvastBusiness avastBusinessToUpdate);

        /**
         * Method must copy members with some common purpose (status to status, guids to guids, ...)
         *
         * @param avastBusinessUnchanged destination of copied members
         * @param avastBusinessChanged   source of copied members
         * @return Returns merged object
         */
        AvastBusiness mergeChangesWithUnchanged(AvastBusiness avastBusinessUnchanged,
                                                AvastBusiness avastBusinessChanged);
    }
}
