/*
 * Builds, for one company, a nested map of the license features each supported product offers on
 * each platform. getProductFeaturesAllPlatforms resolves the company's brand and supported
 * products into ProductCode values, then getPlatformFeatures walks every DevicePlatform and asks
 * ProductCatalog for an installable product. The outer key is the ProductCode name and the inner
 * key the StationPlatform name, so the result is string-keyed data.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.PlatformConversion;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.company.model.Company;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.product.catalog.ProductCatalog;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import one.util.streamex.StreamEx;

@ApplicationService
@SpringTransactional
@Named
public class ProductCatalogWS
{
    private final ProductCatalog productCatalog;
    private final CompanyServicesService companyServicesService;
    private final CompanyService companyService;

    @Inject
    public ProductCatalogWS(ProductCatalog productCatalog,
                            CompanyServicesService companyServicesService,
                            CompanyService companyService)
    {
        this.productCatalog = productCatalog;
        this.companyServicesService = companyServicesService;
        this.companyService = companyService;
    }

    @ServiceOperation
    public Map<String, Map<String, Collection<BCLicenseFeature>>> getProductFeaturesAllPlatforms(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId)
    {
        // A fresh HashMap per call, so key order in the result is unspecified.
        Map<String, Map<String, Collection<BCLicenseFeature>>> resultMap = new HashMap<>();
        Brand brand = companyService.get(companyId).getBrand();
        // The brand is needed because getLicenseProduct takes it. mapPartial keeps only products
        // whose license product maps to a ProductCode, dropping empty Optionals, and the set means
        // two products mapping to one code give one entry.
        Set<ProductCode> supportedProducts = StreamEx.of(companyServicesService.getSupportedProducts(companyId))
                .mapPartial(it -> ProductCode.forLicenseProduct(it.getLicenseProduct(brand)))
                .toSet();

        // A product code with no installable product on any platform still gets an entry holding
        // an empty inner map.
        for (ProductCode productCode : supportedProducts) {
            Map<String, Collection<BCLicenseFeature>> platformFeatures = getPlatformFeatures(productCode);
            resultMap.put(productCode.name(), platformFeatures);
        }

        return resultMap;
    }

    private Map<String, Collection<BCLicenseFeature>> getPlatformFeatures(ProductCode productCode)
    {
        Map<String, Collection<BCLicenseFeature>> platformFeatures = new HashMap<>();
        // Platforms for which getProduct returns null are left out. If two DevicePlatform values
        // convert to the same StationPlatform, the one later in enum order overwrites the earlier
        // entry.
        for (DevicePlatform devicePlatform : DevicePlatform.values())
        {
            InstallableProduct product = productCatalog.getProduct(productCode, devicePlatform);
            if (product != null)
            {
                StationPlatform stationPlatform = PlatformConversion.convert(devicePlatform);
                platformFeatures.put(stationPlatform.name(), product.getFeatures());
            }
        }
        return platformFeatures;
    }
}
