/*
 * Serves read-only setting metadata and default values, both selected by a parameter-name mask.
 * getMetadata asks ManagedSettings for metadata and maps each entry through PolicyConverter.
 * getDefaults turns the origin and brand query strings into their enum values, using fixed default
 * constants when the strings are missing or not recognised, queries the defaults and wraps them
 * with the origin and brand that were actually used.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.setting;

import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemMetadataResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.PolicyConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.setting.converter.SettingConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.setting.resource.SettingDefaultsResource;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValueMetadata;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Collection;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Holds no request state beyond its injected collaborators.
 */
@Api(description = "An endpoint for retrieving metadata settings.")
@RestController
public class SettingsMetadataController {
    private static final Logger LOGGER = LoggerFactory.getLogger(SettingsMetadataController.class);

    private final ManagedSettings settings;
    /**
     * Used only to map metadata entries to web resources.
     */
    private final PolicyConverter policyConverter;
    /**
     * Used only to convert default values to item resources.
     */
    private final SettingConverter settingConverter;

    @Inject
    public SettingsMetadataController(ManagedSettings settings,
                                      PolicyConverter policyConverter,
                                      SettingConverter settingConverter) {
        this.settings = settings;
        this.policyConverter = policyConverter;
        this.settingConverter = settingConverter;
    }

    /**
     * Returns metadata for every parameter matching the mask, in the order ManagedSettings returns
     * them.
     */
    @ApiResponses({
            @ApiResponse(code = 200, message = "OK.", response = PolicyItemMetadataResource.class),
            @ApiResponse(code = 400, message = "Bad request.")
    })
    @ApiOperation(value = "Get metadata of given setting according to a mask.")
    @RequestMapping(value = "/settings/metadata", method = RequestMethod.GET)
    public ResponseEntity<Collection<PolicyItemMetadataResource>> getMetadata(
            @RequestParam(value = "mask", required = false) String mask) {
        Collection<? extends PolicyValueMetadata> mappings = metadata(mask);
        Collection<PolicyItemMetadataResource> resources = mappings
                .stream()
                .map(policyConverter::toMetadataResource)
                .collect(Collectors.toList());
        return ResponseEntity.ok(resources);
    }

    /**
     * Both a null and an empty mask become "*", which is passed on as the match-all mask, unlike
     * the defaults endpoint below, which replaces only null.
     */
    private Collection<? extends PolicyValueMetadata> metadata(String mask) {
        String maska = (mask == null || mask.isEmpty()) ? "*" : mask;
        return settings.metadata(maska);
    }

    /**
     * Returns default values for an origin and brand. The response echoes the origin and brand
     * that were used, so a client whose values were not recognised can see the fallback applied.
     */
    @ApiResponses({
            @ApiResponse(code = 200, message = "OK.", response = SettingDefaultsResource.class),
            @ApiResponse(code = 400, message = "Bad request.")
    })
    @ApiOperation(value = "Gets defaults of a given setting according to a mask of parameter names.", httpMethod = "GET")
    @RequestMapping(value = "/settings/defaults", method = RequestMethod.GET)
    public ResponseEntity<SettingDefaultsResource> getDefaults(
            @ApiParam("Mask of parameter names") @RequestParam(value = "mask", required = false) String mask,
            @ApiParam("Account origin") @RequestParam(value = "origin", required = false) String origin,
            @ApiParam("Account brand") @RequestParam(value = "brand", required = false) String brand) {
        LOGGER.debug("Retrieving defaults for origin {} and brand {}", origin, brand);

        // CompanyOrigin.fromString returning null, whether for a missing or an unknown origin
        // string, leads to the fixed default origin.
        CompanyOrigin companyOrigin = CompanyOrigin.fromString(origin);
        if (companyOrigin == null) {
            companyOrigin = CompanyOrigin.AVAST_BUSINESS;
        }
        // The same fallback applies to the brand: a null result from Brand.from leads to the
        // default brand constant.
        Brand companyBrand = Brand.from(brand);
        if (companyBrand == null) {
            companyBrand = Brand.AVAST;
        }

        // Only null is replaced by "*"; an empty mask string is passed to the query unchanged.
        mask = (mask == null) ? "*" : mask;
        Collection<PolicyValue> defaults = settings.query().defaults(companyOrigin, companyBrand, mask);
        Collection<PolicyItemResource> items = settingConverter.convertDefaults(defaults);

        SettingDefaultsResource result = new SettingDefaultsResource(companyOrigin, companyBrand, items);
        return ResponseEntity.ok(result);
    }
}
