/*
 * Fills in derived fields of StationDetail: the product version view from StationReleaseInfoStore,
 * the push support flag of the station's AvastBusiness record, and the chain of groups from the
 * company root down to the station's group. Each detail is copied first, and a Station is rebuilt
 * from the copy because the collaborators take a Station. The list form runs the single form on
 * each element.
 */
package com.avast.bc.service.component.station;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.group.model.GroupHierarchy;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationDetail;
import com.avast.bc.service.component.product.avastbusiness.AvastBusinessManager;
import com.avast.bc.service.main.GroupService;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StationDetailCompilerImpl implements StationDetailCompiler {

    private StationReleaseInfoStore stationReleaseInfoStore;
    private AvastBusinessManager avastBusinessManager;
    private GroupService groupService;

    @Inject
    public StationDetailCompilerImpl(StationReleaseInfoStore stationReleaseInfoStore,
                                     AvastBusinessManager avastBusinessManager, GroupService groupService) {
        this.stationReleaseInfoStore = stationReleaseInfoStore;
        this.avastBusinessManager = avastBusinessManager;
        this.groupService = groupService;
    }

    @Override
    public StationDetail enrich(StationDetail detail) {
        if (detail == null) {
            // A null detail is reported as ENTITY_NOT_FOUND, so in the list form one null element
            // aborts the whole list.
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.ENTITY_NOT_FOUND);
        }

        // Changes go onto the object returned by detail.copy(), and the caller gets that object
        // back.
        StationDetail result = detail.copy();

        Station station = stationFromStationDetail(result);

        AvastBusiness avastBusiness = avastBusinessManager.getByStation(station);

        result.setAbProductVer(stationReleaseInfoStore.compileAntivirusView(station, avastBusiness));

        result.setPushSupported(avastBusiness.getPushNotificationSupported());

        result.setGroupHierarchy(computeGroupHierarchy(station));

        return result;
    }

    @Override
    public List<StationDetail> enrich(List<StationDetail> detailList) {
        ArgumentAssertion.mustNotBeNull(detailList, "list of StationDetail");

        List<StationDetail> result = new ArrayList<>();

        for (StationDetail detail : detailList) {
            result.add(enrich(detail));
        }

        return result;
    }

    private Station stationFromStationDetail(StationDetail stationDetail) {
        // Carries over id, version, validity, platform, label, status, health, company and group;
        // no other StationDetail field is set on the Station.
        Station result = new Station(stationDetail.getId(), stationDetail.getVersion(), stationDetail.isValid());
        result.setPlatform(stationDetail.getPlatform());
        result.setLabel(stationDetail.getLabel());
        result.setStatus(stationDetail.getStatus());
        result.setHealth(stationDetail.getHealth());
        result.setCompanyId(stationDetail.getCompanyId());
        result.setGroupId(stationDetail.getGroupId());

        return result;
    }

    private List<GroupHierarchy> computeGroupHierarchy(Station station) {
        // All groups of the company are loaded once and searched in memory; if none has the
        // station's group id, the hierarchy is empty.
        List<Group> groupList = groupService.getByCompany(station.getCompanyId());

        List<GroupHierarchy> collected = groupList.stream()
                .filter(g -> g.getId().equals(station.getGroupId()))
                .map(g -> collectGroupsUpToRoot(groupList, g))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        return collected;
    }

    /**
     * Recurses to the parent first, so the result runs root first and each group's level is one
     * more than the number of ancestors found. Example: with root R and child C under R,
     * collecting from C recurses into R, which has no parent and gets level 1; then C gets level
     * 2, giving [R, C]. A parent id that is absent from the list ends the climb there, so that
     * group gets level 1.
     */
    private List<GroupHierarchy> collectGroupsUpToRoot(List<Group> groupList, Group parentGroup) {
        List<GroupHierarchy> collected = new ArrayList<>();
        if (parentGroup.getParentGroupId() != null) {
            collected = groupList.stream()
                    .filter(g -> g.getId().equals(parentGroup.getParentGroupId()))
                    .map(g -> collectGroupsUpToRoot(groupList, g))
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList());
        }

        GroupHierarchy group = new GroupHierarchy();
        group.setId(parentGroup.getId());
        group.setName(parentGroup.getName());
        group.setLevel(collected.size() + 1);

        collected.add(group);

        return collected;
    }
}
