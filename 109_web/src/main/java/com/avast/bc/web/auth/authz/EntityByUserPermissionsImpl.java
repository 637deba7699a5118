/*
 * Returns the logged-in user's company as a one-element list, but only if the current Shiro
 * subject holds READ on Company for that company's association. Otherwise it returns an empty
 * list. The company is found through CompanyService and then checked through AuthorizationService.
 */
package com.avast.bc.web.auth.authz;

import com.avast.bc.appservice.company.CompanyService;
import com.avast.bc.appservice.company.model.CompanyWithProducts;
import com.avast.bc.company.model.Company;
import com.avast.bc.web.association.ObjectIdentification;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Entities by user permissions implementation.
 */
@Named
public class EntityByUserPermissionsImpl implements EntityByUserPermissions {

    private final AuthorizationService authorizationService;
    private final CompanyService companyService;

    @Inject
    public EntityByUserPermissionsImpl(AuthorizationService authorizationService, CompanyService companyService) {
        this.authorizationService = authorizationService;
        this.companyService = companyService;
    }

    @Override
    public List<CompanyWithProducts> companies(ByteString loggedInUserId) {
        // The result is dereferenced right away for its id.
        CompanyWithProducts company = companyService.getByLoggedInUser(loggedInUserId);
        ObjectIdentification objectIdentification = new ObjectIdentification(Company.class, company.getId());
        // This overload returns false when no ObjectAssociation exists for the identification, so
        // an unassociated company also produces an empty list.
        boolean operationAuthorized = authorizationService.isOperationAuthorized(objectIdentification, Company.class, AuthorizedOperation.READ);

        if (operationAuthorized) {
            return Collections.singletonList(company);
        }

        return Collections.emptyList();
    }

}
