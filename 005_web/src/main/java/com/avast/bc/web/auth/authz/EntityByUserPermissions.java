package com.avast.bc.web.auth.authz;

import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.service.model.CompanyWithProducts;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Service similar to CompanyService.getByLoggedInUser, but filters data by permissions.
 *
 */
@Transactional
public interface EntityByUserPermissions {

    /**
     * Get companies with products filtered by logged in user permissions. User must have READ permission to the company.
     *
     * @param loggedInUserId id of the logged in user
     * @return never null, can be empty
     */
    List<CompanyWithProducts> companies(ByteString loggedInUserId);

}
