/*
 * Declares station operations on top of CrudService<Station>, with the annotations placed on the
 * interface rather than on its methods. Lookups are keyed by company id for company-wide lists,
 * counts and filter counters. They are keyed by station id for one station's view, detail,
 * protection status and reinstall history, and several methods take a list or array of station ids
 * for batches. The remaining methods change station state: details, group, sync status, license
 * features, flags, deletion, farewell and migration.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationCountStats;
import com.avast.bc.common.model.db.StationDetail;
import com.avast.bc.common.model.db.StationFilterCounter;
import com.avast.bc.common.model.db.StationFlagType;
import com.avast.bc.common.model.db.StationView;
import com.avast.bc.common.model.internal.station.SyncStatus;
import com.avast.bc.device.model.ReinstallHistoryView;
import com.avast.bc.product.antivirus.component.aggregator.model.StationProtectionStatus;
import com.avast.bc.common.model.web.StationViewConstrainedResult;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.service.CrudService;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;

@Intercept
@Transactional
public interface StationServiceObsolete extends CrudService<Station> {

    /**
     * The entity, view and count queries below take the same companyId and ConstrainedQuery
     * arguments, so one query can drive all three.
     */
    ConstrainedQueryResult<Station> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery constrainedQuery);

    StationViewConstrainedResult getViewByCompanyAndConstraint(ByteString companyId,
            ConstrainedQuery constrainedQuery);

    int getCountByCompanyAndConstraint(ByteString companyId, ConstrainedQuery constrainedQuery);

    List<StationView> getApprovedWithProducts(ByteString companyId);

    StationProtectionStatus getProtectionStatusByStationId(ByteString stationId);

    List<StationFilterCounter> getFilterCountersByCompanyAndConstraint(ByteString companyId,
            ConstrainedQuery constrainedQuery);

    StationView getViewByStationId(ByteString stationId);

    List<StationView> getViewByStationIds(List<ByteString> stationIds);

    StationDetail getDetailByStationId(ByteString stationId);

    List<StationDetail> getDetailByStationIds(List<ByteString> stationIds);

    ReinstallHistoryView getReinstallHistoryByStation(ByteString stationId);

    int getCountReinstallHistoryByStation(ByteString stationId);

    StationDetail updateStationDetail(StationDetail stationDetail);

    boolean updateStationGroup(ByteString stationId, StationView stationView);

    /**
     * Batch form of updateStationGroup, scoped by company id instead of station id.
     */
    boolean batchUpdateStationGroup(ByteString companyId, List<StationView> stationView);

    void stationSynced(ByteString stationId, SyncStatus syncStatus);

    /**
     * Takes the regular features and the core features as two separate collections.
     */
    void updateStationFeatures(ByteString stationId, Collection<BCLicenseFeature> features,
            Collection<BCLicenseFeature> coreFeatures);

    void dismissStationFlag(ByteString stationId, StationFlagType flagType);

    void deleteDevice(ByteString stationId);

    /**
     * Array-based batch counterpart of deleteDevice.
     */
    void deleteDevices(ByteString[] stationIds);

    public void processClientFarewell(ByteString stationId);

    public StationCountStats getStationStatusOverview(ByteString companyId);

    public void changeStationStatusToMigrating(ByteString stationId);
}
