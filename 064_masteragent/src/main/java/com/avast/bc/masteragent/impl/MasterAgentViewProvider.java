/*
 * Fetches agent views for one station or for a company, and for company queries forces the station
 * query to master agents only. Company queries rewrite the caller's query through
 * filterOnlyAgents, run it on BcStationDao and hand the station views to MasterAgentViewMapper,
 * which pairs them with stations and master agents.
 */
package com.avast.bc.masteragent.impl;

import com.avast.bc.avmdependency.station.impl.dao.BcStationDao;
import com.avast.bc.avmdependency.station.model.StationView;
import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.bc.masteragent.model.view.AgentView;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.model.web.query.filter.Filter;
import com.avast.bc.common.model.web.query.filter.FilterComparison;
import com.avast.bc.common.model.web.query.filter.FilterType;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class MasterAgentViewProvider {

    private final BcStationDao bcStationDao;
    private final MasterAgentViewMapper masterAgentViewMapper;

    @Inject
    public MasterAgentViewProvider (BcStationDao bcStationDao, MasterAgentViewMapper masterAgentViewMapper) {
        this.bcStationDao = bcStationDao;
        this.masterAgentViewMapper = masterAgentViewMapper;
    }

    /**
     * No filtering happens here; the station view is loaded by id and mapped with the station and
     * master agent the caller passes in.
     */
    public AgentView getViewByStationAndMasterAgent(Station station, MasterAgent masterAgent) {
        ByteString stationId = station.getId();
        StationView stationView = bcStationDao.getViewByStationId(stationId);
        return masterAgentViewMapper.toAgentView(stationView, station, masterAgent);
    }

    /**
     * Paging and sorting from the caller are kept, and the totals in the result come from the
     * filtered station query.
     */
    public ConstrainedQueryResult<AgentView> getViewByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        ConstrainedQueryResult<StationView> stationViewResult = bcStationDao.getViewByCompanyAndConstraint(companyId, filterOnlyAgents(query));
        return masterAgentViewMapper.toAgentViewConstrainedQueryResult(stationViewResult);
    }

    /**
     * Builds a query from the beginning with no limit, so the whole company is loaded in one page,
     * and returns only the data without totals.
     */
    public Collection<AgentView> getViewByCompany(ByteString companyId) {
        ConstrainedQuery query = ConstrainedQuery.newBuilder().atBegin().unlimited().build();
        ConstrainedQueryResult<StationView> stationViewResult = bcStationDao.getViewByCompanyAndConstraint(companyId, filterOnlyAgents(query));
        return masterAgentViewMapper.toAgentViewResult(stationViewResult);
    }

    private ConstrainedQuery filterOnlyAgents(ConstrainedQuery query) {
        return modifyConstrainedQuery(query,
            new Filter("masterAgent", FilterType.BOOLEAN, "true", FilterComparison.EQUAL));
    }

    /**
     * A null query becomes an empty ConstrainedQuery; start, limit and sort are copied, and the
     * filter array becomes a list. Caller filters on mirror or masterAgent are removed before the
     * added ones are appended, so a key never appears twice. Example: filters mirror=true and
     * name=x become name=x and masterAgent=true, so mirror cannot be filtered through these
     * methods.
     */
    private ConstrainedQuery modifyConstrainedQuery(ConstrainedQuery query, Filter ... addFilters) {
        if(query == null) {
            query = new ConstrainedQuery();
        }
        List<Filter> filters = new ArrayList<>();

        if (query.getFilter() != null) {
            filters = Stream.of(query.getFilter()).collect(Collectors.toList());

            // Remove previous filters - above original filters can contain the same keys
            Predicate<Filter> predicateIsAgentOrMirrorField = p -> Stream.of("mirror", "masterAgent")
                .anyMatch(k -> k.equals(p.getField()));
            filters.removeIf(predicateIsAgentOrMirrorField);
        }

        filters.addAll(Stream.of(addFilters).collect(Collectors.toList()));

        return ConstrainedQuery.newBuilder()
                .withStart(query.getStart())
                .withLimit(query.getLimit())
                .withSort(query.getSort())
                .withFilterAsList(filters)
                .build();
    }
}
