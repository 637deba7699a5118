/*
 * Declares a lookup of companies, with their products, for a logged-in user given that user's
 * ByteString id.
 */
package com.avast.bc.web.auth.authz;

import com.avast.bc.appservice.company.model.CompanyWithProducts;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Entities by user permissions.
 */
public interface EntityByUserPermissions {

    List<CompanyWithProducts> companies(ByteString loggedInUserId);

}
