/*
 * Builds VirusChest records from AvastChestItem input and stamps each one with the owning
 * station's id and company id. Both public methods check their arguments and then delegate to the
 * private map method, which holds all the field rules. The single-item form wraps the result in an
 * Optional.
 */
package com.avast.bc.service.component.product.avastbusiness.viruschest;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.VirusChest;
import com.avast.bc.common.model.db.VirusChestStatus;
import com.avast.bc.common.model.internal.avastbusiness.in.AvastChestItem;
import com.avast.bc.common.util.StringUtil;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

@Named
public class VirusChestItemMapperImpl implements VirusChestItemMapper {


    @Override
    public Optional<VirusChest> mapAvastChestItemToVirusChest(final Station station, final AvastChestItem item) {

        ArgumentAssertion.mustNotBeNull(station, "station");
        ArgumentAssertion.mustNotBeNull(item, "AvastChestItem");

        // map returns null for a rejected item, so fromNullable turns that case into an absent
        // Optional.
        return Optional.fromNullable(map(station, item));
    }

    @Override
    public List<VirusChest> mapAvastChestItemToVirusChest(final Station station, final List<AvastChestItem> items) {

        ArgumentAssertion.mustNotBeNull(station, "station");
        ArgumentAssertion.mustNotBeNull(items, "List of items");

        List<VirusChest> resultList = new ArrayList<>();

        for (AvastChestItem oneItem : items) {

            resultList.add(map(station, oneItem));
        }

        return resultList;
    }


    private VirusChest map(final Station station, final AvastChestItem item) {

        // An item needs an ident and a non-empty file name; for example, an item with ident 7 and
        // file name "" is rejected here.
        if (item.getIdent() == null || item.getFileName() == null || item.getFileName().isEmpty()) {

            return null;
        }

        VirusChest virusChest = new VirusChest();

        virusChest.setIdent(item.getIdent());

        virusChest.setStationId(station.getId());

        virusChest.setCompanyId(station.getCompanyId());

        // File name, folder and infection text each go through StringUtil.trimcrop with a limit of
        // 1024.
        virusChest.setFileName(StringUtil.trimcrop(item.getFileName(), 1024));

        virusChest.setLocation(StringUtil.trimcrop(item.getFolder(), 1024));

        virusChest.setVirusName(StringUtil.trimcrop(item.getInfection(), 1024));

        virusChest.setAddedTime(item.getTimeAdded());

        // New records start ACTIVE, with the status change time taken from the current clock in
        // epoch milliseconds.
        virusChest.setStatus(VirusChestStatus.ACTIVE);

        virusChest.setStatusChangedTime(System.currentTimeMillis());

        return virusChest;

    }
}
