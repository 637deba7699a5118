/*
 * Builds the view of which products a station has activated, and creates or rewrites the stored
 * records behind that view. Reads load each stored StationProduct and pair it with its catalogue
 * entry through newInstalledProduct. That step may strip the Safe Zone browser feature and then
 * applies the component filter. getProductsOnStation also passes the resulting container through
 * the override-and-policy updater, while getOverriddenProductsOnStation returns it as stored.
 * Writes start from the builders returned by activateProduct and updateProduct, which receive this
 * repository; activateAndSave and update do the catalogue lookup and persist the record.
 */
package com.avast.bc.product.impl;

import com.avast.bc.PlatformConversion;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.config.settings.StationSettings;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.InstalledProductsContainer;
import com.avast.bc.product.InstalledProductsRepository;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.product.catalog.ProductCatalog;
import com.avast.bc.product.impl.dao.StationProductDao;
import com.avast.bc.product.model.StationProduct;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class InstalledProductsRepositoryImpl implements InstalledProductsRepository {
	/**
	 * The log category is the interface's class, so these messages appear under the interface name
	 * rather than this implementation's.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(InstalledProductsRepository.class);
	/**
	 * The placeholder receives the station id as a lowercase hex string.
	 */
	private static final String ERR_MSG_STATION_UNKNOWN_OS = "Station has unknown OS. [%s]";

	private final StationDao stationDao;
	private final StationSettings stationSettings;
	private final StationProductDao stationProductDao;
	private final ProductCatalog productCatalog;
	private final InstalledProductsContainerByOverrideAndPolicyUpdater installedProductsContainerByOverrideAndPolicyUpdater;
	private final InstallableProductFilter installableProductFilter;

	@Inject
	public InstalledProductsRepositoryImpl(StationDao stationDao, StationSettings stationSettings, StationProductDao stationProductDao, ProductCatalog productCatalog,
			InstalledProductsContainerByOverrideAndPolicyUpdater installedProductsContainerByOverrideAndPolicyUpdater, InstallableProductFilter installableProductFilter) {
		this.stationDao = stationDao;
		this.stationSettings = stationSettings;
		this.stationProductDao = stationProductDao;
		this.productCatalog = productCatalog;
		this.installedProductsContainerByOverrideAndPolicyUpdater = installedProductsContainerByOverrideAndPolicyUpdater;
		this.installableProductFilter = installableProductFilter;
	}

	@Override
	public List<BCLicenseFeature> getStationFeatures(Station station) {
		if (station == null) {
			throw new IllegalArgumentException("Station must not be null.");
		}
		// Delegates by id, so the id overload's null-or-empty check also applies to the station's
		// id.
		return getStationFeatures(station.getId());
	}

	@Override
	public List<BCLicenseFeature> getStationFeatures(com.avast.bc.common.model.db.Station station) {
		if (station == null) {
			throw new IllegalArgumentException("Station must not be null.");
		}
		return getStationFeatures(station.getId());
	}

	@Override
	public List<BCLicenseFeature> getStationFeatures(ByteString stationId) {
		if (stationId == null || stationId.isEmpty()) {
			throw new IllegalArgumentException("Station must not be null or empty.");
		}

		// The features come from the container after the override-and-policy update; copying them
		// into a new ArrayList gives callers a List they can change without touching that
		// collection.
		final Collection<BCLicenseFeature> features = getProductsOnStation(stationId).getAllFeatures();
		return new ArrayList<>(features);
	}

	@Override
	public Collection<BCLicenseFeature> getStationAvailableFeatures(Station station) {
		if (station == null) {
			throw new IllegalArgumentException("Station must not be null.");
		}
		// Unlike getStationProducts, there is no UNKNOWN-platform check here, so the DAO and the
		// updater are always consulted.
		return getProductsOnStation(station.getId()).getAllAvailableFeatures();
	}

	@Override
	public InstalledProduct getProduct(ByteString id) {
		if (id == null || id.isEmpty()) {
			throw new IllegalArgumentException("Id of a product must not be null or empty.");
		}

		final StationProduct stationProduct = stationProductDao.get(id);
		// A missing record is reported as a bad argument rather than returned as null.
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

	@Override
	public InstalledProductsContainer getStationProducts(com.avast.bc.common.model.db.Station station) {
		Preconditions.checkArgument(station != null, "Station must not be null");
		return getStationProducts(station.getId(), station.getPlatform());
	}

	@Override
	public InstalledProductsContainer getStationOverriddenProducts(Station station) {
		Preconditions.checkArgument(station != null, "Station must not be null");
		return getStationOverriddenProducts(station.getId(), station.getPlatform());
	}

	/**
	 * An UNKNOWN platform stops the lookup before the DAO is queried: the id is logged and the
	 * shared EMPTY container is returned. For example, an id of bytes 0x0A 0xFF is logged as
	 * "0aff".
	 */
	private InstalledProductsContainer getStationProducts(ByteString stationId, StationPlatform platform) {
		if (platform == StationPlatform.UNKNOWN) {
			LOGGER.info(String.format(ERR_MSG_STATION_UNKNOWN_OS, Hex.encodeHexString(stationId.toByteArray())));
			return InstalledProductsContainer.EMPTY;
		}
		return getProductsOnStation(stationId);
	}

	private InstalledProductsContainer getStationOverriddenProducts(ByteString stationId, StationPlatform platform) {
		if (platform == StationPlatform.UNKNOWN) {
			LOGGER.info(String.format(ERR_MSG_STATION_UNKNOWN_OS, Hex.encodeHexString(stationId.toByteArray())));
			return InstalledProductsContainer.EMPTY;
		}
		return getOverriddenProductsOnStation(stationId);
	}

	/**
	 * Builds one InstalledProduct per stored record, then lets the updater adjust the container
	 * for the station's overrides and policy. A station with no records still goes through the
	 * updater, with a container built from an empty list.
	 */
	private InstalledProductsContainer getProductsOnStation(ByteString stationId) {
		final Collection<StationProduct> stationProducts = stationProductDao.selectByStation(stationId);
		final Collection<InstalledProduct> installedProducts = new ArrayList<>(stationProducts.size());
		for (StationProduct stationProduct : stationProducts) {
			installedProducts.add(newInstalledProduct(stationProduct));
		}

		return installedProductsContainerByOverrideAndPolicyUpdater.update(stationId, InstalledProductsContainer.from(installedProducts));
	}

	/**
	 * Same mapping as getProductsOnStation but without the updater, so the container reflects only
	 * the stored records.
	 */
	private InstalledProductsContainer getOverriddenProductsOnStation(ByteString stationId) {
		final Collection<StationProduct> stationProducts = stationProductDao.selectByStation(stationId);
		final Collection<InstalledProduct> installedProducts = new ArrayList<>(stationProducts.size());
		for (StationProduct stationProduct : stationProducts) {
			installedProducts.add(newInstalledProduct(stationProduct));
		}

		return InstalledProductsContainer.from(installedProducts);
	}

	/**
	 * The order is catalogue lookup by the stored product id, then the Safe Zone filter, then the
	 * station-specific component filter. The result pairs the filtered catalogue entry with the
	 * stored record.
	 */
	private InstalledProduct newInstalledProduct(StationProduct stationProduct) {
		InstallableProduct installableProduct = productCatalog.getProduct(stationProduct.getProductId(), InstallableProduct.class);
		installableProduct = filterSafeZoneBrowser(stationProduct, installableProduct);
		installableProduct = installableProductFilter.filterFeatureComponents(stationProduct.getStationId(), installableProduct);
		return new InstalledProduct(installableProduct, stationProduct);
	}

	/**
	 * A product without ALC_CMP_SFZONE is returned unchanged. While the SFZONE_SEPPUKU toggle is
	 * active, the feature is always removed. While it is inactive, the feature is kept if the
	 * stored bitmask already contains it or if the station registered before the configured
	 * cutoff. Example: with a cutoff of 1000, registration 999 keeps it and registration 1000
	 * removes it, because the comparison is strict.
	 */
	private InstallableProduct filterSafeZoneBrowser(ByteString stationId, long installedFeatures, InstallableProduct installableProduct) {
		if (!installableProduct.getFeatures().contains(BCLicenseFeature.ALC_CMP_SFZONE)) {
			return installableProduct;
		}

		if (!BusinessConsoleFeature.SFZONE_SEPPUKU.isActive()) {
			if (BCLicenseFeature.fromLong(installedFeatures).contains(BCLicenseFeature.ALC_CMP_SFZONE)) {
				// Stations which already have Safe Browser installed should have it in the catalogue forever (regardless of time)
				return installableProduct;
			}

			// The station is loaded only when the bitmask did not already decide to keep the
			// feature.
			final Station station = stationDao.getCheckExists(stationId);
			if (station.getRegistration() < stationSettings.getSafeZoneBrowserNotInstalledAfterMillis()) {
				return installableProduct;
			}
		}

		// The remaining features replace the feature set in a new InstallableProduct built from
		// the catalogued one.
		final Collection<BCLicenseFeature> features = installableProduct.getFeatures();
		features.remove(BCLicenseFeature.ALC_CMP_SFZONE);

		return InstallableProduct.fromProduct(installableProduct)
				.setFeatures(features.toArray(new BCLicenseFeature[features.size()]))
				.build();
	}

	/**
	 * Supplies the station id and the stored installed-feature bitmask to the main overload.
	 */
	private InstallableProduct filterSafeZoneBrowser(StationProduct stationProduct, InstallableProduct installableProduct) {
		return filterSafeZoneBrowser(
				stationProduct.getStationId(),
				stationProduct.getInstalledFeatures(),
				installableProduct
		);
	}

	@Override
	public InstalledProductActivationBuilder activateProduct() {
		// The builder receives this repository so it can call back into it.
		return new InstalledProductActivationBuilder(this);
	}

	/**
	 * Reads the builder's fields directly. The product is looked up by code and platform, and a
	 * miss becomes an IllegalArgumentException naming both.
	 */
	public InstalledProduct activateAndSave(InstalledProductActivationBuilder builder) {
		InstallableProduct cataloguedProduct = productCatalog.getProduct(builder.productCode, builder.productPlatform);
		if (cataloguedProduct == null) {
			throw new IllegalArgumentException(String.format(
					"Cannot activate product %s for platform %s. This product is not in product catalog.", builder.productCode, builder.productPlatform));
		}

		// An installed bitmask of 0 means a fresh activation never keeps Safe Zone on the "already
		// installed" rule; with the toggle inactive, only the station's registration time can keep
		// it.
		cataloguedProduct = filterSafeZoneBrowser(builder.stationId, 0, cataloguedProduct);
		cataloguedProduct = installableProductFilter.filterFeatureComponents(builder.stationId, cataloguedProduct);
		// The record stores the features of the filtered product, so a removed Safe Zone or
		// component is not recorded as installed.
		final StationProduct newStationProduct = createStationProduct(builder, cataloguedProduct);
		final StationProduct savedStationProduct = stationProductDao.create(newStationProduct);
		// The result wraps the record returned by create rather than the object that was built.
		return new InstalledProduct(cataloguedProduct, savedStationProduct);
	}

	private StationProduct createStationProduct(InstalledProductActivationBuilder builder, InstallableProduct cataloguedProduct) {
		final StationProduct stationProduct = new StationProduct();
		stationProduct.setProductCode(builder.productCode);
		stationProduct.setProductId(cataloguedProduct.getId());
		// The feature collection is packed into a long bitmask, which the read paths decode with
		// BCLicenseFeature.fromLong.
		stationProduct.setInstalledFeatures(BCLicenseFeature.asLong(cataloguedProduct.getFeatures()));
		stationProduct.setActivationTime(builder.activationTime);
		stationProduct.setUsageId(builder.usageId);
		stationProduct.setCompanyId(builder.companyId);
		stationProduct.setStationId(builder.stationId);
		return stationProduct;
	}

	@Override
	public InstalledProductUpdateBuilder updateProduct(ByteString installedProductId) {
		if (installedProductId == null || installedProductId.isEmpty()) {
			throw new IllegalArgumentException("Installed product id must not be null or empty.");
		}
		// getProduct throws IllegalArgumentException when no record has this id.
		final InstalledProduct product = getProduct(installedProductId);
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
		stationProductDao.delete(stationProduct);
	}

	@Override
	public void deactivateProducts(List<StationProduct> stationProducts) {
		for (StationProduct stationProduct : stationProducts) {
			deactivateProduct(stationProduct);
		}
	}

	/**
	 * Reloads the stored record and its station, then looks up the new product code for the
	 * station's platform after PlatformConversion. Unlike activation, no Safe Zone or component
	 * filter runs here; the stored features come from the builder's featuresResolver.
	 */
	public InstalledProduct update(InstalledProductUpdateBuilder builder) {
		final StationProduct stationProduct = stationProductDao.get(builder.product.getId());
		final Station station = stationDao.get(stationProduct.getStationId());
		final InstallableProduct cataloguedProduct = productCatalog.getProduct(builder.productCode, PlatformConversion.convert(station.getPlatform()));
		if (cataloguedProduct == null) {
			throw new IllegalArgumentException(String.format(
					"Cannot update product %s for platform %s. This product is not in product catalog.", builder.productCode, station.getPlatform()));
		}
		final StationProduct changedStationProduct = updateStationProduct(stationProduct, builder, cataloguedProduct);
		final StationProduct updatedStationProduct = stationProductDao.update(changedStationProduct);
		return new InstalledProduct(cataloguedProduct, updatedStationProduct);
	}

	/**
	 * Mutates the loaded record in place. The company id and station id are left as stored; only
	 * code, product id, features, activation time and usage id change.
	 */
	private StationProduct updateStationProduct(StationProduct stationProduct, InstalledProductUpdateBuilder builder, InstallableProduct cataloguedProduct) {
		stationProduct.setProductCode(builder.productCode);
		stationProduct.setProductId(cataloguedProduct.getId());
		final Collection<BCLicenseFeature> features = builder.featuresResolver.getFeatures(cataloguedProduct);
		stationProduct.setInstalledFeatures(BCLicenseFeature.asLong(features));
		stationProduct.setActivationTime(builder.activationTime);
		stationProduct.setUsageId(builder.usageId);
		return stationProduct;
	}
}
