/*
 * Merges per-station task result rows into display summaries, grouped by task id, station id or
 * iteration index. Each group takes one of two paths. A group made of a single FAIL row goes to an
 * error-code summary. Any other group goes to a success path that adds up scan counters for scan
 * commands, or success and failure counts for other commands. Rows are folded one at a time into
 * the group's running value in the result map, and the status is worked out again from the totals.
 * Payload bytes are decoded by looking up a results model name through FeatureTasksProvider and
 * passing it to TaskResultByteStringConverter.
 */
package com.avast.bc.policy.tasks.core.impl;

import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResultScanStatus;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.core.impl.feature.FeatureTasksProvider;
import com.avast.bc.policy.tasks.core.impl.feature.serializer.TaskResultErrorCodePureValues;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.TaskResultByteStringConverter;
import com.avast.bc.policy.tasks.core.model.TaskFinalStatus;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskResultDetail;
import com.avast.bc.policy.tasks.core.model.client.result.TaskResult;
import com.avast.bc.policy.tasks.core.model.client.result.TaskResultAvastBusinessScan;
import com.avast.bc.policy.tasks.core.model.client.result.TaskResultErrorCodePureValue;
import com.avast.bc.policy.tasks.core.model.db.TaskIterationBoundary;
import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResult;
import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResultError;
import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResultErrorStatus;
import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResultGeneric;
import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResultGenericStatus;
import com.avast.bc.policy.tasks.core.model.web.aggresult.TaskAggregatedResultScan;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TaskResultAggregator {

    /**
     * Supplies the results model name needed to decode a row's meta bytes; both unpackTaskResult
     * overloads consult it.
     */
    private final FeatureTasksProvider featureTasksProvider;

    /**
     * Instantiates a new task result aggregator.
     *
     * @param featureTasksProvider the feature tasks provider
     */
    @Inject
    public TaskResultAggregator(FeatureTasksProvider featureTasksProvider) {
        this.featureTasksProvider = featureTasksProvider;
    }

    /**
     * Groups rows by task id, so each task gets one summary across every station that reported for
     * it; ArrayListMultimap keeps insertion order, so rows are folded in input order.
     */
    public Map<ByteString, TaskAggregatedResult> aggregateResultsByTask(List<TaskResultDetail> resultList) {
        Multimap<ByteString, TaskResultDetail> workingMap = ArrayListMultimap.create();
        resultList.forEach(result -> workingMap.put(result.getTaskId(), result));
        return aggregateResultsByKey(workingMap);
    }

    /**
     * Same folding as aggregateResultsByTask, but keyed by station id, giving one summary per
     * station across its tasks.
     */
    public Map<ByteString, TaskAggregatedResult> aggregateResultsByStation(List<TaskResultDetail> resultList) {
        Multimap<ByteString, TaskResultDetail> workingMap = ArrayListMultimap.create();
        resultList.forEach(result -> workingMap.put(result.getStationId(), result));
        return aggregateResultsByKey(workingMap);
    }

    /**
     * Returns an empty map for empty input. A key is absent from the result when every row of its
     * group folded to null, for example generic rows whose status is none of FAIL, SUCCESS or
     * STOPPED.
     */
    private Map<ByteString, TaskAggregatedResult> aggregateResultsByKey(Multimap<ByteString, TaskResultDetail> workingMap) {
        Map<ByteString, TaskAggregatedResult> resultMap = new HashMap<>();
        for (ByteString key : workingMap.keySet()) {
            Collection<TaskResultDetail> resultList = workingMap.get(key);
            // The error path is chosen only when the group holds exactly one row and that row is
            // FAIL. A group of two rows with one FAIL goes through the success path, where the
            // FAIL counts toward the failed totals.
            boolean failedAgg = (resultList.stream().anyMatch(item -> item.getStatus() == TaskFinalStatus.FAIL) && resultList.size() == 1);
            for (TaskResultDetail taskResult : resultList) {
                // The running summary for this key is read back on each pass, so every row merges
                // into what earlier rows produced; for the first row it is null.
                TaskAggregatedResult currentResult = resultMap.get(key);
                TaskAggregatedResult newResult = failedAgg ? aggregateFailedResult(currentResult, taskResult) : aggregateSuccessResult(currentResult,
                        taskResult);
                // A null result leaves any earlier summary in place instead of erasing it.
                if (newResult != null) {
                    resultMap.put(key, newResult);
                }
            }
        }
        return resultMap;
    }

    /**
     * A boundary whose boundaryTo is 0 is open-ended and takes every row executed at or after
     * boundaryFrom; otherwise both ends are inclusive. Boundaries that match no row get no entry
     * in the result.
     */
    public Map<Integer, TaskAggregatedResult> aggregateResultsByIteration(List<TaskResultDetail> resultList,
            List<TaskIterationBoundary> iterationBoundaryList) {
        Map<Integer, TaskAggregatedResult> resultMap = new HashMap<>();
        Multimap<Integer, TaskResultDetail> workingMap = ArrayListMultimap.create();
        // The whole result list is scanned once per boundary, and a row matching several
        // boundaries is added under each index. Example: boundaries index 1 (100 to 200) and index
        // 2 (200 to 0) both take a row executed at 200.
        iterationBoundaryList.forEach(boundary -> resultList.stream()
                .filter(result -> result.getTimeExecuted() >= boundary.getBoundaryFrom()
                        && (boundary.getBoundaryTo() == 0 || (boundary.getBoundaryTo() != 0 && result.getTimeExecuted() <= boundary.getBoundaryTo())))
                .forEach(filtered -> workingMap.put(boundary.getIndex(), filtered)));
        for (Integer index : workingMap.keySet()) {
            Collection<TaskResultDetail> resultListPerIteration = workingMap.get(index);
            // Applies the same single-FAIL rule as aggregateResultsByKey, here per iteration.
            boolean failedAgg = (resultListPerIteration.stream().anyMatch(item -> item.getStatus() == TaskFinalStatus.FAIL)
                    && resultListPerIteration.size() == 1);
            for (TaskResultDetail taskResult : resultListPerIteration) {
                TaskAggregatedResult currentResult = resultMap.get(index);
                TaskAggregatedResult newResult = failedAgg ? aggregateFailedResult(currentResult, taskResult) : aggregateSuccessResult(currentResult,
                        taskResult);
                if (newResult != null) {
                    resultMap.put(index, newResult);
                }
            }
        }
        return resultMap;
    }

    /**
     * Scan commands fold into scan counters; every other command folds into success and failure
     * counts. The cast requires earlier rows of the same group to have produced the same summary
     * class.
     */
    private TaskAggregatedResult aggregateSuccessResult(TaskAggregatedResult currentResult, TaskResultDetail taskResult) {
        TaskAggregatedResult newResult;
        switch (taskResult.getTaskCommand()) {
        case avast_business_scan_custom:
        case avast_business_scan_full:
        case avast_business_scan_media:
        case avast_business_scan_quick:
        case avast_business_scan_boot:
            newResult = evaluateResultStatusScan(aggregateAvastBusinessScanResult((TaskAggregatedResultScan) currentResult, taskResult));
            break;
        default:
            newResult = evaluateResultStatusGeneric(aggregateGenericResult((TaskAggregatedResultGeneric) currentResult, taskResult));
            break;
        }
        return newResult;
    }

    /**
     * Every command goes to the error-code summary, because the switch has only a default branch.
     */
    private TaskAggregatedResult aggregateFailedResult(TaskAggregatedResult currentResult, TaskResultDetail taskResult) {
        TaskAggregatedResult newResult;
        switch (taskResult.getTaskCommand()) {
        default:
            newResult = evaluateResultStatusError(aggregateErrorCodePureValueResult((TaskAggregatedResultError) currentResult, taskResult));
        }
        return newResult;
    }

    /**
     * Picks the status from the summed counters in priority order: detected threats give SEVERE,
     * else unscanned items give WARNING, else failures give FAILED, else SAFE. Example: detected
     * 0, notScanned 2, failed 1 yields WARNING. It returns a new object and leaves the input
     * unchanged.
     */
    private TaskAggregatedResultScan evaluateResultStatusScan(TaskAggregatedResultScan viewResult) {
        if (viewResult == null) {
            return null;
        }
        return new TaskAggregatedResultScan(viewResult.isStopped(),
                viewResult.getThreadsDetected() > 0 ? TaskAggregatedResultScanStatus.SEVERE
                        : (viewResult.getNotScanned() > 0 ? TaskAggregatedResultScanStatus.WARNING
                                : (viewResult.getFailed() > 0 ? TaskAggregatedResultScanStatus.FAILED : TaskAggregatedResultScanStatus.SAFE)),
                viewResult.getThreadsResolved(), viewResult.getThreadsDetected(), viewResult.getNotScanned(), viewResult.getFailed());
    }

    /**
     * The status is FAILED when at least one row failed, otherwise SUCCESS, even if some rows were
     * stopped.
     */
    private TaskAggregatedResultGeneric evaluateResultStatusGeneric(TaskAggregatedResultGeneric viewResult) {
        if (viewResult == null) {
            return null;
        }
        return new TaskAggregatedResultGeneric(viewResult.isStopped(),
                viewResult.getFailed() > 0 ? TaskAggregatedResultGenericStatus.FAILED : TaskAggregatedResultGenericStatus.SUCCESS,
                viewResult.getSucceed(), viewResult.getFailed());
    }

    /**
     * Passes the error summary through unchanged, since its status was already set to FAILED when
     * it was built.
     */
    private TaskAggregatedResultError evaluateResultStatusError(TaskAggregatedResultError viewResult) {
        if (viewResult == null) {
            return null;
        }
        return viewResult;
    }

    /**
     * When one side is null, the other side is returned. When both exist, the four counters are
     * added and the stopped flags are ORed. Example: current failed 1, notScanned 0 plus new
     * failed 0, notScanned 3 gives failed 1, notScanned 3, which later evaluates to WARNING.
     */
    private TaskAggregatedResultScan aggregateAvastBusinessScanResult(TaskAggregatedResultScan currentResult, TaskResultDetail taskResult) {
        TaskResult unpackedResult = unpackTaskResult(taskResult);
        TaskAggregatedResultScan newResult = mapToScanResult(unpackedResult, taskResult.getStatus());
        if (newResult == null && currentResult == null) {
            return null;
        } else if (newResult == null && currentResult != null) {
            return currentResult;
        } else if (newResult != null && currentResult == null) {
            return newResult;
        }
        int failed = currentResult.getFailed() + newResult.getFailed();
        int notScanned = currentResult.getNotScanned() + newResult.getNotScanned();
        int threadsDetected = currentResult.getThreadsDetected() + newResult.getThreadsDetected();
        int threadsResolved = currentResult.getThreadsResolved() + newResult.getThreadsResolved();

        // SAFE is only provisional here, because evaluateResultStatusScan replaces it based on the
        // summed counters.
        return new TaskAggregatedResultScan(newResult.isStopped() || currentResult.isStopped(), TaskAggregatedResultScanStatus.SAFE, threadsResolved,
                threadsDetected, notScanned, failed);
    }

    /**
     * Public entry for a single stored result. It looks up the results model using the task
     * instance's feature and command and the given platform, instead of the fields of a
     * TaskResultDetail.
     */
    public TaskAggregatedResultScan mapToScanResult(com.avast.bc.policy.tasks.core.model.TaskResult taskResult, TaskInstance taskInstance,
            StationPlatform stationPlatform) {
        com.avast.bc.policy.tasks.core.model.client.result.TaskResult unpackedResult = unpackTaskResult(taskResult, taskInstance, stationPlatform);
        return mapToScanResult(unpackedResult, taskResult.getStatus());
    }

    /**
     * Counters come from the payload when it decodes to the avast_business_scan model; otherwise
     * they are built from the final status. Example: with no payload, FAIL gives failed 1 and
     * FAILED, SUCCESS gives all zeros and SAFE, and STOPPED gives zeros with the stopped flag. Any
     * other status yields null, which callers treat as nothing to add.
     */
    private TaskAggregatedResultScan mapToScanResult(com.avast.bc.policy.tasks.core.model.client.result.TaskResult unpackedResult,
            TaskFinalStatus status) {
        TaskAggregatedResultScan newResult = null;
        if (unpackedResult != null) {
            switch (unpackedResult.getResultsModel()) {
            case "avast_business_scan":
                newResult = extractAggregatedResultFromAvastBusinessScan((TaskResultAvastBusinessScan) unpackedResult);
                break;
            default:
                break;
            }
        }
        if (newResult == null) {
            switch (status) {
            case FAIL:
                newResult = new TaskAggregatedResultScan(false, TaskAggregatedResultScanStatus.FAILED, 0, 0, 0, 1);
                break;
            case SUCCESS:
                newResult = new TaskAggregatedResultScan(false, TaskAggregatedResultScanStatus.SAFE, 0, 0, 0, 0);
                break;
            case STOPPED:
                newResult = new TaskAggregatedResultScan(true, TaskAggregatedResultScanStatus.SAFE, 0, 0, 0, 0);
                break;
            default:
                newResult = null;
                break;
            }
        } else if (status == TaskFinalStatus.STOPPED) {
            newResult.setStopped(true);
        }
        return newResult;
    }

    /**
     * Each row counts as one success or one failure, and STOPPED counts as a success with the
     * stopped flag set; rows with any other status add nothing. When both sides exist the counts
     * are summed, and evaluateResultStatusGeneric replaces the SUCCESS status set here.
     */
    private TaskAggregatedResultGeneric aggregateGenericResult(TaskAggregatedResultGeneric currentResult, TaskResultDetail taskResult) {
        TaskAggregatedResultGeneric newResult = null;
        switch (taskResult.getStatus()) {
        case FAIL:
            newResult = new TaskAggregatedResultGeneric(false, TaskAggregatedResultGenericStatus.FAILED, 0, 1);
            break;
        case SUCCESS:
            newResult = new TaskAggregatedResultGeneric(false, TaskAggregatedResultGenericStatus.SUCCESS, 1, 0);
            break;
        case STOPPED:
            newResult = new TaskAggregatedResultGeneric(true, TaskAggregatedResultGenericStatus.SUCCESS, 1, 0);
            break;
        default:
            break;

        }
        if (newResult == null && currentResult == null) {
            return null;
        } else if (newResult == null && currentResult != null) {
            return currentResult;
        } else if (newResult != null && currentResult == null) {
            return newResult;
        }
        int failed = currentResult.getFailed() + newResult.getFailed();
        int success = currentResult.getSucceed() + newResult.getSucceed();
        return new TaskAggregatedResultGeneric(newResult.isStopped() || currentResult.isStopped(), TaskAggregatedResultGenericStatus.SUCCESS, success,
                failed);
    }

    /**
     * Decodes the row's payload into error codes. With no decodable payload (empty meta or no
     * model name) the summary is FAILED with both codes 0, while a payload of an unrecognised
     * model yields null. When an earlier summary exists, the newer non-null one replaces it rather
     * than being merged.
     */
    private TaskAggregatedResultError aggregateErrorCodePureValueResult(TaskAggregatedResultError currentResult, TaskResultDetail taskResult) {
        TaskAggregatedResultError newResult = null;
        TaskResult unpackedResult = unpackTaskResult(taskResult);

        if (unpackedResult != null) {
            switch (unpackedResult.getResultsModel()) {
            case "error_code_pure_value":
                newResult = extractAggregatedResultFromErrorCodePureValue((TaskResultErrorCodePureValue) unpackedResult);
                break;
            case "avast_business_scan":
                newResult = extractAggregatedErrorResultFromAvastBusinessScan((TaskResultAvastBusinessScan) unpackedResult);
                break;
            default:
                break;
            }
        } else {
            newResult = new TaskAggregatedResultError(false, TaskAggregatedResultErrorStatus.FAILED, 0, 0);
        }
        // STOPPED marks the error summary as stopped, while its status stays FAILED.
        if ((newResult != null) && (taskResult.getStatus() == TaskFinalStatus.STOPPED)) {
            newResult.setStopped(true);
        }

        if (newResult == null && currentResult == null) {
            return null;
        } else if (newResult == null && currentResult != null) {
            return currentResult;
        } else if (newResult != null && currentResult == null) {
            return newResult;
        } else {
            return newResult;
        }
    }

    /**
     * Missing codes become 0, so a payload with neither code gives FAILED with codes 0 and 0.
     */
    private TaskAggregatedResultError extractAggregatedResultFromErrorCodePureValue(TaskResultErrorCodePureValue errorResult) {
        int errorCode = (errorResult.getErrorCode() != null) ? errorResult.getErrorCode().intValue() : 0;
        int specificCode = (errorResult.getSpecificCode() != null) ? errorResult.getSpecificCode().intValue() : 0;
        return new TaskAggregatedResultError(false, TaskAggregatedResultErrorStatus.FAILED, errorCode, specificCode);
    }

    /**
     * The main error code is fixed to the SPECIFIC_CODE constant's value, and the scan payload's
     * own error code becomes the specific code; a missing scan error code gives 0.
     */
    private TaskAggregatedResultError extractAggregatedErrorResultFromAvastBusinessScan(TaskResultAvastBusinessScan scanResult) {
        int specificCode = (scanResult.getErrorCode() != null) ? scanResult.getErrorCode().intValue() : 0;
        return new TaskAggregatedResultError(false, TaskAggregatedResultErrorStatus.FAILED,
                TaskResultErrorCodePureValues.SPECIFIC_CODE.getValue(), specificCode);

    }

    /**
     * Infected counts as resolved only when the payload has neither cured nor failed. Once either
     * is present, resolved is cured (or 0) and detected is failed (or 0). Example: infected 5
     * alone gives resolved 5, detected 0, while infected 5, cured 3, failed 2 gives resolved 3,
     * detected 2. Errors become notScanned, longs are narrowed to int by cast, and the failed
     * counter is always 0.
     */
    private TaskAggregatedResultScan extractAggregatedResultFromAvastBusinessScan(TaskResultAvastBusinessScan scanResult) {
        int detected = 0;
        int resolved = (scanResult.getInfected() != null) ? (int) scanResult.getInfected().longValue() : 0;
        int notScanned = (scanResult.getErrors() != null) ? scanResult.getErrors().intValue() : 0;
        if (scanResult.getCured() != null || scanResult.getFailed() != null) {
            resolved = 0;
            if (scanResult.getCured() != null) {
                resolved = (int) scanResult.getCured().longValue();
            }
            if (scanResult.getFailed() != null) {
                detected = (int) scanResult.getFailed().longValue();
            }
        }
        return new TaskAggregatedResultScan(false, TaskAggregatedResultScanStatus.SAFE, resolved, detected, notScanned, 0);
    }

    /**
     * Method converts task result meta information to Java POJO object
     * 
     * @param result the task result
     * @return TaskResult task result object
     */
    private TaskResult unpackTaskResult(TaskResultDetail result) {
        ByteString meta = result.getMeta();
        // Null or empty meta means there is nothing to decode, and the callers fall back to
        // status-based summaries.
        if (meta == null || meta.isEmpty()) {
            return null;
        }
        // The model name depends on the row's feature, platform, command and payload type; a null
        // or empty name means null is returned. Otherwise a new converter decodes meta on each
        // call.
        String resultModel = featureTasksProvider.findTaskResultsModel(result.getFeature(), result.getStationPlatform(), result.getTaskCommand(),
                result.getType());
        if (resultModel != null && !resultModel.isEmpty()) {
            return new TaskResultByteStringConverter().toModel(resultModel, meta);
        }
        return null;
    }

    /**
     * Method converts task result meta information to Java POJO object
     * 
     * @param result the task result
     * @param taskInstance the task instance
     * @param stationPlatform the station platform
     * @return TaskResult task result object
     */
    private TaskResult unpackTaskResult(com.avast.bc.policy.tasks.core.model.TaskResult result, TaskInstance taskInstance, StationPlatform stationPlatform) {
        ByteString meta = result.getMeta();
        if (meta == null || meta.isEmpty()) {
            return null;
        }
        // Feature and command come from the task instance and the platform from the caller,
        // whereas the TaskResultDetail overload reads them all from the row.
        String resultModel = featureTasksProvider.findTaskResultsModel(taskInstance.getFeature(), stationPlatform, taskInstance.getCommand(),
                result.getType());
        if (resultModel != null && !resultModel.isEmpty()) {
            return new TaskResultByteStringConverter().toModel(resultModel, meta);
        }
        return null;
    }

}
