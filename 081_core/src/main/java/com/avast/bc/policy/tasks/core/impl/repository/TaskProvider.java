/*
 * Answers read queries about task instances, station and group assignments, targets, results and
 * device progress statistics by delegating to the injected DAOs. Most methods pass their arguments
 * straight through and return the DAO's answer unchanged. Two methods add logic of their own.
 * getResultUsedAckByStationId folds a list of ack ranges into one enclosing range before querying.
 * The single-boundary getTaskDeviceProgressStatsByTaskIterationBoundary wraps its boundary in a
 * list, calls the list query and picks the matching entry. Overloads that take lists go to the
 * DAO's list variants, so a batch of ids costs one DAO call.
 */
package com.avast.bc.policy.tasks.core.impl.repository;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskAssignmentGroupDao;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskAssignmentStationDao;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskInstanceDao;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskResultDao;
import com.avast.bc.policy.tasks.core.impl.repository.dao.TaskTargetDao;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentGroup;
import com.avast.bc.policy.tasks.core.model.TaskAssignmentStation;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TaskResult;
import com.avast.bc.policy.tasks.core.model.TaskResultDetail;
import com.avast.bc.policy.tasks.core.model.TaskTarget;
import com.avast.bc.policy.tasks.core.model.db.TaskDeviceProgressStats;
import com.avast.bc.policy.tasks.core.model.db.TaskIterationBoundary;
import com.avast.bc.policy.tasks.core.model.db.TaskStationItem;
import com.avast.bc.station.cargo.Range;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TaskProvider {
    private final TaskInstanceDao taskInstanceDao;
    private final TaskAssignmentStationDao taskAssignmentStationDao;
    private final TaskAssignmentGroupDao taskAssignmentGroupDao;
    private final TaskTargetDao taskTargetDao;
    private final TaskResultDao taskResultDao;

    @Inject
    public TaskProvider(TaskInstanceDao taskInstanceDao,
                        TaskAssignmentStationDao taskAssignmentStationDao,
                        TaskAssignmentGroupDao taskAssignmentGroupDao,
                        TaskTargetDao taskTargetDao,
                        TaskResultDao taskResultDao) {
        this.taskInstanceDao = taskInstanceDao;
        this.taskAssignmentStationDao = taskAssignmentStationDao;
        this.taskAssignmentGroupDao = taskAssignmentGroupDao;
        this.taskTargetDao = taskTargetDao;
        this.taskResultDao = taskResultDao;
    }

    /**
     * Goes through getCheckExists rather than the plain get used by getInstanceByInstanceId, so an
     * absent id is handled however that DAO method handles it.
     */
    public TaskInstance getCheckedInstanceByInstanceId(ByteString instanceId) {
        return taskInstanceDao.getCheckExists(instanceId);
    }

    public TaskInstance getInstanceByInstanceId(ByteString instanceId) {
        return taskInstanceDao.get(instanceId);
    }

    /**
     * Passes includeInvalid as false; the two-argument overload lets the caller choose.
     */
    public List<TaskInstance> getInstancesByInstanceId(List<ByteString> instanceIds) {
        return getInstancesByInstanceId(instanceIds, false);
    }

    public List<TaskInstance> getInstancesByInstanceId(List<ByteString> instanceIds, boolean includeInvalid) {
        return taskInstanceDao.getInstancesByInstanceIds(instanceIds, includeInvalid);
    }

    public List<TaskInstance> getRunningNotCancelledInstancesByCompanyId(ByteString companyId) {
        return taskInstanceDao.getRunningNotCancelledInstancesByCompanyId(companyId);
    }

    public TaskInstance getLatestExecutedByCompanyAndFeatureAndCommand(ByteString companyId, List<BCLicenseFeature> featureList,
                                                                       List<TaskCommand> commandList) {
        return taskInstanceDao.getLatestExecutedByCompanyAndFeatureAndCommand(companyId, featureList, commandList);
    }

    /**
     * Returns the DAO's ConstrainedQueryResult wrapper, whereas getInstancesByCompanyAndConstraint
     * answers the same company and constraint as a bare list through a different DAO method.
     */
    public ConstrainedQueryResult<TaskInstance> getConstrainedInstancesByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        return taskInstanceDao.getByCompanyAndConstraint(companyId, query);
    }

    public List<TaskInstance> getInstancesByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        return taskInstanceDao.getDataByCompanyAndConstraint(companyId, query);
    }

    public ConstrainedQueryResult<TaskStationItem> getConstrainedStationItemByCompanyAndStationAndConstraint(ByteString companyId, ByteString stationId, ConstrainedQuery query) {
        return taskInstanceDao.getTaskStationItemByCompanyAndStationAndConstraint(companyId, stationId, query);
    }

    public TaskStationItem getTaskStationItemByTaskInstanceAndStation(ByteString instanceId, ByteString stationId) {
        return taskInstanceDao.getTaskStationItemByTaskInstanceAndStation(instanceId, stationId);
    }

    /**
     * boundaryLeft and boundaryRight are passed through unchecked; no ordering between them is
     * enforced here.
     */
    public ConstrainedQueryResult<TaskStationItem> getConstrainedStationItemByCompanyAndInstanceAndBoundariesAndConstraint(ByteString companyId, ByteString instanceId, long boundaryLeft, long boundaryRight, ConstrainedQuery query) {
        return taskInstanceDao.getTaskStationItemByCompanyAndInstanceAndBoundariesAndConstraint(companyId, instanceId, boundaryLeft, boundaryRight, query);
    }

    /**
     * Returns a count of results for the station and instance, from
     * getResultCountByStationAndInstanceId, not the results themselves.
     */
    public int getInstanceResultByStationIdAndInstanceId(ByteString stationId, ByteString instanceId) {
        return taskResultDao.getResultCountByStationAndInstanceId(stationId, instanceId);
    }

    public List<TaskAssignmentStation> getStationAssignmentsByInstanceId(ByteString instanceId) {
        return taskAssignmentStationDao.getByTaskInstance(instanceId);
    }

    public List<TaskAssignmentStation> getStationAssignmentsByInstanceId(List<ByteString> instanceIds) {
        return taskAssignmentStationDao.getByTaskInstanceList(instanceIds);
    }

    public List<TaskAssignmentStation> getStationAssignmentsByStationId(ByteString stationId) {
        return taskAssignmentStationDao.getByStation(stationId);
    }

    public List<TaskAssignmentStation> getStationAssignmentsByStationIdAndInstanceId(ByteString stationId, ByteString instanceId) {
        return taskAssignmentStationDao.getByStationAndTaskInstance(stationId, instanceId);
    }

    public List<TaskAssignmentStation> getStationAssignmentsByStationIdAndInstanceId(ByteString stationId, List<ByteString> instanceIds) {
        return taskAssignmentStationDao.getByStationAndTaskInstanceList(stationId, instanceIds);
    }

    public int getStationAssignmentCountByInstanceId(ByteString instanceId) {
        return taskAssignmentStationDao.getTaskInstanceAssignmentCount(instanceId);
    }

    public List<TaskAssignmentGroup> getGroupAssignmentsByInstanceId(ByteString instanceId) {
        return taskAssignmentGroupDao.getByTaskInstance(instanceId);
    }

    public List<TaskAssignmentGroup> getGroupAssignmentsByInstanceId(List<ByteString> instanceIds) {
        return taskAssignmentGroupDao.getByTaskInstanceList(instanceIds);
    }

    public List<TaskAssignmentGroup> getGroupAssignmentsByGroupId(ByteString groupId) {
        return taskAssignmentGroupDao.getByGroup(groupId);
    }

    public int getGroupAssignmentCountByInstanceId(ByteString instanceId) {
        return taskAssignmentGroupDao.getTaskInstanceAssignmentCount(instanceId);
    }

    /**
     * The ranges are not queried one by one. Their smallest from and largest to form one enclosing
     * Range, so the DAO sees a single span for the station.
     */
    public List<Long> getResultUsedAckByStationId(ByteString stationId, List<Range> availableAcks) {
        // An empty list returns an immutable empty list without any DAO call, which also
        // guarantees that the min and max streams below are non-empty.
        if (availableAcks.isEmpty()) {
            return Collections.emptyList();
        }

        // Example: ranges 5–10 and 20–30 give minFrom 5 and maxTo 30, so the query spans 5–30 and
        // also covers the values between 10 and 20 that no input range named.
        long minFrom = availableAcks.stream()
                .map(Range::getFrom)
                .min(Comparator.naturalOrder())
                .orElse(0L);

        // The orElse defaults of 0 and Long.MAX_VALUE apply only to an empty stream, which the
        // early return rules out.
        long maxTo = availableAcks.stream()
                .map(Range::getTo)
                .max(Comparator.naturalOrder())
                .orElse(Long.MAX_VALUE);

        return taskResultDao.getUsedAckByStation(stationId, new Range(minFrom, maxTo));
    }

    public List<TaskResult> getResultByStationIdAndInstanceId(ByteString stationId, ByteString instanceId) {
        return taskResultDao.getByStationAndInstance(stationId, instanceId);
    }

    public List<TaskResult> getResultByStationIdAndInstanceId(ByteString stationId, List<ByteString> instanceIds) {
        return taskResultDao.getByStationAndInstanceList(stationId, instanceIds);
    }

    public List<TaskResultDetail> getResultDetailByTaskIterationBoundary(TaskIterationBoundary iterationBoundary) {
        return taskResultDao.getResultByTaskIterationBoundary(iterationBoundary);
    }

    public List<TaskResultDetail> getResultDetailByTaskIterationBoundary(List<TaskIterationBoundary> iterationBoundaries) {
        return taskResultDao.getResultByTaskIterationBoundaryList(iterationBoundaries);
    }

    /**
     * The AndStation overloads differ in which argument is a list: many boundaries with one
     * station here, one boundary with many stations next, then one of each. Each maps to its own
     * DAO method.
     */
    public List<TaskResultDetail> getResultDetailByTaskIterationBoundaryAndStation(List<TaskIterationBoundary> iterationBoundaries, ByteString station) {
        return taskResultDao.getResultByTaskIterationBoundaryListAndStation(iterationBoundaries, station);
    }

    public List<TaskResultDetail> getResultDetailByTaskIterationBoundaryAndStation(TaskIterationBoundary iterationBoundary, List<ByteString> stations) {
        return taskResultDao.getResultByTaskIterationBoundaryAndStationList(iterationBoundary, stations);
    }

    public List<TaskResultDetail> getResultDetailByTaskIterationBoundaryAndStation(TaskIterationBoundary iterationBoundary, ByteString station) {
        return taskResultDao.getResultByTaskIterationBoundaryAndStation(iterationBoundary, station);
    }

    /**
     * Uses getAllResultsByTaskIterationBoundaryAndStation, a different DAO method from the one the
     * overload above calls with the same argument types.
     */
    public List<TaskResultDetail> getAllResultsByTaskIterationBoundaryAndStation(TaskIterationBoundary iterationBoundary, ByteString stationId) {
        return taskResultDao.getAllResultsByTaskIterationBoundaryAndStation(iterationBoundary, stationId);
    }

    /**
     * Filters targets by a list of instance ids, one platform and a list of features in a single
     * DAO call.
     */
    public List<TaskTarget> getArtifactsByInstanceAndPlatformAndFeature(List<ByteString> instances, StationPlatform platform, List<BCLicenseFeature> featuress) {
        return taskTargetDao.getArtifactsByInstanceListAndPlatformAndFeatureList(instances, platform, featuress);
    }

    /**
     * Reuses the list query with a one-element list, then searches the returned stats for the
     * entry whose id equals the boundary's task id. Null comes back when the DAO yields nothing or
     * when no entry matches.
     */
    public TaskDeviceProgressStats getTaskDeviceProgressStatsByTaskIterationBoundary(TaskIterationBoundary iterationBoundary) {
        List<TaskDeviceProgressStats> result = taskInstanceDao.getTaskDeviceProgressStatsByTaskIterationBoundary(Arrays.asList(iterationBoundary));

        if (result.isEmpty()) {
            return null;
        }

        if (result.size() == 1) {
            result.get(0);
        }

        // getId() is compared with equals, so a stats entry with a null id would throw here.
        for (TaskDeviceProgressStats stats : result) {
            if (stats.getId().equals(iterationBoundary.getTaskId())) {
                return stats;
            }
        }
        return null;
    }

    /**
     * One DAO call covers all boundaries; the count and order of the returned stats are whatever
     * the DAO yields.
     */
    public List<TaskDeviceProgressStats> getTaskDeviceProgressStatsByTaskIterationBoundary(List<TaskIterationBoundary> iterationBoundaries) {
        return taskInstanceDao.getTaskDeviceProgressStatsByTaskIterationBoundary(iterationBoundaries);
    }

}
