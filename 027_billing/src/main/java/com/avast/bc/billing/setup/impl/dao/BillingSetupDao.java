/*
 * Storage access for billing setups: the inherited CRUD operations plus a lookup of a company's
 * setup, by company or by its id.
 */
package com.avast.bc.billing.setup.impl.dao;

import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.company.model.Company;
import com.google.protobuf.ByteString;

public interface BillingSetupDao extends CrudDao<BillingSetup> {
    BillingSetup getSetup(Company company);

    BillingSetup getSetup(ByteString companyId);
}
