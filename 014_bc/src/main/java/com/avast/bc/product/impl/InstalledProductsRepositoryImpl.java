/*
 * Reads and changes the products installed on stations, joining each stored StationProduct row
 * with its catalog entry to form an InstalledProduct. Reads go through getProductsOnStation, which
 * loads a station's rows and wraps them in a container; the platform-aware getStationProducts
 * variants return an empty container for stations with UNKNOWN platform. Activation and update
 * take two steps: activateProduct or updateProduct return a builder, and the builder's last call
 * comes back into activateAndSave or update, which look up the catalog product, write the row and
 * return a new InstalledProduct. Activation and deactivation also register or unregister the
 * product with the registration service.
 */
package com.avast.bc.product.impl;

import com.avast.bc.PlatformConversion;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationProduct;
import com.avast.bc.common.model.db.StationView;
import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.InstalledProductsContainer;
import com.avast.bc.product.InstalledProductsRepository;
import com.avast.bc.product.ProductsRegistrationService;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.product.catalog.ProductCatalog;
import com.avast.bc.product.impl.dao.StationProductDao;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link InstalledProductsRepository}.
 */
@Named
public class InstalledProductsRepositoryImpl implements InstalledProductsRepository {

    private static final Logger LOGGER = LoggerFactory.getLogger(InstalledProductsRepository.class);
    /**
     * Filled with the station id as a hex string.
     */
    private static final String ERR_MSG_STATION_UNKNOWN_OS = "Station has unknown OS. [%s]";

    /**
     * Used only by update, to read the station's platform.
     */
    private final StationDao stationDao;
    private final StationProductDao stationProductDao;
    /**
     * Told about activations and deactivations, but not about updates.
     */
    private final ProductsRegistrationService productRegistrationService;
    private final ProductCatalog productCatalog;

    @Inject
    public InstalledProductsRepositoryImpl(StationDao stationDao, StationProductDao stationProductDao,
            ProductsRegistrationService productRegistrationService, ProductCatalog productCatalog) {
        this.stationDao = stationDao;
        this.stationProductDao = stationProductDao;
        this.productRegistrationService = productRegistrationService;
        this.productCatalog = productCatalog;
    }

    @Override
    public List<BCLicenseFeature> getStationFeatures(Station station) {
        if (station == null) {
            throw new IllegalArgumentException("Station must not be null.");
        }
        // These feature queries skip the UNKNOWN platform check and read stored rows for any
        // station; the result is copied into a new ArrayList.
        final Collection<BCLicenseFeature> features = getProductsOnStation(station.getId()).getAllFeatures();
        return new ArrayList<>(features);
    }

    @Override
    public Collection<BCLicenseFeature> getStationAvailableFeatures(Station station) {
        if (station == null) {
            throw new IllegalArgumentException("Station must not be null.");
        }
        // Unlike getStationFeatures, the container's collection is returned without copying.
        return getProductsOnStation(station.getId()).getAllAvailableFeatures();
    }

    @Override
    public InstalledProduct getProduct(ByteString id) {
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("Id of a product must not be null or empty.");
        }
        final StationProduct stationProduct = stationProductDao.get(id);
        // A missing row becomes an IllegalArgumentException instead of a null result, so
        // updateProduct and deactivateProduct fail before doing any work on an unknown id.
        if (stationProduct == null) {
            throw new IllegalArgumentException("There is no installed product with id " + id + ".");
        }
        return newInstalledProduct(stationProduct);
    }

    @Override
    public InstalledProductsContainer getStationProducts(Station station) {
        Preconditions.checkArgument(station != null, "Station must not be null");
        return getStationProducts(station.getId(), station.getPlatform());
    }

    private InstalledProductsContainer getStationProducts(ByteString stationId, StationPlatform platform) {
        if (platform == StationPlatform.UNKNOWN) {
            // The id is a binary ByteString, so it is hex-encoded for the log; an unknown platform
            // is logged at info level and answered with the shared EMPTY container rather than an
            // exception.
            LOGGER.info(String.format(ERR_MSG_STATION_UNKNOWN_OS, Hex.encodeHexString(stationId.toByteArray())));
            return InstalledProductsContainer.EMPTY;
        }
        return getProductsOnStation(stationId);
    }

    @Override
    public InstalledProductsContainer getStationProducts(StationView station) {
        Preconditions.checkArgument(station != null, "StationView must not be null.");
        return getStationProducts(station.getId(), station.getPlatform());
    }

    private InstalledProductsContainer getProductsOnStation(ByteString stationId) {
        // Each row costs one catalog lookup in newInstalledProduct.
        final Collection<StationProduct> stationProducts = stationProductDao.selectByStation(stationId);
        final Collection<InstalledProduct> installedProducts = new ArrayList<>(stationProducts.size());
        for (StationProduct stationProduct : stationProducts) {
            installedProducts.add(newInstalledProduct(stationProduct));
        }
        return InstalledProductsContainer.from(installedProducts);
    }

    private InstalledProduct newInstalledProduct(StationProduct stationProduct) {
        // Looked up by the stored product id and type, not by code and platform as in activation,
        // so the entry is found through the id written at activation or update.
        InstallableProduct installableProduct = productCatalog.getProduct(stationProduct.getProductId(), InstallableProduct.class);
        return new InstalledProduct(installableProduct, stationProduct);
    }

    @Override
    public InstalledProductActivationBuilder activateProduct() {
        return new InstalledProductActivationBuilder(this);
    }

    /**
     * This select a product from the products catalog and saves it as product of the specified station.
     *
     * @return {@link InstalledProduct} after it is activated on the station
     */
    public InstalledProduct activateAndSave(final InstalledProductActivationBuilder builder) {
        final InstallableProduct cataloguedProduct = productCatalog.getProduct(builder.productCode, builder.productPlatform);
        // Null means the code has no catalog entry for that platform, and it becomes an
        // IllegalArgumentException before anything is written.
        if (cataloguedProduct == null) {
            throw new IllegalArgumentException(
                    String.format("Cannot activate product %s for platform %s. This product is not in product catalog.",
                                  builder.productCode, builder.productPlatform));
        }
        final StationProduct newStationProduct = createStationProduct(builder, cataloguedProduct);
        final StationProduct savedStationProduct = stationProductDao.create(newStationProduct);
        // Wraps the row the DAO returned rather than the one built, so the result reflects what
        // was stored.
        final InstalledProduct activatedProduct = new InstalledProduct(cataloguedProduct, savedStationProduct);
        // Registration runs only after the row has been created.
        productRegistrationService.registerProduct(activatedProduct);
        return activatedProduct;
    }

    private StationProduct createStationProduct(InstalledProductActivationBuilder builder, InstallableProduct cataloguedProduct) {
        final StationProduct stationProduct = new StationProduct();
        stationProduct.setProductCode(builder.productCode);
        stationProduct.setProductId(cataloguedProduct.getId());
        // A new activation always gets every feature the catalog lists for the product, packed
        // into a long by BCLicenseFeature.asLong; choosing features is possible only in the update
        // path.
        stationProduct.setInstalledFeatures(BCLicenseFeature.asLong(cataloguedProduct.getFeatures()));
        stationProduct.setActivationTime(builder.activationTime);
        stationProduct.setUsageId(builder.usageId);
        stationProduct.setCompanyId(builder.companyId);
        stationProduct.setStationId(builder.stationId);
        // The license revision time is the current clock time in milliseconds, whereas the
        // activation time comes from the builder.
        stationProduct.setLicenseRevisionTime(new DateTime().getMillis());
        return stationProduct;
    }

    @Override
    public InstalledProductUpdateBuilder updateProduct(ByteString installedProductId) {
        if (installedProductId == null || installedProductId.isEmpty()) {
            throw new IllegalArgumentException("Installed product id must not be null or empty.");
        }
        // Resolving the id first means an unknown id fails in getProduct before any builder is
        // made.
        InstalledProduct product = getProduct(installedProductId);
        return updateProduct(product);
    }

    @Override
    public InstalledProductUpdateBuilder updateProduct(InstalledProduct product) {
        if (product == null) {
            throw new IllegalArgumentException("Installed product to be updated must not be null.");
        }
        return new InstalledProductUpdateBuilder(this, product);
    }

    @Override
    public void deactivateProduct(StationProduct stationProduct) {
        // The product is read again by id so the registration service gets the catalog-backed
        // view; unregistering happens before the row is deleted, and an id with no row throws so
        // nothing is removed.
        final InstalledProduct product = getProduct(stationProduct.getId());
        productRegistrationService.unregisterProduct(product);
        stationProductDao.delete(stationProduct);
    }

    @Override
    public void deactivateProducts(List<StationProduct> stationProducts) {
        // Deactivates one product at a time; an exception stops the loop, leaving earlier products
        // already removed and later ones untouched.
        for (StationProduct stationProduct : stationProducts) {
            deactivateProduct(stationProduct);
        }
    }

    /**
     * Updates the product using the product builder.
     *
     * @param builder specifies what product will be updated
     *
     * @return {@link InstalledProduct} after update
     */
    public InstalledProduct update(final InstalledProductUpdateBuilder builder) {
        // The row is loaded again rather than taken from builder.product, and the platform comes
        // from the stored station record, not from the builder.
        final StationProduct stationProduct = stationProductDao.get(builder.product.getId());
        final Station station = stationDao.get(stationProduct.getStationId());
        final InstallableProduct cataloguedProduct = productCatalog.getProduct(builder.productCode,
                                                                               PlatformConversion.convert(station.getPlatform()));
        if (cataloguedProduct == null) {
            throw new IllegalArgumentException(
                    String.format("Cannot update product %s for platform %s. This product is not in product catalog.",
                                  builder.productCode, station.getPlatform()));
        }
        // updateStationProduct changes the loaded row in place before it is written back.
        final StationProduct changedStationProduct = updateStationProduct(stationProduct, builder, cataloguedProduct);
        final StationProduct updatedStationProduct = stationProductDao.update(changedStationProduct);
        return new InstalledProduct(cataloguedProduct, updatedStationProduct);
    }

    private StationProduct updateStationProduct(final StationProduct stationProduct, final InstalledProductUpdateBuilder builder,
            final InstallableProduct cataloguedProduct) {
        stationProduct.setProductCode(builder.productCode);
        stationProduct.setProductId(cataloguedProduct.getId());
        // Example: installed {A, B}, catalog {A, B, C}, withAddedFeatures({C, D}) and
        // withoutFeatures({A}) leave add {C} and remove {A} after filtering, so the stored set
        // becomes {B, C}; withAllFeatures would give {A, B, C}, and it takes precedence over
        // withSpecificFeatures, which takes precedence over add and remove.
        final Collection<BCLicenseFeature> features = builder.featuresResolver.getFeatures(cataloguedProduct);
        stationProduct.setInstalledFeatures(BCLicenseFeature.asLong(features));
        // Code, activation time and usage id start as the installed values copied into the
        // builder, so they change only if the builder's setters were called.
        stationProduct.setActivationTime(builder.activationTime);
        stationProduct.setUsageId(builder.usageId);
        return stationProduct;
    }

}
