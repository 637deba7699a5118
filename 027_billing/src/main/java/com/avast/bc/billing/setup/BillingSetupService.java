/*
 * Contract for storing a company's billing model and administration type, reading that setup back
 * by company or by id, and producing the URL a user must visit before a product can be set up,
 * when such a URL is needed.
 */
package com.avast.bc.billing.setup;

import com.avast.bc.billing.setup.model.BillingAdministrationType;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.api.user.User;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.protobuf.ByteString;

import java.util.Optional;

@Transactional
public interface BillingSetupService {

    void setupBilling(ByteString companyId, BillingModel billingModel, BillingAdministrationType billingAdministrationType);

    Optional<String> getProductSetupUrl(Company company, User user, ProductCode productCode);

    BillingSetup getBillingSetup(Company company);

    BillingSetup getBillingSetup(ByteString companyId);
}
