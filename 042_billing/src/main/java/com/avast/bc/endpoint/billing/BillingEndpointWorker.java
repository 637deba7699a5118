/*
 * Computes the purchase URL for a buy-license request. The requesting user's first company is
 * looked up, and the license service is asked for a buy URL for that company, either for the
 * requested product or with no product at all. The URL is wrapped in a response, which the billing
 * data mapper turns into a redirect.
 */
package com.avast.bc.endpoint.billing;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.endpoint.billing.model.BuyProductLicenseRequest;
import com.avast.bc.endpoint.billing.model.BuyProductLicenseResponse;
import com.avast.bc.endpoint.worker.ExecutionWorker;
import com.avast.bc.service.main.CompanyService;
import com.avast.bc.service.model.CompanyWithProducts;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
public class BillingEndpointWorker implements ExecutionWorker<BuyProductLicenseRequest, BuyProductLicenseResponse> {
    private final ProductLicenseService productLicenseService;
    private final CompanyService companyService;

    @Inject
    public BillingEndpointWorker(CompanyService companyService, ProductLicenseService productLicenseService) {
        this.productLicenseService = productLicenseService;
        this.companyService = companyService;
    }

    @Override
    public BuyProductLicenseResponse processRequest(BuyProductLicenseRequest buyProductLicenseRequest) throws Exception {
        CompanyWithProducts companyWithProducts = getCompany(buyProductLicenseRequest);

        String url;
        // An empty product code means the request carried no product parameter, and the
        // single-argument overload is used instead.
        if (buyProductLicenseRequest.getProductCode().isPresent()) {
            url = productLicenseService.buyLicenseUrl(companyWithProducts.getId(), (ProductCode) buyProductLicenseRequest.getProductCode().get());
        } else {
            url = productLicenseService.buyLicenseUrl(companyWithProducts.getId());
        }

        return new BuyProductLicenseResponse(url);
    }

    /**
     * Picks the first company from the user's list, so with several companies the order of that
     * list decides which one is billed. An empty list raises a BusinessConsoleException, which the
     * data mapper redirects to the error page for its code.
     */
    private CompanyWithProducts getCompany(BuyProductLicenseRequest buyProductLicenseRequest) {
        List<CompanyWithProducts> companyList = companyService.getByLoggedInUser(buyProductLicenseRequest.getUser().getId());
        Optional<CompanyWithProducts> company = companyList.stream().findFirst();
        if (!company.isPresent())
            throw new BusinessConsoleException("No company found for user " + buyProductLicenseRequest.getUser().getSurname());

        return company.get();
    }
}
