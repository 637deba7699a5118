/*
 * Resolves which brand applies when the av-management profile is active, and @Primary gives it
 * precedence over other BrandResolver beans. While the AVG_BRANDED_BUSINESS_CONSOLE feature toggle
 * is off, each method returns AVAST without any lookup. Otherwise the brand comes from the current
 * account, the request or the given company.
 */
package com.avast.avm.account.impl;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountService;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.business.branding.Brand;
import com.avast.business.branding.BrandResolver;
import com.avast.business.exception.BusinessConsoleErrorCode;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.featuretoggles.SmbFeature;
import com.avast.business.http.Request;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

@Named
@Profile("av-management")
@Primary
public class AvmBrandResolver implements BrandResolver {
    private final AccountService accountService;
    private final CompanyService companyService;

    @Inject
    public AvmBrandResolver(AccountService accountService, CompanyService companyService) {
        this.accountService = accountService;
        this.companyService = companyService;
    }

    /**
     * Reads the brand of the account bound to the current shard context; if there is no such
     * account, it throws an INTERNAL_SERVER_ERROR.
     */
    @Override
    public Brand resolve() {
        if (!SmbFeature.AVG_BRANDED_BUSINESS_CONSOLE.isActive()) {
            return Brand.AVAST;
        }
        return accountService.actual()
                .orElseThrow(() -> new BusinessConsoleException(BusinessConsoleErrorCode.INTERNAL_SERVER_ERROR, "No avm account brand found."))
                .getBrand();
    }

    @Override
    public Brand resolve(Request request) {
        if (!SmbFeature.AVG_BRANDED_BUSINESS_CONSOLE.isActive()) {
            return Brand.AVAST;
        }

        return Brand.resolveBrand(request);
    }

    /**
     * Reads the brand stored on the company itself, not the one on its AVM account record.
     */
    @Override
    public Brand resolveByCompanyId(ByteString companyId) {
        if (!SmbFeature.AVG_BRANDED_BUSINESS_CONSOLE.isActive()) {
            return Brand.AVAST;
        }
        Company company = companyService.get(companyId);

        return company.getBrand();
    }
}
