package com.avast.bc.service.signup;

import com.avast.bc.common.model.web.RegionInfo;
import com.avast.bc.common.model.web.RegionItem;

import java.util.List;
import java.util.Optional;

/**
 * Supplies the regions offered at signup. allWithUserLocation takes an Optional, so an undetected
 * location is passed as empty.
 */
public interface RegionService {

    /**
     * Returns a list of all supported regions
     */
    List<RegionItem> all();

    /**
     * Returns a list of all supported region with user's detected region according to location
     *
     * @param userLocation user's location
     * @return all countries with the detected one
     */
    RegionInfo allWithUserLocation(Optional<String> userLocation);
}
