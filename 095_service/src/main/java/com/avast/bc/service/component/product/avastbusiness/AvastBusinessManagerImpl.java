/*
 * Reads, creates, deletes and modifies the AvastBusiness record of a station through
 * AvastBusinessDao, and finds stations through StationDao and ClientDao. When a lookup by station
 * finds no row, it returns an unsaved default record with a null id, and the modify path depends
 * on that. The modify path takes the caller's earlier state or loads the row, creates the row when
 * the id is null, merges in one group of changed members and writes the result with the entity's
 * version. Each of the four public modify methods supplies its own merge and DAO update through
 * CustomizeModifyMembersRelatedToChanges, and a version conflict sends the shared loop back to
 * reload and merge again. Lookups that return a Station treat several matching records as no
 * match.
 */
package com.avast.bc.service.component.product.avastbusiness;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.datastorage.dao.AvastBusinessDao;
import com.avast.bc.common.api.datastorage.dao.ClientDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.exception.datastorage.OptimisticLockException;
import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.db.BcClient;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class AvastBusinessManagerImpl implements AvastBusinessManager
{
    private static Logger LOGGER = LoggerFactory.getLogger( AvastBusinessManagerImpl.class );

    private AvastBusinessDao avastBusinessDao;

    private StationDao stationDao;

    private ClientDao clientDao;

    /**
     * Leaves all three DAOs null, so only an instance built through the injecting constructor can
     * reach storage.
     */
    public AvastBusinessManagerImpl()
    {
        super();
    }

    @Inject
    public AvastBusinessManagerImpl( AvastBusinessDao avastBusinessDao, StationDao stationDao, ClientDao clientDao )
    {
        this.avastBusinessDao = avastBusinessDao;
        this.stationDao = stationDao;
        this.clientDao = clientDao;
    }

    @Override
    public AvastBusiness createByStation( ByteString stationId, ByteString companyId )
    {
        // Both ids must be non-empty because the new record is bound to this station and company.
        // The DAO receives the unsaved record from defaults(), with a null id and version 0, and
        // its return value is passed back to the caller.
        ArgumentAssertion.mustNotBeNullOrEmpty( stationId, "stationId" );
        ArgumentAssertion.mustNotBeNullOrEmpty( companyId, "companyId" );

        AvastBusiness toCreate = defaults( stationId, companyId );
        return avastBusinessDao.create( toCreate );
    }

    @Override
    public AvastBusiness createByStation( Station station )
    {
        ArgumentAssertion.mustNotBeNull( station, "station" );

        // Takes the station's own id and company id, so both must be non-empty for the delegated
        // call to pass its checks.
        return createByStation( station.getId(), station.getCompanyId() );
    }

    @Override
    public AvastBusiness getByStation( ByteString stationId, ByteString companyId )
    {
        ArgumentAssertion.mustNotBeNullOrEmpty( stationId, "stationId" );
        ArgumentAssertion.mustNotBeNullOrEmpty( companyId, "companyId" );

        // The DAO searches by station id only, so the company id does not filter rows. It is used
        // only for the default record when nothing is found and for the error log when several
        // rows match.
        return filterMultipleResultsReturningAvastBusiness( avastBusinessDao.getByStationId( stationId ), companyId,
                                                            stationId );
    }

    @Override
    public List<AvastBusiness> getByStationIdsWithAvastGuid( ByteString companyId, List<ByteString> stationIdList )
    {
        // Only a null list is rejected, so an empty station list still goes to the DAO, and the
        // DAO's list is returned directly.
        ArgumentAssertion.mustNotBeNullOrEmpty( companyId, "CompanyId" );
        ArgumentAssertion.mustNotBeNull( stationIdList, "StationIdList" );

        List<AvastBusiness> avastBusinessList
                = avastBusinessDao.getByStationIdsWithAvastGuid( companyId, stationIdList );

        return avastBusinessList;
    }

    @Override
    public List<AvastBusiness> getByStationIdsWithGuid( ByteString companyId, List<ByteString> stationIdList )
    {
        // Same checks and pass-through as the avast GUID variant, but it calls the DAO's general
        // GUID query.
        ArgumentAssertion.mustNotBeNullOrEmpty( companyId, "CompanyId" );
        ArgumentAssertion.mustNotBeNull( stationIdList, "StationIdList" );

        List<AvastBusiness> avastBusinessList = avastBusinessDao.getByStationIdsWithGuid( companyId, stationIdList );

        return avastBusinessList;
    }

    @Override
    public AvastBusiness getByStation( Station station )
    {
        ArgumentAssertion.mustNotBeNull( station, "station" );

        // The station's id and company id feed the same zero, one or many handling as the id-based
        // lookup.
        return getByStation( station.getId(), station.getCompanyId() );
    }

    @Override
    public AvastBusiness getByClientId( ByteString clientId )
    {
        ArgumentAssertion.mustNotBeNullOrEmpty( clientId, "Client id" );

        // Resolves the client to its station first. The station's id then selects the rows, and
        // its company id is used for a default record or the log.
        Station station = stationDao.getByBcClientId( clientId );
        return filterMultipleResultsReturningAvastBusiness( avastBusinessDao.getByStationId( station.getId() ),
                                                            station );
    }

    @Override
    public Optional<Station> getStationByGuids( ByteString companyId, Optional<String> maybeAvastGuid,
                                                Optional<String> maybeConnectorGuid )
    {
        ArgumentAssertion.mustNotBeNullOrEmpty( companyId, "companyId" );
        // With neither GUID present, the DAO is not queried and the result is empty. A missing
        // Optional is passed to the DAO as null.
        if (maybeAvastGuid.isPresent() || maybeConnectorGuid.isPresent())
        {
            List<AvastBusiness> resultList = avastBusinessDao.getByGuids( companyId,
                                                                   maybeAvastGuid.isPresent() ? maybeAvastGuid.get()
                                                                                               : null,
                                                                   maybeConnectorGuid.isPresent() ? maybeConnectorGuid.get()
                                                                                                  : null );
            // This path has no query object, so a multiple-match error log shows the query as
            // null.
            return filterMultipleResultsReturningOptionalStation( resultList, null );
        }
        else
        {
            return Optional.empty();
        }
    }

    @Override
    public Optional<Station> getStationByAvastBusinessQuery( AvastBusinessQuery query )
    {
        ArgumentAssertion.mustNotBeNull( query, "query" );
        // Name and status only narrow a GUID search, so a query with both GUIDs null returns empty
        // even when name or status is set. The company id is not checked again here because the
        // query's Builder already checks it.
        if (query.getAvastGuid() != null || query.getConnectorGuid() != null)
        {
            List<AvastBusiness> resultList = avastBusinessDao.getByGuidsAndNameWithStatus( query.getCompanyId(),
                                                                                           query.getAvastGuid(),
                                                                                           query.getConnectorGuid(),
                                                                                           query.getName(),
                                                                                           query.getStatus() );
            return filterMultipleResultsReturningOptionalStation( resultList, query );
        }
        else
        {
            return Optional.empty();
        }
    }

    @Override
    public int numberOfStationsWithTheSameGuidAndStatus( ByteString companyId, ByteString stationId,
                                                         StationStatus stationStatus )
    {
        // Only null is rejected here, and the count comes entirely from the DAO.
        ArgumentAssertion.mustNotBeNull( companyId, "companyId" );
        ArgumentAssertion.mustNotBeNull( stationId, "stationId" );
        ArgumentAssertion.mustNotBeNull( stationStatus, "stationStatus" );
        return avastBusinessDao.numberOfStationsWithTheSameGuidAndStatus( companyId, stationId, stationStatus );
    }

    @Override
    public boolean isPushNotificationsSupportedByClientId( ByteString clientId )
    {
        ArgumentAssertion.mustNotBeNullOrEmpty( clientId, "clientId" );
        // A client id with no stored client counts as unsupported instead of failing. Otherwise
        // the check continues with the client's device id, which is used as the station id in the
        // next method.
        BcClient client = clientDao.get( clientId );
        if (client == null)
        {
            return false;
        }
        return isPushNotificationsSupportedByDeviceId( client.getDeviceId() );
    }

    @Override
    public boolean isPushNotificationsSupportedByDeviceId( ByteString id )
    {
        // Support needs three things, checked in this order: the DAO's push-notification flag for
        // the id, exactly one AvastBusiness row for that id, and a non-empty avast GUID on the
        // row. The flag is checked first, so the row count only matters when the flag is set. In
        // that case zero or several rows raise a RuntimeException that lists the rows.
        boolean isSupported = avastBusinessDao.isPushNotificationSupportedByStationId( id );
        if (!isSupported)
        {
            return false;
        }
        List<AvastBusiness> businesses = avastBusinessDao.getByStationId( id );

        if (businesses.size() != 1)
        {
            throw new RuntimeException( "Unexpected number of avast businesses: " + businesses );
        }
        AvastBusiness business = businesses.get( 0 );
        String guid = business.getAvastGuid();
        // A null GUID and an empty GUID both count as unsupported.
        if ((guid == null) || guid.isEmpty())
        {
            return false;
        }
        return true;
    }

    @Override
    public void deleteByStation( ByteString stationId )
    {
        ArgumentAssertion.mustNotBeNullOrEmpty( stationId, "stationId" );
        // Removal is a DAO delete by foreign key to Station, using the given station id.
        avastBusinessDao.deleteByForeignKey( stationId, Station.class );
    }

    @Override
    public void deleteByStation( Station station )
    {
        ArgumentAssertion.mustNotBeNull( station, "station" );

        deleteByStation( station.getId() );
    }

    /**
     * Update of revision related to virus chest in database relies on optimistic locking.
     * On conflict (version mismatch) in while cycle there is reloaded entity from database,
     * that actually has updated revision.
     */
    @Override
    public AvastBusiness modifyMembersRelatedToVirusChest( Station station, AvastBusiness avastBusinessUnchanged,
                                                           AvastBusiness avastBusinessChanged )
    {
        return
                modifyMembersRelatedToChanges( station, avastBusinessUnchanged, avastBusinessChanged,
                        new CustomizeModifyMembersRelatedToChanges()
                        {
                            @Override
                            public AvastBusiness updateChangesInDao( AvastBusiness avastBusinessToUpdate )
                            {
                                // The expected version is read from the merged entity itself. On
                                // the first pass it is the version of the caller's earlier state;
                                // after a conflict it is the version of the freshly reloaded row.
                                return avastBusinessDao.updateAvastBusinessVirusChest( avastBusinessToUpdate,
                                                                               avastBusinessToUpdate.getVersion() );
                            }

                            @Override
                            public AvastBusiness mergeChangesWithUnchanged( AvastBusiness avastBusinessUnchanged,
                                                                            AvastBusiness avastBusinessChanged )
                            {
                                return AvastBusiness.mergeRelatedToVirusChest( avastBusinessUnchanged,
                                                                avastBusinessChanged );
                            }
                        } );
    }

    @Override
    public AvastBusiness modifyMembersRelatedToReleaseVersion( Station station, AvastBusiness avastBusinessUnchanged,
                                                               AvastBusiness avastBusinessChanged )
    {
        // Same shared loop as the virus chest variant; only the DAO update for release versions
        // and the matching merge differ.
        return modifyMembersRelatedToChanges( station, avastBusinessUnchanged, avastBusinessChanged,
                new CustomizeModifyMembersRelatedToChanges()
                {
                    @Override
                    public AvastBusiness updateChangesInDao( AvastBusiness avastBusinessToUpdate )
                    {
                        return avastBusinessDao.updateAvastBusinessReleaseVersions( avastBusinessToUpdate,
                                                                            avastBusinessToUpdate.getVersion() );
                    }

                    @Override
                    public AvastBusiness mergeChangesWithUnchanged( AvastBusiness avastBusinessUnchanged,
                                                                    AvastBusiness avastBusinessChanged )
                    {
                        return AvastBusiness.mergeRelatedToReleaseVersion( avastBusinessUnchanged,
                                                        avastBusinessChanged );
                    }
                } );
    }

    @Override
    public AvastBusiness modifyMembersRelatedToStatusChanges( Station station, AvastBusiness avastBusinessUnchanged,
                                                              AvastBusiness avastBusinessChanged )
    {
        // Same shared loop, with the DAO update for sync status and the matching merge.
        return modifyMembersRelatedToChanges( station, avastBusinessUnchanged, avastBusinessChanged,
                new CustomizeModifyMembersRelatedToChanges()
                {
                    @Override
                    public AvastBusiness updateChangesInDao( AvastBusiness avastBusinessToUpdate )
                    {
                        return avastBusinessDao.updateAvastBusinessSyncStatus( avastBusinessToUpdate,
                                                                       avastBusinessToUpdate.getVersion() );
                    }

                    @Override
                    public AvastBusiness mergeChangesWithUnchanged( AvastBusiness avastBusinessUnchanged,
                                                                    AvastBusiness avastBusinessChanged )
                    {
                        return AvastBusiness.mergeRelatedToSyncStatus( avastBusinessUnchanged,
                                                        avastBusinessChanged );
                    }
                } );
    }

    @Override
    public AvastBusiness modifyMembersRelatedToGuids( Station station, AvastBusiness avastBusinessUnchanged,
                                                      AvastBusiness avastBusinessChanged )
    {
        // Same shared loop, with the DAO update for the avast and connector GUIDs and the matching
        // merge.
        return modifyMembersRelatedToChanges( station, avastBusinessUnchanged, avastBusinessChanged,
                new CustomizeModifyMembersRelatedToChanges()
                {
                    @Override
                    public AvastBusiness updateChangesInDao( AvastBusiness avastBusinessToUpdate )
                    {
                        return avastBusinessDao.updateAvastBusinessGuids( avastBusinessToUpdate,
                                                                  avastBusinessToUpdate.getVersion() );
                    }

                    @Override
                    public AvastBusiness mergeChangesWithUnchanged( AvastBusiness avastBusinessUnchanged,
                                                            AvastBusiness avastBusinessChanged )
                    {
                        return AvastBusiness.mergeRelatedToGuids( avastBusinessUnchanged,
                                                avastBusinessChanged );
                    }
                } );
    }

    /**
     *
     * Modification method is designed in the way to avoid situation, where concurrently updated entity
     * will be lost by some concurrently updating thread.
     *
     * Scenario for optimistic lock and its solution is like:<br>
     * Lets have two concurrent processes, P1 and P2, executed in independent threads, <br>
     * <br>
     * <ol>
     *  <li> AvastBusiness is pre-fetched from database (input_01), version #10
     *  <li> P1 wants to change installationVersion to 1.1.1, P2 wants to change installationVersion to 1.2.2
     *  <li> P1 loads record updation (#10), P2 also loads new with same state (#10)
     *  <li> P1 updates installation version in table to 1.1.1 and increments version to #11
     *  <li> P2 updates installation version in table to 1.2.2 and increments version to #12, but
     *       <font color=red> becoming change P1 lost </font>
     * </ol>
     *
     * <p>
     * Expected solution with optimistic lock behavior has to be:<br>
     * <br>
     * <ol>
     *  <li> \Start\: pre-fetched AvastMember is in state state #10 (by process P1 while loading old state before attempt changing to 1.1.1)
     *  <li> \Middle\: After database updation of installationVersion to 1.1.1 process P1 now has state #11 (installation version 1.1.1)
     *  <li> \End of first while cycle\: process P2 now try update installationVersion to 1.2.2, but
     *       AvastMember pre-fetched since start is out of date (its #10, but database contain #11)
     *  <li> \Second cycle\: process P2 now pre-fetch new version (#11) and load new state (updated to 1.1.1) by process P1
     *  <li> \End\: But now process P2 update just differences & new values (just update installation version).
     *       Process P1 update should not be lost and state in database is OK.
     * </ol>
     * </p>
     *
     * @param   station Station, bound entity, where changes are performed
     * @param   avastBusinessUnchanged AvastBusiness, state since last loading (before changes caused by avastBusinessChanged)
     * @param   avastBusinessChanged   AvastBusiness, state with changes
     * @param   customization specific implementation methods (merging changes and updating data in database)
     */
    private AvastBusiness modifyMembersRelatedToChanges(
            Station station,
            AvastBusiness avastBusinessUnchanged,
            AvastBusiness avastBusinessChanged,
            CustomizeModifyMembersRelatedToChanges customization )
    {
        // result stays null until an update succeeds, and the loop ends only after
        // updateChangesInDao returns without an OptimisticLockException.
        AvastBusiness result = null;
        boolean updateNeeded = true;
        boolean takeUnchanged = false;
        ArgumentAssertion.mustNotBeNull( station, "station" );
        ArgumentAssertion.mustNotBeNull( avastBusinessChanged, "avastBusinessChanged" );
        // If the caller's earlier state equals the changed state, nothing needs writing, and the
        // changed object is returned without any DAO call. A different earlier state becomes the
        // base for the first attempt, which saves a reload. A null earlier state means even the
        // first attempt loads from the database.
        if (avastBusinessUnchanged != null)
        {
            if (avastBusinessUnchanged.equals( avastBusinessChanged ))
            {
                return avastBusinessChanged;
            }
            else
            {
                takeUnchanged = true;
            }
        }
        while (updateNeeded)
        {
            AvastBusiness avastBusinessToUpdate = null;
            // takeUnchanged is cleared at once, so after a conflict every later attempt reloads
            // the current row instead of reusing the caller's stale copy.
            if (takeUnchanged)
            {
                avastBusinessToUpdate = avastBusinessUnchanged;
                takeUnchanged = false;
            }
            else
            {
                avastBusinessToUpdate = getByStation( station );
            }
            // getByStation returns an unsaved default with a null id when the station has no row,
            // so the row is created here before merging. A caller copy with a null id also
            // triggers creation.
            if (avastBusinessToUpdate == null || avastBusinessToUpdate.getId() == null)
            {
                avastBusinessToUpdate = createByStation( station );
            }
            // Only one group of members is copied onto the base, so members that others changed in
            // the meantime survive in a reloaded base. Example: the caller's base has version 10
            // but the row is at 11. The update fails, the loop reloads version 11, merges the
            // change onto it and writes with 11.
            avastBusinessToUpdate =
                    customization.mergeChangesWithUnchanged(
                            avastBusinessToUpdate, avastBusinessChanged );
            try
            {
                result = customization.updateChangesInDao( avastBusinessToUpdate );
                updateNeeded = false;
            }
            catch (OptimisticLockException e)
            {
                updateNeeded = true;
            }
        }
        return result;
    }

    /**
     * Builds the unsaved starting state for a station: a null id and version 0, all three revision
     * counters at -1, the virus chest count at 0, all three shields off, and no status blob,
     * versions or GUIDs. updatableToNextMajor is true. VirDefVerChanged and ProductVerChanged
     * start at 0, which ReleaseCheckerAndMarkerImpl treats as no newer release stamped yet.
     */
    private AvastBusiness defaults( ByteString stationId, ByteString companyId )
    {
        AvastBusiness avastBusiness = new AvastBusiness();
        avastBusiness.setId( null );
        avastBusiness.setValid( true );
        avastBusiness.setVersion( 0L );
        avastBusiness.setCompanyId( companyId );
        avastBusiness.setStationId( stationId );
        avastBusiness.setRevisionVirusChest( -1L );
        avastBusiness.setRevisionStatusInfo( -1L );
        avastBusiness.setRevisionTodayStats( -1L );
        avastBusiness.setMailShieldState( false );
        avastBusiness.setWebShieldState( false );
        avastBusiness.setFileShieldState( false );
        avastBusiness.setStatusBlob( null );
        avastBusiness.setVirDefVer( null );
        avastBusiness.setProductVer( null );
        avastBusiness.setVirDefVerChanged( 0 );
        avastBusiness.setProductVerChanged( 0 );
        avastBusiness.setUpdatableToNextMajor( true );
        avastBusiness.setVirusChestTotalItems( 0 );
        avastBusiness.setAvastGuid( null );
        avastBusiness.setConnectorGuid( null );
        avastBusiness.setPushNotificationSupported( false );

        return avastBusiness;
    }

    private AvastBusiness filterMultipleResultsReturningAvastBusiness( List<AvastBusiness> result,
                                                            ByteString companyId, ByteString stationId )
    {
        // Never returns null. Zero rows become a fresh default record, and several rows are logged
        // and resolved to the first in the DAO's order. Example: three rows log an error with
        // count 3 and return result.get(0).
        int count = result.size();
        if (count == 0)
        {
            return defaults( stationId, companyId );
        }
        else if (count > 1)
        {
            LOGGER.error( "Multiple records [{}] was found in avast_business table for station [{}] in company [{}]",
                          count, IdUtil.idAsString( stationId ), IdUtil.idAsString( companyId ) );
        }
        return result.get( 0 );
    }

    /**
     * Takes the company and station ids from the station for the id-based overload.
     */
    private AvastBusiness filterMultipleResultsReturningAvastBusiness( List<AvastBusiness> result, Station station )
    {
        return filterMultipleResultsReturningAvastBusiness( result, station.getCompanyId(), station.getId() );
    }

    private Optional<Station> filterMultipleResultsReturningOptionalStation( List<AvastBusiness> result,
                                                                             AvastBusinessQuery query )
    {
        // Unlike the AvastBusiness variant, several matches are not resolved: after an error log,
        // the result is empty. A single match still gives empty when StationDao finds no station
        // for its station id.
        int count = result.size();
        if (count == 0)
        {
            return Optional.empty();
        }
        else
        {
            AvastBusiness avastBusiness = result.get( 0 );
            if (count == 1)
            {
                return Optional.ofNullable( stationDao.get( avastBusiness.getStationId() ) );
            }

            LOGGER.error(
                    "Multiple records [{}] was found in avast_business table for station [{}] in company [{}] query [{}] -> take nothing",
                    result.size(), IdUtil.idAsString( avastBusiness.getStationId() ),
                    IdUtil.idAsString( avastBusiness.getCompanyId() ), query );
            return Optional.empty();
        }
    }

    /**
     * Each public modify method supplies this pair. mergeChangesWithUnchanged copies one group of
     * members from the changed record onto a base record. updateChangesInDao writes that record,
     * and the loop expects it to report a version mismatch with OptimisticLockException.
     */
    interface CustomizeModifyMembersRelatedToChanges
    {
        AvastBusiness updateChangesInDao( AvastBusiness avastBusinessToUpdate );

        AvastBusiness mergeChangesWithUnchanged( AvastBusiness avastBusinessUnchanged,
                                                 AvastBusiness avastBusinessChanged );
    }
}
