/*
 * Maps each product edition to the endpoint service it belongs to, whether it is offered, a
 * numeric product group id and the license products that can back it. Lookups go both ways: from
 * an edition to a license product, optionally restricted to a brand, and from a license product,
 * group id, name or service back to editions. Editions of the same service exclude one another.
 */
package com.avast.bc.product.model;

import com.avast.bc.exception.BusinessConsoleErrorCodes;
import com.avast.business.branding.Brand;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.platform.license.model.LicenseProduct;
import com.avast.dm.model.EndpointService;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import one.util.streamex.StreamEx;

/**
 * Enum for product editions.
 */
public enum ProductEdition {
	EDITION_1(EndpointService.AV, true, 7, LicenseProduct.EDITION_1),
	EDITION_2(EndpointService.AV, true, 8, LicenseProduct.EDITION_2),
	EDITION_3(EndpointService.AV, true, 9, LicenseProduct.EDITION_3),
	AVG_1(EndpointService.AV, true, 11, LicenseProduct.AVG_1),
	AVG_2(EndpointService.AV, true, 12, LicenseProduct.AVG_2),
	AVG_3(EndpointService.AV, true, 13, LicenseProduct.AVG_3),
	AVG_4(EndpointService.AV, true, 14, LicenseProduct.AVG_4),
	PATCH(EndpointService.PATCH, true, 10, LicenseProduct.PATCH, LicenseProduct.AVG_PATCH),
	/**
	 * The cast makes the varargs array itself null rather than an array holding one null, and the
	 * constructor turns that into an empty set. SECURELINE therefore supports no brand, and
	 * getLicenseProduct always throws for it.
	 */
	SECURELINE(EndpointService.VPN, false, 3, (LicenseProduct[]) null),
	;

	private final EndpointService service;
	private Set<LicenseProduct> licenseProducts;
	private final boolean isOffered;
	private final int productGroupId;

	ProductEdition(EndpointService service, boolean isOffered, int productGroupId, LicenseProduct... licenseProducts) {
		this.service = service;
		this.licenseProducts = licenseProducts == null ? Collections.emptySet() : Sets.newHashSet(licenseProducts);
		this.isOffered = isOffered;
		this.productGroupId = productGroupId;
	}

	public boolean isOffered() {
		return isOffered;
	}

	public Set<LicenseProduct> getLicenseProducts() {
		return licenseProducts;
	}

	public boolean supportsBrand(Brand brand) {
		return licenseProducts.stream().anyMatch(it -> it.supportsBrand(brand));
	}

	/**
	 * With no brand, any license product of the edition is returned; with a brand, the first one
	 * that supports it. Because the set is a hash set, which of several candidates comes first (as
	 * with PATCH) follows its iteration order, not the declaration order.
	 */
	public LicenseProduct getLicenseProduct(@Nullable Brand brand) {
		if (brand == null) {
			return licenseProducts.stream().findFirst()
					.orElseThrow(() -> new BusinessConsoleException(
							BusinessConsoleErrorCodes.NO_LICENSE_PRODUCT_FOR_PRODUCT_CODE,
							String.format("No license available for product [%s]", this)));
		} else {
			return licenseProducts.stream().filter(it -> it.supportsBrand(brand)).findFirst()
					.orElseThrow(() -> new BusinessConsoleException(
							BusinessConsoleErrorCodes.NO_LICENSE_PRODUCT_FOR_PRODUCT_CODE,
							String.format("No license available for edition [%s] and brand [%s] ", this, brand)));
		}
	}

	public boolean isForLicense(LicenseProduct licenseProduct) {
		return licenseProducts.contains(licenseProduct);
	}

	@Deprecated
	public int getProductGroupId() {
		return productGroupId;
	}

	@Deprecated
	public static Optional<ProductEdition> fromProductGroupId(int productGroupId) {
		return StreamEx.of(ProductEdition.values())
				.findAny(it -> it.getProductGroupId() == productGroupId);
	}

	public EndpointService getEndpointService() {
		return service;
	}

	/**
	 * For example, EDITION_1 excludes AVG_2 because both are AV, but it excludes neither itself
	 * nor PATCH.
	 */
	public boolean excludes(ProductEdition other) {
		//all except for self if same service
		return other != this && other.getEndpointService() == this.getEndpointService();
	}


	/**
	 * Each license product is listed under at most one constant, so a match, when present, is
	 * unique; null yields empty.
	 */
	public static Optional<ProductEdition> forLicenseProduct(@Nullable LicenseProduct licenseProduct) {
		if (licenseProduct == null) {
			return Optional.empty();
		}
		return StreamEx.of(ProductEdition.values())
				.findAny(it -> it.licenseProducts.contains(licenseProduct));
	}

	/**
	 * Matches the constant name exactly and case-sensitively; null or an unknown name yields
	 * empty.
	 */
	public static Optional<ProductEdition> forEdition(String edition) {
		return StreamEx.of(ProductEdition.values())
				.findAny(it -> it.name().equals(edition));
	}

	public static List<ProductEdition> getAllServiceProducts(EndpointService endpointService) {
		return StreamEx.of(ProductEdition.values())
				.filter(it -> it.getEndpointService() == endpointService)
				.toList();
	}

	public static boolean containsEditionForService(Collection<ProductEdition> editions, EndpointService service) {
		return editions.stream().anyMatch(it -> Objects.equals(service, it.getEndpointService()));
	}
}
