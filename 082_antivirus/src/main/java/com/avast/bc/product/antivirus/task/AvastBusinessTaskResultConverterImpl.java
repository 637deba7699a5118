/*
 * Post-processes results that stations report for Avast Business scan and chest tasks. Both entry
 * points dispatch on the task command and return null when the result object is left unaltered, or
 * return the same incoming object after changing it in place. Scan results can gain an
 * infections-found warning flag, or have their payload rewritten into a common path-not-found
 * error. Chest results update the stored status of virus chest items whose delete or restore
 * failed, without altering the result. Each path first decodes the task's binary meta payload
 * through extractTaskResultFromBlob; remapping then re-encodes it into meta and sets the new
 * payload type.
 */
package com.avast.bc.product.antivirus.task;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.core.impl.AvastBusinessTaskResultConverter;
import com.avast.bc.policy.tasks.core.impl.feature.FeatureTasksProvider;
import com.avast.bc.policy.tasks.core.impl.feature.serializer.TaskResultCommonPayloadType;
import com.avast.bc.policy.tasks.core.impl.feature.serializer.TaskResultErrorCodePureValues;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.TaskResultByteStringConverter;
import com.avast.bc.policy.tasks.core.model.TaskFinalStatus;
import com.avast.bc.policy.tasks.core.model.TaskFinalStatusWarningFlag;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskResult;
import com.avast.bc.policy.tasks.core.model.client.result.AvastBusinessChestResultItem;
import com.avast.bc.policy.tasks.core.model.client.result.TaskResultAvastBusinessChest;
import com.avast.bc.policy.tasks.core.model.client.result.TaskResultAvastBusinessScan;
import com.avast.bc.policy.tasks.core.model.client.result.TaskResultErrorCodePureValue;
import com.avast.bc.product.antivirus.impl.dao.VirusChestDao;
import com.avast.bc.product.antivirus.model.VirusChest;
import com.avast.bc.product.antivirus.model.VirusChestStatus;
import com.avast.bc.station.model.Station;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Additional processing of Avast Business scan and chest task results: flags scans that found infections,
 * remaps platform specific path errors and updates the status of virus chest items whose operation failed.
 */
@Named
public final class AvastBusinessTaskResultConverterImpl implements AvastBusinessTaskResultConverter {

    /**
     * Mac code checked in two places: against the scan payload's errorCode on the general path,
     * and against the pure-value payload's specific code on the failed path; either match becomes
     * ERROR_TASK_SCAN_PATH_NOT_FOUND.
     */
    public static final int MAC_ERROR_CODE_PATH_NOT_FOUND = 451;

    /**
     * Checked only for WIN_WKS and WIN_SRV stations; maps to the same common error as
     * WIN_ERROR_CODE_PATH_NOT_FOUND.
     */
    public static final int WIN_ERROR_CODE_FILE_NOT_FOUND = 2;

    public static final int WIN_ERROR_CODE_PATH_NOT_FOUND = 3;

    /**
     * Used only by the chest path, to load the station's items and write their new statuses in one
     * batch.
     */
    private final VirusChestDao virusChestDao;

    /**
     * Resolves which result model name decodes a given feature, platform, command and payload
     * type.
     */
    private final FeatureTasksProvider featureTasksProvider;

    @Inject
    public AvastBusinessTaskResultConverterImpl(final VirusChestDao virusChestDao,
                                                final FeatureTasksProvider featureTasksProvider) {
        this.virusChestDao = virusChestDao;
        this.featureTasksProvider = featureTasksProvider;
    }

    /**
     * The five scan commands share one handler; any other command returns null without decoding
     * the payload.
     */
    @Override
    public TaskResult taskResult(final Station station, final TaskInstance ti, final TaskResult incomingTaskResult) {
        switch (ti.getCommand()) {
            case avast_business_scan_custom:
            case avast_business_scan_full:
            case avast_business_scan_media:
            case avast_business_scan_quick:
            case avast_business_scan_boot:
                return processTaskResultAvastBusinessScan(station, ti, incomingTaskResult);
            case avast_business_chest:
                // in case of chest operation we need to update db for particular items
                return processTaskResultAvastBusinessChest(station, ti, incomingTaskResult);
            default:
                return null; // no change
        }
    }

    /**
     * Only the scan commands are handled here; chest failures fall to the default and stay
     * unchanged.
     */
    @Override
    public TaskResult failedTaskResult(final Station station, final TaskInstance ti,
                                       final TaskResult incomingTaskResult) {
        // remap known platform specific scan errors to the common error codes
        switch (ti.getCommand()) {
            case avast_business_scan_custom:
            case avast_business_scan_full:
            case avast_business_scan_media:
            case avast_business_scan_quick:
            case avast_business_scan_boot:
                return processTaskErrorResultAvastBusinessScan(station, ti, incomingTaskResult);
            default:
                return null;
        }
    }

    /**
     * A successful scan is checked for infections on every platform; a non-success result is
     * examined further only on Mac stations, so other platforms get null.
     */
    private TaskResult processTaskResultAvastBusinessScan(final Station station, final TaskInstance ti,
                                                          final TaskResult incomingTaskResult) {
        if (incomingTaskResult.getStatus() == TaskFinalStatus.SUCCESS) {
            return processTaskResultAvastBusinessScanSuccess(station, ti, incomingTaskResult);
        } else if (StationPlatform.isMac(station.getPlatform())) {
            return processTaskResultAvastBusinessScanMacFailed(station, ti, incomingTaskResult);
        }
        return null;
    }

    /**
     * Status changes are made in the database as a side effect; the task result itself is never
     * modified and the method always returns null.
     */
    private TaskResult processTaskResultAvastBusinessChest(Station station, TaskInstance ti,
                                                           TaskResult incomingTaskResult) {
        TaskFinalStatus generalStatus = incomingTaskResult.getStatus();
        // UNKNOWN results are skipped before any payload decoding or database access.
        if (TaskFinalStatus.UNKNOWN == generalStatus) {
            return null;
        }

        // The cast relies on the model resolved for the chest command decoding to
        // TaskResultAvastBusinessChest.
        TaskResultAvastBusinessChest taskResultAvastBusinessChest
                = (TaskResultAvastBusinessChest) extractTaskResultFromBlob(station, ti, incomingTaskResult);
        if (taskResultAvastBusinessChest == null) {
            return null;
        }

        List<AvastBusinessChestResultItem> avastBusinessChestResultItems = taskResultAvastBusinessChest.getList();
        if (avastBusinessChestResultItems == null) {
            return null;
        }

        // Example: items id 7 operDeleteFailed, id 9 operRestoreFailed and id 11 with any other
        // status give failedMap {7: DELETE_FAILED, 9: RESTORE_FAILED} and identsToUpdate [7, 9]. A
        // repeated id keeps the last status in the map but appears twice in the list.
        Map<Long, VirusChestStatus> failedMap = new HashMap<>();
        List<Long> identsToUpdate = new ArrayList<>();
        for (AvastBusinessChestResultItem item : avastBusinessChestResultItems) {
            switch (item.getResultStatus()) {
                case operDeleteFailed: {
                    failedMap.put(item.getId().longValue(), VirusChestStatus.DELETE_FAILED);
                    identsToUpdate.add(item.getId().longValue());
                    continue;
                }
                case operRestoreFailed: {
                    failedMap.put(item.getId().longValue(), VirusChestStatus.RESTORE_FAILED);
                    identsToUpdate.add(item.getId().longValue());
                    continue;
                }
                default:
                    continue;
            }
        }

        if (identsToUpdate.isEmpty()) {
            return null; // no change
        }

        // The lookup is limited to this station's id, so only that station's chest records are
        // loaded.
        List<VirusChest> itemsToUpdate = virusChestDao.getByStationAndVirusChestIdentList(station.getId(),
                                                                                          identsToUpdate);
        if (itemsToUpdate == null) {
            return null;
        }

        // One timestamp is taken before the loop so every item in the batch gets the same change
        // time.
        long timeNow = System.currentTimeMillis();
        for (VirusChest item : itemsToUpdate) {
            // The status is looked up by the stored item's ident, which matches the long ids
            // collected from the result items.
            VirusChestStatus newStatus = failedMap.get(item.getIdent());
            item.setStatus(newStatus);
            item.setStatusChangedTime(timeNow);
        }
        virusChestDao.batchUpdateVirusChestStatus(itemsToUpdate);

        return null; // no change
    }

    /**
     * Returns null when the provider has no model name or an empty one, which makes every caller
     * return null. Otherwise a new converter decodes the meta bytes into the client result model,
     * which callers cast to the type they expect.
     */
    private com.avast.bc.policy.tasks.core.model.client.result.TaskResult extractTaskResultFromBlob(
            final Station station, final TaskInstance ti, final TaskResult incomingTaskResult) {
        String resultModel = this.featureTasksProvider.findTaskResultsModel(ti.getFeature(), station.getPlatform(),
                ti.getCommand(), incomingTaskResult.getType());
        if (resultModel == null || resultModel.isEmpty()) {
            return null;
        }
        return new TaskResultByteStringConverter().toModel(resultModel, incomingTaskResult.getMeta());
    }

    /**
     * A null infected count counts as 0. Example: infected 3 sets the warning flag and returns the
     * mutated incoming result; infected 0 or null returns null.
     */
    private TaskResult processTaskResultAvastBusinessScanSuccess(final Station station, final TaskInstance ti,
                                                                 final TaskResult incomingTaskResult) {
        TaskResultAvastBusinessScan taskResultAvastBusinessScan
                = (TaskResultAvastBusinessScan) extractTaskResultFromBlob(station, ti, incomingTaskResult);
        if (taskResultAvastBusinessScan == null) {
            return null;
        }

        long virusesFound = taskResultAvastBusinessScan.getInfected() == null
                                    ? 0
                                    : taskResultAvastBusinessScan.getInfected();
        if (virusesFound == 0) {
            return null;
        }

        // alter the taskResult caused by warning flag
        incomingTaskResult.setWarningFlag(TaskFinalStatusWarningFlag.AVAST_BUSINESS_SCAN_INFECTIONS_FOUND);
        return incomingTaskResult;
    }

    /**
     * Reached from the general path for non-success Mac results. Only a scan payload whose
     * errorCode equals MAC_ERROR_CODE_PATH_NOT_FOUND is rewritten.
     */
    private TaskResult processTaskResultAvastBusinessScanMacFailed(final Station station, final TaskInstance ti,
                                                                   final TaskResult incomingTaskResult) {
        // mac scan failed because of selecting wrong path
        TaskResultAvastBusinessScan taskResultAvastBusinessScan
                = (TaskResultAvastBusinessScan) extractTaskResultFromBlob(station, ti, incomingTaskResult);
        if (taskResultAvastBusinessScan == null) {
            return null;
        }

        // The null check comes first because comparing a null Integer with an int would throw on
        // unboxing.
        if (taskResultAvastBusinessScan.getErrorCode() == null
                    || taskResultAvastBusinessScan.getErrorCode() != MAC_ERROR_CODE_PATH_NOT_FOUND) {
            return null;
        }

        // A fresh, empty pure-value payload replaces the scan payload; its codes are filled in by
        // the remap.
        com.avast.bc.policy.tasks.core.model.client.result.TaskResult taskResult
                = TaskResultErrorCodePureValue.newBuilder().build();
        return remapErrorResultAvastBusinessScan(incomingTaskResult, taskResult,
                                                 TaskResultErrorCodePureValues.ERROR_TASK_SCAN_PATH_NOT_FOUND, 0);
    }

    /**
     * Sets the common error code and specific code on the pure-value payload, encodes it into
     * meta, and changes the type so later decoding uses the pure-value model. The cast requires a
     * TaskResultErrorCodePureValue, which both callers pass.
     */
    private TaskResult remapErrorResultAvastBusinessScan(final TaskResult incomingTaskResult,
                                                         final com.avast.bc.policy.tasks.core.model.client.result.TaskResult taskResult,
                                                         final TaskResultErrorCodePureValues errCode,
                                                         final Integer specValue) {
        TaskResultErrorCodePureValue taskResultErrorCodePureValue = (TaskResultErrorCodePureValue) taskResult;
        taskResultErrorCodePureValue.setErrorCode(errCode.getValue());
        taskResultErrorCodePureValue.setSpecificCode(specValue);

        recompileTaskResultToBlob(incomingTaskResult, taskResult);
        incomingTaskResult.setType(TaskResultCommonPayloadType.ErrorCodePureValue.getValue());

        return incomingTaskResult;
    }

    private void recompileTaskResultToBlob(final TaskResult incomingTaskResult,
                                           final com.avast.bc.policy.tasks.core.model.client.result.TaskResult resultToUpdate) {
        // Overwrites the incoming result's meta with the freshly encoded payload.
        incomingTaskResult.setMeta(new TaskResultByteStringConverter().toGpb(resultToUpdate));
    }

    private TaskResult processTaskErrorResultAvastBusinessScan(final Station station, final TaskInstance ti,
                                                               final TaskResult incomingTaskResult) {
        // Only FAIL results are remapped; any other status returns null before decoding.
        if (incomingTaskResult.getStatus() != TaskFinalStatus.FAIL) {
            return null;
        }

        com.avast.bc.policy.tasks.core.model.client.result.TaskResult taskResult
                = extractTaskResultFromBlob(station, ti, incomingTaskResult);

        // The instanceof test also covers a null decode result, since null is never an instance.
        if (!(taskResult instanceof TaskResultErrorCodePureValue)) {
            return null;
        }

        // platform specific path errors are remapped to the common path-not-found error
        TaskResultErrorCodePureValue taskResultErrorCodePureValue =
                (TaskResultErrorCodePureValue) taskResult;

        // Example: on a WIN_SRV station, errorCode equal to SPECIFIC_CODE's value with specific
        // code 3 becomes ERROR_TASK_SCAN_PATH_NOT_FOUND with specific code 0; the same payload on
        // a MAC station is left unchanged.
        switch (station.getPlatform()) {
            case MAC:
                if (taskResultErrorCodePureValue.getErrorCode()
                            == TaskResultErrorCodePureValues.SPECIFIC_CODE.getValue()
                            && taskResultErrorCodePureValue.getSpecificCode() == MAC_ERROR_CODE_PATH_NOT_FOUND) {
                    return remapErrorResultAvastBusinessScan(incomingTaskResult, taskResult,
                                                             TaskResultErrorCodePureValues.ERROR_TASK_SCAN_PATH_NOT_FOUND,
                                                             0);
                }
                break;
            case WIN_WKS:
            case WIN_SRV:
                if (taskResultErrorCodePureValue.getErrorCode()
                            == TaskResultErrorCodePureValues.SPECIFIC_CODE.getValue()
                            && taskResultErrorCodePureValue.getSpecificCode() == WIN_ERROR_CODE_FILE_NOT_FOUND) {
                    return remapErrorResultAvastBusinessScan(incomingTaskResult, taskResult,
                                                             TaskResultErrorCodePureValues.ERROR_TASK_SCAN_PATH_NOT_FOUND,
                                                             0);
                } else if (taskResultErrorCodePureValue.getErrorCode()
                                 == TaskResultErrorCodePureValues.SPECIFIC_CODE.getValue()
                                 && taskResultErrorCodePureValue.getSpecificCode()
                                            == WIN_ERROR_CODE_PATH_NOT_FOUND) {
                    return remapErrorResultAvastBusinessScan(incomingTaskResult, taskResult,
                                                             TaskResultErrorCodePureValues.ERROR_TASK_SCAN_PATH_NOT_FOUND,
                                                             0);
                }
                break;
            // Platforms other than MAC, WIN_WKS and WIN_SRV are never remapped.
            default:
                break;
        }

        return null;
    }
}
