/*
 * Applies a company's product change request: it picks an activation strategy for the company,
 * filters the request through it and checks entitlement, then writes company-wide products and
 * updates products on each approved station. One timestamp from the injected clock is shared by
 * every record written in a call. Company products are written first, and their single
 * all-stations product (if any) is then pushed onto every approved station, replacing a
 * conflicting one in place. Each activation or deactivation publishes a domain event, and a final
 * StationProductChangedEvent reports both the filtered request and what was actually changed.
 */
package com.avast.bc.product.impl;

import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.api.datastorage.dao.CompanyProductDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.event.ProductActivatedDomainEvent;
import com.avast.bc.common.event.ProductDeactivatedDomainEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.db.CompanyProduct;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationProduct;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.InstalledProductsRepository;
import com.avast.bc.product.ProductAssignmentService;
import com.avast.bc.product.activation.ProductActivationStrategy;
import com.avast.bc.product.activation.ProductActivationStrategyProvider;
import com.avast.bc.product.entitlement.ProductEntitlementChecker;
import com.avast.bc.product.event.GlobalProductChanged;
import com.avast.bc.product.event.StationProductChangedEvent;
import com.avast.bc.product.model.AppliedStationProductChange;
import com.avast.bc.product.model.StationProductChange;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;

@Named
public class ProductAssignmentServiceImpl implements ProductAssignmentService {
	
	private final CompanyDao companyDao;

	private final CompanyProductDao companyProductDao;
	private final StationDao stationDao;
	private final ProductActivationStrategyProvider productActivationStrategyProvider;
	private final ProductEntitlementChecker productEntitlementChecker;
	private final InstalledProductsRepository installedProductsRepository;
	private final EventBus eventBus;
	/**
	 * Single source of the change timestamp used for every record written by one changeProducts
	 * call.
	 */
	private final Clock clock;

	@Inject
	public ProductAssignmentServiceImpl(CompanyDao companyDao, CompanyProductDao companyProductDao,
			StationDao stationDao, ProductActivationStrategyProvider productActivationStrategyProvider,
			ProductEntitlementChecker productEntitlementChecker,
			InstalledProductsRepository installedProductsRepository,
			EventBus eventBus,
			Clock clock) {
		this.companyDao = companyDao;
		this.companyProductDao = companyProductDao;
		this.stationDao = stationDao;
		this.productActivationStrategyProvider = productActivationStrategyProvider;
		this.productEntitlementChecker = productEntitlementChecker;
		this.installedProductsRepository = installedProductsRepository;
		this.eventBus = eventBus;
		this.clock = clock;
	}

	@Override
	public void changeProducts(
			ByteString companyId,
			List<ProductCode> globalProducts,
			List<ProductCode> trials,
			Map<ByteString, StationProductChange> stationProductMap) {
		// The trials list is not used to change products here; it is only passed on in the final
		// event.
		CompanyDetail companyDetail = companyDao.getDetail(companyId);

		ProductActivationStrategy productActivationStrategy = productActivationStrategyProvider
				.getStrategy(companyId);

		// get change request filtered per strategy
		List<StationProductChange> changesToApply = productActivationStrategy.getChangesToApply(
				companyDetail, globalProducts, stationProductMap);

		// check if we are entitled for these changes
		productEntitlementChecker.checkEntitled(companyDetail, changesToApply);

		// generate change timestamp
		long timestampOfChange = clock.millis();

		// apply company-wide product updates
		ProductCode newCompanyWideProduct = updateCompanyProducts(companyId, globalProducts, companyDetail.getProducts(),
				timestampOfChange);

		// Stations are loaded with their products, because updateStationProducts compares each
		// station's current products against the request.
		List<Station> approvedStations = stationDao.getByCompanyAndStatusWithProducts(companyId,
				StationStatus.APPROVED);

		// check if there are no invalid station
		checkStations(stationProductMap, approvedStations);

		// This uses the unfiltered stationProductMap, while the published event also carries the
		// strategy-filtered changesToApply.
		List<AppliedStationProductChange> appliedChanges = updateStationProducts(companyId, newCompanyWideProduct,
				stationProductMap, approvedStations, timestampOfChange);

		eventBus.publish(new StationProductChangedEvent(companyId, timestampOfChange, changesToApply, appliedChanges,
				trials));
	}

	/**
	 * Check if there are no invalid stations, throws an exception when there is
	 * an invalid station
	 */
	private void checkStations(Map<ByteString, StationProductChange> stationProductMap,
			List<Station> approvedStations) {
		// Builds the set of approved station IDs; any key in the request outside that set is
		// rejected. Example: request keys {A, B} with only A approved leaves {B}, so the call
		// throws with B's hex-encoded ID.
		Set<ByteString> stationIds = approvedStations.stream().map(Persistable::getId).collect(Collectors.toSet());
		Sets.SetView<ByteString> incorrectStationIds = Sets.difference(stationProductMap.keySet(), stationIds);
		if (!incorrectStationIds.isEmpty()) {
			// Raw ByteString IDs are hex-encoded so the exception message is readable.
			List<String> idsString = incorrectStationIds.stream().map(id -> Hex.encodeHexString(id.toByteArray()))
					.collect(Collectors.toList());

			throw new BusinessConsoleException(
					String.format("Cannot change products for stations, which don't exist or are not approved, station IDs: [%s]",
							idsString));
		}
	}

	/**
	 * Returns the requested all-stations product, or null when none of the requested codes applies
	 * to all stations.
	 */
	private ProductCode updateCompanyProducts(ByteString companyId, List<ProductCode> companyProducts,
			List<CompanyProduct> currentProducts, long timestamp) {
		ProductCode newProductForAllDevices = null;

		// create or update company products; at most one of them may apply to all stations
		for (ProductCode newGlobalProduct : companyProducts) {

			// A second all-stations code in the same request throws IllegalArgumentException;
			// entries earlier in the loop may already have been written by then.
			if (newGlobalProduct.isAllStations()) {
				if (newProductForAllDevices != null) {
					throw new IllegalArgumentException(
							String.format("More than one product which should be applied to all stations '%s' and '%s'",
									newProductForAllDevices.name(), newGlobalProduct.name()));
				}
				newProductForAllDevices = newGlobalProduct;
			}

			// we faced such a product already.. just update global products to reflect the
			// changes
			CompanyProduct productToUpdate = getProductToUpdate(newGlobalProduct, currentProducts);

			if (productToUpdate != null) {
				// An existing row is rewritten only when the matched code differs. An identical
				// code keeps its row and its original activation time.
				if (productToUpdate.getProductCode() != newGlobalProduct) {
					// if products are different update the global entity too
					productToUpdate.setProductCode(newGlobalProduct);
					productToUpdate.setActivationTime(timestamp);

					companyProductDao.update(productToUpdate);
				}
				// A matched code never gets a new row, so replacing a conflicting product leaves
				// one row per product family.
				continue;
			}

			// No existing product matched or conflicted, so a new company product row is created
			// with the shared timestamp.
			CompanyProduct companyProduct = new CompanyProduct();
			companyProduct.setProductCode(newGlobalProduct);
			companyProduct.setActivationTime(timestamp);
			companyProduct.setCompanyId(companyId);

			companyProductDao.create(companyProduct);
		}

		return newProductForAllDevices;
	}

	/**
	 * Returns the first current product whose code is the same as the requested one or excludes
	 * it, in list order; null means the code is new for the company.
	 */
	private CompanyProduct getProductToUpdate(ProductCode product, List<CompanyProduct> currentProducts) {
		for (CompanyProduct compProd : currentProducts) {
			if (compProd.getProductCode() == product || compProd.getProductCode().excludes(product)) {
				return compProd;
			}
		}

		return null;
	}

	/**
	 * Walks every approved station, not only those named in the request, so that a new
	 * company-wide product reaches all of them. It returns the list of applied activations and
	 * deactivations in the order they happened.
	 */
	private List<AppliedStationProductChange> updateStationProducts(ByteString companyId,
			ProductCode newCompanyWideProduct, Map<ByteString, StationProductChange> stationProductMap,
			List<Station> approvedStations, long timestamp) {
		List<AppliedStationProductChange> appliedStationProductChanges = new ArrayList<>();
		for (Station currentApprovedStation : approvedStations) {

			Set<ProductCode> stationProductsToActivate = new HashSet<>();
			Set<ProductCode> stationProductsToDeactivate = new HashSet<>();

			// Stations without an entry in the request still get the company-wide product. Null
			// activate and deactivate lists are treated as empty.
			StationProductChange stationProductChange = stationProductMap.get(currentApprovedStation.getId());
			if (stationProductChange != null) {
				if (stationProductChange.getToActivate() != null) {
					stationProductsToActivate.addAll(stationProductChange.getToActivate());
				}

				if (stationProductChange.getToDeactivate() != null) {
					stationProductsToDeactivate.addAll(stationProductChange.getToDeactivate());
				}
			}

			if (newCompanyWideProduct != null) {
				stationProductsToActivate.add(newCompanyWideProduct);
			}

			// Records codes that were switched in place in this pass, so the activation loop below
			// does not install them a second time.
			Set<ProductCode> activatedProducts = new HashSet<>();

			for (StationProduct stationProduct : currentApprovedStation.getProducts()) {

				// An existing all-stations product that excludes the new company-wide one is
				// rewritten in place through updateStationProduct rather than deactivated through
				// the repository. The change is still recorded as a deactivation followed by an
				// activation. Example: a station has A, and A excludes the new B; the record
				// becomes B, and B is added to activatedProducts.
				if (stationProduct.getProductCode().isAllStations() && newCompanyWideProduct != null) {
					if (stationProduct.getProductCode().excludes(newCompanyWideProduct)) {

						// deactivate
						appliedStationProductChanges
								.add(AppliedStationProductChange.deactivated(currentApprovedStation, stationProduct));

						// activate
						InstalledProduct updatedProduct = updateStationProduct(newCompanyWideProduct, stationProduct,
								timestamp);

						appliedStationProductChanges
								.add(AppliedStationProductChange.activated(currentApprovedStation,
										updatedProduct.getStationProduct()));

						activatedProducts.add(newCompanyWideProduct);

						publishProductActivatedEvent(updatedProduct.getStationProduct());
					}
					// TODO what if somehow one of the stations has an invalid product list ?
				} else if (!stationProduct.getProductCode().isAllStations()
						&& stationProductsToDeactivate.contains(stationProduct.getProductCode())) {
					// Only products that do not apply to all stations can be deactivated by
					// request; all-stations products change only through the company-wide product.
					installedProductsRepository.deactivateProduct(stationProduct);

					publishProductsDeactivatedEvent(stationProduct);

					appliedStationProductChanges
							.add(AppliedStationProductChange.deactivated(currentApprovedStation, stationProduct));
				}

				if (stationProductsToActivate != null) {
					// Removing every code the station already has keeps existing products from
					// being activated again; what remains are codes that are genuinely new for
					// this station.
					stationProductsToActivate.remove(stationProduct.getProductCode());
				}
			}

			if (stationProductsToActivate != null) {
				for (ProductCode stationProd : stationProductsToActivate) {

					// Skips a code that was just written in place over a conflicting product. The
					// old code, not the new one, was removed from the set above, so without this
					// check the station would get the product twice.
					if (activatedProducts.contains(stationProd) && !currentApprovedStation.getProducts().isEmpty()) {
						continue;
					}

					// activateStationProduct publishes its own activation event, so none is
					// published here.
					InstalledProduct installedProduct = activateStationProduct(companyId, timestamp,
							currentApprovedStation, stationProd);

					appliedStationProductChanges.add(AppliedStationProductChange.activated(currentApprovedStation,
							installedProduct.getStationProduct()));
				}
			}
		}

		// Published once per call after all stations are handled, not per station.
		if (newCompanyWideProduct != null) {
			eventBus.publish(new GlobalProductChanged(companyId, newCompanyWideProduct));
		}

		return appliedStationProductChanges;
	}

	/**
	 * Rewrites an existing station product record with the new code, all features, the shared
	 * timestamp and a fresh random usage ID.
	 */
	private InstalledProduct updateStationProduct(ProductCode newCompanyWideProduct, StationProduct stationProduct,
			long timestamp) {
		InstalledProduct updatedProduct = installedProductsRepository.updateProduct(stationProduct.getId())
				.withCode(newCompanyWideProduct)
				.withAllFeatures()
				.activatedOn(timestamp)
				.withUsageId(UUID.randomUUID().toString())
				.update();
		return updatedProduct;
	}

	/**
	 * Creates a new station product bound to the station's platform, station ID and company, then
	 * publishes the activation event.
	 */
	private InstalledProduct activateStationProduct(ByteString companyId, long timestamp, Station station,
			ProductCode stationProd) {
		InstalledProduct installedProduct = installedProductsRepository.activateProduct()
				.withCode(stationProd)
				.onPlatform(station.getPlatform())
				.onStation(station.getId())
				.withCompany(companyId)
				.activatedOn(timestamp)
				.withUsageId(UUID.randomUUID().toString()).activate();
		publishProductActivatedEvent(installedProduct.getStationProduct());
		return installedProduct;
	}

	private void publishProductActivatedEvent(StationProduct product) {
		eventBus.publish(new ProductActivatedDomainEvent(product));
	}

	private void publishProductsDeactivatedEvent(Collection<StationProduct> products) {
		for (StationProduct product : products)
			eventBus.publish(new ProductDeactivatedDomainEvent(product));
	}
	
	/**
	 * Varargs convenience that delegates to the collection overload, publishing one deactivation
	 * event per product.
	 */
	private void publishProductsDeactivatedEvent(StationProduct... products) {
		publishProductsDeactivatedEvent(Arrays.asList(products));
	}

}
