/*
 * Lists every known country as a RegionItem and can also mark the one matching the caller's IP
 * address. The address goes through CountryResolver to an ISO code, and Country.forCountryCode
 * maps that code to a Country. A missing address, an address the resolver cannot find or an
 * unmapped code all end with no selected region.
 */
package com.avast.bc.service.signup.impl;

import com.avast.bc.common.model.region.Country;
import com.avast.bc.common.model.web.RegionInfo;
import com.avast.bc.common.model.web.RegionItem;
import com.avast.bc.service.signup.RegionService;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class RegionServiceImpl implements RegionService {

    private static final Logger LOGGER = LoggerFactory.getLogger(RegionServiceImpl.class);

    private final CountryResolver countryResolver;

    @Inject
    public RegionServiceImpl(CountryResolver countryResolver) {
        this.countryResolver = countryResolver;
    }

    @Override
    public RegionInfo allWithUserLocation(Optional<String> remoteAddress) {
        final Optional<RegionItem> userRegion = resolveUserRegion(remoteAddress);
        final List<RegionItem> allRegions = allRegions();

        return buildRegionInfo(userRegion, allRegions);
    }

    @Override
    public List<RegionItem> all() {
        return allRegions();
    }

    private RegionInfo buildRegionInfo(Optional<RegionItem> selectedRegion, List<RegionItem> allRegions) {
        // RegionInfo receives null, not an Optional, when no region was resolved.
        final RegionItem userRegionItem = selectedRegion.isPresent() ? selectedRegion.get() : null;
        RegionInfo regionInfo = new RegionInfo(allRegions, userRegionItem);

        return regionInfo;
    }

    private List<RegionItem> allRegions() {
        // Each item holds the country's language tag, display name and currency code, in the order
        // Country.all returns them.
        final List<RegionItem> regionItemList = Country.all().stream()
                .map(country -> new RegionItem(country.getLanguageTag(), country.getDisplayName(), country.getCurrencyCode()))
                .collect(Collectors.toList());
        return regionItemList;
    }

    private Optional<RegionItem> resolveUserRegion(Optional<String> remoteAddress) {
        final Optional<Country> maybeCountry = resolveUserCountry(remoteAddress);

        if (maybeCountry.isPresent()) {
            final Country country = maybeCountry.get();
            // Built the same way as the items in allRegions, so the selected item has the same
            // field values as its entry in the list.
            final RegionItem regionItem = new RegionItem(country.getLanguageTag(), country.getDisplayName(), country.getCurrencyCode());
            return Optional.of(regionItem);
        }
        return Optional.empty();
    }

    private Optional<Country> resolveUserCountry(Optional<String> remoteAddress) {
        if (!remoteAddress.isPresent()) {
            // Logs the empty Optional itself, since there is no address to resolve.
            LOGGER.debug("IP address [{}].", remoteAddress);
            return Optional.empty();
        }

        final String countryCode = countryResolver.resolve(remoteAddress.get());
        LOGGER.debug("Resolved country [{}].", countryCode);

        // A null code means the resolver did not find the address in its database.
        if (countryCode == null) {
            return Optional.empty();
        }

        return Country.forCountryCode(countryCode);
    }
}
