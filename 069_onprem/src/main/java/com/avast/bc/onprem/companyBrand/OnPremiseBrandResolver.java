/*
 * Decides the console brand for on-premise deployments, online or offline. The brand is decided by
 * one feature toggle and one Spring profile. The profile check runs once at construction. The
 * toggle is read on every resolve call.
 */
package com.avast.bc.onprem.companyBrand;

import com.avast.bc.profile.OnPremiseOrOnPremiseOfflineApplicationProfileCondition;
import com.avast.business.branding.Brand;
import com.avast.business.branding.BrandResolver;
import com.avast.business.featuretoggles.SmbFeature;
import com.avast.business.http.Request;
import com.google.protobuf.ByteString;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.core.env.Environment;

@Named
@Conditional(OnPremiseOrOnPremiseOfflineApplicationProfileCondition.class)
public class OnPremiseBrandResolver implements BrandResolver {

    private final boolean avgBrandActive;

    @Inject
    public OnPremiseBrandResolver(Environment environment) {
        // Captured once, so activating the avg-brand profile later has no effect on this bean.
        this.avgBrandActive = Arrays.asList(environment.getActiveProfiles()).contains("avg-brand");
    }

    @Override
    public Brand resolve() {
        // With the toggle off the result is AVAST even when the avg-brand profile is active. AVG
        // needs both the toggle and the profile.
        if (!SmbFeature.AVG_BRANDED_BUSINESS_CONSOLE.isActive()) {
            return Brand.AVAST;
        }
        return avgBrandActive ? Brand.AVG : Brand.AVAST;
    }

    @Override
    public Brand resolve(Request request) {
        // The request plays no part, so every request resolves to the same brand.
        return resolve();
    }

    @Override
    public Brand resolveByCompanyId(ByteString companyId) {
        // The company id plays no part, so every company gets the deployment-wide brand.
        return resolve();
    }
}
