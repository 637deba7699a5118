/*
 * Builds the identifiers for the Intercom plugin: the user id and the first company's id, each
 * with hyphens removed, plus the given hash.
 */
package com.avast.bc.web.auth.authz.model;

import com.avast.bc.appservice.company.model.CompanyWithProducts;
import com.avast.bc.common.util.IdUtil;

import java.util.List;
import java.util.UUID;

public class IntercomPluginParameters {

    private final String intercomHash;
    private final String intercomUserId;
    private final String intercomCompanyId;

    public IntercomPluginParameters(String intercomHash, UUID userId, List<CompanyWithProducts> companiesList) {
        this.intercomHash = intercomHash;
        // remove special character from identifiers
        this.intercomUserId = userId.toString().replace("-", "");
        // Only the first company counts. An empty list gives an empty company id, and a null list
        // throws. For example "123e4567-e89b-12d3-a456-426614174000" becomes
        // "123e4567e89b12d3a456426614174000".
        if (companiesList.size() > 0) {
            this.intercomCompanyId = IdUtil.idAsString(companiesList.get(0).getCompany().getId()).replace("-", "");
        } else {
            this.intercomCompanyId = "";
        }
    }

    public String getIntercomHash() {
        return intercomHash;
    }

    public String getIntercomUserId() {
        return intercomUserId;
    }

    public String getIntercomCompanyId() {
        return intercomCompanyId;
    }
}
