/*
 * Exposes station queries and changes for a company, almost all as one-line delegations to the
 * station service. Permission declarations sit either on the id parameters or on the methods.
 * Detail lookups pass the service result through the risk check service before returning it. The
 * platform and device type list operations do not call the service: they filter every enum value
 * against lists injected by name, so configuration decides which choices clients see. Array
 * parameters are wrapped with Arrays.asList before delegation.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationDetail;
import com.avast.bc.common.model.db.StationDeviceType;
import com.avast.bc.common.model.db.StationFilterCounter;
import com.avast.bc.common.model.db.StationFlagType;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationView;
import com.avast.bc.common.model.web.DataObjectResult;
import com.avast.bc.common.model.web.DataObjectValue;
import com.avast.bc.device.model.ReinstallHistoryView;
import com.avast.bc.product.antivirus.component.aggregator.model.StationProtectionStatus;
import com.avast.bc.common.model.web.StationViewConstrainedResult;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.riskcheck.RiskCheckService;
import com.avast.bc.service.main.StationServiceObsolete;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Station.class)
public class StationWS {

    private StationServiceObsolete stationService;
    private RiskCheckService riskCheckService;

    /**
     * Filled by name-based resource injection after construction rather than through the
     * constructor, so it is not available inside the constructor; getStationPlatformList reads it
     * on each call.
     */
    @Resource(name = "disabledStationPlatforms")
    private List<StationPlatform> disabledStationPlatforms;

    /**
     * Injected the same way as the platform list; getStationDeviceTypeList reads it on each call.
     */
    @Resource(name = "disabledStationDeviceTypes")
    private List<StationDeviceType> disabledStationDeviceTypes;

    @Inject
    public StationWS(
            StationServiceObsolete stationService,
            RiskCheckService riskCheckService
    ) {
        this.stationService = stationService;
        this.riskCheckService = riskCheckService;
    }

    /**
     * READ permission is declared against the company that owns the stations; the query
     * constraints are passed to the service unchanged.
     */
    @ServiceOperation
    public ConstrainedQueryResult<Station> getByCompanyAndConstraint(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
                                                                     ConstrainedQuery query) {
        return stationService.getByCompanyAndConstraint(companyId, query);
    }

    @ServiceOperation
    public StationViewConstrainedResult getViewByCompanyAndConstraint(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
                                                                      ConstrainedQuery query) {
        return stationService.getViewByCompanyAndConstraint(companyId, query);
    }


    /**
     * Takes the same company id and query as getByCompanyAndConstraint but returns only an int
     * count.
     */
    @ServiceOperation
    public int getCountByCompanyAndConstraint(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
                                              ConstrainedQuery query) {
        return stationService.getCountByCompanyAndConstraint(companyId, query);
    }

    /**
     * These method-level READ declarations carry no idInfo; the class itself is marked with the
     * Station permission area.
     */
    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public StationProtectionStatus getProtectionStatusByStationId(ByteString id) {
        return stationService.getProtectionStatusByStationId(id);
    }

    @ServiceOperation
    public List<StationFilterCounter> getFilterCountersByCompanyAndConstraint(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
                                                                              ConstrainedQuery query) {
        return stationService.getFilterCountersByCompanyAndConstraint(companyId, query);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public StationView getViewByStationId(ByteString id) {
        return stationService.getViewByStationId(id);
    }


    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public List<StationView> getViewByStationIds(List<ByteString> idList) {
        return stationService.getViewByStationIds(idList);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public StationDetail getDetailByStationId(ByteString id) {
        // The station service loads the detail first and the risk check service then enriches it;
        // the enriched value, not the raw one, is returned.
        return riskCheckService.enrich(stationService.getDetailByStationId(id));
    }


    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public List<StationDetail> getDetailByStationIds(List<ByteString> idList) {
        // Follows the same two-step path as the single detail lookup, applied to the whole list in
        // one enrich call.
        return riskCheckService.enrich(stationService.getDetailByStationIds(idList));
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public DataObjectResult<DataObjectValue<StationPlatform>> getStationPlatformList() {
        // Each StationPlatform value, in the order values() returns them, is kept unless it
        // appears in disabledStationPlatforms. Example: with values A, B, C and B disabled, the
        // result holds A and C with a total of 2.
        List<DataObjectValue<StationPlatform>> platformList = new ArrayList<>();
        for (StationPlatform platform : StationPlatform.values()) {
            if (!disabledStationPlatforms.contains(platform)) {
                DataObjectValue<StationPlatform> value = new DataObjectValue<>(platform);
                platformList.add(value);
            }
        }

        // The total passed to DataObjectResult is the filtered size, not the number of enum
        // values.
        return new DataObjectResult<>(platformList, platformList.size());
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public DataObjectResult<DataObjectValue<StationDeviceType>> getStationDeviceTypeList() {
        // Filters StationDeviceType values against disabledStationDeviceTypes exactly as the
        // platform list does; an empty disabled list returns every value.
        List<DataObjectValue<StationDeviceType>> deviceTypeList = new ArrayList<>();
        for (StationDeviceType deviceType : StationDeviceType.values()) {
            if (!disabledStationDeviceTypes.contains(deviceType)) {
                DataObjectValue<StationDeviceType> value = new DataObjectValue<>(deviceType);
                deviceTypeList.add(value);
            }
        }

        return new DataObjectResult<>(deviceTypeList, deviceTypeList.size());
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = StationDetail.class)
    public StationDetail updateStationDetail(StationDetail stationDetail) {
        return stationService.updateStationDetail(stationDetail);
    }

    /**
     * Requires READ on the target group but UPDATE on the station being moved.
     */
    @ServiceOperation
    public boolean updateStationGroup(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Group.class) ByteString targetGroupId,
                                      @RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = StationView.class) StationView station) {
        return stationService.updateStationGroup(targetGroupId, station);
    }

    @ServiceOperation
    public List<StationView> getApprovedWithProducts(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId) {
        return stationService.getApprovedWithProducts(companyId);
    }

    @ServiceOperation
    public boolean batchUpdateStationGroup(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Group.class) ByteString targetGroupId,
                                           @RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = StationView.class) StationView[] stations) {
        // Arrays.asList gives a fixed-size list view over the request array, not a copy. The same
        // READ and UPDATE declarations as the single move apply, with UPDATE covering the whole
        // array.
        return stationService.batchUpdateStationGroup(targetGroupId, Arrays.asList(stations));
    }

    @ServiceOperation
    public void delete(@RequiredPermission(operation = AuthorizedOperation.DELETE) ByteString id, long version) {
        stationService.deleteDevice(id);
    }

    /**
     * READ is declared on the company and DELETE on the array of station ids.
     */
    @ServiceOperation
    public void deleteDevices(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
                              @RequiredPermission(operation = AuthorizedOperation.DELETE) ByteString[] ids) {
        stationService.deleteDevices(ids);
    }

    @ServiceOperation
    public void updateStationFeatures(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString stationId, BCLicenseFeature[] featuresToInstall, BCLicenseFeature[] featuresToUninstall) {
        // Both feature arrays are wrapped as lists and passed in install-then-uninstall order,
        // matching the parameter order.
        stationService.updateStationFeatures(stationId, Arrays.asList(featuresToInstall), Arrays.asList(featuresToUninstall));
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public ReinstallHistoryView getReinstallHistoryByStation(ByteString stationId) {
        return stationService.getReinstallHistoryByStation(stationId);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public int getCountReinstallHistoryByStation(ByteString stationId) {
        return stationService.getCountReinstallHistoryByStation(stationId);
    }

    /**
     * Dismissing a flag is declared as an UPDATE on the station, not as a separate operation.
     */
    @ServiceOperation
    public void dismissStationFlag(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString stationId, StationFlagType flagType) {
        stationService.dismissStationFlag(stationId, flagType);
    }
}
