/*
 * Converts chest items reported by a station into VirusChest records ready for storage. Both
 * public methods reject a null station or input, then delegate to the private map. map stamps the
 * station and company ids, bounds the text fields and marks the record ACTIVE.
 */
package com.avast.bc.product.antivirus.viruschest;

import com.avast.bc.product.antivirus.model.VirusChest;
import com.avast.bc.product.antivirus.model.VirusChestStatus;
import com.avast.bc.product.antivirus.model.in.AvastChestItem;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.util.StringUtil;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

/**
 * Mapper for {@link AvastChestItem}
 */
@Named
public class VirusChestItemMapperImpl implements VirusChestItemMapper {

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<VirusChest> mapAvastChestItemToVirusChest(final Station station, final AvastChestItem item) {
        ArgumentAssertion.mustNotBeNull(station, "station");
        ArgumentAssertion.mustNotBeNull(item, "AvastChestItem");

        // Absent when map rejects the item for a missing ident or file name.
        return Optional.fromNullable(map(station, item));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<VirusChest> mapAvastChestItemToVirusChest(final Station station, final List<AvastChestItem> items) {
        ArgumentAssertion.mustNotBeNull(station, "station");
        ArgumentAssertion.mustNotBeNull(items, "List of items");

        final List<VirusChest> resultList = new ArrayList<>();

        // Each input yields exactly one entry, so the result keeps the input's size and order;
        // rejected items appear as null entries.
        for (AvastChestItem oneItem : items) {
            resultList.add(map(station, oneItem));
        }

        return resultList;
    }

    /**
     * Mapper
     *
     * @param item AvastChestItem
     * @param station Station
     * @return VirusChest, or null when the item has no ident or file name
     */
    private VirusChest map(final Station station, final AvastChestItem item) {
        // An empty file name is rejected like a missing one, but a null folder or infection is
        // passed on to trimcrop.
        if (item.getIdent() == null || item.getFileName() == null || item.getFileName().isEmpty()) {
            return null;
        }

        final VirusChest virusChest = new VirusChest();
        virusChest.setIdent(item.getIdent());
        virusChest.setStationId(station.getId());
        virusChest.setCompanyId(station.getCompanyId());
        // File name, folder and infection each pass through StringUtil.trimcrop with a limit of
        // 1024.
        virusChest.setFileName(StringUtil.trimcrop(item.getFileName(), 1024));
        virusChest.setLocation(StringUtil.trimcrop(item.getFolder(), 1024));
        virusChest.setVirusName(StringUtil.trimcrop(item.getInfection(), 1024));
        virusChest.setAddedTime(item.getTimeAdded());
        virusChest.setStatus(VirusChestStatus.ACTIVE);
        // The status time is the moment of mapping, while the added time comes from the device.
        virusChest.setStatusChangedTime(System.currentTimeMillis());
        return virusChest;
    }

}
