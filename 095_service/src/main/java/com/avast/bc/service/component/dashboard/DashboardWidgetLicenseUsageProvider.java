/*
 * Builds the product license usage widget for a company. It resolves the company's product,
 * falling back to FREE, and reads seat and license data for that product from
 * ProductLicenseService. For paid products it adds an auto-renewal flag, which isAutoRenewal
 * derives by matching license ids against the renewal records from AutoRenewalInfoProvider. Each
 * license is then mapped into a WidgetProductLicense for the response.
 */
package com.avast.bc.service.component.dashboard;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.entitlement.connector.AutoRenewalInfoProvider;
import com.avast.bc.billing.entitlement.model.LicenseRenewal;
import com.avast.bc.billing.entitlement.model.ProductLicense;
import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.model.web.dashboard.DashboardWidget;
import com.avast.bc.common.model.web.dashboard.DashboardWidgetProductLicenseUsage;
import com.avast.bc.common.model.web.dashboard.DashboardWidgetProductLicenseUsage.WidgetProductLicense;
import com.avast.bc.product.ProductService;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class DashboardWidgetLicenseUsageProvider extends DashboardWidgetAbstractProvider
{
	private static final Logger LOGGER = LoggerFactory.getLogger(DashboardWidgetLicenseUsageProvider.class);

	private final ProductLicenseService productLicenseService;
	private final ProductService productService;
	private final AutoRenewalInfoProvider autoRenewalInfoProvider;


	@Inject
	public DashboardWidgetLicenseUsageProvider(ProductLicenseService productLicenseService, ProductService productService,
			AutoRenewalInfoProvider autoRenewalInfoProvider)
	{
		this.productLicenseService = productLicenseService;
		this.productService = productService;
		this.autoRenewalInfoProvider = autoRenewalInfoProvider;
	}

	@Override
	public DashboardWidget getWidget(String widget, ByteString companyId)
	{
		//Get product installed in company. If no product installed, use Free.
		Optional<ProductCode> companyProduct = productService.getCompanyProduct(companyId);
		// A company with no product is still served, using FREE data, after a warning is logged,
		// instead of failing.
		ProductCode product = ProductCode.FREE;
		if (!companyProduct.isPresent())
		{
			LOGGER.warn("Trying to display product license widget for company that doesn't have any product");
		}
		else
		{
			product = companyProduct.get();
		}

		ProductLicenseUsage licenseUsage = productLicenseService.getLicenseUsage(companyId, product);
		// Boxed Boolean on purpose: it stays null for non-paid products and whenever isAutoRenewal
		// finds no renewal data, so the widget can show "unknown" rather than "off".
		Boolean renewal = null;
		if (product.isPaid())
		{
			renewal = isAutoRenewal(companyId, licenseUsage.getLicenses());
		}
		// Only product code, seats, expiration and trial flag are copied for each license; other
		// license fields are not sent to the dashboard.
		List<WidgetProductLicense> widgetProductLicenses =
				licenseUsage.getLicenses().stream().map(l -> new WidgetProductLicense(l.getProductCode(), l.getSeats(),
						l.getExpirationTimestamp(), l.isTrial())).collect(Collectors.toList());
		// An absent expired-license timestamp is passed on as null, not 0.
		return new DashboardWidgetProductLicenseUsage(product, licenseUsage.getMaxSeats(), licenseUsage.getSeatsUsed(),
				widgetProductLicenses, renewal, licenseUsage.getExpiredLicenseTimestamp().orElse(null));
	}

	/***
	 * Checks whether at least one of the given licenses has the autorenewal set on for this company.
	 * Returns null when there is no autorenewal information for any of the licenses.
	 */
	private Boolean isAutoRenewal(ByteString companyId, Collection<ProductLicense> licenses)
	{
		// Renewals may include licenses outside the given collection; both intersections below
		// limit the answer to the given licenses. Example: licenses {A, B} with renewals {B on, C
		// on} gives true; with {B off, C on} it gives false; with {C on} alone it gives null.
		List<LicenseRenewal> renewals = autoRenewalInfoProvider.getRenewals(companyId);
		Set<String> licenseIds = licenses.stream().map(ProductLicense::getId).collect(Collectors.toSet());
		Set<String> licensesWithRenewalInfo = renewals.stream().map(LicenseRenewal::getLicenseId).collect(Collectors.toSet());
		if (Sets.intersection(licenseIds, licensesWithRenewalInfo).isEmpty())
		{
			//When no AR information found, return null to indicate there's no information whether its active or not
			return null;
		}
		// Collects the ids of renewal records that have auto-renewal switched on, whether or not
		// they belong to the given licenses.
		Set<String> licenseWithAutoRenewal =
				renewals.stream().filter(LicenseRenewal::isAutoRenewal).map(LicenseRenewal::getLicenseId).collect(Collectors.toSet());
		//Return boolean whether there is at least one license that has AR on
		return !Sets.intersection(licenseIds, licenseWithAutoRenewal).isEmpty();
	}

	public Set<String> getWidgetNames()
	{
		// The single widget name this provider serves through getWidget; getWidgetByDateNames
		// returns none, so the dated lookup keeps the base class's exception.
		return Sets.newHashSet("dashboard_widget_product_license_usage");
	}

	public Set<String> getWidgetByDateNames()
	{
		return Collections.emptySet();
	}
}
