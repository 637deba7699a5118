/*
 * Works out which groups and stations a task targets within one company. It combines explicit
 * group ids, explicit station ids and the stations matched by an optional query. Query matches and
 * explicit station ids go into one set, so duplicates collapse. The raw inputs are also kept
 * unchanged as the requested targets.
 */
package com.avast.bc.policy.tasks.core.impl;

import com.avast.bc.policy.tasks.core.model.web.TaskAssignments;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TaskTargetResolver
{
	private final StationDao stationDao;

	@Inject
	public TaskTargetResolver(StationDao stationDao)
	{
		this.stationDao = stationDao;
	}

	public TaskTargetResolverResult resolve(ByteString companyId, List<ByteString> targetGroupIds, List<ByteString> targetStationIds, ConstrainedQuery targetQuery)
	{
		final Set<ByteString> targetedGroups = new HashSet<>();
		final Set<ByteString> targetedStations = new HashSet<>();

		if (targetQuery != null)
		{
			// The lookup runs only when a query is given, and it is limited to stations of
			// companyId.
			final ConstrainedQueryResult<Station> stationList = stationDao.getByCompanyAndConstraint(companyId, targetQuery);
			stationList.getData().forEach(station -> targetedStations.add(station.getId()));
		}

		if (targetGroupIds != null)
		{
			targetedGroups.addAll(targetGroupIds);
		}

		if (targetStationIds != null)
		{
			targetedStations.addAll(targetStationIds);
		}

		// HashSet order is not kept, so list order is unspecified; for example groups [g1, g1] and
		// stations [s1] plus a query matching s1 and s2 give groups {g1}, stations {s1, s2} and
		// hasTargets true, while no query and null or empty id lists give false.
		return TaskTargetResolverResult.newBuilder()
			.withTargetedGroups(new ArrayList<>(targetedGroups))
			.withTargetedStations(new ArrayList<>(targetedStations))
			.withRequestedTargets(TaskAssignments.newBuilder()
				.withGroupId(targetGroupIds)
				.withStationId(targetStationIds)
				.withStationFilter(targetQuery)
				.build())
			.withHasTargets(targetedGroups.size() + targetedStations.size() > 0)
			.build();
	}
}
