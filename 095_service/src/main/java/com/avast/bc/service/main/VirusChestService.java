package com.avast.bc.service.main;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.model.db.VirusChest;
import com.avast.bc.common.model.internal.avastbusiness.in.AvastChestInfo;
import com.avast.bc.common.model.web.VirusChestConstrainedResult;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.service.CrudService;
import com.google.protobuf.ByteString;

import java.util.List;

@Intercept
@Transactional
public interface VirusChestService extends CrudService<VirusChest>
{
    /**
     * Syncs the stored chest items of the sending station with the device report. Returns false
     * when the sender has no station or the station is not APPROVED, and true once synced.
     */
    boolean receiveVirusChest(ByteString senderId, AvastChestInfo chestInfo);

    /**
     * Get virus chest view list of station.
     *
     * When getting virus chest view list, mark the returned unread items of this station as read,
     * and also read station total virus chest items.
     *
     * @param companyId
     *            company Id, cannot be null or empty.
     * @param stationId
     *            station Id, the station must exist.
     * @param constrainedQuery
     *            sort, filter and pagination.
     */
    VirusChestConstrainedResult getByCompanyAndStationAndConstraint(ByteString companyId, ByteString stationId,
            ConstrainedQuery constrainedQuery);

    /**
     * solve virus chest operations.
     *
     * Changes the operation status of virus chest items,
     * and submit operation tasks to the desired station.
     *
     * @param stationId            the target station UUID that we want to avast station delete or restore virus chest
     *                             items.
     * @param toDelete     list of ids of VirusChest to be deleted.
     * @param toRestore    list of ids of VirusChest to be restored.
     * @return             list of VirusChest that status changed.
     */
    List<VirusChest> solveVirusChest(ByteString stationId, List<ByteString> toDelete, List<ByteString> toRestore);
}
