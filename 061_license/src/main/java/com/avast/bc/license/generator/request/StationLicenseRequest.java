/*
 * Builds a request to generate a license for one station, adding the station and its installed
 * products to the company and customer number from the base request.
 */
package com.avast.bc.license.generator.request;

import com.avast.bc.station.model.Station;
import com.avast.bc.product.InstalledProductsContainer;

public final class StationLicenseRequest extends LicenseRequest<StationLicenseRequest> {

    private final Station station;

    /**
     * This is the only way to create an instance, so a request never holds a null station.
     */
    public static StationLicenseRequest forStation(Station station) {
        if (station == null) {
            throw new IllegalArgumentException("Station must not be null");
        }

        return new StationLicenseRequest(station);
    }

    /**
     * Stays the empty container when withProducts is never called.
     */
    private InstalledProductsContainer products = InstalledProductsContainer.EMPTY;

    private StationLicenseRequest(Station station) {
        this.station = station;
    }

    public Station getStation() {
        return station;
    }

    public StationLicenseRequest withProducts(InstalledProductsContainer products) {
        this.products = products;

        return getThis();
    }

    public InstalledProductsContainer getProducts() {
        return products;
    }

    @Override
    StationLicenseRequest getThis() {
        return this;
    }
}
