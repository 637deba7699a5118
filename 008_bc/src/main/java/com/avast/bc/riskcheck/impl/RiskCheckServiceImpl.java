/*
 * Turns station, virus-chest, sync, activation and housekeeping events from the event bus into
 * calls on RiskCheckEvaluator for the affected station or stations. It also enriches StationDetail
 * objects with readable risk checks decoded from each station's stored metadata blob. Most event
 * handlers first resolve the station through StationDao, so an unknown id stops the event before
 * evaluation. On the read path, enrich calls constructReadableStationRiskChecks, which decodes the
 * blob with RiskCheckMetaMapper and looks up each level in RiskCheckMapHolder.
 */
package com.avast.bc.riskcheck.impl;

import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.event.AvastBusinessSyncedEvent;
import com.avast.bc.common.event.HouseKeepEvent;
import com.avast.bc.common.event.StationActivatedDomainEvent;
import com.avast.bc.common.event.StationSyncedEvent;
import com.avast.bc.common.event.VirusChestChangedEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.datastorage.EntityNotFoundException;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationDetail;
import com.avast.bc.common.model.web.RiskCheck;
import com.avast.bc.common.model.web.RiskCheckCode;
import com.avast.bc.riskcheck.RiskCheckService;
import com.avast.bc.riskcheck.impl.gpbmapper.RiskCheckMetaMapper;
import com.avast.bc.riskcheck.model.RiskCheckContainer;
import com.avast.bc.service.component.product.avastbusiness.AvastBusinessManager;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handlers carry AllowConcurrentEvents, so the bus may call them from several threads at once. In
 * the shown code the fields are assigned only in the constructor and never changed afterward.
 */
@Named
public class RiskCheckServiceImpl implements RiskCheckService {

    private static final Logger LOGGER = LoggerFactory.getLogger(RiskCheckServiceImpl.class);

    private final AvastBusinessManager avastBusinessManager;

    private RiskCheckEvaluator riskCheckEvaluator;

    private StationDao stationDao;

    private EventBus eventBus;

    /**
     * Supplies the level stored in each RiskCheck, looked up by RiskCheckCode through
     * getLevelByCode.
     */
    private RiskCheckMapHolder riskChecksMap;

    @Inject
    public RiskCheckServiceImpl(AvastBusinessManager avastBusinessManager, RiskCheckEvaluator riskCheckEvaluator,
            StationDao stationDao, EventBus eventBus, RiskCheckMapHolder riskChecksMap) {
        this.avastBusinessManager = avastBusinessManager;
        this.riskCheckEvaluator = riskCheckEvaluator;
        this.stationDao = stationDao;
        this.eventBus = eventBus;
        this.riskChecksMap = riskChecksMap;
    }

    /**
     * Registers this bean with the event bus after injection; the handle methods receive events
     * only through this subscription.
     */
    @PostConstruct
    public void init() {
        eventBus.subscribe(this);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(HouseKeepEvent event) {
        ArgumentAssertion.mustNotBeNull(event, "event");
        scheduledInspectionOfRiskChecks(event.companyId());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(VirusChestChangedEvent event) {
        ArgumentAssertion.mustNotBeNull(event, "event");
        // The station is resolved first, so an unknown id fails with EntityNotFoundException
        // before the evaluator runs; the event's unread flag is passed through unchanged.
        Station station = getStationIfExits(event.getStationId());
        riskCheckEvaluator.evaluateRiskChecksOnChangeOfVirusChest(station, event.hasUnReads());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(StationSyncedEvent event) {
        ArgumentAssertion.mustNotBeNull(event, "event");
        Station station = getStationIfExits(event.getStationId());
        riskCheckEvaluator.evaluateRiskChecksOnChangeOfSyncTime(station);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(AvastBusinessSyncedEvent event) {
        ArgumentAssertion.mustNotBeNull(event, "event");
        // The station is checked before the business record is fetched, so a missing station
        // aborts with EntityNotFoundException without calling AvastBusinessManager.
        Station station = getStationIfExits(event.getStationId());
        AvastBusiness avastBusiness = avastBusinessManager.getByStation(event.getStationId(), event.getCompanyId());
        riskCheckEvaluator.evaluateRiskChecksOnChangeOfAvastBusiness(station, avastBusiness, event.dataWasChanged());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(StationActivatedDomainEvent event) {
        ArgumentAssertion.mustNotBeNull(event, "event");
        // Unlike the other handlers this uses getCheckExists rather than getStationIfExits, so
        // what happens for a missing station is decided by the DAO.
        Station station = stationDao.getCheckExists(event.getStationId());
        riskCheckEvaluator.evaluateRiskChecksAfterApproval(station);
    }

    @Override
    public StationDetail enrich(StationDetail detail) {
        ArgumentAssertion.mustNotBeNull(detail, "detail");
        return new StationDetail(detail, constructReadableStationRiskChecks(detail));
    }

    @Override
    public List<StationDetail> enrich(List<StationDetail> detailList) {
        ArgumentAssertion.mustNotBeNull(detailList, "detailList");
        List<StationDetail> result = new ArrayList<>();
        for (StationDetail detail : detailList) {
            result.add(enrich(detail));
        }
        return result;
    }

    /**
     * Returns false and does nothing when companyId is null, otherwise true even if the company
     * has no stations. Stations are evaluated one after another on the calling thread, so an
     * exception from the evaluator skips the stations after it.
     */
    private boolean scheduledInspectionOfRiskChecks(ByteString companyId) {
        if (companyId == null) {
            return false;
        }
        // The company id is logged as the hex string of its raw bytes.
        LOGGER.debug("Executed Inspecting risk checks from scheduled job for company >{}<",
                Hex.encodeHexString(companyId.toByteArray()));
        // A null result from the DAO is treated like a company with no stations.
        Collection<Station> stationCollection = stationDao.getByForeignKey(companyId, Company.class);
        if (stationCollection != null) {
            for (Station station : stationCollection) {
                riskCheckEvaluator.evaluateRiskChecksOnScheduler(station);
            }
        }
        return true;
    }

    /**
     * Maps each flag that is true into a RiskCheck with its level from riskChecksMap; flags that
     * are false or null add nothing. Null or empty metadata yields an empty list without any
     * parsing.
     */
    private List<RiskCheck> constructReadableStationRiskChecks(StationDetail station) {
        List<RiskCheck> listOfRiskCheck = new LinkedList<>();
        boolean offline = false;
        ByteString blob = station.getRiskChecksMeta();
        if (blob != null && !blob.isEmpty()) {
            // A decoding failure surfaces here as BusinessConsoleException from the mapper and
            // aborts enrichment of the whole detail.
            RiskCheckContainer riskChecks = (new RiskCheckMetaMapper()).toModel(blob);
            // offline
            if (riskChecks.getRiskCheckDeviceNotSyncSecondary() != null && riskChecks.getRiskCheckDeviceNotSyncSecondary()) {
                listOfRiskCheck.add(new RiskCheck(RiskCheckCode.DEVICE_NOT_SYNC_SECONDARY, riskChecksMap
                        .getLevelByCode(RiskCheckCode.DEVICE_NOT_SYNC_SECONDARY)));
                offline = true;
            } else if (riskChecks.getRiskCheckDeviceNotSyncPrimary() != null && riskChecks.getRiskCheckDeviceNotSyncPrimary()) {
                listOfRiskCheck.add(new RiskCheck(RiskCheckCode.DEVICE_NOT_SYNC_PRIMARY, riskChecksMap.getLevelByCode(RiskCheckCode.DEVICE_NOT_SYNC_PRIMARY)));
                offline = true;
            }
            // the remaining checks are reported only for stations that are not offline
            if (!offline) {
                // Virus definitions follow the same precedence, secondary before primary. Example:
                // a station that is not offline with VirusDefsOutOfDatePrimary and
                // WebShieldDisabled true gives VIRUS_DEFS_OUT_OF_DATE_PRIMARY followed by
                // WEB_SHIELD_DISABLED.
                if (riskChecks.getRiskCheckVirusDefsOutOfDateSecondary() != null && riskChecks.getRiskCheckVirusDefsOutOfDateSecondary()) {
                    listOfRiskCheck.add(new RiskCheck(RiskCheckCode.VIRUS_DEFS_OUT_OF_DATE_SECONDARY, riskChecksMap
                            .getLevelByCode(RiskCheckCode.VIRUS_DEFS_OUT_OF_DATE_SECONDARY)));
                } else if (riskChecks.getRiskCheckVirusDefsOutOfDatePrimary() != null && riskChecks.getRiskCheckVirusDefsOutOfDatePrimary()) {
                    listOfRiskCheck.add(new RiskCheck(RiskCheckCode.VIRUS_DEFS_OUT_OF_DATE_PRIMARY, riskChecksMap
                            .getLevelByCode(RiskCheckCode.VIRUS_DEFS_OUT_OF_DATE_PRIMARY)));
                }
                // The remaining flags are independent of each other; every true one adds its code,
                // in the fixed order client outdated, file, mail, web, virus chest.
                if (riskChecks.getRiskCheckClientOutdated() != null && riskChecks.getRiskCheckClientOutdated()) {
                    listOfRiskCheck.add(new RiskCheck(RiskCheckCode.CLIENT_OUTDATED, riskChecksMap
                            .getLevelByCode(RiskCheckCode.CLIENT_OUTDATED)));
                }
                if (riskChecks.getRiskCheckFileShieldDisabled() != null && riskChecks.getRiskCheckFileShieldDisabled()) {
                    listOfRiskCheck.add(new RiskCheck(RiskCheckCode.FILE_SHIELD_DISABLED, riskChecksMap
                            .getLevelByCode(RiskCheckCode.FILE_SHIELD_DISABLED)));
                }
                if (riskChecks.getRiskCheckMailShieldDisabled() != null && riskChecks.getRiskCheckMailShieldDisabled()) {
                    listOfRiskCheck.add(new RiskCheck(RiskCheckCode.MAIL_SHIELD_DISABLED, riskChecksMap
                            .getLevelByCode(RiskCheckCode.MAIL_SHIELD_DISABLED)));
                }
                if (riskChecks.getRiskCheckWebShieldDisabled() != null && riskChecks.getRiskCheckWebShieldDisabled()) {
                    listOfRiskCheck.add(new RiskCheck(RiskCheckCode.WEB_SHIELD_DISABLED, riskChecksMap
                            .getLevelByCode(RiskCheckCode.WEB_SHIELD_DISABLED)));
                }

                if (riskChecks.getRiskCheckThreadInVirusChest() != null && riskChecks.getRiskCheckThreadInVirusChest()) {
                    listOfRiskCheck.add(new RiskCheck(RiskCheckCode.THREAD_IN_VIRUS_CHEST, riskChecksMap
                            .getLevelByCode(RiskCheckCode.THREAD_IN_VIRUS_CHEST)));
                }
            }
            return listOfRiskCheck;
        } else {
            return listOfRiskCheck;
        }
    }

    /**
     * Never returns null: a station that stationDao.get does not find becomes
     * EntityNotFoundException carrying the Station type and the requested id.
     */
    private Station getStationIfExits(ByteString stationId) {
        Station station = stationDao.get(stationId);
        if (station == null) {
            throw new EntityNotFoundException(new EntityWithIdInfo(Station.class, stationId));
        }
        return station;
    }

}
