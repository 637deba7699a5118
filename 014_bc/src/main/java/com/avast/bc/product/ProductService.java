package com.avast.bc.product;

import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.product.model.StationProductChange;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Product service capable of handling products of companies and their stations.
 */
@Transactional
public interface ProductService {

    int numberOfStationWithProduct(ByteString companyId, ProductCode productCode);

    /**
     * Same count, but with the given station product changes taken into account.
     */
    int numberOfStationWithProductAfterChanges(ByteString companyId, ProductCode productCode, List<StationProductChange> stationProductChanges);

    /**
     * Returns the company's product, if any.
     */
    Optional<ProductCode> getCompanyProduct(ByteString companyId);

    /**
     * Returns all company related products.
     *
     * @param companyId Company identification.
     * @return Product codes assigned for the company.
     */
    List<ProductCode> getCompanyProducts(ByteString companyId);

    /**
     * Returns all stations of the company with assigned products whose status is the one provided.
     */
    List<Station> getStationsWithProducts(ByteString companyId, StationStatus stationStatus);

    /**
     * Returns a set of all active products for given company provided in companyId parameter.
     * Resultset will include all the products (deduplicated) the company has.
     * Deduplication takes effect for example when one license is created for station1 with one product
     * and second license is created for station2 with the same product.
     */
    Set<ProductCode> getAllActiveProducts(ByteString companyId);

    /**
     * Tells whether the company has the given product.
     */
    boolean hasProduct(ByteString companyId, ProductCode productCode);

    /**
     * Returns number of devices in the company that have the service of a specific edition.
     */
    @Deprecated
    int numberOfDevicesWithEdition(ByteString companyId, ProductEdition productEdition);

    /**
     * Gets all active editions (having more than 0 devices with that edition) active in the company.
     *
     * @param companyId company to check
     * @return set of active editions
     */
    Set<ProductEdition> getCompanyEditions(ByteString companyId);

}
