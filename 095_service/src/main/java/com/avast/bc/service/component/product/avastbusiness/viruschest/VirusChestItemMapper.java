/*
 * Contract for turning AvastChestItem input from a station into VirusChest records, either one
 * item at a time as an Optional or a whole list at once.
 */
package com.avast.bc.service.component.product.avastbusiness.viruschest;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.VirusChest;
import com.avast.bc.common.model.internal.avastbusiness.in.AvastChestItem;
import com.google.common.base.Optional;

import java.util.List;

public interface VirusChestItemMapper {

    Optional<VirusChest> mapAvastChestItemToVirusChest(final Station station, final AvastChestItem avastChestItem);

    List<VirusChest> mapAvastChestItemToVirusChest(final Station station, final List<AvastChestItem> items);

}
