/*
 * Narrows the companies that CompanyService returns for the logged-in user to those where the
 * authorization service grants READ on the Company class for that company's id. The input order is
 * kept, and the result is a new list, empty when nothing passes.
 */
package com.avast.bc.web.auth.authz;

import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.internal.ObjectIdentification;
import com.avast.bc.service.main.CompanyService;
import com.avast.bc.service.model.CompanyWithProducts;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class EntityByUserPermissionsImpl implements EntityByUserPermissions {

    private final AuthorizationService authorizationService;

    private final CompanyService companyService;

    @Inject
    public EntityByUserPermissionsImpl(AuthorizationService authorizationService,
                                       CompanyService companyService) {
        this.authorizationService = authorizationService;
        this.companyService = companyService;
    }

    /**
     * Get companies with products filtered by logged in user permissions. User must have READ permission to the company.
     *
     * @param loggedInUserId id of the logged in user
     * @return never null, can be empty
     */
    @Override
    public List<CompanyWithProducts> companies(ByteString loggedInUserId) {
        // The unfiltered source; every entry is checked individually below.
        List<CompanyWithProducts> userCompanies = companyService.getByLoggedInUser(loggedInUserId);

        List<CompanyWithProducts> permittedUserCompanies = new ArrayList<>();

        for (CompanyWithProducts company : userCompanies) {
            // The identification is built from the company id alone, so the authorization service
            // must resolve the company's association itself.
            ObjectIdentification objectIdentification = new ObjectIdentification(Company.class, company.getId());
            boolean operationAuthorized = authorizationService.isOperationAuthorized(objectIdentification, Company.class, AuthorizedOperation.READ);
            // Companies that fail the check are dropped silently rather than raising an error.
            if (operationAuthorized) {
                permittedUserCompanies.add(company);
            }
        }

        return permittedUserCompanies;
    }

}
