package com.avast.bc.web.auth.authz.model;

import com.avast.bc.appservice.company.model.CompanyWithProducts;
import com.avast.bc.nps.NetPromoterScoreService;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.List;

public class CompanyStatus {

    private final CompanyWithProducts companyWithProducts;

    public CompanyStatus(CompanyWithProducts companyWithProducts) {
        this.companyWithProducts = companyWithProducts;
    }

    /**
     * Creates one or more instances of this class from given companies list.
     *
     * @param companyWithProductsList   list of the user's companies, may be null
     * @param netPromoterScoreService   used to prompt user for a review
     */
    public static List<CompanyStatus> newInstancesFrom(ByteString userId, List<CompanyWithProducts> companyWithProductsList,
                                                       NetPromoterScoreService netPromoterScoreService) {
        List<CompanyStatus> companyStatusList = Lists.newArrayList();

        // A null list gives an empty, mutable list and never calls the prompt service.
        if (companyWithProductsList == null) {
            return companyStatusList;
        }

        for (CompanyWithProducts companyWithProducts : companyWithProductsList) {
            // The service is called once per company, in list order, as a side effect of building
            // the statuses. Nothing it returns is kept.
            netPromoterScoreService.showPrompt(companyWithProducts.getId(), userId);
            companyStatusList.add(new CompanyStatus(companyWithProducts));
        }

        return companyStatusList;
    }

    public CompanyWithProducts getCompanyWithProducts() {
        return companyWithProducts;
    }
}
