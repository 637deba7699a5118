package com.avast.bc.product;

import com.avast.bc.product.impl.InstalledProductActivationBuilder;
import com.avast.bc.product.impl.InstalledProductUpdateBuilder;
import com.avast.bc.product.model.StationProduct;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;

public interface InstalledProductsRepository
{

    /**
     * If problem, e. g. bad format of feature id encountered, it will throw {@link IllegalArgumentException}
     *
     * @param stationId
     */
    List<BCLicenseFeature> getStationFeatures(ByteString stationId);

    /**
     * If problem, e. g. bad format of feature id encountered, it will throw {@link IllegalArgumentException}
     *
     * @param station
     */
    List<BCLicenseFeature> getStationFeatures(Station station);

    /**
     * Same as {@link #getStationFeatures(Station)}, for callers holding the db model of the station.
     */
    List<BCLicenseFeature> getStationFeatures(com.avast.bc.common.model.db.Station station);

    Collection<BCLicenseFeature> getStationAvailableFeatures(Station station);

    /**
     * The result is an immutable InstalledProductsContainer; callers cannot alter the returned
     * set.
     */
    InstalledProductsContainer getStationProducts(Station station);

    /**
     * Same as {@link #getStationProducts(Station)}, for callers holding the db model of the station.
     */
    InstalledProductsContainer getStationProducts(com.avast.bc.common.model.db.Station station);

    /**
     * @param station
     * @return products which are left out regarding feature overriding (components and policies)
     */
    InstalledProductsContainer getStationOverriddenProducts(Station station);

    InstalledProduct getProduct(ByteString id);

    InstalledProductActivationBuilder activateProduct();

    /**
     * An update can start from either the Installed_Station_Products id or an InstalledProduct.
     */
    InstalledProductUpdateBuilder updateProduct(ByteString id);

    InstalledProductUpdateBuilder updateProduct(InstalledProduct product);

    /**
     * Deletes single Station2Products row
     * 
     * @param stationProduct
     */
    void deactivateProduct(StationProduct stationProduct);

    /**
     * Deletes several Station2Products row
     * 
     * @param stationProduct
     */
    void deactivateProducts(List<StationProduct> stationProduct);
}
