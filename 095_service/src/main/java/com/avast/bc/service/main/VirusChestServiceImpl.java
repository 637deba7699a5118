/*
 * Stores and serves the virus chest items of stations. receiveVirusChest merges a device-reported
 * chest into the stored items through a sync processor and updates the station's chest totals and
 * revision. Listing a station's items marks the returned unread ones as read and reports whether
 * any unread items remain. solveVirusChest moves selected items into delete- or restore-requested
 * states and sends a single task to the station. Station removal and reinstall events drop every
 * item stored under the old station id. The listing and receive paths end by publishing a
 * VirusChestChangedEvent with the current unread flag.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.api.datastorage.dao.ClientDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.api.datastorage.dao.VirusChestDao;
import com.avast.bc.common.event.StationReinstalledEvent;
import com.avast.bc.common.event.StationRemovedEvent;
import com.avast.bc.common.event.VirusChestChangedEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.db.VirusChest;
import com.avast.bc.common.model.db.VirusChestStatus;
import com.avast.bc.common.model.internal.avastbusiness.in.AvastChestInfo;
import com.avast.bc.common.model.web.VirusChestConstrainedResult;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.service.AbstractStationAwareService;
import com.avast.bc.policy.tasks.core.TaskExecute;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessChestItem;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessChestOperType;
import com.avast.bc.service.component.product.avastbusiness.AvastBusinessManager;
import com.avast.bc.service.component.product.avastbusiness.viruschest.VirusChestItemMapper;
import com.avast.bc.service.component.product.avastbusiness.viruschest.VirusChestSyncContext;
import com.avast.bc.service.component.product.avastbusiness.viruschest.VirusChestSyncProcessor;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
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
public class VirusChestServiceImpl extends AbstractStationAwareService<VirusChest> implements VirusChestService
{
    private static Logger LOGGER = LoggerFactory.getLogger(VirusChestServiceImpl.class);

    /**
     * solveVirusChest picks one of these three task names depending on whether a batch holds only
     * deletes, only restores, or both.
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
    public VirusChestServiceImpl(ClientDao clientDao, StationDao stationDao, VirusChestDao virusChestDao,
            TaskExecute taskExecute, EventBus eventBus, VirusChestItemMapper virusChestItemMapper,
            VirusChestSyncProcessor virusChestSyncProcessor, AvastBusinessManager avastBusinessManager)
    {
        super(clientDao, stationDao);
        this.virusChestDao = virusChestDao;
        this.taskExecute = taskExecute;
        this.eventBus = eventBus;

        this.virusChestItemMapper = virusChestItemMapper;
        this.virusChestSyncProcessor = virusChestSyncProcessor;
        this.avastBusinessManager = avastBusinessManager;

        // Registers this instance with the bus so that its @Subscribe handlers receive station
        // events.
        this.eventBus.subscribe(this);
    }

    /**
     * Supplies the DAO that the inherited CRUD operations work on.
     */
    @Override
    protected VirusChestDao getDao()
    {
        return virusChestDao;
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(StationRemovedEvent event)
    {
        ArgumentAssertion.mustNotBeNull(event, "event");

        ByteString id = event.getStationId();
        // Removes every item whose station foreign key is the removed station's id.
        virusChestDao.deleteByForeignKey(id, Station.class);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(StationReinstalledEvent event)
    {
        ArgumentAssertion.mustNotBeNull(event, "event");

        // On reinstall, items stored under the original station id are dropped.
        ByteString id = event.getOriginalStationId();
        virusChestDao.deleteByForeignKey(id, Station.class);
    }

    @Override
    public VirusChestConstrainedResult getByCompanyAndStationAndConstraint(ByteString companyId, ByteString stationId,
            ConstrainedQuery constrainedQuery)
    {
        // companyId must be non-null and non-empty. The station is loaded up front because the
        // changed event and the totals lookup below both need it.
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");
        Station station = stationDao.getCheckExists(stationId);
        ConstrainedQueryResult<VirusChest> result = virusChestDao.getByCompanyAndStationAndConstraint(companyId,
                stationId, constrainedQuery);

        // clear unread counter
        if (result != null && result.getData() != null)
        {
            List<VirusChest> toMarkAsRead = new ArrayList<VirusChest>();
            for (VirusChest item : result.getData())
            {
                // Any nonzero unread value counts as unread.
                if (item.getUnread() != 0)
                {
                    toMarkAsRead.add(item);
                }
            }
            if (!toMarkAsRead.isEmpty())
            {
                // Only items in the returned page are marked as read, so unread items on other
                // pages stay unread.
                virusChestDao.markAsRead(toMarkAsRead);
            }
        }

        // The count is taken after marking. If the page held every unread item, the count is 0 and
        // the event reports no unread items.
        int unreadItems = virusChestDao.getCountByStationAndUnRead(stationId, (short) 1);
        // Published on every listing, even when nothing was marked.
        eventBus.publish(new VirusChestChangedEvent(station, unreadItems > 0));

        // read virus chest total items.
        AvastBusiness avastBusiness = avastBusinessManager.getByStation(station.getId(), station.getCompanyId());

        // The total comes from the station's product record, not from the size of the page.
        return VirusChestConstrainedResult.fromConstrainedQueryResult(result, avastBusiness.getVirusChestTotalItems());
    }

    @Override
    public List<VirusChest> solveVirusChest(ByteString stationId, List<ByteString> toDelete,
            List<ByteString> toRestore)
    {

        // virus chest items delete and restore request list
        List<AvastBusinessChestItem> chestItemList = new ArrayList<AvastBusinessChestItem>();

        // The station is needed later to address the task.
        Station station = stationDao.getCheckExists(stationId);

        // One timestamp is shared by every status change in the call.
        long timeNow = System.currentTimeMillis();

        List<VirusChest> toUpdate = new ArrayList<VirusChest>();
        List<VirusChest> result;

        // snapshot datastorage of virus chest items
        Map<ByteString, VirusChest> mapSnapshot = new HashMap<ByteString, VirusChest>();

        // These counts decide which task name is used.
        int toRestoreCount = 0;
        int toDeleteCount = 0;

        // build the snapshot of virus chest items datastorage
        for (VirusChest item : virusChestDao.getByForeignKey(stationId, Station.class))
        {
            // The snapshot is keyed by item id and holds only this station's items, so ids
            // belonging to other stations are ignored.
            mapSnapshot.put(item.getId(), item);
        }

        // resolve virus chest operations
        if (toDelete != null)
        {
            for (ByteString item : toDelete)
            {
                // Unknown ids are skipped silently.
                if (mapSnapshot.containsKey(item))
                {
                    VirusChest current = mapSnapshot.get(item);
                    // Only ACTIVE, DELETE_FAILED and RESTORE_FAILED items can receive a request.
                    // Items in any other status, including those already requested, are left
                    // unchanged.
                    switch (current.getStatus())
                    {
                    case ACTIVE:
                    case DELETE_FAILED:
                    case RESTORE_FAILED:
                    {
                        current.setStatus(VirusChestStatus.DELETE_REQ);
                        current.setStatusChangedTime(timeNow);

                        toDeleteCount++;

                        // The item's ident string is parsed to a long to give the id sent to the
                        // device.
                        chestItemList.add(AvastBusinessChestItem.newBuilder().withId(Long.valueOf(current.getIdent()))
                                .withType(AvastBusinessChestOperType.operDelete).build());

                        toUpdate.add(current);
                        break;
                    }
                    default:
                    {
                    }
                    }
                }
            }
        }
        // Restores are handled after deletes. An id in both lists is set to DELETE_REQ first, then
        // falls to the default branch here, so the delete wins.
        if (toRestore != null)
        {
            for (ByteString item : toRestore)
            {
                if (mapSnapshot.containsKey(item))
                {
                    VirusChest current = mapSnapshot.get(item);
                    switch (current.getStatus())
                    {
                    case ACTIVE:
                    case DELETE_FAILED:
                    case RESTORE_FAILED:
                    {
                        current.setStatus(VirusChestStatus.RESTORE_REQ);
                        current.setStatusChangedTime(timeNow);

                        toRestoreCount++;

                        chestItemList.add(AvastBusinessChestItem.newBuilder().withId(Long.valueOf(current.getIdent()))
                                .withType(AvastBusinessChestOperType.operRestore).build());

                        toUpdate.add(current);
                        break;
                    }
                    default:
                    {
                    }
                    }
                }
            }
        }

        // The batch update runs only when something changed. Otherwise the empty list is returned.
        if (!toUpdate.isEmpty())
        {
            result = virusChestDao.batchUpdateVirusChestStatus(toUpdate);
        }
        else
        {
            result = toUpdate;
        }

        // For example, two deletes and no restores use the delete task name, while one delete and
        // one restore use the mixed name.
        if (!chestItemList.isEmpty())
        {
            String taskName;
            if (toDeleteCount > 0 && toRestoreCount == 0)
            {
                taskName = TASK_NAME_OPERATION_DELETE;
            }
            else if (toDeleteCount == 0 && toRestoreCount > 0)
            {
                taskName = TASK_NAME_OPERATION_RESTORE;
            }
            else
            {
                taskName = TASK_NAME_OPERATION_MIXED;
            }

            // A single task carries every requested item, and it is sent after the new statuses
            // are persisted.
            taskExecute.executeTaskOnStationChest(station, taskName, chestItemList);
        }

        return result;
    }

    @Override
    public boolean receiveVirusChest(ByteString senderId, AvastChestInfo chestInfo)
    {
        ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "senderId");
        ArgumentAssertion.mustNotBeNull(chestInfo, "chestInfo");
        // Resolves the sender to a station; a null result is tolerated below.
        Station station = getStation(senderId);

        // Only approved stations are synced. Otherwise nothing is stored and false is returned.
        if (station != null && station.getStatus() == StationStatus.APPROVED)
        {
            // Pairs the stored items with the device-reported items mapped to VirusChest, so that
            // the processor can compare them.
            VirusChestSyncContext contextToProcess = VirusChestSyncContext.newBuilder().withDbSnapshot(
                    virusChestDao.getByForeignKey(station.getId(), Station.class))
                    .withDeviceSnapshot(virusChestItemMapper.mapAvastChestItemToVirusChest(station,
                            chestInfo.getItemList()))
                    .build();

            // The processor decides which stored items to delete and which reported items to add.
            VirusChestSyncContext contextProcessed = virusChestSyncProcessor.execute(contextToProcess);

            // Deletions are applied before additions, and each step runs only when its list is
            // non-empty.
            if (contextProcessed.getToDelete() != null && !contextProcessed.getToDelete().isEmpty())
            {
                virusChestDao.batchDelete(contextProcessed.getToDelete());
            }
            if (contextProcessed.getToAdd() != null && !contextProcessed.getToAdd().isEmpty())
            {
                virusChestDao.batchCreate(contextProcessed.getToAdd());
            }

            // update station
            AvastBusiness avastBusiness = new AvastBusiness();
            // The total is set only when the device reported one, while the revision is always
            // set.
            if (chestInfo.getChestTotalItems() != null)
            {
                avastBusiness.setVirusChestTotalItems(chestInfo.getChestTotalItems());
            }
            avastBusiness.setRevisionVirusChest(chestInfo.getRevisionChest());
            avastBusinessManager.modifyMembersRelatedToVirusChest(station, null, avastBusiness);

            // The unread flag comes from the processed sync context, not from a fresh count.
            eventBus.publish(new VirusChestChangedEvent(station, contextProcessed.hasUnReads()));
            return true;
        }

        return false;
    }
}
