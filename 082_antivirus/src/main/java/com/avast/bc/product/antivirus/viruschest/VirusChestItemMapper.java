package com.avast.bc.product.antivirus.viruschest;

import com.avast.bc.product.antivirus.model.VirusChest;
import com.avast.bc.product.antivirus.model.in.AvastChestItem;
import com.avast.bc.station.model.Station;
import com.google.common.base.Optional;

import java.util.List;

/**
 * Mapper for {@link AvastChestItem}
 */
public interface VirusChestItemMapper {

    /**
     * Method maps AvastChestItem to VirusChest and initialize other fields
     *
     * @param item AvastChestItem
     * @return VirusChest
     */
    public Optional<VirusChest> mapAvastChestItemToVirusChest(final Station station, final AvastChestItem item);

    /**
     * Method maps AvastChestItem to VirusChest and initialize other fields
     *
     * @param items AvastChestItem List
     * @return VirusChest List
     */
    public List<VirusChest> mapAvastChestItemToVirusChest(final Station station, final List<AvastChestItem> items);
}
