package com.avast.bc.product;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationProduct;
import com.avast.bc.common.model.db.StationView;
import com.avast.bc.product.impl.InstalledProductActivationBuilder;
import com.avast.bc.product.impl.InstalledProductUpdateBuilder;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;

/**
 * Reads and changes the products installed on stations.
 */
public interface InstalledProductsRepository {

    /**
     * Retrieves all {@link BCLicenseFeature} that are present on given {@link Station}.
     * Please note, that these features must not be, and usually are not, the same as all
     * features that are related to station products.
     *
     * @return The list of features currently related to a station.
     */
    List<BCLicenseFeature> getStationFeatures(Station station);

    /**
     * Retrieves all {@link BCLicenseFeature}s of installed products.
     *
     * @param station {@link Station}
     * @return All features of installed products.
     */
    Collection<BCLicenseFeature> getStationAvailableFeatures(Station station);

    /**
     * Returns a container, so products equal by station product ID appear once.
     */
    InstalledProductsContainer getStationProducts(Station station);

    InstalledProductsContainer getStationProducts(StationView stationView);

    InstalledProduct getProduct(ByteString sproId);

    /**
     * Activation is configured through the returned builder.
     */
    InstalledProductActivationBuilder activateProduct();

    /**
     * Updates are configured through the returned builder. The product is addressed by its
     * original station product ID.
     */
    InstalledProductUpdateBuilder updateProduct(ByteString originalStationProductId);

    /**
     * Same as above, addressed by an already loaded product.
     */
    InstalledProductUpdateBuilder updateProduct(InstalledProduct product);

    void deactivateProduct(StationProduct stationProduct);

    void deactivateProducts(List<StationProduct> stationProducts);


}
