/*
 * Manages a station's quarantined items through three paths. Reading a page marks its unread items
 * as read. Delete and restore requests become status changes plus one task sent to the station. A
 * chest snapshot reported by the station is reconciled with the stored rows. The read and sync
 * paths then publish a VirusChestChangedEvent saying whether unread items remain, and both read
 * the chest totals held in the per-station business record.
 */
package com.avast.bc.product.antivirus.impl;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.policy.tasks.core.TaskExecute;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessChestItem;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessChestOperType;
import com.avast.bc.product.antivirus.AvastBusinessManager;
import com.avast.bc.product.antivirus.VirusChestConstrainedResult;
import com.avast.bc.product.antivirus.VirusChestService;
import com.avast.bc.product.antivirus.impl.dao.VirusChestDao;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.product.antivirus.model.VirusChest;
import com.avast.bc.product.antivirus.model.VirusChestStatus;
import com.avast.bc.product.antivirus.model.in.AvastChestInfo;
import com.avast.bc.product.antivirus.viruschest.VirusChestItemMapper;
import com.avast.bc.product.antivirus.viruschest.VirusChestSyncContext;
import com.avast.bc.product.antivirus.viruschest.VirusChestSyncProcessor;
import com.avast.bc.station.AbstractStationAwareService;
import com.avast.bc.station.event.VirusChestChangedEvent;
import com.avast.bc.station.impl.dao.ClientDao;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class VirusChestServiceImpl extends AbstractStationAwareService<ByteString, VirusChest> implements VirusChestService {
    private static Logger LOGGER = LoggerFactory.getLogger(VirusChestServiceImpl.class);

    /**
     * solveVirusChest picks one of these three task names depending on whether the batch holds
     * only deletes, only restores, or both.
     */
    private final String TASK_NAME_OPERATION_MIXED = "avast_business_chest";
    private final String TASK_NAME_OPERATION_DELETE = "avast_business_chest_delete";
    private final String TASK_NAME_OPERATION_RESTORE = "avast_business_chest_restore";

    private final VirusChestDao virusChestDao;
    private final TaskExecute taskExecute;
    private final EventBus eventBus;
    private final VirusChestItemMapper virusChestItemMapper;
    private final VirusChestSyncProcessor virusChestSyncProcessor;
    private final AvastBusinessManager avastBusinessManager;

    @Inject
    public VirusChestServiceImpl(ClientDao clientDao, StationDao stationDao,
                                 VirusChestDao virusChestDao,
                                 TaskExecute taskExecute,
                                 EventBus eventBus,
                                 VirusChestItemMapper virusChestItemMapper,
                                 VirusChestSyncProcessor virusChestSyncProcessor,
                                 AvastBusinessManager avastBusinessManager) {
        super(clientDao, stationDao);

        this.virusChestDao = virusChestDao;
        this.taskExecute = taskExecute;
        this.eventBus = eventBus;
        this.virusChestItemMapper = virusChestItemMapper;
        this.virusChestSyncProcessor = virusChestSyncProcessor;
        this.avastBusinessManager = avastBusinessManager;

        this.eventBus.subscribe(this);
    }

    @Override
    protected VirusChestDao getDao() {
        return this.virusChestDao;
    }

    @Override
    public VirusChestConstrainedResult getByCompanyAndStationAndConstraint(ByteString companyId, ByteString stationId, ConstrainedQuery query) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");

        Station station = stationDao.getCheckExists(stationId);
        ConstrainedQueryResult<VirusChest> result = virusChestDao.getByCompanyAndStationAndConstraint(companyId, stationId, query);

        if (result != null && result.getData() != null) {
            List<VirusChest> toMarkAsRead = new ArrayList<>();
            for (VirusChest item : result.getData()) {
                // Any non-zero unread value counts as unread here, while the count on the next
                // step matches the value 1 only.
                if(item.getUnread() != 0) {
                    toMarkAsRead.add(item);
                }
            }

            if(!toMarkAsRead.isEmpty()) {
                virusChestDao.markAsRead(toMarkAsRead);
            }
        }

        // The count covers the whole station, not just this page, so items on other pages keep the
        // event flag true.
        int unreadItems = virusChestDao.getCountByStationAndUnRead(stationId, (short) 1);
        eventBus.publish(new VirusChestChangedEvent(station, unreadItems > 0));

        AvastBusiness avastBusiness = avastBusinessManager.getByStation(station.getId(), station.getCompanyId());

        return VirusChestConstrainedResult.fromConstrainedQueryResult(result, avastBusiness.getVirusChestTotalItems());
    }

    @Override
    public List<VirusChest> solveVirusChest(ByteString stationId, List<ByteString> toDelete, List<ByteString> toRestore) {
        Station station = stationDao.getCheckExists(stationId);
        long timeNow = System.currentTimeMillis();
        List<VirusChest> toUpdate = new ArrayList<>();
        Map<ByteString, VirusChest> mapSnapshot = new HashMap<>();
        List<AvastBusinessChestItem> chestItemList = new ArrayList<>();
        int toRestoreCount = 0;
        int toDeleteCount = 0;

        for(VirusChest item : virusChestDao.getByForeignKey(stationId, Station.class)) {
            mapSnapshot.put(item.getId(), item);
        }

        if (toDelete != null) {
            for (ByteString item : toDelete) {
                if(mapSnapshot.containsKey(item)) {
                    VirusChest current = mapSnapshot.get(item);

                    // Statuses not listed in the cases, such as an item already awaiting a
                    // request, fall through untouched and are not counted, sent or updated.
                    switch (current.getStatus()) {
                        case ACTIVE:
                        case DELETE_FAILED:
                        case RESTORE_FAILED: {
                            current.setStatus(VirusChestStatus.DELETE_REQ);
                            current.setStatusChangedTime(timeNow);
                            toDeleteCount++;

                            // Each accepted item adds one entry to the device task, identified by
                            // the item's ident converted to a Long rather than by its database id.
                            chestItemList.add(AvastBusinessChestItem.newBuilder()
                                    .withId(Long.valueOf(current.getIdent()))
                                    .withType(AvastBusinessChestOperType.operDelete)
                                    .build());

                            toUpdate.add(current);
                            break;
                        }
                    }
                }
            }
        }

        if (toRestore != null) {
            for (ByteString item : toRestore) {
                if(mapSnapshot.containsKey(item)) {
                    VirusChest current = mapSnapshot.get(item);

                    switch (current.getStatus()) {
                        case ACTIVE:
                        case DELETE_FAILED:
                        case RESTORE_FAILED: {
                            current.setStatus(VirusChestStatus.RESTORE_REQ);
                            current.setStatusChangedTime(timeNow);
                            toRestoreCount++;

                            chestItemList.add(AvastBusinessChestItem.newBuilder()
                                    .withId(Long.valueOf(current.getIdent()))
                                    .withType(AvastBusinessChestOperType.operRestore)
                                    .build());

                            toUpdate.add(current);
                            break;
                        }
                    }
                }
            }
        }

        List<VirusChest> result;
        // When nothing qualified, the database is left alone and the empty working list is
        // returned.
        if (!toUpdate.isEmpty()) {
            result = virusChestDao.batchUpdateVirusChestStatus(toUpdate);
        } else {
            result = toUpdate;
        }

        if (!chestItemList.isEmpty()) {
            String taskName;
            // With 2 deletes and 0 restores the delete task is used, with 0 and 3 the restore
            // task, and with 1 and 1 the mixed task. The mixed name is reached only when both
            // counts are positive, because the list is non-empty.
            if( (toDeleteCount > 0) && (toRestoreCount == 0) ) {
                taskName = TASK_NAME_OPERATION_DELETE;
            } else if ((toDeleteCount == 0) && (toRestoreCount > 0)) {
                taskName = TASK_NAME_OPERATION_RESTORE;
            } else {
                taskName = TASK_NAME_OPERATION_MIXED;
            }

            // The task goes out after the statuses have been stored, and it is skipped entirely
            // when no item qualified.
            taskExecute.executeTaskOnStationChest(station, taskName, chestItemList);
        }

        return result;
    }

    @Override
    public boolean receiveVirusChest(ByteString senderId, AvastChestInfo chestInfo) {
        ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "senderId");
        ArgumentAssertion.mustNotBeNull(chestInfo, "chestInfo");
        Station station = getStation(senderId);

        if(station != null && station.getStatus() == StationStatus.APPROVED) {
            VirusChestSyncContext contextToProcess =
                    VirusChestSyncContext.newBuilder()
                            .withDbSnapshot(virusChestDao.getByForeignKey(station.getId(), Station.class))
                            .withDeviceSnapshot(virusChestItemMapper.mapAvastChestItemToVirusChest(station, chestInfo.getItemList()))
                            .build();

            VirusChestSyncContext contextProcessed = virusChestSyncProcessor.execute(contextToProcess);

            // Deletes run before adds, and each batch call is skipped when its list is null or
            // empty.
            if(contextProcessed.getToDelete() != null && !contextProcessed.getToDelete().isEmpty()) {
                virusChestDao.batchDelete(contextProcessed.getToDelete());
            }

            if(contextProcessed.getToAdd() != null && !contextProcessed.getToAdd().isEmpty()) {
                virusChestDao.batchCreate(contextProcessed.getToAdd());
            }

            // A fresh record carrying only the chest fields is passed on, and the total item count
            // stays unset when the device did not report one.
            AvastBusiness avastBusiness = new AvastBusiness();

            if(chestInfo.getChestTotalItems() != null) {
                avastBusiness.setVirusChestTotalItems(chestInfo.getChestTotalItems());
            }
            avastBusiness.setRevisionVirusChest(chestInfo.getRevisionChest());

            avastBusinessManager.modifyMembersRelatedToVirusChest(station, null, avastBusiness);
            eventBus.publish(new VirusChestChangedEvent(station, contextProcessed.hasUnReads()));

            return true;
        }

        return false;
    }
}
